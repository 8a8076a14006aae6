/*
 * Shows a two-page fee calculator in a ViewPager, with two tappable tabs whose text colour marks
 * the current page. The price and serial extras from the launching Intent are kept in fields and
 * exposed through getters. A tab tap calls setSelect, which highlights the tab and moves the
 * pager. A swipe fires onPageSelected, which only highlights, because the pager has already moved.
 * setTab first blacks out both labels through resetImgs and then colours the chosen one, so at
 * most one tab is highlighted.
 */
package com.renvaria.carrecom.ui.activity.buy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.common.BaseFragmentActivity;
import com.renvaria.carrecom.ui.fragment.buy.FragmentAllPay;
import com.renvaria.carrecom.ui.fragment.buy.FragmentDKPay;

import java.util.ArrayList;
import java.util.List;

public class ActivityFeeCalculator extends BaseFragmentActivity {
	private ImageView ivBack;
	private View customLiveIndexTitleView;

	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments;
	private LinearLayout mP;
	private LinearLayout mG;

	private TextView mQ;
	private TextView mD;

	private Fragment mFragment;
	private String mPrice;
	private String mSerial;
	private TextView txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_feecalculator_main);
		// Assigns the _context field inherited from BaseFragmentActivity.
		_context = ActivityFeeCalculator.this;
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, so getPrice and getSerial can
		// return null.
		mPrice = intent.getStringExtra("price");
		mSerial = intent.getStringExtra("serial");
		initTitle();
		InitialView();

		// This must run after InitialView, because setSelect uses mViewPager, mQ and mD; the
		// screen opens on the first page.
		setSelect(0);
	}

	public String getPrice() {
		return mPrice;
	}

	public String getSerial() {
		return mSerial;
	}

	private void initTitle() {
		this.txtTitle = (TextView) findViewById(R.id.title_text_nav);
		this.txtTitle.setText("费用计算");
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void InitialView() {
		mViewPager = (ViewPager) findViewById(R.id.id_main_viewpager);

		mP = (LinearLayout) findViewById(R.id.ll_mypoint);
		mP.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelect(0);
			}
		});

		mG = (LinearLayout) findViewById(R.id.ll_getrecord);
		mG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelect(1);

			}
		});

		mQ = (TextView) findViewById(R.id.tv_mypoint);
		mD = (TextView) findViewById(R.id.tv_getrecord);

		// List order defines page indexes: 0 is FragmentAllPay and 1 is FragmentDKPay, matching
		// the tab indexes passed to setSelect and setTab.
		mFragments = new ArrayList<Fragment>();
		Fragment mTab01 = new FragmentAllPay();
		Fragment mTab02 = new FragmentDKPay();

		mFragments.add(mTab01);
		mFragments.add(mTab02);

		// The adapter hands out the prebuilt instances by position, and getCount ties the page
		// count to the list size.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};

		mViewPager.setAdapter(mAdapter);
		// 设置ViewPager切换监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// After a selection the pager's current item equals position, so either value
				// highlights the same tab.
				int currentPos = mViewPager.getCurrentItem();
				setTab(currentPos);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 选中效果
	 * 
	 * @param position
	 */
	private void setSelect(int position) {
		// Highlighting first and then moving the pager is harmless even if setCurrentItem fires
		// onPageSelected, since setTab applied twice gives the same colours.
		setTab(position);
		mViewPager.setCurrentItem(position);

	}

	/**
	 * 设置TAB
	 * 
	 * @param position
	 */
	private void setTab(int position) {
		// Resetting first clears the previous highlight. For position 1, mQ turns black and mD
		// turns blue; any position other than 0 or 1 leaves both black.
		resetImgs();
		switch (position) {
		case 0:
			// The colour string has an ff alpha prefix, which parseColor reads as #AARRGGBB, so
			// the blue is fully opaque.
			mQ.setTextColor(Color.parseColor("#ff1b9be5"));
			break;
		case 1:
			mD.setTextColor(Color.parseColor("#ff1b9be5"));
			break;
		default:
			break;
		}

	}

	private void resetImgs() {
		mQ.setTextColor(Color.BLACK);
		mD.setTextColor(Color.BLACK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mFragment != null) {
			mFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
