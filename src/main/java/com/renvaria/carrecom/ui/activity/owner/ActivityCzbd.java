/*
 * Shows a paged, pull-to-refresh list of Book items fetched from the server. Pages are 10 items:
 * mPageIndex is turned into a start/end range in getBoutiques, and the reply comes back through
 * mNewCarBoutiqueListener, which parses it and posts the list to mHandler. The handler replaces
 * the shown list for page 1 and appends for later pages, then rebuilds the adapter. Pull-down
 * resets to page 1 and pull-up moves to the next page. The isRefreshing flag keeps one request in
 * flight at a time, and every success or failure path clears it.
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
import com.renvaria.carrecom.bean.owner.Book;
import com.renvaria.carrecom.logger.Logger;
import com.renvaria.carrecom.tools.JsonUtil;
import com.renvaria.carrecom.ui.activity.buy.ActivityBoutiqueDetail;
import com.renvaria.carrecom.ui.adapter.owner.BooksListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车主宝典列表
 */
public class ActivityCzbd extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    /**
     * log tag
     */
    private final static String TAG = "ActivityCzbd";
    /**
     * 显示内容
     */
    private static final int MSG_WHAT_ABOUT = 1;
    private TextView txtTitle;
    private ImageView ivBack;
    private PullToRefreshListView mPullRefreshListView;
    private BooksListAdapter mAdapter;
    /**
     * The list backing the adapter; on page 1 the reference is swapped for the new list, and on
     * later pages items are appended to it.
     */
    private List<Book> mBoutiques = new ArrayList<Book>();
    private ResultInfo mResultInfo;
    private AppContext mAppContext = AppContext.getInstance();

    /**
     * 页码
     */
    private int mPageIndex = 1;


    /**
     * 每页条目数
     */
    private int mPageSize = 10;


    /**
     * Only MSG_WHAT_ABOUT is handled; a null list does nothing at all, so the refresh spinner and
     * isRefreshing are left as they were.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.i(TAG, msg);
            switch (msg.what) {
                case MSG_WHAT_ABOUT:
                    List<Book> books = (List<Book>) msg.obj;
                    if (books != null) {
                        if (books.size() > 0) {
                            // Page 1 replaces the shown items and any higher page appends them.
                            if (mPageIndex > 1) {
                                mBoutiques.addAll(books);
                            } else {
                                mBoutiques = books;
                            }
                            // A new adapter is built over mBoutiques each time, because after a
                            // page-1 reply mBoutiques points to a different list than the old
                            // adapter holds.
                            initData();   // 初始化数据
                        } else {
                            Toast.makeText(ActivityCzbd.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            // An empty page means the pull-up went past the end, so the index
                            // steps back one; the floor of 1 keeps an empty first page from
                            // reaching 0.
                            mPageIndex = Math.max(1, mPageIndex - 1);
                        }
                        mPullRefreshListView.onRefreshComplete();  // 停止刷新
                        // Cleared here so the next pull is accepted; without it every later pull
                        // would only close the spinner.
                        isRefreshing = false;
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique);
        initTitle();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads from page 1; this also performs the first load after
        // onCreate.
        mPageIndex = 1;
        getBoutiques();
    }

    private void initTitle() {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText("车主宝典");
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(this);
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_boutique);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(this);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initData() {
        mAdapter = new BooksListAdapter(this, mBoutiques);
        mPullRefreshListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 取得数据
     */
    private void getBoutiques() {
        try {
            HttpExecuteJson http = new HttpExecuteJson(this, mNewCarBoutiqueListener);
            String url = ServiceHelper.OwnerCzbd;
            Map<String, Object> rps = new HashMap<String, Object>();
            rps.put("os", "android");
            // The os and size values are fixed constants sent with every page request.
            rps.put("size", "30-60");
            // Page 3 with size 10 asks for items 21 to 30; page 1 asks for 1 to 10.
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
     * 取得服务端异步返回数据并解析
     */
    private HttpExecuteJson.httpReturnJson mNewCarBoutiqueListener = new HttpExecuteJson.httpReturnJson() {
        @Override
        public void onSuccess(final String result) {
            Logger.json(result);
            try {
                ResultInfo resultInfo = new Gson().fromJson(result, new TypeToken<ResultInfo>() {
                }.getType());
                // A reply whose msg is not the success code is treated like a network failure,
                // which shows the toast and rolls back the page index.
                if (resultInfo != null && resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
                    try {
                        ActivityCzbd.this.mResultInfo = resultInfo;
                        Logger.i("天气", resultInfo);
                        // The generic data field is serialized to JSON again and parsed as a list
                        // of Book.
                        List<Book> books = JsonUtil.fromJsonArray(JsonUtil.toJson(mResultInfo.data), Book.class);
                        // 创建更新UI消息处理handler
                        Message msg = new Message();
                        msg.obj = books;
                        msg.what = MSG_WHAT_ABOUT;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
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
        public void onFailure(int error, String msg) {
            Toast.makeText(ActivityCzbd.this, "获取车主宝典失败" + msg, Toast.LENGTH_SHORT).show();
            // Failure falls through to onCancel so the page index and the refresh state are
            // restored in one place.
            onCancel();
        }

        @Override
        public void onCancel() {
            // Resets the page index to the number of pages already shown, rounded up: 25 items
            // gives (25 + 9) / 10 = 3, and 0 items gives 1. This undoes the increment a failed
            // pull-up made.
            mPageIndex = Math.max(1, (mBoutiques.size() + mPageSize - 1) / mPageSize); // 已显示的页数
            mPullRefreshListView.onRefreshComplete();  // 停止刷新
            isRefreshing = false;
        }
    };
    /**
     * True while a page request is in flight; set by the pull handlers and cleared by the handler
     * and by onCancel.
     */
    private boolean isRefreshing = false;

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // A pull during a running request only closes the spinner it started, so no second request
        // is sent and the page index does not move.
        if (!isRefreshing) {
            isRefreshing = true;
            mPageIndex = 1;
            String label = DateUtils.formatDateTime(
                    getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            refreshView.getLoadingLayoutProxy(false, true).setPullLabel(
                    getString(R.string.pull_to_refresh_pull_label));
            refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                    getString(R.string.pull_to_refresh_refreshing_label));
            refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                    getString(R.string.pull_to_refresh_release_label));
            // Do work to refresh the list here.
            getBoutiques();
        } else {
            mPullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isRefreshing) {
            isRefreshing = true;
            // The page is advanced before the request; if nothing new comes back, the handler or
            // onCancel moves it back.
            mPageIndex++;
            String label = DateUtils.formatDateTime(
                    getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            refreshView.getLoadingLayoutProxy(false, true).setPullLabel(
                    getString(R.string.pull_to_refresh_from_bottom_pull_label));
            refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                    getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
            refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                    getString(R.string.pull_to_refresh_from_bottom_release_label));
            getBoutiques();
        } else {
            mPullRefreshListView.onRefreshComplete();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ActivityBoutiqueDetail.class);
        // The tapped Book is read from the adapter and put in the intent's bundle under
        // "BOUTIQUE_DETAIL" for ActivityBoutiqueDetail.
        Book boutique = (Book) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BOUTIQUE_DETAIL", boutique);
        intent.putExtras(bundle);
    }

}
