// Stand-in for the AMap search SDK (a geocoding server): the answer to a forward-geocoding request.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
