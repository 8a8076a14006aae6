/*
 * A ViewPager that moves forward one page every interval milliseconds once startAutoScroll is
 * called, going back to the first page after the last. The task posts itself again after each
 * step, until stopAutoScroll removes it.
 */
package com.renvaria.carrecom.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * The delay in milliseconds between steps.
	 */
	private long interval = 2000;

	private Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			// after the last page, back to the first
			int next = getCurrentItem() + 1;
			// Example: with 3 pages and page 2 showing, next is 3, which is at or past the count,
			// so page 0 is shown. With no adapter, next is used as it is.
			setCurrentItem(getAdapter() != null && next >= getAdapter().getCount() ? 0 : next);
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		// The new value takes effect when the task is next posted.
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removing any pending task first means repeated start calls still leave only one task
		// queued.
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, interval);
	}

	public void stopAutoScroll() {
		removeCallbacks(mScrollTask);
	}
}
