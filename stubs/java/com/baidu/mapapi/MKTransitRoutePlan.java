/* Stand-in for the Baidu map SDK: one way by bus, its lines ("12路_305路") and length in metres. */
package com.baidu.mapapi;

public class MKTransitRoutePlan {
	private String mContent;
	private int mDistance;

	MKTransitRoutePlan(String content, int distance) {
		mContent = content;
		mDistance = distance;
	}

	public String getContent() {
		return mContent;
	}

	public int getDistance() {
		return mDistance;
	}
}
