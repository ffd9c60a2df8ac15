/*
 * Reports whether the device has a usable network by asking the system ConnectivityManager for its
 * active connection.
 */
package com.netease.microblog.framework.net;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetUtil {
	public boolean checkNetWorkStatus(Context context) {
		boolean netSataus = false;
		ConnectivityManager cManager;
		cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		cManager.getActiveNetworkInfo();
		// No active network gives null here, and the method then returns false.
		if (cManager.getActiveNetworkInfo() != null) {
			netSataus = cManager.getActiveNetworkInfo().isAvailable();
		}
		return netSataus;
	}
}
