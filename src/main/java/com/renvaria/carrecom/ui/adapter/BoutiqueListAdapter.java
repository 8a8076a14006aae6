/*
 * Binds a list of Boutique items to ListView rows, each showing title, name, price, description
 * and an image loaded by ImageUtil.DisplayImage from the item's url. getView inflates a row only
 * when no recycled view is passed in, keeps the looked-up child views in a ViewHolder stored as
 * the row's tag, and reads them back from the tag when a row is reused.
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
import com.renvaria.carrecom.bean.Boutique;
import com.renvaria.carrecom.tools.ImageUtil;

import java.util.List;

public class BoutiqueListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * The constructor keeps the caller's list reference, and count and items are read from it on
	 * every call, so the list must not be null and later edits to it show once the adapter is
	 * refreshed.
	 */
	private List<Boutique> mBoutiques;

	class ViewHolder {
		private ImageView mImage;
		private TextView mTitle;
		private TextView mName;
		private TextView mPrice;
		private TextView mDesc;
	}

	public BoutiqueListAdapter(Context context, List<Boutique> boutiques) {
		mBoutiques = boutiques;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mBoutiques.size();
	}

	@Override
	public Object getItem(int i) {
		return mBoutiques.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row id is just the position, so ids move when items are inserted or removed.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		// A null view means there is no row to recycle; otherwise the tag set at creation supplies
		// the child views without new findViewById lookups.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_listview_owner_newscenter,
					viewGroup, false);
			viewHolder.mTitle = (TextView) view
					.findViewById(R.id.boutique_title);
			viewHolder.mName = (TextView) view.findViewById(R.id.boutique_name);
			viewHolder.mPrice = (TextView) view
					.findViewById(R.id.boutique_price);
			viewHolder.mDesc = (TextView) view.findViewById(R.id.boutique_desc);
			viewHolder.mImage = (ImageView) view.findViewById(R.id.img);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Boutique boutique = mBoutiques.get(i);
		viewHolder.mTitle.setText(boutique.getTitle());
		viewHolder.mName.setText(boutique.getName());
		viewHolder.mPrice.setText(boutique.getPrice());
		viewHolder.mDesc.setText(boutique.getDesc());
		ImageUtil.DisplayImage(boutique.url, viewHolder.mImage);
		return view;
	}
}
