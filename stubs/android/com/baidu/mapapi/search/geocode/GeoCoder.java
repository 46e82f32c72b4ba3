// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain stand-in, not the real SDK.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Answers every geocode with the position in the application's manifest meta-data "LOCATION"
 * ("lat,lng", e.g. "31.2304,121.4737"), whatever the address; without that setting the result is
 * RESULT_NOT_FOUND. The answer reaches the listener on the main thread, after geocode() returns.
 */
public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		String latLng = SDKInitializer.getMetaData("LOCATION");
		if (latLng == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			String[] parts = latLng.split(",");
			result.location = new LatLng(Double.parseDouble(parts[0].trim()),
					Double.parseDouble(parts[1].trim()));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Drops the listener and any answer not yet delivered. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
