package com.alvovik.sudi.Util.Gravity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * Turns accelerometer readings into the device's rotation in degrees [0,360) (90 = left side up)
 * and sends it to the handler as what 888, arg1 = angle. Readings with the device lying flat
 * give no angle and send nothing.
 */
public class OrientationSensorListener implements SensorEventListener {
	private Handler rotateHandler;

	public OrientationSensorListener(Handler handler) {
		rotateHandler = handler;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		float X = -values[0];
		float Y = -values[1];
		float Z = -values[2];
		if (4 * (X * X + Y * Y) < Z * Z) {
			return;
		}
		int orientation = 90 - Math.round((float) Math.toDegrees(Math.atan2(-Y, X)));
		while (orientation >= 360) {
			orientation -= 360;
		}
		while (orientation < 0) {
			orientation += 360;
		}
		if (rotateHandler != null) {
			rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
		}
	}
}
