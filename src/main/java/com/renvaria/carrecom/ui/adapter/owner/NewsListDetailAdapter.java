/*
 * Lists NewsDetail entries as text-only rows in the shared row layout: the date goes into the
 * boutique_price view and the content into boutique_desc, and no image is loaded. Views are cached
 * in a ViewHolder stored as the row's tag.
 */
package com.renvaria.carrecom.ui.adapter.owner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.bean.owner.NewsDetail;

import java.util.List;

public class NewsListDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<NewsDetail> mDatas;

	class ViewHolder {
		private TextView mPrice;
		private TextView mDesc;
	}

	public NewsListDetailAdapter(Context context, List<NewsDetail> datas) {
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int i) {
		return mDatas.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position serves as the row id.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		// Inflation and lookups happen only when no recycled row is passed in.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_listview_owner_newscenter,
					viewGroup, false);
			viewHolder.mPrice = (TextView) view
					.findViewById(R.id.boutique_price);
			viewHolder.mDesc = (TextView) view.findViewById(R.id.boutique_desc);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The date is placed in the price slot of the layout, because this adapter reuses the
		// boutique row.
		viewHolder.mPrice.setText(mDatas.get(i).date);
		viewHolder.mDesc.setText(mDatas.get(i).content);
		return view;
	}
}
