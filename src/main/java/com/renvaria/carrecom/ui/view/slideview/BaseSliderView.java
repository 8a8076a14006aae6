/*
 * Holds the shared state of one carousel page: context, image address, scale type, click listener
 * and an extra-data Bundle. These are set through setters that return this for chaining, and
 * subclasses build the page View from them in getView.
 */
package com.renvaria.carrecom.ui.view.slideview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 轮播单页的基类
 */
public abstract class BaseSliderView {

	protected Context mContext;

	protected String mUrl;

	protected ScaleType mScaleType = ScaleType.Fit;

	protected OnSliderClickListener mOnSliderClickListener;

	/**
	 * Never reassigned, so callers can keep page data here.
	 */
	private Bundle mBundle = new Bundle();

	public enum ScaleType {
		Fit
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		mScaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
		mOnSliderClickListener = l;
		return this;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	public abstract View getView();
}
