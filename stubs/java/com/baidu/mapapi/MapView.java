/*
 * Stand-in for the Baidu map SDK: no map tiles; a plain ground on which the overlays are drawn at
 * their points, around the controller's centre, scaled to its span (with a margin) or else its zoom.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View implements Projection {
	private List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapController mController = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public MapController getController() {
		return mController;
	}

	public Projection getProjection() {
		return this;
	}

	public void setBuiltInZoomControls(boolean on) {
		// the stand-in has no zoom buttons
	}

	public GeoPoint getMapCenter() {
		return mController.mCenter;
	}

	public int getLatitudeSpan() {
		return mController.mLatSpan > 0 ? mController.mLatSpan : (int) (getHeight() / scale());
	}

	public int getLongitudeSpan() {
		return mController.mLonSpan > 0 ? mController.mLonSpan : (int) (getWidth() / scale());
	}

	// pixels per E6 unit: a 256-pixel world at zoom 0, or the span in 80% of the view
	private double scale() {
		MapController c = mController;
		if (c.mLatSpan <= 0 && c.mLonSpan <= 0) return 256.0 * (1 << c.mZoom) / 360e6;
		return 0.8 * Math.min(c.mLonSpan > 0 ? getWidth() / (double) c.mLonSpan : Double.MAX_VALUE,
				c.mLatSpan > 0 ? getHeight() / (double) c.mLatSpan : Double.MAX_VALUE);
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) out = new Point();
		GeoPoint c = mController.mCenter;
		double s = scale();
		out.set((int) (getWidth() / 2 + (in.getLongitudeE6() - c.getLongitudeE6()) * s),
				(int) (getHeight() / 2 - (in.getLatitudeE6() - c.getLatitudeE6()) * s));
		return out;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEEEBE4);
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this, false);
		}
	}
}
