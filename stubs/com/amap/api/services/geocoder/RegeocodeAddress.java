// Stand-in for the AMap search SDK (a geocoding server): the address a reverse lookup finds.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress, city;

	RegeocodeAddress(String formatAddress, String city) {
		this.formatAddress = formatAddress;
		this.city = city;
	}

	public String getFormatAddress() { return formatAddress; }
	public String getCity() { return city; }
}
