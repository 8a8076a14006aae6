/*
 * Activity base that registers itself with AppManager when created and unregisters when destroyed,
 * so that AppExit can reach it.
 */
package com.renvaria.carrecom.common;

import android.app.Activity;
import android.os.Bundle;

import com.renvaria.carrecom.app.AppManager;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
