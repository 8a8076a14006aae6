/*
 * Runs a two-step password recovery screen. One button posts the entered phone number, appended to
 * the code endpoint path. The other posts the phone and code as body fields to the forgot-password
 * endpoint. Each request has its own listener. Both replies are parsed with Gson as
 * PhoneValideCode, and their msg is compared against the shared success value in ServiceHelper. A
 * successful code reply fills the code field, and a successful reset reply shows a toast and
 * closes the activity. Failures, cancellations and exceptions are reported as toasts.
 */
package com.renvaria.carrecom.ui.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.PhoneValideCode;

public class ActivityGetPassword extends Activity {
    private TextView txtTitle;
    private ImageView ivBack;
    private EditText mPhone;
    private EditText mValidecode;
    private Button mGetValidecode;
    private Button mSubmit;
    private View customLiveIndexTitleView;

    /**
     * Callback for the code request: onSuccess hands the raw JSON to DoJson, onFailure appends the
     * server message to the toast, and onCancel shows the toast without one.
     */
    private HttpExecuteJson.httpReturnJson mLoginListener = new HttpExecuteJson.httpReturnJson() {
        @Override
        public void onFailure(int error, String msg) {
            UIHelper.ToastMessage(ActivityGetPassword.this, "获取验证码失败" + msg);
        }

        @Override
        public void onCancel() {
            UIHelper.ToastMessage(ActivityGetPassword.this, "获取验证码失败");
        }

        @Override
        public void onSuccess(String result) {
            DoJson(result);
        }
    };
    /**
     * Callback for the reset post; its success path goes to DoJsonPassPost, so the two replies are
     * parsed separately even though they share a type.
     */
    private HttpExecuteJson.httpReturnJson mPassPostListener = new HttpExecuteJson.httpReturnJson() {
        @Override
        public void onFailure(int error, String msg) {
            UIHelper.ToastMessage(ActivityGetPassword.this, "获取密码失败" + msg);
        }

        @Override
        public void onCancel() {
            UIHelper.ToastMessage(ActivityGetPassword.this, "获取密码失败");
        }

        @Override
        public void onSuccess(String result) {
            DoJsonPassPost(result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle and InitialView, since both look up their views
        // by id in it.
        setContentView(R.layout.activity_account_getpassword);
        initTitle();
        InitialView();
    }

    private void initTitle() {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText("忘记密码");
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityGetPassword.this.finish();
            }
        });
    }

    private void InitialView() {
        mPhone = (EditText) findViewById(R.id.et_phonenum);
        mValidecode = (EditText) findViewById(R.id.et_validecode);
        mGetValidecode = (Button) findViewById(R.id.btn_getvalidecode);
        mGetValidecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty phone field shows a toast instead of sending; the number is not
                    // otherwise checked here.
                    if (!mPhone.getText().toString().equals("")
                            && mPhone.getText() != null) {
                        HttpExecuteJson http = new HttpExecuteJson(
                                ActivityGetPassword.this, mLoginListener);
                        RequestParams rps = new RequestParams();
                        // The phone number becomes a path segment, so for input 12345 the URL is
                        // RegisterCode + "/12345", and the params are empty.
                        http.post(ServiceHelper.RegisterCode + "/"
                                + mPhone.getText().toString(), rps);

                    }else {
                        UIHelper.ToastMessage(ActivityGetPassword.this,
                                "手机号不能为空！");
                    }
                } catch (Exception e) {
                    // Any exception from building or sending the request is printed and shown as a
                    // toast with its message, so it never leaves the click handler.
                    e.printStackTrace();
                    UIHelper.ToastMessage(ActivityGetPassword.this, "获取验证码出现错误："
                            + e.getMessage());
                }
            }
        });
        mSubmit = (Button) findViewById(R.id.btn_submit);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!mPhone.getText().toString().equals("")
                            && mPhone.getText() != null) {
                        HttpExecuteJson http = new HttpExecuteJson(
                                ActivityGetPassword.this, mPassPostListener);
                        RequestParams rps = new RequestParams();
                        rps.addBodyParameter("phone", mPhone.getText()
                                .toString());
                        // The code is sent even when its field is empty; only the phone is checked
                        // before posting.
                        rps.addBodyParameter("code", mValidecode.getText().toString());
                        http.post(ServiceHelper.ForgetPassPost, rps);

                    }else {
                        UIHelper.ToastMessage(ActivityGetPassword.this,
                                "手机号不能为空！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UIHelper.ToastMessage(ActivityGetPassword.this, "获取密码出现错误："
                            + e.getMessage());
                }

            }
        });
    }

    /**
     * Only an exact msg match counts as success; a null parse result or any other msg shows the
     * failure toast, while a parse exception is printed with no toast.
     */
    private void DoJson(String json) {
        try {
            Gson gson = new Gson();
            PhoneValideCode edv = gson.fromJson(json,
                    new TypeToken<PhoneValideCode>() {
                    }.getType());
            if (edv != null && edv.msg.equals(ServiceHelper.msg_code_sucess)) {
                try {
                    // The returned code is written straight into the input, so the user can submit
                    // without typing it.
                    mValidecode.setText(edv.code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                UIHelper.ToastMessage(ActivityGetPassword.this, "获取验证码失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void DoJsonPassPost(String json) {
        try {
            Gson gson = new Gson();
            PhoneValideCode edv = gson.fromJson(json,
                    new TypeToken<PhoneValideCode>() {
                    }.getType());
            // Same success test as DoJson, with PhoneValideCode reused for this reply.
            if (edv != null && edv.msg.equals(ServiceHelper.msg_code_sucess)) {
                try {
                    UIHelper.ToastMessage(ActivityGetPassword.this, "获取密码成功！");
                    // The activity closes only after the server confirms success; any other
                    // outcome leaves the screen open for another try.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    UIHelper.ToastMessage(ActivityGetPassword.this, "获取密码失败");
                }
            } else {
                UIHelper.ToastMessage(ActivityGetPassword.this, "获取密码失败");
            }
        } catch (Exception e) {
            // Unlike DoJson, a parse exception here also shows the failure toast.
            e.printStackTrace();
            UIHelper.ToastMessage(ActivityGetPassword.this, "获取密码失败");
        }
    }
}
