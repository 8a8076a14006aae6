/*
 * Inflates fragment_main3 and, each time its view is created, at once starts
 * ActivitySelectBrandsSlide; the fragment itself does nothing on click.
 */
package com.renvaria.carrecom.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.common.BaseFragment;
import com.renvaria.carrecom.ui.activity.ActivitySelectBrandsSlide;

public class FragmentMain3 extends BaseFragment implements View.OnClickListener {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.fragment_main3, container, false);
		_context = getActivity();
		initialView();
		return _view;
	}
	
	/**
	 * Called from onCreateView, so every recreation of this view starts the brand selection
	 * activity again.
	 */
	private void initialView() {
		Intent intent = new Intent(_context, ActivitySelectBrandsSlide.class);
		startActivity(intent);
	}
	
	private void initData() {
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
}
