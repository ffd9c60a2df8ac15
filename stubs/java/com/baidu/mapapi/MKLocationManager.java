/*
 * Stand-in for the Baidu map SDK: the location device. While its BMapManager is started and a
 * listener is registered, it hands on Android's last known location (newest of the enabled
 * providers) and then Android's updates, on the main thread. Needs ACCESS_FINE_LOCATION.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager implements android.location.LocationListener {
	private LocationManager mManager;
	private List<LocationListener> mListeners = new ArrayList<LocationListener>();
	private boolean mEnabled;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	MKLocationManager(Context context) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(LocationListener listener) {
		mListeners.add(listener);
		update();
	}

	public void removeUpdates(LocationListener listener) {
		mListeners.remove(listener);
		update();
	}

	void enable(boolean enabled) {
		mEnabled = enabled;
		update();
	}

	private void update() {
		try {
			mManager.removeUpdates(this);
			if (!mEnabled || mListeners.isEmpty()) return;
			Location last = null;
			for (String provider : mManager.getProviders(true)) {
				mManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
				Location l = mManager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
			}
			if (last != null) {
				final Location location = last;
				mHandler.post(new Runnable() {
					public void run() {
						onLocationChanged(location);
					}
				});
			}
		} catch (SecurityException e) {
			// no location permission: no position
		}
	}

	public void onLocationChanged(Location location) {
		for (LocationListener l : new ArrayList<LocationListener>(mListeners)) {
			l.onLocationChanged(location);
		}
	}
}
