/*
 * A RelativeLayout that holds a ViewPager over slider views plus a white "n/total" text indicator
 * at the bottom center. addSlider appends a slider's view and refreshes both the pager and the
 * indicator, onPageSelected keeps the indicator in step with the page, and startAutoScroll moves
 * one page every 3000 ms, wrapping from the last page to the first.
 */
package com.renvaria.carrecom.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvaria.carrecom.ui.view.slideview.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager + 页码指示（如 1/3）
 */
public class InfiniteIndicatorLayout extends RelativeLayout {

	public enum IndicatorPosition {
		Center_Bottom
	}

	private static final long INTERVAL = 3000;

	private List<View> mViews = new ArrayList<View>();

	private ViewPager mViewPager;

	private TextView mIndicator;

	/**
	 * The same View objects serve as the pages and as the keys the pager hands back.
	 */
	private PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Views no longer in mViews return POSITION_NONE, so the pager drops them after
			// notifyDataSetChanged, for example after removeAllSliders; views still listed report
			// their current index.
			int i = mViews.indexOf(object);
			return i < 0 ? POSITION_NONE : i;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};

	private Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			if (mViews.size() > 0) {
				// Example: with 3 views and page 2 showing, (2 + 1) % 3 = 0 wraps to the first
				// page. The size check avoids a modulo by zero when empty, and the task keeps
				// posting itself either way.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size());
			}
			postDelayed(this, INTERVAL);
		}
	};

	public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new TextView(context);
		mIndicator.setTextColor(Color.WHITE);
		addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// This must come after addView, which gives the indicator the RelativeLayout params that
		// setIndicatorPosition casts and edits.
		setIndicatorPosition(IndicatorPosition.Center_Bottom);
	}

	public <T extends BaseSliderView> void addSlider(T slider) {
		mViews.add(slider.getView());
		mAdapter.notifyDataSetChanged();
		// The indicator is redrawn because the total has changed: adding a second slider while on
		// page 0 shows "1/2".
		showIndicator(mViewPager.getCurrentItem());
	}

	public void removeAllSliders() {
		mViews.clear();
		mAdapter.notifyDataSetChanged();
		// The text is cleared rather than showing a count against zero views.
		mIndicator.setText("");
	}

	public void setIndicatorPosition(IndicatorPosition position) {
		LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
		lp.addRule(ALIGN_PARENT_BOTTOM);
		// A rule value of 0 clears CENTER_HORIZONTAL, so any other position leaves the indicator
		// at the bottom in the default horizontal place.
		lp.addRule(CENTER_HORIZONTAL, position == IndicatorPosition.Center_Bottom ? TRUE : 0);
		mIndicator.setLayoutParams(lp);
	}

	public void startAutoScroll() {
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, INTERVAL);
	}

	public void stopAutoScroll() {
		removeCallbacks(mScrollTask);
	}

	private void showIndicator(int position) {
		// Positions are shown starting from 1: position 0 of 3 views reads "1/3".
		mIndicator.setText((position + 1) + "/" + mViews.size());
	}
}
