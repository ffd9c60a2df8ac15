/* Stand-in for the Baidu map SDK: a point in latitude and longitude, in millionths of a degree (E6). */
package com.baidu.mapapi;

public class GeoPoint {
	private int mLatitudeE6, mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}
}
