/*
 * Fragment base that only declares a root view and context for subclasses.
 */
package com.renvaria.carrecom.common;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

	protected View _view;
	protected Context _context;
}
