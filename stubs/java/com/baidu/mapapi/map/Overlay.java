// Stand-in for Baidu map SDK's Overlay (native SDK): something added to the map.
package com.baidu.mapapi.map;

public class Overlay {
}
