// Stand-in for Baidu map SDK's MyLocationConfiguration (native SDK): only its location modes are used.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}
}
