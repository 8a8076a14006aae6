// Stand-in for Baidu map SDK's BaiduMap (native SDK): keeps status, overlays, location data and the marker listener.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private MapStatus mapStatus;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MyLocationData myLocationData;
	private OnMarkerClickListener markerClickListener;
	private boolean myLocationEnabled;

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// Applies the update at once, with no animation, unlike the Baidu SDK, which animates the
		// change over time.
		setMapStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlays.add(overlay);
		return overlay;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** A tap on the marker: false when no listener is set. */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}
}
