/* Stand-in for the Baidu map SDK: turns a GeoPoint into the MapView's pixels. */
package com.baidu.mapapi;

import android.graphics.Point;

public interface Projection {
	Point toPixels(GeoPoint in, Point out);
}
