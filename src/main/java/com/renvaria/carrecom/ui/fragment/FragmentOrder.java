/*
 * Loads the logged-in user's orders page by page into a pull-to-refresh list. It reloads page 1 on
 * resume or pull-down and asks for the next page on pull-up. getOrders turns mPageIndex and
 * mPageSize into a start/end range for a GET request. mOrdersListener parses the reply and posts
 * the Boutique list to mHandler, which replaces or extends mBoutiques and rebuilds the adapter.
 * isRefreshing stops a second pull from starting a request while one is pending, and both the
 * handler and onCancel clear it and close the refresh indicator.
 */
package com.renvaria.carrecom.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renvaria.carrecom.bean.ImageInfo;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.common.BaseFragment;
import com.renvaria.carrecom.logger.Logger;
import com.renvaria.carrecom.tools.JsonUtil;
import com.renvaria.carrecom.ui.adapter.BoutiqueListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentOrder extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private TextView txtTitle;
    private ImageView ivBack;

    private GridView gridView;
    ArrayList<ImageInfo> data;
    LinearLayout lldo, llview;
    private PullToRefreshListView mPullRefreshListView;
    private BoutiqueListAdapter mAdapter;
    private ResultInfo mResultInfo;
    /**
     * Rows currently shown: page 1 replaces them, later pages are appended, and onCancel reads
     * their count to work out how many pages are loaded.
     */
    private List<Boutique> mBoutiques = new ArrayList<Boutique>();
    private AppContext mAppContext = AppContext.getInstance();
    /**
     * 1-based number of the last page asked for; together with mPageSize it sets the request's
     * start/end range.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;

    private boolean isRefreshing;

    /**
     * A reply counts as success only when its msg equals ServiceHelper.msg_code_sucess. Any other
     * msg, a parse exception, or a missing msg (its NullPointerException lands in the outer catch)
     * goes to onFailure, which toasts and then runs onCancel.
     */
    private HttpExecuteJson.httpReturnJson mOrdersListener = new HttpExecuteJson.httpReturnJson() {
        @Override
        public void onSuccess(String result) {
            Logger.json(result);
            try {
                ResultInfo edv = new Gson().fromJson(result,
                        new TypeToken<ResultInfo>() {
                        }.getType());

                if (edv != null && edv.msg.equals(ServiceHelper.msg_code_sucess)) {
                    try {
                        mResultInfo = edv;
                        Logger.i("天气", mResultInfo);
                        // data is generic inside ResultInfo, so it is written back to JSON and
                        // read again as a Boutique array.
                        List<Boutique> boutiques = JsonUtil.fromJsonArray(JsonUtil.toJson(mResultInfo.data), Boutique.class);

                        // The list is handed to mHandler instead of being applied here, so the
                        // list and adapter change on the thread whose Looper the handler was
                        // created with.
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
        public void onFailure(int error, String msg) {
            Toast.makeText(getActivity(), "获取订单失败" + msg, Toast.LENGTH_SHORT).show();
            onCancel();
        }

        @Override
        public void onCancel() {
            // Rolls mPageIndex back to the number of pages actually loaded, rounding up, so a
            // failed pull-up does not skip a page: 25 rows give (25+9)/10 = 3, 20 rows after a
            // bump to 3 give 2, and no rows give max(1,0) = 1.
            mPageIndex = Math.max(1, (mBoutiques.size() + mPageSize - 1) / mPageSize); // 已显示的页数
            mPullRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }
    };
    private static final int MSG_WHAT_ABOUT = 1;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_ABOUT:
                    // A non-null list, empty or not, closes the refresh indicator and clears
                    // isRefreshing at the end of this branch.
                    List<Boutique> boutiques = (List<Boutique>) msg.obj;
                    if (boutiques != null) {
                        if (boutiques.size() > 0) {
                            // Page 1 (resume or pull-down) replaces the rows so old orders
                            // disappear; later pages add to the end.
                            if (mPageIndex > 1) {
                                mBoutiques.addAll(boutiques);
                            } else {
                                mBoutiques = boutiques;
                            }
                            initData();
                        } else {
                            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                            // An empty page means the pull-up went past the last order, so the
                            // index steps back and the next pull-up asks for the same page again;
                            // at page 1 it stays 1.
                            mPageIndex = Math.max(1, mPageIndex - 1);
                        }
                        mPullRefreshListView.onRefreshComplete();
                        isRefreshing = false;
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.activity_order_main, container, false);

        _context = getActivity();
        mPullRefreshListView = (PullToRefreshListView) _view.findViewById(R.id.listview_order);

        //设置上拉刷新
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode BOTH enables pulling from the top and the bottom, and both gestures reach this
        // fragment through OnRefreshListener2.
        mPullRefreshListView.setOnRefreshListener(this);
        return _view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle(view);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen starts over from page 1, so the reply replaces the list;
        // isRefreshing is not set on this path.
        mPageIndex = 1;
        getOrders();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                getActivity().finish();
                break;

        }
    }

    private void initTitle(View view) {
        txtTitle = (TextView) view.findViewById(R.id.title_text_nav);
        txtTitle.setText("我的订单");
        ivBack = (ImageView) view.findViewById(R.id.title_back);
        ivBack.setVisibility(View.GONE);
    }

    /**
     * A new adapter wraps mBoutiques after each loaded page, which matters after page 1 because
     * mBoutiques may then be a different list object.
     */
    private void initData() {
        mAdapter = new BoutiqueListAdapter(getActivity(), mBoutiques);
        mPullRefreshListView.setAdapter(mAdapter);
    }

    private void getOrders() {
        try {
            HttpExecuteJson http = new HttpExecuteJson(getActivity(), mOrdersListener);

            String url = ServiceHelper.Orders;
            Map<String, Object> rps = new HashMap<String, Object>();
            rps.put("os", "android");
            rps.put("size", "30-60");//预采样大小
            // The range is 1-based and inclusive: page 1 asks for 1..10, and page 3 asks for
            // 21..30.
            rps.put("start", ((mPageIndex - 1) * mPageSize + 1));//开始下标
            rps.put("end", (mPageIndex * mPageSize));
            rps.put("uid", mAppContext.getLoginUserId());
            rps.put("type", 3);

            Logger.i(url);
            http.get(url, rps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // While a request is pending, a new pull only closes the indicator, so overlapping
        // requests cannot mix pages.
        if (!isRefreshing) {
            isRefreshing = true;
            mPageIndex = 1;
            // The last-updated label shows the current date and time in abbreviated form.
            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            refreshView.getLoadingLayoutProxy(false, true).setPullLabel(
                    getString(R.string.pull_to_refresh_pull_label));
            refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                    getString(R.string.pull_to_refresh_refreshing_label));
            refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                    getString(R.string.pull_to_refresh_release_label));
            getOrders();
        } else {
            mPullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isRefreshing) {
            isRefreshing = true;
            // The index moves forward before the request; if the page comes back empty or fails,
            // the handler or onCancel moves it back.
            mPageIndex += 1;
            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            refreshView.getLoadingLayoutProxy(false, true).setPullLabel(
                    getString(R.string.pull_to_refresh_from_bottom_pull_label));
            refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                    getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
            refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                    getString(R.string.pull_to_refresh_from_bottom_release_label));
            getOrders();
        } else {
            mPullRefreshListView.onRefreshComplete();
        }
    }


}
