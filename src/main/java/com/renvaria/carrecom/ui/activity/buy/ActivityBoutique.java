/*
 * Shows a paged list of boutique items fetched from the server, with pull-down to reload from the
 * first page and pull-up to load the next one. Tapping a row opens ActivityBoutiqueDetail with
 * that item passed as a serializable extra. getBoutiques turns mPageIndex into a start/end range
 * and sends a GET. mNewCarBoutiqueListener parses the reply into Boutique objects and posts them
 * to mHandler, which replaces or appends to mBoutiques and rebuilds the adapter. The isRefreshing
 * flag keeps pulls from overlapping, and the failure path recalculates the page index from the
 * rows already shown.
 */
package com.renvaria.carrecom.ui.activity.buy;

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
import com.renvaria.carrecom.bean.Boutique;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.logger.Logger;
import com.renvaria.carrecom.tools.JsonUtil;
import com.renvaria.carrecom.ui.adapter.BoutiqueListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新车-精品展示
 */
public class ActivityBoutique extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private static final String TAG = "ActivityBoutique";
    private TextView txtTitle;
    private ImageView ivBack;
    private List<Boutique> mBoutiques = new ArrayList<Boutique>();
    private AppContext mAppContext = AppContext.getInstance();
    /**
     * One-based index of the last page requested. Pull-up raises it before the request, and the
     * empty-page and failure paths lower it again.
     */
    private int mPageIndex = 1;
    /**
     * Rows per page. It sets the request range and is used to work out how many pages are on
     * screen after a failure.
     */
    private int mPageSize = 10;
    private PullToRefreshListView mPullRefreshListView;
    private BoutiqueListAdapter mAdapter;
    private ResultInfo mResultInfo;
    private static final int MSG_WHAT_ABOUT = 1;
    /**
     * The Handler is created without an explicit Looper, so it binds to the thread that builds the
     * activity. List changes and adapter rebuilds are therefore queued there instead of running
     * inside the network callback.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Logger.i(TAG, msg);
            switch (msg.what) {
                case MSG_WHAT_ABOUT:
                    List<Boutique> boutiques = (List<Boutique>) msg.obj;
                    if (boutiques != null) {
                        if (boutiques.size() > 0) {
                            // Page 1 (from onResume or pull-down) replaces the whole list. Any
                            // later page is appended to it.
                            if (mPageIndex > 1) {
                                mBoutiques.addAll(boutiques);
                            } else {
                                // This keeps a reference to the parsed list itself, so later pages
                                // are appended into that same list object.
                                mBoutiques = boutiques;
                            }
                            // A new adapter is needed here because the branch above may have
                            // swapped the mBoutiques reference.
                            initData();
                        } else {
                            Toast.makeText(ActivityBoutique.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            // An empty page means the end was passed, so the index steps back and
                            // the next pull-up asks for the same page again. For example, an empty
                            // page 3 sets it back to 2, and it never goes below 1.
                            mPageIndex = Math.max(1, mPageIndex - 1);
                        }
                        mPullRefreshListView.onRefreshComplete();
                        isRefreshing = false;
                    }
                    break;
            }
        }
    };
    private HttpExecuteJson.httpReturnJson mNewCarBoutiqueListener = new HttpExecuteJson.httpReturnJson() {

        public void onSuccess(String json) {
            Logger.json(json);
            try {
                ResultInfo resultInfo = new Gson().fromJson(json, new TypeToken<ResultInfo>() {
                }.getType());
                // The reply counts only when msg equals the success code. If msg is null, equals
                // throws, the outer catch handles it, and the failure path runs.
                if (resultInfo != null && resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
                    try {
                        mResultInfo = resultInfo;
                        Logger.i("天气", resultInfo);
                        // data arrives as an untyped Gson object, so it is serialized back to JSON
                        // and parsed again as a typed Boutique list.
                        List<Boutique> boutiques = JsonUtil.fromJsonArray(JsonUtil.toJson(mResultInfo.data), Boutique.class);
                        Message msg = new Message();
                        msg.obj = boutiques;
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
        public void onFailure(int errorNo, String strMsg) {
            Toast.makeText(ActivityBoutique.this, "获取精品失败" + strMsg, Toast.LENGTH_SHORT).show();
            // Failure shares the cancel path, so the page index and the refresh state are reset in
            // one place.
            onCancel();
        }

        @Override
        public void onCancel() {
            // Ceiling division gives the number of pages now shown. For example, 25 rows give
            // (25+9)/10 = 3, and 0 rows give 0, which is raised to 1. This undoes the increment
            // from a failed pull-up.
            mPageIndex = Math.max(1, (mBoutiques.size() + mPageSize - 1) / mPageSize); // 已显示的页数
            mPullRefreshListView.onRefreshComplete();
            isRefreshing = false;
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
        // Each return to the screen reloads from page 1, which replaces any pages that had been
        // appended.
        mPageIndex = 1;
        getBoutiques();
    }

    private void initTitle() {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText("精品展示");
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(this);
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_boutique);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(this);
        // BOTH turns on the top pull (onPullDownToRefresh) and the bottom pull
        // (onPullUpToRefresh).
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }


    private void initData() {
        mAdapter = new BoutiqueListAdapter(this, mBoutiques);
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


    /**
     * The range is one-based and inclusive. Page 2 with size 10 sends start 11 and end 20, and
     * page 1 sends 1 to 10. A failure while building the request is only printed.
     */
    private void getBoutiques() {

        try {
            HttpExecuteJson http = new HttpExecuteJson(this, mNewCarBoutiqueListener);
            String url = ServiceHelper.BuyNewCarBoutique;
            Map<String, Object> rps = new HashMap<String, Object>();
            rps.put("os", "android");
            rps.put("size", "20-40");
            rps.put("start", ((mPageIndex - 1) * mPageSize) + 1);
            rps.put("end", ((mPageIndex) * mPageSize));
            rps.put("uid", mAppContext.getLoginUserId());
            Logger.i(url);
            http.get(url, rps);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by either pull handler and cleared when a response arrives or fails, so only one pull
     * request is in flight at a time.
     */
    private boolean isRefreshing = false;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isRefreshing) {
            isRefreshing = true;
            mPageIndex = 1;
            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            refreshView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_label));
            refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
            refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
            getBoutiques();
        } else {
            // A pull during a load only closes the indicator and sends no second request.
            mPullRefreshListView.onRefreshComplete();

        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isRefreshing) {
            isRefreshing = true;
            // The index moves forward before the request. The empty-page and failure paths move it
            // back.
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


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ActivityBoutiqueDetail.class);
        // The item is looked up through the list's own adapter, which allows for any header rows
        // the pull-to-refresh list adds, instead of indexing mBoutiques directly.
        Boutique boutique = (Boutique) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BOUTIQUE_DETAIL", boutique);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
