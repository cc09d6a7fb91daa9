// Stand-in for the Baidu geocoder: answers reverse geocoding by asking Android's Geocoder (the one
// LocationClient.geocoder(context) returns); the result reaches the listener later, on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		main.post(new Runnable() {
			public void run() {
				ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				result.address = LocationClient.reverse(SDKInitializer.getContext(), option.location.latitude, option.location.longitude)[0];
				if (result.address == null) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				}
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
