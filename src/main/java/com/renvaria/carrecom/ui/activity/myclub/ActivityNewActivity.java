/*
 * Shows the club's latest activities: on creation it requests a list from the server, then fills
 * an auto-scrolling image pager with one image URL per activity and shows the title and content of
 * the activity in view. A page-change listener keeps currentna pointing at the activity that
 * matches the visible page. The sign-up button forwards that activity to
 * ActivityNewActivitySignal. Auto scroll stops in onPause and restarts in onResume, and any load
 * or parse failure replaces the title with placeholder text.
 */
package com.renvaria.carrecom.ui.activity.myclub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.NewActivity;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.ui.adapter.ImagePagerAdapter;
import com.renvaria.carrecom.ui.view.AutoScrollViewPager;
import com.renvaria.carrecom.ui.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**俱乐部-活动-最新活动
 */
public class ActivityNewActivity extends Activity {
	private CirclePageIndicator mCirclePageIndicator;
	private AutoScrollViewPager mViewPager;
	private LinearLayout mLayoutIndictor;
	private TextView mTitle;
	private TextView mContent;
	private Button mSignal;
	
	private View customLiveIndexTitleView;
	private ImageView ivBack;
	private TextView txtTitle;
	
	/**
	 * Activities parsed from the server response; null until a successful response arrives, and in
	 * the same order as the pager's image list.
	 */
	private List<NewActivity> nas;
	/**
	 * Index into nas of the activity on screen, kept in range because it is only ever assigned a
	 * pager position modulo nas.size().
	 */
	private int currentna;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_myclub_newactivity);
		initTitle();
		this.InitialView();
		this.InitialData();
	}


	private void initTitle() {
		txtTitle = (TextView) findViewById(R.id.title_text_nav);
		txtTitle.setText("最新活动");
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void InitialView() {
		mTitle = (TextView) findViewById(R.id.tv_myclub_na_title);
		mContent = (TextView) findViewById(R.id.tv_myclub_an_introduce);
		mViewPager = (AutoScrollViewPager) findViewById(R.id.asv_myclub);
		mSignal = (Button) findViewById(R.id.btn_myclub_an_signalup);
		mSignal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// nothing to sign up for until the activities have loaded
				if (nas == null || nas.size() == 0) {
					return;
				}
				Intent it = new Intent(ActivityNewActivity.this,ActivityNewActivitySignal.class);
				// nas is non-empty here and currentna is below its size; the activity goes as a
				// Serializable extra under the key the sign-up screen reads.
				it.putExtra("act", nas.get(currentna));
				startActivity(it);
			}
		});
	}
	
	private void InitialData() {
		try {
			// Sends uid, os, type and size as request parameters; the reply arrives later through
			// mNewActivityListener, which hands a successful one to DoJson.
			HttpExecuteJson http = new HttpExecuteJson(this,
					mNewActivityListener);
			Map<String, Object> rps = new HashMap<String, Object>();
			rps.put("uid", AppContext.getInstance()._userId);
			rps.put("os", "android");
			rps.put("type", "10");
			rps.put("size", "30-60");
			
			http.get(ServiceHelper.NewActivity, rps);
			
		} catch (Exception e) {
			// Only a failure to build or send the request lands here; server-side errors come back
			// through the listener instead.
			e.printStackTrace();
			mTitle.setText("无");
		}
	}

	// 获取最新活动
	private HttpExecuteJson.httpReturnJson mNewActivityListener = new HttpExecuteJson.httpReturnJson() {

		@Override
		public void onFailure(int errorNo, String strMsg) {
			// 错误
			UIHelper.ToastMessage(ActivityNewActivity.this, "获取最新活动失败"
					+ strMsg);
		}

		@Override
		public void onCancel() {
			// 退出
			UIHelper.ToastMessage(ActivityNewActivity.this, "获取最新活动退出");
		}

		@Override
		public void onSuccess(String responseInfo) {
			DoJson(responseInfo);
		}
	};
	
	
	/**
	 * Parses in two steps: the envelope is read as ResultInfo, and only when its msg equals the
	 * success code is its untyped data turned back into JSON and read again as a list of
	 * NewActivity. A null msg throws inside equals and ends in the outer catch, showing the
	 * placeholder like any other failure.
	 */
	private void DoJson(String json) {
		try {
			ResultInfo edv = new Gson().fromJson(json,
					new TypeToken<ResultInfo>() {
					}.getType());
			if (edv != null
					&& edv.msg
							.equals(com.renvaria.carrecom.api.ServiceHelper.msg_code_sucess)) {

				try {
					nas = new Gson().fromJson(new Gson().toJson(edv.data),
							new TypeToken<List<NewActivity>>() {
							}.getType());
					if(nas!=null && nas.size()>0){
						// Shows the first activity straight away, matching page 0, before any
						// page-change callback fires.
						if(nas.get(0)!=null){
							mTitle.setText(nas.get(0).title);
							mContent.setText(nas.get(0).content);
						}
						List<String> imageIdList = new ArrayList<String>();
						// Each activity adds one URL at its own index, which is what lets a pager
						// position map back to nas by modulo.
						for(int i=0;i<nas.size();i++){
							if(nas.get(i)!=null && nas.get(i).url!=null && !nas.get(i).url.equals("")){
							}
							imageIdList.add(nas.get(i).url);
							// The adapter loops infinitely, so pager positions can grow past the
							// list size; the listener below folds them back.
							mViewPager.setAdapter(new ImagePagerAdapter(this, imageIdList).setInfiniteLoop(true));
							mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
							// Start auto scroll
							mViewPager.setInterval(2000);
							mViewPager.startAutoScroll();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					mTitle.setText("无");
				}
			} else {
				mTitle.setText("无");
			}

		} catch (Exception e) {
			e.printStackTrace();
			mTitle.setText("无");
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Example: with 5 activities, position 7 gives currentna 2. If nas is still null the
			// exception is swallowed and the text stays as it was.
			try {
				int count = nas.size();
				currentna = position % count;
				mTitle.setText(nas.get(currentna).title);
				mContent.setText(nas.get(currentna).content);
			} catch (Exception e) {
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Also fires during a drag, so the text tracks the page position while scrolling, not
			// only once a page settles.
			try {
				int count = nas.size();
				currentna = position % count;
				mTitle.setText(nas.get(currentna).title);
				mContent.setText(nas.get(currentna).content);
			} catch (Exception e) {
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}	

	@Override
	public void onPause() {
		super.onPause();
		// Auto scroll runs only while this screen is in the foreground.
		mViewPager.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		mViewPager.startAutoScroll();
	}
}
