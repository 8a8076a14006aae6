// Stand-in for Baidu location SDK's BDLocationListener (native SDK): receives a location fix.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
