/*
 * Stand-in for the Baidu map SDK: the bus route search, answered from the two points alone (no
 * server): none under 500 m (a walk) or over 60 km (out of town), else one to three ways whose line
 * numbers come from the coordinates, with a change over 10 km. The listener hears on the main thread.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

public class MKSearch {
	private MKSearchListener mListener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
		return true;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final MKTransitRouteResult result = new MKTransitRouteResult();
		GeoPoint a = start.pt, b = end.pt;
		double dy = (b.getLatitudeE6() - a.getLatitudeE6()) * 0.111;
		double dx = (b.getLongitudeE6() - a.getLongitudeE6()) * 0.111 * Math.cos(Math.toRadians(a.getLatitudeE6() / 1e6));
		int d = (int) Math.sqrt(dx * dx + dy * dy);
		if (d >= 500 && d <= 60000) {
			int first = Math.abs(a.getLatitudeE6() / 1000 + b.getLongitudeE6() / 1000);
			for (int i = 0; i <= d / 5000 && i < 3; i++) {
				String lines = (first + 37 * i) % 300 + 1 + "路";
				if (d > 10000) lines += "_" + ((first / 7 + 53 * i) % 300 + 1) + "路";
				result.mPlans.add(new MKTransitRoutePlan(lines, d * (12 + i) / 10));
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				boolean found = result.getNumPlan() > 0;
				mListener.onGetTransitRouteResult(found ? result : null, found ? 0 : 100);
			}
		});
		return 0;
	}
}
