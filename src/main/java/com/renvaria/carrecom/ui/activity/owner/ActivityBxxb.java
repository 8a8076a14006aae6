/*
 * Runs an insurance renewal booking screen: the user picks a type from a server-supplied list,
 * picks a date and enters contact details, and the form is posted to the booking endpoint. Picking
 * a type is a chain of steps: a row click sets type to 4 and fetches the list, the fetch listener
 * parses it into mDatas and sends a message whose what is type, and the handler then opens
 * ActivitySelectCommon with request code 12. onActivityResult writes the chosen name into msBrand.
 * The submit button posts the form, and DoJsonSub shows the outcome and closes the screen on
 * success.
 */
package com.renvaria.carrecom.ui.activity.owner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.CarSelectInfo;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.logger.Logger;
import com.renvaria.carrecom.tools.JsonUtil;
import com.renvaria.carrecom.tools.StringUtils;
import com.renvaria.carrecom.tools.TimeUtil;
import com.renvaria.carrecom.ui.activity.ActivitySelectCommon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityBxxb extends FragmentActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private final static String TAG = "ActivityMessage";

    /**
     * 显示内容
     */
    private static final int MSG_WHAT_ABOUT = 1;

    private TextView txtTitle;
    private ImageView ivBack;
    private DatePickerDialog datePickerDialog;
    private LinearLayout mLinearLayoutSelectType, mSelectDateLinearLayout;
    private TextView msBrand, mSelectDate;
    private TextView msBrand1, msSerial, msType;
    private EditText mUserName, mPhone;
    private Button mNextStep;
    /**
     * Holds the last type list returned by the server; it is replaced on each successful fetch and
     * passed whole to the picker screen as a Serializable extra.
     */
    private List<CarSelectInfo> mDatas = new ArrayList<CarSelectInfo>();
    private ResultInfo mResultInfo;
    /**
     * Shared between the two steps of the type picker: 4 while the list is being fetched, so the
     * handler reacts to the reply, and 12 as the request code of the picker screen, which
     * onActivityResult matches.
     */
    private int type = 12;

    private AppContext mAppContext = AppContext.getInstance();

    /**
     * Only messages whose what is 4 do anything; any other value, including 12 left over from a
     * finished pick, is ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.i(TAG, msg);
            switch (msg.what) {
                case 4:
                    // Reset to 12 before launching so the request code passed on the next line is
                    // the one onActivityResult handles; with 4 still in place the result would be
                    // dropped.
                    ActivityBxxb.this.type = 12;
                    Intent intent = new Intent(ActivityBxxb.this, ActivitySelectCommon.class);
                    intent.putExtra("title", "选择类型");
                    intent.putExtra("datas", (Serializable) mDatas);
                    startActivityForResult(intent, type);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_bxxb);
        initTitle();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTitle() {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText("保险续保");
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(this);
    }

    /**
     * 初始化控件及日期选择
     */
    private void initView() {
        final Calendar calendar = Calendar.getInstance();
        // The dialog starts on today's date taken from the Calendar, and this activity receives
        // the picked date through onDateSet.
        datePickerDialog = datePickerDialog.newInstance(ActivityBxxb.this,
                calendar.get(calendar.YEAR), calendar.get(calendar.MONTH),
                calendar.get(calendar.DAY_OF_MONTH), true);

        mLinearLayoutSelectType = (LinearLayout) findViewById(R.id.owner_bxxb_selecttype);
        mLinearLayoutSelectType.setOnClickListener(this);

        mSelectDateLinearLayout = (LinearLayout) findViewById(R.id.owner_bxxb_time);
        mSelectDateLinearLayout.setOnClickListener(this);

        msBrand = (TextView) findViewById(R.id.exchange_brand);
        mSelectDate = (TextView) findViewById(R.id.owner_bxxb_xzsj);
        // The date field starts with the system date, so the form can be sent without opening the
        // picker.
        mSelectDate.setText(TimeUtil.getSysDate());

        mUserName = (EditText) findViewById(R.id.newcar_price);
        mPhone = (EditText) findViewById(R.id.newcar_paytype);
        msBrand1 = (TextView) findViewById(R.id.owner_bxxb_srpp);
        msSerial = (TextView) findViewById(R.id.owner_bxxb_series);
        msType = (TextView) findViewById(R.id.owner_bxxb_srkx);

        mNextStep = (Button) findViewById(R.id.exchange_submit);
        mNextStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The reply to this post goes to mSubListListener, which passes it to
                    // DoJsonSub.
                    HttpExecuteJson http = new HttpExecuteJson(ActivityBxxb.this, mSubListListener);
                    String url = ServiceHelper.AppointSave;
                    RequestParams rps = new RequestParams();

                    // The user id is turned into a string by concatenation, so a missing login is
                    // sent as whatever that value prints as, not left out.
                    rps.addBodyParameter("uid", "" + AppContext.getInstance().getLoginUserId());
                    // Text fields are passed through StringUtils.utf8Encode before sending;
                    // buyDate further down is sent as the raw text of the date field.
                    rps.addBodyParameter("brand", StringUtils.utf8Encode(msBrand.getText().toString()));
                    rps.addBodyParameter("series", StringUtils.utf8Encode(msSerial.getText().toString()));
                    rps.addBodyParameter("model", StringUtils.utf8Encode(msType.getText().toString()));
                    // Both plate and mil are filled from msType, the same view that supplies
                    // model.
                    rps.addBodyParameter("plate", StringUtils.utf8Encode(msType.getText().toString()));
                    rps.addBodyParameter("mil", StringUtils.utf8Encode(msType.getText().toString()));
                    // The booking kind is always sent as the fixed value 5 from this screen.
                    rps.addBodyParameter("type", "5");
                    rps.addBodyParameter("name", StringUtils.utf8Encode(mUserName.getText().toString()));
                    rps.addBodyParameter("tel", StringUtils.utf8Encode(mPhone.getText().toString()));
                    rps.addBodyParameter("buyDate", mSelectDate.getText().toString());
                    http.post(url, rps);
                } catch (Exception e) {
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.owner_bxxb_selecttype:
                // Setting type to 4 before the fetch is what makes the handler open the picker
                // once the list arrives.
                type = 4;
                getDatas(ServiceHelper.BXXBXZLX);
                break;
            case R.id.owner_bxxb_time:
                datePickerDialog.setVibrate(true);
                // Limits the years offered by the picker to the range 1985 to 2028.
                datePickerDialog.setYearRange(1985, 2028);
                datePickerDialog.setCloseOnSingleTapDay(true);
                datePickerDialog.show(getSupportFragmentManager(), "exchange");
                break;
            default:
                break;
        }
    }

    /**
     * 取得数据
     */
    private void getDatas(String url) {
        try {
            HttpExecuteJson http = new HttpExecuteJson(this, mNewCarBoutiqueListener);
            Map<String, Object> rps = new HashMap<String, Object>();
            // Only the user id is sent; the reply is handled by mNewCarBoutiqueListener.
            rps.put("uid", AppContext.getInstance().getLoginUserId());
            Logger.i(url);
            http.get(url, rps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing was selected (e.g. the user backed out)
        if (data == null || data.getExtras() == null) {
            return;
        }
        // Only request code 12, the type picker, is handled; the chosen CarSelectInfo is read from
        // the "select" extra and its name shown in msBrand.
        switch (requestCode) {
            case 12:
                msBrand.setText(((CarSelectInfo) data.getExtras().get("select")).name);
                break;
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
                // A reply counts as good only when its msg equals the service success code;
                // otherwise nothing happens and no message is shown.
                if (resultInfo != null && resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
                    try {
                        ActivityBxxb.this.mResultInfo = resultInfo;
                        // The data field is serialized back to JSON and parsed again as a list of
                        // CarSelectInfo, because Gson left it as a generic object inside
                        // ResultInfo.
                        ActivityBxxb.this.mDatas = JsonUtil.fromJsonArray(JsonUtil.toJson(mResultInfo.data), CarSelectInfo.class);
                        // 创建更新UI消息处理handler
                        Message msg = new Message();
                        msg.obj = mDatas;
                        // The message code is the current value of type, so the handler opens the
                        // picker only when the fetch was started by the select-type row.
                        msg.what = type;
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
        public void onFailure(int error, String msg) {
            // Network failures show the server's message after a fixed prefix; parse failures in
            // onSuccess only print a stack trace.
            UIHelper.ToastMessage(ActivityBxxb.this, "获取保险类型失败" + msg);
        }

        @Override
        public void onCancel() {

        }
    };

    private HttpExecuteJson.httpReturnJson mSubListListener = new HttpExecuteJson.httpReturnJson() {

        @Override
        public void onFailure(int error, String msg) {
            UIHelper.ToastMessage(ActivityBxxb.this, "预约失败！" + msg);
        }

        @Override
        public void onCancel() {
            UIHelper.ToastMessage(ActivityBxxb.this, "预约失败！");
        }

        @Override
        public void onSuccess(String result) {
            DoJsonSub(result);
        }

    };

    /**
     * Shows a success toast and closes the screen when msg matches the success code. Otherwise it
     * shows the server msg, or nothing after the prefix when the reply did not parse to an object.
     * A parse exception shows the exception's message.
     */
    private void DoJsonSub(String json) {
        try {
            ResultInfo resultInfo = new Gson().fromJson(json, new TypeToken<ResultInfo>() {
            }.getType());

            if (resultInfo != null && resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {  //预约成功
                UIHelper.ToastMessage(ActivityBxxb.this, "预约成功！");
                finish();
            } else {
                UIHelper.ToastMessage(ActivityBxxb.this, "预约失败！" + (resultInfo == null ? "" : resultInfo.msg));
            }

        } catch (Exception e) {
            e.printStackTrace();
            UIHelper.ToastMessage(ActivityBxxb.this, "预约失败！" + e.getMessage());
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The month from the picker is zero-based, so 1 is added: month 0 with day 5 becomes "1-5"
        // after the year. Fields are not zero-padded.
        String endTimeString = year + "-" + (month + 1) + "-" + day;
        mSelectDate.setText(endTimeString);
    }
}
