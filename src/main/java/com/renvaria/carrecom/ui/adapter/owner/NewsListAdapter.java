/*
 * Binds a list of News items to list rows, reusing recycled rows through a ViewHolder stored in
 * each view's tag. Each row shows the item's type, status, date, URL-decoded content and an image
 * loaded from its url, and it colours the status text according to its value.
 */
package com.renvaria.carrecom.ui.adapter.owner;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.bean.owner.News;
import com.renvaria.carrecom.tools.ImageUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	private List<News> mNews;

	/**
	 * Caches a row's child views, so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		private ImageView mImage;
		private TextView mTitle;
		private TextView mName;
		private TextView mPrice;
		private TextView mDesc;
	}

	public NewsListAdapter(Context context, List<News> news) {
		mContext = context;
		// The list is kept by reference, so changes made to it by the caller appear here after
		// notifyDataSetChanged.
		mNews = news;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mNews.size();
	}

	@Override
	public Object getItem(int i) {
		return mNews.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as the id.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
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
		viewHolder.mTitle.setText(mNews.get(i).type);
		viewHolder.mName.setText(mNews.get(i).status);
		viewHolder.mPrice.setText(mNews.get(i).date);
		try {
			// Content is decoded as UTF-8 URL encoding, so "+" becomes a space and each %XX
			// sequence becomes its character.
			viewHolder.mDesc.setText(URLDecoder.decode(mNews.get(i).content, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ImageUtil.DisplayImage(mNews.get(i).url, viewHolder.mImage);
		
		// Every branch sets a colour, default included, so a recycled row never keeps the previous
		// row's status colour. The two listed status strings get red and green, and any other
		// status gets black.
		switch (mNews.get(i).status) {
		case "新消息":
			viewHolder.mName.setTextColor(Color.parseColor("#ff4040"));
			break;
		case "正在处理":
			viewHolder.mName.setTextColor(Color.parseColor("#27c781"));
			break;

		default:
			viewHolder.mName.setTextColor(Color.BLACK);
			break;
		}
		
		
		return view;
	}
}
