// Stand-in for the Baidu map SDK: a plain view that draws the map's markers around its centre
// (Web Mercator scale) on a blank ground; a tap on a marker goes to the marker-click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xDF));
		dot.setColor(Color.rgb(0xD0, 0x30, 0x30));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls do nothing here, while the real MapView resumes, pauses and frees its
	 * map engine.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** Screen point of a marker, or null while the map has no centre. */
	private float[] point(Marker m) {
		MapStatus s = map.getMapStatus();
		if (s == null || s.target == null) {
			return null;
		}
		double scale = 256 * Math.pow(2, s.zoom) * getResources().getDisplayMetrics().density;
		double x = (m.getPosition().longitude - s.target.longitude) / 360 * scale;
		double y = (mercator(s.target.latitude) - mercator(m.getPosition().latitude)) / (2 * Math.PI) * scale;
		return new float[] { (float) (getWidth() / 2 + x), (float) (getHeight() / 2 + y) };
	}

	private static double mercator(double lat) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
	}

	private Bitmap icon(Marker m) {
		return m.options.icon == null ? null : m.options.icon.bitmap(getResources());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Marker m : map.getMarkers()) {
			float[] p = point(m);
			Bitmap b = icon(m);
			if (p == null) {
				continue;
			}
			if (b != null) {
				canvas.drawBitmap(b, p[0] - b.getWidth() / 2f, p[1] - b.getHeight(), null);
			} else {
				canvas.drawCircle(p[0], p[1], 10 * getResources().getDisplayMetrics().density, dot);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP) {
			for (int i = map.getMarkers().size() - 1; i >= 0; i--) {
				Marker m = map.getMarkers().get(i);
				float[] p = point(m);
				Bitmap b = icon(m);
				float half = b != null ? b.getWidth() / 2f : 20, h = b != null ? b.getHeight() : 20;
				if (p != null && Math.abs(e.getX() - p[0]) <= half && e.getY() <= p[1] + 10 && e.getY() >= p[1] - h) {
					return map.performMarkerClick(m);
				}
			}
		}
		return true;
	}
}
