/*
 * Entry screen that chooses between a guide pager and login. When the "shownexttime" preference is
 * true (its default), it shows the guide layout and requests guide images from the server.
 * Otherwise it attempts autoLogin and opens either ActivityLogin or ActivityMain, then finishes.
 * The request result goes from mGuidePicsListener to DoJson, which builds one ViewPager page per
 * returned image. Page changes then move the selected dot through setCurrentDot.
 */
package com.renvaria.carrecom.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.GuidePage;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.tools.JsonUtil;
import com.renvaria.carrecom.ui.adapter.ViewPagerAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 引导页面Activity
 * 
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager vp;

	private ViewPagerAdapter vpAdapter;

	private List<View> views;

	/**
	 * One dot per guide page, taken from the children of the ll layout; a disabled dot marks the
	 * current page.
	 */
	private ImageView[] dots;
	/**
	 * 记录当前选中位置
	 */
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences setting = getSharedPreferences("nexttime",
				Activity.MODE_PRIVATE);
		// Defaults to true when the key was never stored, so a first launch shows the guide.
		Boolean issetting = setting.getBoolean("shownexttime", true);

		
		if (issetting == true) {
			setContentView(R.layout.guide);
			initData();
		} else if(!AppContext.getInstance().autoLogin()){
			Intent intent = new Intent(GuideActivity.this,ActivityLogin.class);
			startActivity(intent);
			finish();
		}else {
			// Marks the session as logged in before opening the main screen, because autoLogin
			// succeeded.
			AppContext.getInstance()._isLogin = true;
			Intent intent = new Intent(GuideActivity.this,ActivityMain.class);
			startActivity(intent);
			finish();
		}
	}
	
	private void initViews() {
		
	}
	private void initDots() {
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

		// Expects ll to hold at least as many ImageView children as there are pages. DoJson calls
		// this after each page is added, so the array is rebuilt each time and ends with one dot
		// per page.
		dots = new ImageView[views.size()];

		// 循环取得小点图片
		for (int i = 0; i < views.size(); i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true);// 都设为未选中
		}

		currentIndex = 0;
		dots[currentIndex].setEnabled(false);// 设置为选中状态
	}
	
	/**
	 * Ignores positions outside the page range and the current position. For example, with
	 * currentIndex 0 and position 2, dot 2 is disabled, dot 0 is re-enabled and currentIndex
	 * becomes 2.
	 */
	private void setCurrentDot(int position) {
		if (position < 0 || position > views.size() - 1
				|| currentIndex == position) {
			return;
		}

		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		setCurrentDot(position);
	}

	
	private ImageView loadingI;
	private void DoJson(String json) {
		try {
			Type objectType = new TypeToken<ResultInfo>() {
			}.getType();
			Gson gson = new Gson();

			ResultInfo resultInfo = gson.fromJson(json, objectType);
			// If msg does not equal the success code, no pages are built and no message is shown.
			if (resultInfo != null
					&& resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
				List<GuidePage.ImageP> temps = new ArrayList<GuidePage.ImageP>();
				// A null data field leaves temps empty, so no pages are built.
				if (resultInfo.data != null) {
					
					// Re-serializes data to JSON and parses it as a list of ImageP, because Gson
					// filled data without that element type.
					temps = JsonUtil.fromJsonArray(
							JsonUtil.toJson(resultInfo.data),
							GuidePage.ImageP.class);
					
				}
				
				try {
					LayoutInflater inflater = LayoutInflater.from(this);
					views = new ArrayList<View>();
					int count = temps.size();
					for(int i=0;i<count;i++)	{
						
						try {
							View v;
							// The last page uses the what_new_four layout with guide_loading4, and
							// all others use what_new_one. For example, with count 3, pages 0 and
							// 1 use the first layout and page 2 uses the second.
							if(i == count -1){
								v = inflater.inflate(R.layout.what_new_four, null);
								loadingI = (ImageView)v.
										findViewById(R.id.guide_loading4);
							}else{
								v= inflater.inflate(R.layout.what_new_one, null);
								loadingI = (ImageView)v.
										findViewById(R.id.guide_loading1);
							}
							
							
							if (loadingI != null) {
								// Each image fades in over 1000 ms once ImageLoader has fetched it
								// asynchronously; the Handler is created on the calling thread.
								DisplayImageOptions options = new DisplayImageOptions.Builder()
								.displayer(new FadeInBitmapDisplayer(1000))
								.handler(new Handler()).build();
						
								String uri = temps.get(i).url;
								ImageLoader.getInstance().displayImage(uri,
										loadingI, options);

							}
							if (v != null) {
								views.add(v);
							}
							initDots();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					
					// The adapter is built after the loop, so it receives every page that was
					// added.
					vpAdapter = new ViewPagerAdapter(views, this);
					vp = (ViewPager) findViewById(R.id.viewpager);
					vp.setAdapter(vpAdapter);
					vp.setOnPageChangeListener(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			UIHelper.ToastMessage(GuideActivity.this, "获取引导页失败");
		}
	}

	
	/**
	 * Failure and cancel only show a toast; success passes the raw response body to DoJson.
	 */
	private HttpExecuteJson.httpReturnJson mGuidePicsListener = new HttpExecuteJson.httpReturnJson() {
		@Override
		public void onFailure(int error, String msg) {
			UIHelper.ToastMessage(GuideActivity.this, "获取引导页失败" + msg);

		}

		@Override
		public void onCancel() {
			UIHelper.ToastMessage(GuideActivity.this, "获取引导页退出");

		}

		@Override
		public void onSuccess(String result) {
			DoJson(result);
		}

	};
	
	
	public void initData() {
		try {
			HttpExecuteJson http = new HttpExecuteJson(GuideActivity.this,
					mGuidePicsListener);
			// Query parameters sent with the guide-page GET request to ServiceHelper.GuidePage.
			Map<String, Object> rps = new HashMap<String, Object>();
			rps.put("os", "android");
			rps.put("size", "20-40");
			rps.put("type","0");
			http.get(ServiceHelper.GuidePage, rps);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
