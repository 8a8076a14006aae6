/*
 * Binds HomeInfo.Product entries to list rows, showing each product's content text and the image
 * at its url. It inflates the same row layout as the boutique list but looks up and fills only the
 * description and image views, caching them in a ViewHolder kept in the row's tag.
 */
package com.renvaria.carrecom.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.bean.HomeInfo;
import com.renvaria.carrecom.tools.ImageUtil;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<HomeInfo.Product> mProducts;

	class ViewHolder {
		private ImageView mImage;
		private TextView mDesc;
	}

	public NewsAdapter(Context context, List<HomeInfo.Product> products) {
		mProducts = products;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mProducts.size();
	}

	@Override
	public Object getItem(int i) {
		return mProducts.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position serves as the row id.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		// Inflation and view lookups happen only for new rows; a recycled row brings its
		// ViewHolder in the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_listview_owner_newscenter,
					viewGroup, false);
			viewHolder.mDesc = (TextView) view.findViewById(R.id.boutique_desc);
			viewHolder.mImage = (ImageView) view.findViewById(R.id.img);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Both views are set on every bind, so a reused row never keeps the previous product's
		// text or image request.
		viewHolder.mDesc.setText(mProducts.get(i).content);
		ImageUtil.DisplayImage(mProducts.get(i).url, viewHolder.mImage);
		return view;
	}
}
