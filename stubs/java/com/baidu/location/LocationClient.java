// Stand-in for Baidu location SDK's LocationClient (native SDK): no locating service, only stop().
package com.baidu.location;

public class LocationClient {

	public void stop() {
	}
}
