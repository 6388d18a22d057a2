// Stand-in for the AMap search SDK (a geocoding server): a point in latitude/longitude.
package com.amap.api.services.core;

public class LatLonPoint {
	final double latitude, longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
