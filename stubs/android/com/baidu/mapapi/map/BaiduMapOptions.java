// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain stand-in, not the real SDK.
package com.baidu.mapapi.map;

/** Options for a MapView built in code; the app builds one and never applies it. */
public class BaiduMapOptions {

	private boolean scaleControlEnabled = true;
	private boolean zoomControlsEnabled = true;
	private boolean compassEnabled = true;
	private boolean overlookingGesturesEnabled = true;
	private boolean rotateGesturesEnabled = true;

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		scaleControlEnabled = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean enabled) {
		compassEnabled = enabled;
		return this;
	}

	public BaiduMapOptions overlookingGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
		return this;
	}

	public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
		return this;
	}
}
