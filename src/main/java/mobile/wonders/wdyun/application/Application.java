/*
 * Initializes the ActiveAndroid database when the process starts, then lets non-blank BASE_URL and
 * BASE_DATA_URL metadata values replace the default addresses in ServerConfig; onTerminate
 * releases the database.
 */
package mobile.wonders.wdyun.application;

import com.activeandroid.ActiveAndroid;

import mobile.wonders.wdyun.config.ServerConfig;
import mobile.wonders.wdyun.util.MetaDataUtil;

public class Application extends android.app.Application {
	/**
	 * 读取配置的服务器地址，非空时覆盖默认地址。
	 */
	private void setServiceIP() {
		String serviceHost = (String) MetaDataUtil.getMetaData(getApplicationContext(), "BASE_URL");
		// A null, empty or whitespace-only value keeps the ServerConfig default.
		if (serviceHost != null && !serviceHost.trim().isEmpty()) {
			ServerConfig.baseUrl = serviceHost;
		}
		serviceHost = (String) MetaDataUtil.getMetaData(getApplicationContext(), "BASE_DATA_URL");
		if (serviceHost != null && !serviceHost.trim().isEmpty()) {
			ServerConfig.baseDataUrl = serviceHost;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
		setServiceIP();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		ActiveAndroid.dispose();
	}

}
