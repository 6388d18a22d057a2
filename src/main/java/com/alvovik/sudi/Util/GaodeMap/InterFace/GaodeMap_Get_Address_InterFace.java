/*
 * Callback for Get_Address: a city name on success, otherwise onFailure.
 */
package com.alvovik.sudi.Util.GaodeMap.InterFace;

public interface GaodeMap_Get_Address_InterFace {
	void onResponse(String address);
	void onFailure();
}
