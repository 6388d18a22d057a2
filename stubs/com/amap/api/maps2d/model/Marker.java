// Stand-in for the AMap 2D map SDK (a map renderer): a marker on the map, with its id ("Marker"+n) and position.
package com.amap.api.maps2d.model;

public class Marker {
	private final String id;
	private final LatLng position;

	public Marker(String id, LatLng position) {
		this.id = id;
		this.position = position;
	}

	public String getId() { return id; }
	public LatLng getPosition() { return position; }
}
