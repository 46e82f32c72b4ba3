// Stand-in for the Baidu location SDK (com.baidu.location): a plain stand-in, not the real SDK.
package com.baidu.location;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Takes the device's position from the application's manifest meta-data instead of GPS or the
 * network:
 * <ul>
 * <li>"LOCATION" = "lat,lng" (e.g. "31.2304,121.4737"). Without it every fix has the type
 * BDLocation.TypeCriteriaException and no position, as the real SDK reports when it has no
 * source.</li>
 * <li>"LOCATION_ADDRESS" = "province,city,district", given with the fix only when the option asks
 * for an address.</li>
 * </ul>
 * start() delivers one fix, requestLocation() another unless one is still pending; fixes reach
 * the listeners on the main thread.
 */
public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean pending;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			pending = false;
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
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
		post();
	}

	public void stop() {
		started = false;
		pending = false;
		handler.removeCallbacks(deliver);
	}

	public boolean isStarted() {
		return started;
	}

	/** Returns 0 when a fix is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		post();
		return 0;
	}

	private void post() {
		if (!pending) {
			pending = true;
			handler.post(deliver);
		}
	}

	private BDLocation locate() {
		BDLocation location = new BDLocation();
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
				.format(new Date());
		String latLng = metaData("LOCATION");
		if (latLng == null) {
			return location;
		}
		String[] parts = latLng.split(",");
		location.latitude = Double.parseDouble(parts[0].trim());
		location.longitude = Double.parseDouble(parts[1].trim());
		location.locType = BDLocation.TypeNetWorkLocation;
		String address = metaData("LOCATION_ADDRESS");
		if (option.isNeedAddress && address != null) {
			String[] names = address.split(",");
			location.province = names[0].trim();
			location.city = names[1].trim();
			location.district = names[2].trim();
		}
		return location;
	}

	private String metaData(String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			Object value = data == null ? null : data.get(name);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
