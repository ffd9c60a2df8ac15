/* Stand-in for the Baidu map SDK: the listener of network and licence events (the stand-in sends none). */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);
	void onGetPermissionState(int iError);
}
