/*
 * Stand-in for the Baidu map SDK: the map engine of the application; between start() and stop()
 * its location manager hands the device's position on to its listeners. No key, no licence check.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private MKLocationManager mLocationManager;

	public BMapManager(Context context) {
		mLocationManager = new MKLocationManager(context);
	}

	public void start() {
		mLocationManager.enable(true);
	}

	public void stop() {
		mLocationManager.enable(false);
	}

	public MKLocationManager getLocationManager() {
		return mLocationManager;
	}
}
