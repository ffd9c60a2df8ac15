/* Stand-in for the Baidu map SDK: told the device's position by MKLocationManager. */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
