/*
 * FragmentActivity base that stores itself as _context and keeps AppManager's activity stack in
 * step with its lifetime.
 */
package com.renvaria.carrecom.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renvaria.carrecom.app.AppManager;

public class BaseFragmentActivity extends FragmentActivity {

	protected Context _context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before subclass code runs so subclasses can use _context in their own onCreate.
		_context = this;
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		// Unregisters before the superclass teardown.
		super.onDestroy();
	}
}
