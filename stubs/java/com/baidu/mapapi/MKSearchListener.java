/* Stand-in for the Baidu map SDK: gets the answer of a bus route search (iError 0, or 100 when none). */
package com.baidu.mapapi;

public interface MKSearchListener {
	void onGetTransitRouteResult(MKTransitRouteResult result, int iError);
}
