/*
 * Runs a two-step form: the user enters a phone number and requests a code, then submits the
 * number together with the code. The get-code button posts an empty body to AgValidePhone2 with
 * the number added as a path segment; mGetCodeListener passes the reply to DoJson, which parses a
 * PhoneValideCode and on success writes the returned code into the code field. Submit posts uid,
 * phone and code to AgValidePhonePost; on success DoJsonSubmit stores the number on the host
 * ActivityValidePhoneAg and finishes that activity.
 */
package com.renvaria.carrecom.ui.fragment.more;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.PhoneValideCode;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.ui.activity.more.ActivityValidePhoneAg;

/**
 * 验证新手机：输入新手机号，获取验证码后提交
 */
public class FragmentValidePhoneAg1 extends Fragment {
    /**
     * This extends the plain Fragment, so it keeps its own _view and _context, which are set in
     * onCreateView before initialView reads them.
     */
    private View _view;
    private Activity _context;
    private EditText mPhone, mValidecode;
    private Button mGetValidecode, mSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.fragment_more_validephoneag1,
                container, false);
        _context = getActivity();
        initialView();
        return _view;
    }

    public void initialView() {
        mPhone = (EditText) _view.findViewById(R.id.et_ag_phonenum);
        mValidecode = (EditText) _view.findViewById(R.id.et_ag_validecode);

        //获取验证码点击事件
        mGetValidecode = (Button) _view.findViewById(R.id.btn_ag_getvalidecode);
        mGetValidecode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an empty string is rejected; spaces or non-digit input pass through to the
                // server as typed.
                if (mPhone.getText().toString().equals("")) {
                    UIHelper.ToastMessage(_context, "手机号不能为空！");
                    return;
                }
                try {
                    HttpExecuteJson http = new HttpExecuteJson(_context,
                            mGetCodeListener);
                    // The number travels in the URL path, and the RequestParams body is empty.
                    http.post(ServiceHelper.AgValidePhone2 + "/" + mPhone.getText().toString(),
                            new RequestParams());
                } catch (Exception e) {
                    // Errors while sending this request are only printed, unlike submit, which
                    // also shows a toast.
                    e.printStackTrace();
                }
            }
        });

        mSubmit = (Button) _view.findViewById(R.id.btn_ag_submit);
        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submit checks only the phone field, so an empty code is still sent.
                if (mPhone.getText().toString().equals("")) {
                    UIHelper.ToastMessage(_context, "手机号不能为空！");
                    return;
                }
                try {
                    HttpExecuteJson http = new HttpExecuteJson(_context,
                            mSubmitListener);
                    RequestParams rps = new RequestParams();
                    // Appending "" turns the user id into the string the body parameter needs.
                    rps.addBodyParameter("uid", AppContext.getInstance().getLoginUserId() + "");
                    rps.addBodyParameter("phone", mPhone.getText().toString());
                    rps.addBodyParameter("code", mValidecode.getText().toString());
                    http.post(ServiceHelper.AgValidePhonePost, rps);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception's message is appended to the failure toast.
                    UIHelper.ToastMessage(_context, "验证失败：" + e.getMessage());
                }
            }
        });
    }

    /**
     * 获取验证码回调
     */
    private HttpExecuteJson.httpReturnJson mGetCodeListener = new HttpExecuteJson.httpReturnJson() {
        @Override
        public void onFailure(int errorNo, String strMsg) {
            UIHelper.ToastMessage(_context, "获取验证码失败" + strMsg);
        }

        @Override
        public void onCancel() {
            UIHelper.ToastMessage(_context, "获取验证码失败");
        }

        @Override
        public void onSuccess(String json) {
            // Each reply goes to DoJson, which fills the code field or shows a toast.
            DoJson(json);
        }
    };

    private void DoJson(String json) {
        try {
            PhoneValideCode edv = new Gson().fromJson(json, new TypeToken<PhoneValideCode>() {
            }.getType());
            // A null msg throws inside the try and ends in the toast that includes the exception
            // message.
            if (edv != null && edv.msg.equals(ServiceHelper.msg_code_sucess)) {
                // Writing the returned code into the field lets the user submit without typing it.
                mValidecode.setText(edv.code);
            } else {
                UIHelper.ToastMessage(_context, "获取验证码失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UIHelper.ToastMessage(_context, "获取验证码失败：" + e.getMessage());
        }
    }

    /**
     * 提交回调
     */
    private HttpExecuteJson.httpReturnJson mSubmitListener = new HttpExecuteJson.httpReturnJson() {
        @Override
        public void onFailure(int errorNo, String strMsg) {
            UIHelper.ToastMessage(_context, "验证失败" + strMsg);
        }

        @Override
        public void onCancel() {
            UIHelper.ToastMessage(_context, "验证失败");
        }

        @Override
        public void onSuccess(String json) {
            // Each submit reply goes to DoJsonSubmit.
            DoJsonSubmit(json);
        }
    };

    private void DoJsonSubmit(String json) {
        try {
            ResultInfo edv = new Gson().fromJson(json, new TypeToken<ResultInfo>() {
            }.getType());
            // On success the number in the field when the reply arrives, not when it was sent, is
            // stored on the host as mNewPhone before the activity finishes. The host must be an
            // ActivityValidePhoneAg, otherwise the cast throws and the catch shows the generic
            // failure toast.
            if (edv != null && edv.msg.equals(ServiceHelper.msg_code_sucess)) {
                ((ActivityValidePhoneAg) _context).mNewPhone = mPhone.getText().toString();
                UIHelper.ToastMessage(_context, "验证新手机成功！");
                _context.finish();
            } else {
                // The server's own msg is shown as the error; a null edv makes this line throw,
                // which also lands in the catch.
                UIHelper.ToastMessage(_context, edv.msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UIHelper.ToastMessage(_context, "验证失败");
        }
    }
}
