// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain stand-in, not the real SDK.
package com.baidu.mapapi.map;

/** A point of interest on the map; only the parameter type of OnMapClickListener here. */
public class MapPoi {
}
