/*
 * Shows the list of CarSelectInfo passed in the launching intent's "datas" extra, under the
 * "title" extra, and hands one item back to the caller. Tapping a row returns that row. The back
 * key or the title back button returns the first row, or an empty CarSelectInfo when there is no
 * list. The result uses code RESULT_FIRST_USER with the item in the "select" extra. onCreate reads
 * the extras before initView and initData, since both rely on mTitle and mDatas.
 */
package com.renvaria.carrecom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.bean.CarSelectInfo;
import com.renvaria.carrecom.common.BaseFragmentActivity;
import com.renvaria.carrecom.ui.adapter.SelectAdapter;
import com.renvaria.carrecom.ui.view.SlideMenuView;

import java.util.ArrayList;
import java.util.List;

public class ActivitySelectCommon extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView mTitleTextView;

	private ImageView mBackBtn;
	private ProgressBar mTitleProgressBar;

	private ListView mCityListView;
	private TextView mProgressTip;
	private SelectAdapter mCityAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_select_common);
		Intent i = getIntent();
		// Unchecked cast; a missing extra leaves mDatas null, which initData treats the same as an
		// empty list.
		mDatas = (List<CarSelectInfo>) i.getSerializableExtra("datas");
		mTitle = i.getStringExtra("title");
		initView();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.title_text_nav);
		mTitleTextView.setText(mTitle);
		mBackBtn = (ImageView) findViewById(R.id.title_back);
		mBackBtn.setOnClickListener(this);
		mTitleProgressBar = (ProgressBar) findViewById(R.id.progress);
		// The progress bar shows while the list is set up; initData hides it in both of its
		// branches.
		mTitleProgressBar.setVisibility(View.VISIBLE);
		mProgressTip = (TextView) findViewById(R.id.prgress_text);
		mCityListView = (ListView) findViewById(R.id.citys_list);
		// The citys_list_empty view is displayed whenever the list has no adapter or an adapter
		// with no rows.
		mCityListView.setEmptyView(findViewById(R.id.citys_list_empty));
		mCityListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						returnSelection(mCityAdapter.getItem(position));
						finish();
					}
				});
	}

	private void returnSelection(CarSelectInfo car) {
		// Reuses the launching intent, so the caller gets back its own extras plus "select".
		Intent i = getIntent();
		i.putExtra("select", car);
		setResult(RESULT_FIRST_USER, i);
		finish();
	}

	/**
	 * The field initializer runs before onCreate, which then replaces this list with the intent's
	 * extra.
	 */
	private List<CarSelectInfo> mDatas = new ArrayList<CarSelectInfo>();
	private String mTitle;

	private void initData() {

		// With no data no adapter is set, so mCityAdapter stays null; the back handlers check for
		// exactly that.
		if (mDatas != null && mDatas.size() > 0) {
			mCityAdapter = new SelectAdapter(this, mDatas);
			mCityListView.setAdapter(mCityAdapter);
			mTitleProgressBar.setVisibility(View.GONE);
		} else {
			mTitleProgressBar.setVisibility(View.GONE);
			mProgressTip.setText("对不起，没有数据！");
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns a result: the first row if any exist, otherwise a new empty
		// CarSelectInfo, so the caller never gets a missing "select" extra.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCityAdapter != null && mCityAdapter.getCount() > 0) {
				returnSelection(mCityAdapter.getItem(0));
			} else {
				returnSelection(new CarSelectInfo());
			}
			return true;
		} else {
			// Other keys are reported as unhandled without calling the superclass.
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			if (mCityAdapter != null && mCityAdapter.getCount() > 0) {
				returnSelection(mCityAdapter.getItem(0));
			} else {
				returnSelection(new CarSelectInfo());
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Drops this activity's reference to the list once it is destroyed.
			mDatas = null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	SlideMenuView mSlideMenu;

	AdapterView.OnItemClickListener _listerItemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	};

}
