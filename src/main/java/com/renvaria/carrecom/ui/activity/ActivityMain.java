/*
 * Hosts four tabs (home, order, service, more) as fragments in a ViewPager and keeps the bottom
 * tab images in step with the shown page. Tapping a tab calls setSelect, which updates the images
 * and moves the pager. Swiping fires onPageSelected, which updates the images only. On creation
 * the activity also resets a saved preference, asks the server for a newer APK, and may close the
 * app through the date check in setBackHole. The static mactivity field points at the live
 * instance until onDestroy clears it.
 */
package com.renvaria.carrecom.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppManager;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.UpdateVersion;
import com.renvaria.carrecom.common.BaseFragmentActivity;
import com.renvaria.carrecom.tools.StringUtils;
import com.renvaria.carrecom.tools.UpdateManager;
import com.renvaria.carrecom.ui.fragment.FragmentHome;
import com.renvaria.carrecom.ui.fragment.FragmentMore;
import com.renvaria.carrecom.ui.fragment.FragmentOrder;
import com.renvaria.carrecom.ui.fragment.FragmentService;
import com.renvaria.carrecom.widget.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActivityMain extends BaseFragmentActivity implements
		View.OnClickListener {
	// 更新APK
	private UpdateManager mUpdateManager;
	
	
	//活动
	public static ActivityMain mactivity;
	// 四个容器
	private LinearLayout mLayoutHome, mLayoutOrder, mLayoutService, mLayoutMore;
	// 底部四个 ImageView
	private ImageView mImageHome, mImageOrder, mImageService, mImageMore;
	// viewPager
	private ViewPager mViewPager;
	// Fragment 集合
	private List<Fragment> mFragments;
	private FragmentHome mFragmentHome;
	private FragmentOrder mFragmentOrder;
	private FragmentService mFragmentService;
	private Fragment mFragment;
	// 适配器
	private FragmentPagerAdapter mAdapter;

	// Tab上的文字
	private String[] mTitles = new String[] { "首页", "订单", "预约服务", "更多" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets shownexttime to false in the nexttime preferences each time this activity is
		// created. commit writes it synchronously.
		SharedPreferences preferences = getSharedPreferences("nexttime",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("shownexttime", false);
		editor.commit();
		setContentView(R.layout.activity_main);
		// setBackHole and the exit dialog both read _context, so it must be set before they run.
		_context = this;
		mactivity = this;
		// 初始化View
		initView();
		// 初始化事件
		initEvent();
		// 检查版本更新
		checkVersion();
		setBackHole();
		// 选中第一个
		setSelect(0);
	}
	/**
	 * 后门：超过指定日期后退出应用
	 */
	private void setBackHole() {
		// Parses a fixed date string and calls AppExit when that date is before now, so the app
		// closes on every start after that day.
		Date nowdate = new Date();
		String myString = "2016-08-04";
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" ,Locale.CHINA);
		Date d = null;
		try {
			d= sdf.parse(myString);
		}catch (ParseException e1){
			e1.printStackTrace();
			}
			boolean flag = d.before(nowdate);
			if(flag){
				AppManager.getAppManager().AppExit(_context);
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.id_main_viewpager);
		// 获取每个tab的实例
		mLayoutHome = (LinearLayout) findViewById(R.id.tab_home);
		mLayoutOrder = (LinearLayout) findViewById(R.id.tab_order);
		mLayoutService = (LinearLayout) findViewById(R.id.tab_service);
		mLayoutMore = (LinearLayout) findViewById(R.id.tab_more);
		// 初始化Fragment
		mFragments = new ArrayList<Fragment>();
		Fragment mTab01 = new FragmentHome();
		Fragment mTab02 = new FragmentOrder();
		Fragment mTab03 = new FragmentService();
		Fragment mTab04 = new FragmentMore();
		mFragments.add(mTab01);
		mFragments.add(mTab02);
		mFragments.add(mTab03);
		mFragments.add(mTab04);

		// 适配器
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}


		};
		// 设置适配器
		mViewPager.setAdapter(mAdapter);
		// 设置监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The images are synced from the pager's current item, not from the position
				// argument.
				int currentItem = mViewPager.getCurrentItem();
				setTab(currentItem);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Title Container ImageView
		mImageHome = (ImageView) findViewById(R.id.id_image_home);
		mImageOrder = (ImageView) findViewById(R.id.id_image_order);
		mImageService = (ImageView) findViewById(R.id.id_image_service);
		mImageMore = (ImageView) findViewById(R.id.id_image_more);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		// Tab点击事件
		mLayoutHome.setOnClickListener(this);
		mLayoutOrder.setOnClickListener(this);
		mLayoutService.setOnClickListener(this);
		mLayoutMore.setOnClickListener(this);
	}

	public void addFragment(Fragment fragment, String tag) {

	}

	// 选中ViewPager
	private void setSelect(int index) {
		// The images are set before the pager moves. If the page changes, onPageSelected calls
		// setTab again with the same index.
		setTab(index);
		// 把选中的Fragment显示出来
		mViewPager.setCurrentItem(index);
	}

	/*
	 * 根据序号设置Tab
	 */
	private void setTab(int index) {
		// Every tab image is reset first, then the chosen one is set. An index outside 0 to 3
		// leaves all of them reset.
		resetImgs();
		switch (index) {
		case 0:
			// 设置第一个Tab图片
			mImageHome.setImageResource(R.drawable.tab_home);
			break;
		case 1:
			mImageOrder.setImageResource(R.drawable.tab_order);
			break;
		case 2:
			mImageService.setImageResource(R.drawable.tab_service);
			break;
		case 3:
			mImageMore.setImageResource(R.drawable.tab_more);
			break;
		}
	}

	// Tab 图片初始化
	private void resetImgs() {
		mImageHome.setImageResource(R.drawable.tab_home);
		mImageOrder.setImageResource(R.drawable.tab_order);
		mImageService.setImageResource(R.drawable.tab_service);
		mImageMore.setImageResource(R.drawable.tab_more);
	}

	// 监听返回
	public void onBackPressed() {
		// 返回根据fragment是否有回退而决定
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			exit();
		}
	}

	/*
	 * 退出软件
	 */
	private void exit() {
		String appName = getString(R.string.app_name);
		CustomDialog dialog = new CustomDialog(_context);
		// AppExit is called only from this dialog's confirm listener.
		dialog.SetDialog("退出", "是否退出" + appName + "?", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().AppExit(_context);
			}
		});
		dialog.show();
	}

	/*
	 * 检查版本更新
	 */
	private void checkVersion() {

		try {
			// 获取版本信息
			String version = getPackageManager().getPackageInfo(
					"com.renvaria.carrecom", 0).versionName;
			HttpExecuteJson http = new HttpExecuteJson(this,
					mUpdateVersionListener);
			Map<String, Object> rps1 = new HashMap<String, Object>();
			rps1.put("os", "android");
			rps1.put("version", version);
			http.get(ServiceHelper.NewVersion, rps1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void DoJson(String json) {
		try {
			Gson gson = new Gson();
			UpdateVersion updateVersion = gson.fromJson(json,
					new TypeToken<UpdateVersion>() {
					}.getType());
			// An update is offered only when msg is the success code, status is true and apkurl is
			// not empty. Every other reply, and the failure and cancel callbacks too, shows the
			// already-latest toast.
			if (updateVersion != null && updateVersion.msg.equals(ServiceHelper.msg_code_sucess)) {
				if (updateVersion.status && !StringUtils.isEmpty(updateVersion.apkurl)) {
					mUpdateManager = new UpdateManager(this);
					mUpdateManager.checkUpdateInfo1(updateVersion.apkurl);
				}else {
					UIHelper.ToastMessage(this, "当前版本已经是最新版本");
				}
			} else {
				UIHelper.ToastMessage(this, "当前版本已经是最新版本");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private HttpExecuteJson.httpReturnJson mUpdateVersionListener = new HttpExecuteJson.httpReturnJson() {

		@Override
		public void onSuccess(String result) {
			DoJson(result);
		}

		@Override
		public void onFailure(int error, String msg) {
			UIHelper.ToastMessage(ActivityMain.this, "当前版本已经是最新版本");
		}

		@Override
		public void onCancel() {
			UIHelper.ToastMessage(ActivityMain.this, "当前版本已经是最新版本");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_home:
			setSelect(0);
			break;
		case R.id.tab_order:
				setSelect(1);

			break;
		case R.id.tab_service:
			setSelect(2);
			break;
		case R.id.tab_more:
				setSelect(3);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The static reference is cleared only if it still points at this instance, so a newer
		// ActivityMain that replaced it keeps its entry.
		if (mactivity == this) {
			mactivity = null;
		}
		super.onDestroy();
	}

}
