// Stand-in for the AMap location SDK (a device): reports a fix from this machine's settings (sudi.location.*).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private static final long INTERVAL = 2000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean once;
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
	}

	/** As on a device, the options are taken when set: a later change to the option object needs another call. */
	public void setLocationOption(AMapLocationClientOption option) {
		this.once = option.once;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(Fix());
				}
				if (!once && listener != null) {
					handler.postDelayed(this, INTERVAL);
				}
			}
		});
	}

	/** Stops locating and releases the client. */
	public void onDestroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static AMapLocation Fix() {
		AMapLocation l = new AMapLocation("lbs");
		try {
			l.setLatitude(Double.parseDouble(System.getProperty("sudi.location.lat", "39.9087")));
			l.setLongitude(Double.parseDouble(System.getProperty("sudi.location.lng", "116.3975")));
		} catch (NumberFormatException e) {
			l.errorCode = 1;
			return l;
		}
		l.setTime(System.currentTimeMillis());
		l.country = System.getProperty("sudi.location.country", "中国");
		l.city = System.getProperty("sudi.location.city", "北京市");
		l.district = System.getProperty("sudi.location.district", "东城区");
		l.street = System.getProperty("sudi.location.street", "东长安街");
		l.streetNum = System.getProperty("sudi.location.number", "1号");
		return l;
	}
}
