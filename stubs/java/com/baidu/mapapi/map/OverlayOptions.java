// Stand-in for Baidu map SDK's OverlayOptions (native SDK): describes an overlay and builds it.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay create();
}
