// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain stand-in, not the real SDK.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Only the listener's parameter type: the app never asks for a reverse geocode. */
public class ReverseGeoCodeResult extends SearchResult {
}
