// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain stand-in, not the real SDK.
package com.baidu.mapapi.map;

/** What BaiduMap.addOverlay is given; it builds the overlay from it. */
public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
