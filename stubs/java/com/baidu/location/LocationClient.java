// Stand-in for Baidu location SDK's LocationClient (native SDK): start() hands the listener the device's last
// known position from Android's LocationManager, when it has one.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationClient {

	private final Context context;
	private BDLocationListener listener;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getProviders(true)) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null && listener != null) {
				listener.onReceiveLocation(new BDLocation(last.getLatitude(), last.getLongitude(), last.getAccuracy()));
				return;
			}
		}
	}

	public void stop() {
	}
}
