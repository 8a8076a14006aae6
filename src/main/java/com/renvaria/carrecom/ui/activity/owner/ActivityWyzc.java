/*
 * Shows a paged list of rental cars that can be pulled from both ends. Pulling down reloads page
 * 1, pulling up asks for the next page, and onResume always starts again at page 1. getBoutiques
 * turns mPageIndex into a 1-based start/end range. The listener parses the reply into Render
 * objects and posts them to mHandler. The handler replaces or appends to mNews and rebuilds the
 * adapter. isRefreshing keeps a second pull from sending a request while one is still in flight.
 * Failures reset mPageIndex from the number of items already shown. Tapping a row opens
 * ActivityWyzcOrder with that Render.
 */
package com.renvaria.carrecom.ui.activity.owner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.bean.owner.Render;
import com.renvaria.carrecom.logger.Logger;
import com.renvaria.carrecom.tools.JsonUtil;
import com.renvaria.carrecom.ui.adapter.owner.RenderListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityWyzc extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private static final String TAG = "ActivityMessage";

	private static final int MSG_WHAT_ABOUT = 1;

	private PullToRefreshListView mPullRefreshListView;
	private TextView txtTitle;
	private ImageView ivBack;

	private RenderListAdapter mAdapter;
	/**
	 * Holds every item shown so far. A page-1 result replaces the list object outright, and later
	 * pages are appended to it.
	 */
	private List<Render> mNews = new ArrayList<Render>();
	private ResultInfo mResultInfo;
	
	private AppContext mAppContext;

	/**
	 * 1-based page number, which getBoutiques reads when it builds the request range.
	 */
	private int mPageIndex = 1;
	private int mPageSize = 10;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Logger.i(TAG, msg);

			switch (msg.what) {
			case MSG_WHAT_ABOUT:
				// The cast is unchecked, but the only sender, the listener, always puts a
				// List<Render> in obj.
				List<Render> renders = (List<Render>) msg.obj;
				if (renders != null) {
					if (renders.size() > 0) {
						// Page 1 means a fresh load, so the old items are dropped. Any higher page
						// is added after the items already shown.
						if (mPageIndex > 1) {
							mNews.addAll(renders);
						} else {
							mNews = renders;
						}
						// A new adapter is built over mNews each time, so the list also picks up
						// the case where mNews became a different list object.
						initData();
					} else {
						Toast.makeText(ActivityWyzc.this, "没有更多数据了",
								Toast.LENGTH_SHORT).show();
						// An empty page undoes the increment from the pull-up, so the next pull
						// asks for the same page again. For example, an empty page 3 sets the
						// index back to 2, and the max keeps it at 1 or higher.
						mPageIndex = Math.max(1, mPageIndex - 1);
					}
					mPullRefreshListView.onRefreshComplete();
					// Clearing the flag here and in onCancel is what lets the next pull send a
					// request.
					isRefreshing = false;
				}
				break;
			default:
				break;
			}
		};
	};

	public ActivityWyzc() {
		mAppContext = AppContext.getInstance();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_wyzc);
		initTitle();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting before the fetch makes the handler replace mNews, so coming back from the
		// order screen shows a fresh first page.
		mPageIndex = 1;
		getBoutiques();
	}

	private void initTitle() {
		txtTitle = (TextView) findViewById(R.id.title_text_nav);
		txtTitle.setText("我要租车");
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(this);
	}

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_wyzc);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnItemClickListener(this);
		// BOTH turns on pull-down, which calls onPullDownToRefresh, and pull-up, which calls
		// onPullUpToRefresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void initData() {
		mAdapter = new RenderListAdapter(this, mNews);
		mPullRefreshListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

	private HttpExecuteJson.httpReturnJson mNewCarBoutiqueListener = new HttpExecuteJson.httpReturnJson() {
		@Override
		public void onSuccess(String result) {
			Logger.json(result);
			try {
				Gson gson = new Gson();
				final ResultInfo info = gson.fromJson(result,
						new TypeToken<ResultInfo>() {
						}.getType());
				if (info != null && info.msg.equals(ServiceHelper.msg_code_sucess)) {
					try {
						mResultInfo = info;
						// data is serialized back to JSON and then parsed as an array of Render,
						// which turns the value Gson built for it into typed items.
						List<Render> renders = JsonUtil.fromJsonArray(JsonUtil.toJson(mResultInfo.data), Render.class);
						Message msg = new Message();
						msg.obj = renders;
						msg.what = MSG_WHAT_ABOUT;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						// Every failure path, whether a parse error, a non-success msg or a
						// mapping error, ends in onFailure. That shows a toast and calls onCancel,
						// so isRefreshing never stays set after these errors.
						onFailure(0, "");
					}
				} else {
					onFailure(0, "");
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(0, "");
			}
		}

		@Override
		public void onFailure(int errorCode, String msg) {
			Toast.makeText(ActivityWyzc.this, "获取租车信息失败" + msg, Toast.LENGTH_SHORT).show();
			onCancel();
		}

		@Override
		public void onCancel() {
			// This is a ceiling division of the items shown by the page size. For example, 25
			// items with a page size of 10 gives (25+9)/10 = 3, so a failed pull-up from page 3 to
			// 4 falls back to 3. With no items the result is 0, which max raises to 1.
			mPageIndex = Math.max(1, (mNews.size() + mPageSize - 1) / mPageSize); // 已显示的页数
			mPullRefreshListView.onRefreshComplete();
			isRefreshing = false;
		}
	};

	private void getBoutiques() {
		try {
			HttpExecuteJson http = new HttpExecuteJson(this,
					mNewCarBoutiqueListener);
			String url = ServiceHelper.OwnerWyzc;
			Map<String, Object> rps = new HashMap<String, Object>();
			rps.put("os", "android");
			// Both os and size are sent as fixed values on every request.
			rps.put("size", "30-60");
			// The range is 1-based and inclusive: page 1 asks for items 1 to 10, and page 3 asks
			// for 21 to 30.
			rps.put("start", (mPageIndex - 1) * mPageSize + 1);
			rps.put("end", mPageIndex * mPageSize);
			rps.put("uid", mAppContext.getLoginUserId());
			Logger.i(url);
			http.get(url, rps);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set when a pull starts a request, and cleared by the handler after a result or by onCancel
	 * after a failure.
	 */
	private boolean isRefreshing = false;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull during a request that is still running only stops the spinner, so requests never
		// overlap and the page index stays as it is.
		if (!isRefreshing) {
			isRefreshing = true;
			mPageIndex = 1;
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// The (false, true) proxy changes only the end (bottom) loading layout, while the
			// first call sets the last-updated label on both ends.
			refreshView.getLoadingLayoutProxy(false, true).setPullLabel(
					getString(R.string.pull_to_refresh_pull_label));
			refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
					getString(R.string.pull_to_refresh_refreshing_label));
			refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(
					getString(R.string.pull_to_refresh_release_label));
			getBoutiques();
		} else {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isRefreshing) {
			isRefreshing = true;
			// The index moves forward before the request is sent. An empty page rolls it back in
			// the handler, and a failure resets it in onCancel.
			mPageIndex++;
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			refreshView
					.getLoadingLayoutProxy(false, true)
					.setPullLabel(
							getString(R.string.pull_to_refresh_from_bottom_pull_label));
			refreshView
					.getLoadingLayoutProxy(false, true)
					.setRefreshingLabel(
							getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
			refreshView
					.getLoadingLayoutProxy(false, true)
					.setReleaseLabel(
							getString(R.string.pull_to_refresh_from_bottom_release_label));
			getBoutiques();
		} else {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(this, ActivityWyzcOrder.class);
		// position 0 is taken by the pull-to-refresh header
		Render boutique = (Render) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		// The selected Render travels as a Serializable extra under "WYZC_DETAIL", so the
		// receiving activity has to use that same key.
		bundle.putSerializable("WYZC_DETAIL", boutique);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
