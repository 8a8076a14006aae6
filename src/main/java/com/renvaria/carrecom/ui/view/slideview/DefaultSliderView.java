/*
 * Builds each page as a new stretched ImageView that loads mUrl through ImageUtil and forwards
 * taps to the base class listener.
 */
package com.renvaria.carrecom.ui.view.slideview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.renvaria.carrecom.tools.ImageUtil;

/**
 * 只显示一张图片的轮播页
 */
public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		ImageView v = new ImageView(mContext);
		v.setScaleType(ImageView.ScaleType.FIT_XY);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Read at tap time, so a listener set after getView still receives clicks.
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(DefaultSliderView.this);
				}
			}
		});
		ImageUtil.DisplayImage(mUrl, v);
		return v;
	}
}
