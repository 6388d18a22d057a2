/*
 * Callback for Get_Point: the location on success, otherwise onFailure.
 */
package com.alvovik.sudi.Util.GaodeMap.InterFace;

import com.amap.api.location.AMapLocation;

public interface GaodeMap_Get_Point_Interface {
	void onResponse(AMapLocation aMapLocation);
	void onFailure();
}
