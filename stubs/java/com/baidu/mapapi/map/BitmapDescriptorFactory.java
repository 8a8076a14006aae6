// Stand-in for Baidu map SDK's BitmapDescriptorFactory (native SDK): decodes a drawable resource of the app.
package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;

import com.renvaria.carrecom.app.AppContext;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(BitmapFactory.decodeResource(AppContext.getInstance().getResources(), resId));
	}
}
