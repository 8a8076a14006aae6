/*
 * Static helpers for short toasts and for opening the web view screen with a URL and a title.
 */
package com.renvaria.carrecom.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renvaria.carrecom.ui.activity.ActivityWebView;

/**
 * 界面帮助类
 */
public class UIHelper {

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showWebView(Context context, String url, String title) {
		Intent intent = new Intent(context, ActivityWebView.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
