// Stand-in for the AMap location SDK (a device): a fix with its address parts and an error code (0 = fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	int errorCode;
	String country, city, district, street, streetNum;

	AMapLocation(String provider) {
		super(provider);
	}

	public int getErrorCode() { return errorCode; }
	public String getCountry() { return country; }
	public String getCity() { return city; }
	public String getDistrict() { return district; }
	public String getStreet() { return street; }
	public String getStreetNum() { return streetNum; }
}
