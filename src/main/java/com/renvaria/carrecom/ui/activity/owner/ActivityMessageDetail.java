/*
 * Shows one message thread: header fields come from the News passed in the intent, and a list of
 * NewsDetail entries comes from the server. onCreate reads the extra and sets an empty adapter,
 * and onResume requests the thread using the login user id, a numeric type code and the message
 * id. onSuccess parses the entries into mStrings and posts them to mHandler, which sets a new
 * adapter over them. Failure and cancel callbacks do nothing, so the list keeps what it last
 * showed.
 */
package com.renvaria.carrecom.ui.activity.owner;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.bean.owner.News;
import com.renvaria.carrecom.bean.owner.NewsDetail;
import com.renvaria.carrecom.logger.Logger;
import com.renvaria.carrecom.tools.JsonUtil;
import com.renvaria.carrecom.ui.adapter.owner.NewsListDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityMessageDetail extends Activity implements View.OnClickListener {

    private static final String TAG = "ActivityMessageDetail";
    private TextView mType;
    private TextView mStatus;
    private TextView mDate;
    private ListView mListView;
    private EditText mMessage;
    private Button mSubmit;
    private Button mCancel;

    private NewsListDetailAdapter mAdapter;

    private News mBoutique;
    /**
     * Starts as an empty list for the first adapter and is replaced as a whole by each parsed
     * reply.
     */
    private List<NewsDetail> mStrings = new ArrayList<NewsDetail>();
    private ResultInfo mResultInfo;
    private AppContext mAppContext = AppContext.getInstance();

    private TextView txtTitle;
    private ImageView ivBack;

    /**
     * These are copied from the News extra in initData. type and messageId go into the detail
     * request.
     */
    private String type;
    private int userId;
    private int messageId;

    private static final int MSG_WHAT_ABOUT = 1;
    /**
     * The handler is created on the main thread during construction, so the adapter is set there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.i(TAG, msg);
            switch (msg.what) {
                case MSG_WHAT_ABOUT:
                    // onSuccess assigns the parsed list to mStrings before posting, so this size
                    // check sees the new reply. msg.obj is that same list.
                    if (mStrings != null) {
                        if (mStrings.size() > 0) {
                            mStrings = (List<NewsDetail>) msg.obj;
                            // A fresh adapter over the new list replaces the empty one set in
                            // initData.
                            mAdapter = new NewsListDetailAdapter(ActivityMessageDetail.this, mStrings);
                            mListView.setAdapter(mAdapter);
                        } else {
                            Toast.makeText(ActivityMessageDetail.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    private HttpExecuteJson.httpReturnJson mNewCarBoutiqueListener = new HttpExecuteJson.httpReturnJson() {

        @Override
        public void onSuccess(String result) {
            Logger.json(result);
            try {
                ResultInfo info = new Gson().fromJson(result, new TypeToken<ResultInfo>() {
                }.getType());
                // A null info.msg throws inside equals. The outer catch only logs it, so the list
                // stays unchanged.
                if (info != null && info.msg.equals(ServiceHelper.msg_code_sucess)) {
                    try {
                        mResultInfo = info;
                        Logger.i("天气", mResultInfo);
                        String jsonArr = JsonUtil.toJson(mResultInfo.data);
                        // The data field is serialized back to JSON and read as a typed list of
                        // NewsDetail.
                        mStrings = JsonUtil.fromJsonArray(jsonArr, NewsDetail.class);
                        mAdapter.notifyDataSetChanged();
                        Message msg = new Message();
                        msg.obj = mStrings;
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

        // Failure and cancel are ignored, so the list keeps its earlier contents.
        @Override
        public void onFailure(int errorNo, String error) {
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);

        initTitle();
        initView();
        // initData must run after initView because it writes into the header views and the list
        // view.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The thread is fetched again on every resume, so it reloads when the user comes back to
        // this screen.
        getBoutiques();
    }

    private void initTitle() {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText("消息详情");
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(this);
    }

    private void initView() {
        mType = (TextView) findViewById(R.id.messagedetail_type);
        mStatus = (TextView) findViewById(R.id.message_status);
        mDate = (TextView) findViewById(R.id.message_date);
        mListView = (ListView) findViewById(R.id.message_list);
        mMessage = (EditText) findViewById(R.id.message_msg);
        mSubmit = (Button) findViewById(R.id.message_submit);
        mCancel = (Button) findViewById(R.id.message_cancel);
        mSubmit.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    private void initData() {
        // ActivityMessage.onItemClick sets this extra for personal messages. Without it, mBoutique
        // is null and the next line throws.
        mBoutique = (News) getIntent().getSerializableExtra("BOUTIQUE_DETAIL");
        mType.setText(mBoutique.type);
        mStatus.setText(mBoutique.status);
        mDate.setText(mBoutique.date);
        type = mBoutique.type;
        userId = mBoutique.userId;
        messageId = mBoutique.id;

        // This empty adapter stays in place until a non-empty reply arrives.
        mAdapter = new NewsListDetailAdapter(this, mStrings);
        mListView.setAdapter(mAdapter);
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
            String url = ServiceHelper.OwnerMessageDetail;
            Map<String, Object> rps = new HashMap<String, Object>();
            // This uses the same label-to-code mapping as ActivityMessage.onItemClick, and
            // unlisted labels send 0. A null type throws here, the catch below swallows it, and no
            // request is sent.
            int typeid = 0;
            switch (type) {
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
            // The request uses the login user's id, not the userId stored from the News.
            rps.put("uid", mAppContext.getLoginUserId());
            rps.put("type", typeid);
            rps.put("messageId", messageId);
            Logger.i(url);
            http.get(url, rps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
