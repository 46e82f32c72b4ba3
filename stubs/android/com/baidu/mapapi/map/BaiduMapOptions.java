// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain stand-in, not the real SDK.
package com.baidu.mapapi.map;

/** Options for a MapView built in code; the app builds one and never applies it. */
public class BaiduMapOptions {

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions overlookingGesturesEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
		return this;
	}
}
