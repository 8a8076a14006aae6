// Stand-in for ShareSDK's entry class (a sharing service): nothing to set up, sharing goes through the system chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
