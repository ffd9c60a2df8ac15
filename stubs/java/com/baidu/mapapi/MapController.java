/* Stand-in for the Baidu map SDK: keeps the MapView's centre, zoom level and span (E6). */
package com.baidu.mapapi;

public class MapController {
	private MapView mMapView;
	GeoPoint mCenter = new GeoPoint(39945000, 116404000); // Beijing, as the SDK starts
	int mZoom = 12, mLatSpan, mLonSpan;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mCenter = point;
		mMapView.invalidate();
	}

	public void setZoom(int zoomLevel) {
		mZoom = Math.max(3, Math.min(18, zoomLevel));
		mLatSpan = mLonSpan = 0;
		mMapView.invalidate();
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mLatSpan = latSpanE6;
		mLonSpan = lonSpanE6;
		mMapView.invalidate();
	}
}
