/*
 * Feeds a ViewPager with full-size images, one page per URL, each page being a new ImageView added
 * in instantiateItem and removed in destroyItem. With infinite loop on and at least one URL it
 * reports Integer.MAX_VALUE pages and maps each page to URL index position % size.
 */
package com.renvaria.carrecom.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvaria.carrecom.tools.ImageUtil;

import java.util.List;

/**
 * 图片轮播Adapter，可无限循环
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context mContext;

	private List<String> mImageUrls;

	/**
	 * False unless setInfiniteLoop is called; that setter returns the adapter so it can be chained
	 * after the constructor.
	 */
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, List<String> imageUrls) {
		mContext = context;
		mImageUrls = imageUrls;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// The size check keeps an empty list at zero pages, so no page is built and no modulo by
		// zero is taken.
		if (isInfiniteLoop && mImageUrls.size() > 0) {
			return Integer.MAX_VALUE;
		}
		return mImageUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Example: with 3 URLs in loop mode, page 7 shows URL 7 % 3 = 1.
		ImageUtil.DisplayImage(mImageUrls.get(position % mImageUrls.size()), imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
