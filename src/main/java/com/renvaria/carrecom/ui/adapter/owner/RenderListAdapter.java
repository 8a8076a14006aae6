/*
 * Binds Render entries to rows of the shared layout: brand in the title view, series in the name
 * view, price in the price view, and the image loaded from the entry's url. Child views are looked
 * up once per new row and cached in a ViewHolder stored as the row's tag.
 */
package com.renvaria.carrecom.ui.adapter.owner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.bean.owner.Render;
import com.renvaria.carrecom.tools.ImageUtil;

import java.util.List;

public class RenderListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<Render> mDatas;

	class ViewHolder {
		private ImageView mImage;
		private TextView mTitle;
		private TextView mName;
		private TextView mPrice;
	}

	public RenderListAdapter(Context context, List<Render> datas) {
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
		// A null view means a new row is needed; otherwise the cached holder is taken from the
		// tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_listview_owner_newscenter,
					viewGroup, false);
			viewHolder.mTitle = (TextView) view
					.findViewById(R.id.boutique_title);
			viewHolder.mName = (TextView) view.findViewById(R.id.boutique_name);
			viewHolder.mPrice = (TextView) view
					.findViewById(R.id.boutique_price);
			viewHolder.mImage = (ImageView) view.findViewById(R.id.img);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The title slot shows the brand and the name slot shows the series, so this mapping must
		// change if the layout's fields change.
		viewHolder.mTitle.setText(mDatas.get(i).brand);
		viewHolder.mName.setText(mDatas.get(i).series);
		viewHolder.mPrice.setText(mDatas.get(i).price);
		ImageUtil.DisplayImage(mDatas.get(i).url, viewHolder.mImage);
		return view;
	}
}
