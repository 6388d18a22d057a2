// Stand-in for the AMap 2D map SDK (a map renderer): a plain area (no tiles) showing each marker as a clickable image
// placed by a linear projection around the camera centre.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public class MapView extends FrameLayout {
	private AMap map;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		if (map != null) {
			map.clear();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (map == null) {
			return;
		}
		// pixels per degree as on a 256 px tile world at this zoom, in dp
		double scale = 256 * Math.pow(2, map.zoom) / 360 * getResources().getDisplayMetrics().density;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (!(v.getTag() instanceof Marker)) {
				continue;
			}
			LatLng p = ((Marker) v.getTag()).getPosition();
			LatLng c = map.centre != null ? map.centre : p;
			int x = (right - left) / 2 + Clamp((p.longitude - c.longitude) * scale);
			int y = (bottom - top) / 2 - Clamp((p.latitude - c.latitude) * scale);
			int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
			v.layout(x - w / 2, y - h, x - w / 2 + w, y);
		}
	}

	private static int Clamp(double px) {
		return (int) Math.max(-1e6, Math.min(1e6, px));
	}
}
