/*
 * Paged list of the user's favourite boutique items with pull-down refresh and pull-up loading.
 * getCollections asks for the rows of page mPageIndex, and the listener replaces or extends
 * mBoutiques and rebuilds the adapter. On failure, onCancel resets the page index to match the
 * rows shown. isRefreshing blocks a second pull while a request is running, and onResume reloads
 * from page 1 every time the screen returns.
 */
package com.renvaria.carrecom.ui.activity.myclub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.Boutique;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.tools.JsonUtil;
import com.renvaria.carrecom.ui.activity.buy.ActivityBoutiqueDetail;
import com.renvaria.carrecom.ui.adapter.BoutiqueListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 */
public class ActivityMyCollection extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private TextView txtTitle;
	private ImageView ivBack;
	/**
	 * Replaced on page 1 and extended on later pages; item clicks index into it.
	 */
	private List<Boutique> mBoutiques = new ArrayList<Boutique>();
	/**
	 * One-based page number; start and end rows are derived from it.
	 */
	private int mPageIndex = 1;
	private int mPageSize = 10;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * True from a pull until refreshComplete, so pulls are ignored during that time.
	 */
	private boolean isRefreshing = false;

	private HttpExecuteJson.httpReturnJson mCollectionListener = new HttpExecuteJson.httpReturnJson() {
		@Override
		public void onSuccess(String json) {
			try {
				ResultInfo resultInfo = new Gson().fromJson(json, new TypeToken<ResultInfo>() {
				}.getType());
				if (resultInfo != null && resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
					List<Boutique> boutiques = JsonUtil.fromJsonArray(JsonUtil.toJson(resultInfo.data), Boutique.class);
					// An empty later page is rejected, but an empty first page is still shown so
					// the list clears.
					if (boutiques.size() > 0 || mPageIndex == 1) {
						if (mPageIndex > 1) {
							mBoutiques.addAll(boutiques);
						} else {
							// The new list object replaces the old one, and the rebuilt adapter
							// below shows it.
							mBoutiques = boutiques;
						}
						mPullRefreshListView.setAdapter(new BoutiqueListAdapter(ActivityMyCollection.this, mBoutiques));
					} else {
						Toast.makeText(ActivityMyCollection.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
						// Steps back so the next pull-up asks for the same page again.
						mPageIndex--;
					}
				} else {
					// A reply without the success message is handled like a failed request.
					onFailure(0, "");
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(0, "");
			}
			refreshComplete();
		}

		@Override
		public void onFailure(int error, String msg) {
			UIHelper.ToastMessage(ActivityMyCollection.this, "获取收藏失败" + msg);
			onCancel();
		}

		@Override
		public void onCancel() {
			// Rounds up the number of rows shown to whole pages: 15 rows gives (15+9)/10 = 2, and
			// 0 rows gives 0, raised to 1.
			mPageIndex = Math.max(1, (mBoutiques.size() + mPageSize - 1) / mPageSize); // 已显示的页数
			refreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boutique);
		txtTitle = (TextView) findViewById(R.id.title_text_nav);
		txtTitle.setText("我的收藏");
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_boutique);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnItemClickListener(this);
		// BOTH enables pull-down refresh and pull-up loading on the same list.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads the first page, which also picks up changes made on
		// the detail screen.
		mPageIndex = 1;
		getCollections();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

	private void getCollections() {
		try {
			HttpExecuteJson http = new HttpExecuteJson(this, mCollectionListener);
			Map<String, Object> rps = new HashMap<String, Object>();
			rps.put("os", "android");
			rps.put("size", "20-40");
			// With page 2 and size 10 this asks for rows 11 to 20; the range is one-based and
			// inclusive.
			rps.put("start", ((mPageIndex - 1) * mPageSize) + 1);
			rps.put("end", mPageIndex * mPageSize);
			rps.put("uid", AppContext.getInstance().getLoginUserId());
			// The fixed type value 0 is sent with each request.
			rps.put("type", 0);
			// The request is sent with the listener above, which handles every result.
			http.get(ServiceHelper.MyCollection, rps);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshComplete() {
		// Stops the pull indicator and lets the next pull start a request.
		mPullRefreshListView.onRefreshComplete();
		isRefreshing = false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isRefreshing) {
			isRefreshing = true;
			mPageIndex = 1;
			getCollections();
		} else {
			// A pull during a request only closes its own indicator and sends nothing.
			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isRefreshing) {
			isRefreshing = true;
			// Moves to the next page; onSuccess or onCancel steps back if that page brings no
			// rows.
			mPageIndex++;
			getCollections();
		} else {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ActivityBoutiqueDetail.class);
		Bundle bundle = new Bundle();
		// The refreshable list reports positions one higher, so position 1 is the first item.
		bundle.putSerializable("BOUTIQUE_DETAIL", mBoutiques.get(position - 1));
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
