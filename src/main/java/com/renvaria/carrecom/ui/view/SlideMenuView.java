/*
 * A ListView with its own adapter that shows rows of an icon and a title, taken from two parallel
 * arrays. setData swaps in new arrays and tells the adapter to rebuild the rows; item clicks go to
 * the listener passed to setOnItemClicked.
 */
package com.renvaria.carrecom.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 侧滑菜单：图标 + 标题的列表
 */
public class SlideMenuView extends ListView {

	/**
	 * Empty arrays rather than null, so the list has zero rows before setData is called.
	 */
	private String[] mTitles = {};

	private Integer[] mIcons = {};

	public SlideMenuView(Context context) {
		super(context);
		setAdapter(new MenuAdapter());
	}

	public void setData(String[] titles, Integer[] iconResIds) {
		// The arrays are parallel: iconResIds must be at least as long as titles, because the
		// count comes from titles and getView reads icons at the same index.
		mTitles = titles;
		mIcons = iconResIds;
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}

	public void setOnItemClicked(AdapterView.OnItemClickListener listener) {
		setOnItemClickListener(listener);
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		public Object getItem(int i) {
			return mTitles[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A new row is built on every call and the recycled view is ignored; setPadding values
			// are in pixels.
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(20, 20, 20, 20);
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(mIcons[i]);
			row.addView(icon);
			TextView title = new TextView(getContext());
			title.setText(mTitles[i]);
			title.setPadding(20, 0, 0, 0);
			row.addView(title);
			return row;
		}
	}
}
