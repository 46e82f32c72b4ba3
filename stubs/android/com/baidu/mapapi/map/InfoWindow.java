// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain stand-in, not the real SDK.
package com.baidu.mapapi.map;

/** Only a type here: the app never builds one, it passes its (null) field to showInfoWindow. */
public class InfoWindow {
}
