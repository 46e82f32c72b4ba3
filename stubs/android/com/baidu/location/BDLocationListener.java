// Stand-in for the Baidu location SDK (com.baidu.location): a plain stand-in, not the real SDK.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
