/* Stand-in for the Baidu map SDK: something MapView draws over the map, at its own points. */
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
	public abstract void draw(Canvas canvas, MapView mapView, boolean shadow);
}
