/*
 * Gets a device position and a city name through the AMap SDK, each reported asynchronously to a
 * caller-supplied callback through onResponse or onFailure. Get_Point builds a new location client
 * on every call, set for a single low-power fix, and releases it when a fix arrives. Get_Address
 * sends a reverse-geocode query for a given point and hands back the city name with its last
 * character cut off. The two methods share no state.
 */
package com.alvovik.sudi.Util.GaodeMap;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.alvovik.sudi.Util.GaodeMap.InterFace.GaodeMap_Get_Address_InterFace;
import com.alvovik.sudi.Util.GaodeMap.InterFace.GaodeMap_Get_Point_Interface;

public class GaodeMapUtil {
	public static void Get_Point(Context activity,final GaodeMap_Get_Point_Interface gaodeMap_get_point_interface)
	{
		// Built on the application context, so the client holds no reference to the calling
		// Activity while it waits for a fix.
		final AMapLocationClient mLocationClient = new AMapLocationClient(activity.getApplicationContext());
		//初始化定位参数
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		//定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		//只定位一次
		mLocationOption.setOnceLocation(true);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
		//设置定位监听
		mLocationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				// A null location calls neither callback, so the caller hears nothing for that
				// event.
				if (null != aMapLocation) {
					// One fix is all this client is for, so it is released once the fix has come.
					mLocationClient.onDestroy();
					// Error code 0 is the only case passed on as a location; any other code
					// reaches onFailure with no detail.
					if (aMapLocation.getErrorCode() == 0) {
						Log.d("地址 经纬度",aMapLocation.getLatitude()+"  "+aMapLocation.getLongitude()+"   "+aMapLocation.getCountry());
						gaodeMap_get_point_interface.onResponse(aMapLocation);
					} else {
						gaodeMap_get_point_interface.onFailure();
					}
				}
			}
		});
	}
	public static void Get_Address(Context activity, LatLonPoint ll, final GaodeMap_Get_Address_InterFace gaodemap_get_address_interface)
	{
		GeocodeSearch geocoderSearch = new GeocodeSearch(activity);
		/**
		 * 以下是逆解析，第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示坐标系（高德坐标）
		 */
		RegeocodeQuery query = new RegeocodeQuery(ll, 200, "autonavi");
		// The query runs asynchronously, and its result arrives only through the listener below.
		geocoderSearch.getFromLocationAsyn(query);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
				// Only code 1000 can yield a city; any other code goes to onFailure, and so does a
				// result missing its address, formatted address or city.
				if (i == 1000) {
					if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
							 && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null
							 && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getCity())) {
						String city = regeocodeResult.getRegeocodeAddress().getCity();
						 // For a four-character city name "ABCD" the callback gets "ABC"; the
						 // isEmpty check above ensures length is at least 1, so a one-character
						 // name becomes an empty string.
						 city = city.substring(0, city.length() - 1);//去掉末尾的字
						gaodemap_get_address_interface.onResponse(city);
					}else
					{
						gaodemap_get_address_interface.onFailure();
					}
				}else
				{
					gaodemap_get_address_interface.onFailure();
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

			}
		});
	}
}
