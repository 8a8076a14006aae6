/*
 * Binds Book entries to list rows showing a title, content text and the image at the book's url.
 * Child views are looked up once per new row and cached in a ViewHolder kept as the row's tag, so
 * recycled rows skip the lookups.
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
import com.renvaria.carrecom.bean.owner.Book;
import com.renvaria.carrecom.tools.ImageUtil;

import java.util.List;

public class BooksListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<Book> mDatas;

	class ViewHolder {
		private ImageView mImage;
		private TextView mTitle;
		private TextView mDesc;
	}

	public BooksListAdapter(Context context, List<Book> datas) {
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reads the size of the list given to the constructor on every call, so that list must not
		// be null.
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
		// Only a null view needs inflating; otherwise the holder comes back from the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_listview_owner_newscenter,
					viewGroup, false);
			viewHolder.mTitle = (TextView) view
					.findViewById(R.id.boutique_title);
			viewHolder.mDesc = (TextView) view.findViewById(R.id.boutique_desc);
			viewHolder.mImage = (ImageView) view.findViewById(R.id.img);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Every field is set on each bind, so a recycled row never shows the previous book's data.
		viewHolder.mTitle.setText(mDatas.get(i).title);
		viewHolder.mDesc.setText(mDatas.get(i).content);
		ImageUtil.DisplayImage(mDatas.get(i).url, viewHolder.mImage);
		return view;
	}
}
