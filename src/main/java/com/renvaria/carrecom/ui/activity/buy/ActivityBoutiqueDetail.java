/*
 * Shows one boutique item received from the intent under "BOUTIQUE_DETAIL", filling the title,
 * name, price and description from it. On every resume it fetches related NewActivity entries, and
 * those with a url become pages of an auto-scrolling slider. The collect button sends either a
 * collect or a cancel-collect POST depending on isCollect. A successful reply flips isCollect,
 * mBoutique.collect and the button label together. Buy opens PayDemoActivity with the item's
 * title, description and price, and share opens the one-key share dialog.
 */
package com.renvaria.carrecom.ui.activity.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.Boutique;
import com.renvaria.carrecom.bean.LoginInfo;
import com.renvaria.carrecom.bean.NewActivity;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.logger.Logger;
import com.renvaria.carrecom.tools.JsonUtil;
import com.renvaria.carrecom.ui.view.InfiniteIndicatorLayout;
import com.renvaria.carrecom.ui.view.PageInfo;
import com.renvaria.carrecom.ui.view.slideview.BaseSliderView;
import com.renvaria.carrecom.ui.view.slideview.DefaultSliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新车-精品详情
 */
public class ActivityBoutiqueDetail extends Activity implements View.OnClickListener, BaseSliderView.OnSliderClickListener {

    private static final String TAG = "ActivityBoutiqueDetail";
    private TextView txtTitle;
    private ImageView ivBack;
    private InfiniteIndicatorLayout mAnimCircleIndicator;
    private AppContext mAppContext = AppContext.getInstance();
    private List<NewActivity> mDatas = new ArrayList<NewActivity>();
    private ArrayList<PageInfo> viewInfos = new ArrayList<PageInfo>();
    private ResultInfo mResultInfo;
    private static final int MSG_WHAT_ABOUT = 1;
    /**
     * Runs after each successful detail fetch. It rebuilds the slider and reloads isCollect from
     * mBoutique.collect, which the collect replies keep up to date.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Logger.i(TAG, msg);
            switch (msg.what) {
                case MSG_WHAT_ABOUT:
                    initSliderImage();
                    isCollect = mBoutique.collect;
                    break;
            }
        }
    };
    private Boutique mBoutique;
    private TextView mCategory;
    private TextView mInfo;
    private TextView mPrice;
    private LinearLayout mLinearCollect;
    private LinearLayout mLinearBuy;
    private LinearLayout mLinearShare;
    private TextView mCollect;

    private HttpExecuteJson.httpReturnJson mCollectListener = new HttpExecuteJson.httpReturnJson() {

        @Override
        public void onFailure(int errorno, String strmsg) {
            UIHelper.ToastMessage(ActivityBoutiqueDetail.this, "收藏失败" + strmsg);
        }

        @Override
        public void onCancel() {
            UIHelper.ToastMessage(ActivityBoutiqueDetail.this, "收藏失败");
        }

        @Override
        public void onSuccess(String json) {
            DoJson(json);
        }
    };
    /**
     * Decides what the collect button sends: true sends a cancel-collect request, false sends a
     * collect request.
     */
    private boolean isCollect;
    private HttpExecuteJson.httpReturnJson mCollectCancelListener = new HttpExecuteJson.httpReturnJson() {

        @Override
        public void onFailure(int errorno, String strmsg) {
            UIHelper.ToastMessage(ActivityBoutiqueDetail.this, "取消收藏失败" + strmsg);
        }

        @Override
        public void onCancel() {
            UIHelper.ToastMessage(ActivityBoutiqueDetail.this, "取消收藏失败");
        }

        @Override
        public void onSuccess(String json) {
            DoCancelJson(json);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique_detail);
        // Order matters. initView must come first because initData writes into the views, and
        // initTitle must come after initData because it reads mBoutique.
        initView();
        initData();
        initTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-scroll is turned on here and turned off again in onPause.
        mAnimCircleIndicator.startAutoScroll();
        // Refetches the slider data every time the screen comes back to the foreground.
        getBoutiques();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAnimCircleIndicator.stopAutoScroll();
    }

    /**
     * Builds one DefaultSliderView per entry in viewInfos. Each one loads the page url with Fit
     * scaling, reports clicks to this activity and keeps the page data in its bundle under
     * "extra". The indicator is then centred at the bottom.
     */
    private void animCircleIndicator() {

        for (PageInfo pageInfo : viewInfos) {
            DefaultSliderView textSliderView = new DefaultSliderView(this);
            textSliderView.image(pageInfo.getUrl()).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
            textSliderView.getBundle().putString("extra", pageInfo.getData());

            mAnimCircleIndicator.addSlider(textSliderView);
        }
        mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
    }

    private void initSliderImage() {
        // Both the info list and the existing sliders are cleared first, so a fetch on each resume
        // does not stack duplicate pages.
        viewInfos.clear();
        mAnimCircleIndicator.removeAllSliders();
        for (int i = 0; i < mDatas.size(); i++) {
            // Entries without a url are skipped. For example, three entries with one null url give
            // two slides.
            if (mDatas.get(i).url != null) {
                viewInfos.add(new PageInfo(mDatas.get(i).content, mDatas.get(i).url));
            }
        }
        animCircleIndicator();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    private void initTitle() {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText(mBoutique.getTitle());
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(this);
    }

    private void initView() {
        mCategory = (TextView) findViewById(R.id.boutique_category);
        mInfo = (TextView) findViewById(R.id.text_info);
        mPrice = (TextView) findViewById(R.id.boutique_price);
        mCollect = (TextView) findViewById(R.id.boutique_collect_text);
        mAnimCircleIndicator = (InfiniteIndicatorLayout) findViewById(R.id.infinite_anim_circle);
        mLinearCollect = (LinearLayout) findViewById(R.id.boutique_collect);
        mLinearBuy = (LinearLayout) findViewById(R.id.boutique_buy);
        mLinearShare = (LinearLayout) findViewById(R.id.boutique_share);

        mLinearShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareSDK.initSDK(ActivityBoutiqueDetail.this);
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                oks.setText("我是分享文本");
                oks.setImageUrl("http://www.baidu.com");
                // 启动分享GUI
                oks.show(ActivityBoutiqueDetail.this);
            }
        });

        mLinearCollect.setOnClickListener(this);
        mLinearBuy.setOnClickListener(this);
    }

    private void initData() {
        // Expects the Boutique that ActivityBoutique.onItemClick puts in the intent under this
        // key.
        mBoutique = (Boutique) getIntent().getSerializableExtra("BOUTIQUE_DETAIL");
        isCollect = mBoutique.collect;
        // The label names the action the next tap will perform.
        if (isCollect) {
            mCollect.setText("取消收藏");
        } else {
            mCollect.setText("收藏");
        }
        // The category view shows the item's name, while the item's title goes into the navigation
        // bar in initTitle.
        mCategory.setText(mBoutique.getName());
        mPrice.setText(mBoutique.getPrice());
        mInfo.setText(mBoutique.getDesc());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.boutique_collect:
                if (!isCollect) {
                    collect();
                } else {
                    cancelCollect();

                }
                break;
            case R.id.boutique_buy:
                if (mBoutique != null) {
                    // Passes the item's title as "name", together with its description and price,
                    // to the payment screen.
                    Intent intent = new Intent(this, PayDemoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", mBoutique.getTitle());
                    bundle.putString("desc", mBoutique.getDesc());
                    bundle.putString("price", mBoutique.getPrice());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Sends the same four body parameters as collect. Only the URL and the listener differ.
     */
    private void cancelCollect() {
        try {

            HttpExecuteJson http = new HttpExecuteJson(this, mCollectCancelListener);
            String url = ServiceHelper.BoutiqueDetailCancelCollect;
            RequestParams rps = new RequestParams();
            rps.addBodyParameter("os", "android");
            rps.addBodyParameter("uid", "" + mAppContext.getLoginUserId());
            rps.addBodyParameter("type", "" + "0");
            rps.addBodyParameter("boutiqueId", "" + mBoutique.id);
            http.post(url, rps);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs the login user id, a fixed type "0" and the item id. The reply is handled by
     * mCollectListener and then DoJson.
     */
    private void collect() {
        try {
            HttpExecuteJson http = new HttpExecuteJson(this, mCollectListener);
            String url = ServiceHelper.BoutiqueDetailCollect;
            RequestParams rps = new RequestParams();
            rps.addBodyParameter("os", "android");
            rps.addBodyParameter("uid", "" + mAppContext.getLoginUserId());
            rps.addBodyParameter("type", "" + "0");
            rps.addBodyParameter("boutiqueId", "" + mBoutique.id);
            http.post(url, rps);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The reply is parsed as LoginInfo only to read its msg field. On success it updates the label
     * and sets both isCollect and mBoutique.collect, so the next handler message keeps the state.
     * A parse error is only printed and shows no toast.
     */
    private void DoJson(String json) {
        try {
            LoginInfo loginInfo = new Gson().fromJson(json, new TypeToken<LoginInfo>() {
            }.getType());
            if (loginInfo != null && loginInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
                Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                mCollect.setText("取消收藏");
                isCollect = mBoutique.collect = true;
            } else {
                Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors DoJson for the cancel reply. On success it resets the label to the collect action
     * and clears both flags.
     */
    private void DoCancelJson(String json) {
        try {
            LoginInfo loginInfo = new Gson().fromJson(json, new TypeToken<LoginInfo>() {
            }.getType());
            if (loginInfo != null && loginInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
                Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                mCollect.setText("收藏");
                isCollect = mBoutique.collect = false;
            } else {
                Toast.makeText(this, "取消收藏失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a success reply it replaces mDatas with the parsed NewActivity list, then posts
     * MSG_WHAT_ABOUT so the slider is rebuilt through mHandler. Failure and cancel do nothing, so
     * the slider keeps its earlier pages.
     */
    private HttpExecuteJson.httpReturnJson mNewCarBoutiqueListener = new HttpExecuteJson.httpReturnJson() {

        public void onSuccess(String json) {
            Logger.json(json);
            try {
                ResultInfo resultInfo = new Gson().fromJson(json, new TypeToken<ResultInfo>() {
                }.getType());
                if (resultInfo != null && resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
                    try {
                        mResultInfo = resultInfo;
                        mDatas = JsonUtil.fromJsonArray(JsonUtil.toJson(mResultInfo.data), NewActivity.class);
                        Message msg = new Message();
                        msg.what = MSG_WHAT_ABOUT;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
        }

        @Override
        public void onCancel() {
        }

    };

    /**
     * GETs the detail entries for mBoutique's id and the login user. The reply goes to
     * mNewCarBoutiqueListener.
     */
    private void getBoutiques() {

        try {
            HttpExecuteJson http = new HttpExecuteJson(this, mNewCarBoutiqueListener);
            String url = ServiceHelper.BuyNewCarBoutiqueDetail;
            Map<String, Object> rps = new HashMap<String, Object>();
            rps.put("os", "android");
            rps.put("uid", mAppContext.getLoginUserId());
            rps.put("boutiqueId", mBoutique.id);
            http.get(url, rps);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
