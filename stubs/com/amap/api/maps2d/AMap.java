// Stand-in for the AMap 2D map SDK (a map renderer): keeps the markers and camera of one MapView; no tiles are drawn.
package com.amap.api.maps2d;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

public class AMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private int count;
	private OnMarkerClickListener listener;
	LatLng centre;
	float zoom = 10f;

	AMap(MapView view) {
		this.view = view;
	}

	public void clear() {
		for (int i = view.getChildCount() - 1; i >= 0; i--) {
			if (view.getChildAt(i).getTag() instanceof Marker) {
				view.removeViewAt(i);
			}
		}
		count = 0;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker("Marker" + (++count), options.getPosition());
		Bitmap b = options.getIcon() == null ? null : options.getIcon().getBitmap();
		if (b == null) {
			b = BitmapDescriptorFactory.defaultMarker(0f).getBitmap();
		}
		ImageView iv = new ImageView(view.getContext());
		iv.setImageBitmap(b);
		iv.setTag(marker);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// false = the map's own handling: centre the camera on the marker
				if (listener == null || !listener.onMarkerClick(marker)) {
					// Only the camera centre moves on a click the listener leaves unhandled, while
					// the SDK's default behaviour also shows the marker's info window.
					moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
				}
			}
		});
		view.addView(iv, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			centre = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		view.requestLayout();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.listener = listener;
	}
}
