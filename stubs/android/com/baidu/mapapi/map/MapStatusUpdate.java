// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain stand-in, not the real SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change of the map's zoom level or centre, applied by BaiduMap.setMapStatus. */
public class MapStatusUpdate {

	Float zoom;
	LatLng target;
}
