// Stand-in for the Baidu location SDK: reports the position Android's LocationManager holds, with the
// address and city Android's Geocoder gives for it. No position, no fix: listeners hear nothing until
// the LocationManager gets one. Listeners are called on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;
	private static Geocoder geocoder;
	private static Context geocoderOwner;

	private final LocationListener updates = new LocationListener() {
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable lastKnown = new Runnable() {
		public void run() {
			Location best = null;
			for (String p : manager.getAllProviders()) {
				Location l = manager.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
			if (best != null) {
				deliver(best);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		for (String p : manager.getAllProviders()) {
			manager.requestLocationUpdates(p, 0, 0, updates, Looper.getMainLooper());
		}
		main.post(lastKnown);
	}

	public void stop() {
		started = false;
		main.removeCallbacks(lastKnown);
		manager.removeUpdates(updates);
	}

	public boolean isStarted() {
		return started;
	}

	private void deliver(Location l) {
		if (!started) {
			return;
		}
		String[] place = reverse(context, l.getLatitude(), l.getLongitude());
		BDLocation fix = new BDLocation(l.getLatitude(), l.getLongitude(), place[0], place[1]);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}

	/** The one Geocoder the Baidu stand-ins ask (tests set its answers through its shadow). */
	public static synchronized Geocoder geocoder(Context context) {
		Context app = context.getApplicationContext();
		if (geocoderOwner != app) {
			geocoder = new Geocoder(app);
			geocoderOwner = app;
		}
		return geocoder;
	}

	/** Address line and city that Android's Geocoder gives for a position; nulls when it gives none. */
	public static String[] reverse(Context context, double lat, double lng) {
		try {
			List<Address> found = geocoder(context).getFromLocation(lat, lng, 1);
			if (found != null && !found.isEmpty()) {
				Address a = found.get(0);
				StringBuilder b = new StringBuilder();
				if (a.getMaxAddressLineIndex() >= 0) {
					b.append(a.getAddressLine(0));
				} else {
					for (String s : new String[] { a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(), a.getFeatureName() }) {
						if (s != null) {
							b.append(s);
						}
					}
				}
				return new String[] { b.length() > 0 ? b.toString() : null, a.getLocality() };
			}
		} catch (Exception e) {
			// no address
		}
		return new String[2];
	}
}
