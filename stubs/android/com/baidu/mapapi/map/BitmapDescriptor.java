// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain stand-in, not the real SDK.
package com.baidu.mapapi.map;

/** A marker image, kept as the drawable resource it came from. */
public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
