/* Stand-in for the Baidu map SDK: the ways by bus that a route search found. */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRouteResult {
	List<MKTransitRoutePlan> mPlans = new ArrayList<MKTransitRoutePlan>();

	public int getNumPlan() {
		return mPlans.size();
	}

	public MKTransitRoutePlan getPlan(int index) {
		return mPlans.get(index);
	}
}
