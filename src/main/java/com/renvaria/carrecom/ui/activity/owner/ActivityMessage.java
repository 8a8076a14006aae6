/*
 * Shows the logged-in user's messages in a pull-to-refresh list, one page at a time. onResume and
 * pull-down load page 1, and pull-up asks for the next page. getBoutiques turns mPageIndex into a
 * start/end range, and the listener parses the reply into News items and posts them to mHandler,
 * which replaces or extends mNews and rebuilds the adapter. isRefreshing blocks overlapping pulls,
 * and any failure sets mPageIndex back to the pages already shown. Tapping an item opens one of
 * two detail screens, chosen by the item's type label.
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
import com.renvaria.carrecom.bean.owner.News;
import com.renvaria.carrecom.logger.Logger;
import com.renvaria.carrecom.tools.JsonUtil;
import com.renvaria.carrecom.ui.adapter.owner.NewsListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityMessage extends Activity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private static final String TAG = "ActivityMessage";
    /**
     * Holds every item shown so far. A page-1 reply replaces it and later pages are appended to
     * it, and onCancel uses its size to work out how many pages are loaded.
     */
    private List<News> mNews = new ArrayList<News>();
    private ResultInfo mResultInfo;
    private AppContext mAppContext = AppContext.getInstance();

    private TextView txtTitle;
    private ImageView ivBack;

    private PullToRefreshListView mPullRefreshListView;
    private NewsListAdapter mAdapter;

    /**
     * The page index is 1-based. With mPageSize 10, page 3 asks for items 21 to 30.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;

    private static final int MSG_WHAT_ABOUT = 1;
    /**
     * The Handler is built during activity construction on the main thread, so handleMessage runs
     * there and can touch the list view and adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.i(TAG, msg);
            switch (msg.what) {
                case MSG_WHAT_ABOUT:
                    // msg.obj is the List<News> that onSuccess parsed.
                    List<News> news = (List<News>) msg.obj;
                    if (news != null) {
                        if (news.size() > 0) {
                            // Only later pages are appended. A page-1 reply replaces the whole
                            // list, which drops items from earlier pull-ups.
                            if (mPageIndex > 1) {
                                mNews.addAll(news);
                            } else {
                                mNews = news;
                            }
                            // A new adapter is built over the current mNews on each non-empty
                            // reply.
                            initData();
                        } else {
                            Toast.makeText(ActivityMessage.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            // An empty reply means the requested page is past the end, so the
                            // index steps back and the next pull-up asks for the same page again.
                            // For example, page 4 empty sets it back to 3, and max keeps it at 1
                            // or more.
                            mPageIndex = Math.max(1, mPageIndex - 1);
                        }
                        // Closing the indicator and clearing the flag lets the next pull start a
                        // new request.
                        mPullRefreshListView.onRefreshComplete();
                        isRefreshing = false;
                    }
                    break;
            }
        }
    };

    /**
     * Every bad outcome goes through onFailure: a msg other than the success code, a parse error,
     * or an exception. onFailure shows a toast and then calls onCancel to restore the paging
     * state.
     */
    private HttpExecuteJson.httpReturnJson mNewCarBoutiqueListener = new HttpExecuteJson.httpReturnJson() {

        @Override
        public void onSuccess(String result) {
            Logger.json(result);
            try {
                ResultInfo info = new Gson().fromJson(result, new TypeToken<ResultInfo>() {
                }.getType());
                // A null info.msg makes equals throw, and the outer catch routes that to
                // onFailure.
                if (info != null && info.msg.equals(ServiceHelper.msg_code_sucess)) {
                    try {
                        mResultInfo = info;
                        // The data field is serialized back to JSON so it can be read again as a
                        // typed list of News.
                        String jsonArr = JsonUtil.toJson(mResultInfo.data);
                        List<News> news = JsonUtil.fromJsonArray(jsonArr, News.class);
                        Message msg = new Message();
                        msg.obj = news;
                        msg.what = MSG_WHAT_ABOUT;
                        // The parsed list goes to the main-thread handler instead of being applied
                        // to the views here.
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The empty error string means the toast shows only its fixed text.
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
        public void onFailure(int errorNo, String error) {
            Toast.makeText(ActivityMessage.this, "获取消息失败" + error, Toast.LENGTH_SHORT).show();
            onCancel();
        }

        @Override
        public void onCancel() {
            // This rounds up to the number of pages the list already fills, which undoes the
            // increment from a failed pull-up. For example, 25 items with size 10 gives (25+9)/10
            // = 3, and 0 items gives 0, which max turns into 1.
            mPageIndex = Math.max(1, (mNews.size() + mPageSize - 1) / mPageSize); // 已显示的页数
            mPullRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_message);

        initTitle();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen starts again from page 1, so the reply replaces the list.
        mPageIndex = 1;
        getBoutiques();
    }

    private void initTitle() {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText("消息中心");
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(this);
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_messages);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(this);;
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initData() {
        // The adapter is rebuilt over the current mNews on each call instead of being notified.
        mAdapter = new NewsListAdapter(this, mNews);
        mPullRefreshListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                break;
        }
    }

    private void getBoutiques() {
        try {
            HttpExecuteJson http = new HttpExecuteJson(this, mNewCarBoutiqueListener);
            String url = ServiceHelper.OwnerMessageCenter;
            Map<String, Object> rps = new HashMap<String, Object>();
            rps.put("os", "android");
            rps.put("size", "30-60");
            // start and end are an inclusive 1-based range: page 1 gives 1 to 10 and page 2 gives
            // 11 to 20.
            rps.put("start", (mPageIndex - 1) * mPageSize + 1);
            rps.put("end", mPageIndex * mPageSize);
            // The user id comes from the app-wide context, not from any list item.
            rps.put("uid", mAppContext.getLoginUserId());
            Logger.i(url);
            http.get(url, rps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // While a request is in flight, a second pull only closes its own indicator and sends
        // nothing.
        if (!isRefreshing) {
            isRefreshing = true;
            // Resetting to page 1 makes the handler replace the list instead of appending to it.
            mPageIndex = 1;
            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            refreshView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_label));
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
            // The index moves forward before the request. The handler moves it back on an empty
            // page, and onCancel does so on failure.
            mPageIndex++;
            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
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

    /**
     * The pull handlers set this flag, and the handler or onCancel clears it. The fetch in
     * onResume does not set it.
     */
    private boolean isRefreshing = false;

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // the pull-to-refresh header occupies position 0
        News boutique = (News) arg0.getItemAtPosition(arg2);
        // A type not listed here keeps 0, the same code as the first label. Only code 9 changes
        // which screen opens.
        int typeid = 0;
        switch (boutique.type) {
            case "买车预约":
                typeid = 0;
                break;
            case "试驾预约":
                typeid = 1;
                break;
            case "二手车评估":
                typeid = 2;
                break;
            case "二手车置换":
                typeid = 3;
                break;
            case "租车预约":
                typeid = 4;
                break;
            case "保险预约":
                typeid = 5;
                break;
            case "维保预约":
                typeid = 6;
                break;
            case "最新活动":
                typeid = 7;
                break;
            case "违章":
                typeid = 8;
                break;
            case "个人留言":
                typeid = 9;
                break;
        }
        // Code 9 opens the thread screen with a reply list, and every other code opens the
        // single-detail screen. Both screens read the News back from the "BOUTIQUE_DETAIL" extra,
        // which putSerializable needs to be Serializable.
        if (typeid == 9) {
            Intent intent = new Intent();
            intent.setClass(this, ActivityMessageDetail.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("BOUTIQUE_DETAIL", boutique);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ActivityMessageDetail2.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("BOUTIQUE_DETAIL", boutique);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
