// Stand-in for the AMap location SDK (a device): the client's options (mode, one fix or repeated fixes).
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode { Battery_Saving }

	AMapLocationMode mode = AMapLocationMode.Battery_Saving;
	boolean once;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		this.mode = mode;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		this.once = once;
		return this;
	}
}
