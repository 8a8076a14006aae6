/*
 * Second step of account registration: it checks the username and the two password entries. It
 * then posts the registration together with the phone, code and car name that step one stored on
 * the host ActivityGoRegister. The submit button shows a submitting label while the request is
 * out, and DoJson restores it when a reply arrives. A reply whose msg matches
 * ServiceHelper.msg_code_sucess toasts the new username and finishes the host activity.
 */
package com.renvaria.carrecom.ui.fragment.account;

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
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.LoginInfo;
import com.renvaria.carrecom.tools.StringUtils;
import com.renvaria.carrecom.ui.activity.account.ActivityGoRegister;

public class FragmentRegisterS2 extends Fragment {
    private Activity _context;
    private View _view;
    private Button mSubmit;
    private EditText mUsername;
    private EditText mPass;
    private EditText mPassag;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.fragment_account_register_s2, container, false);
        _context = getActivity();
        initialView();

        return _view;
    }

    private void initialView() {

        mSubmit = (Button) _view.findViewById(R.id.reg_submit);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StringUtils.isEmpty must be false for both username and password. The confirm
                // field is checked only for equality with the password, so it passes whenever it
                // matches.
                if (StringUtils.isEmpty(mUsername.getEditableText().toString()) || StringUtils.isEmpty(mPass.getText().toString())) {
                    UIHelper.ToastMessage(_context, "用户名或者密码不能为空");
                    return;
                }
                if (!mPass.getText().toString().equals(mPassag.getText().toString())) {
                    UIHelper.ToastMessage(_context, "两次输入的密码不一致");
                    return;
                }
                try {
                    mSubmit.setText("提交中...");
                    ActivityGoRegister agr = (ActivityGoRegister) _context;
                    HttpExecuteJson http = new HttpExecuteJson(_context, mLoginListener);
                    RequestParams rps = new RequestParams();
                    // The car name goes through StringUtils.utf8Encode and the password through
                    // StringUtils.md5 before sending; phone and code are sent as step one stored
                    // them.
                    rps.addBodyParameter("carname", StringUtils.utf8Encode(agr.mCar, agr.mCar));
                    rps.addBodyParameter("passwd", StringUtils.md5(mPass.getText().toString()));
                    rps.addBodyParameter("name", mUsername.getText().toString());
                    rps.addBodyParameter("phone", agr.mPhoneNum);
                    rps.addBodyParameter("code", agr.mCode);
                    http.post(ServiceHelper.Register, rps);
                } catch (Exception e) {
                    e.printStackTrace();
                    UIHelper.ToastMessage(_context, "注册失败：" + e.getMessage());
                }
            }
        });
        // These fields are looked up after the click listener is set, which works because the
        // handler reads them only when the button is tapped.
        mUsername = (EditText) _view.findViewById(R.id.reg_username);
        mPass = (EditText) _view.findViewById(R.id.reg_pass);
        mPassag = (EditText) _view.findViewById(R.id.reg_passag);

    }

    private HttpExecuteJson.httpReturnJson mLoginListener = new HttpExecuteJson.httpReturnJson() {
        @Override
        public void onFailure(int error, String msg) {
            UIHelper.ToastMessage(_context, "注册失败" + msg);
        }

        @Override
        public void onCancel() {
            UIHelper.ToastMessage(_context, "注册失败");
        }

        @Override
        public void onSuccess(String result) {
            DoJson(result);
        }
    };

    /**
     * The label is reset first, so it returns to its normal text whatever the reply holds,
     * including JSON that fails to parse.
     */
    private void DoJson(String json) {
        mSubmit.setText("提交");

        try {
            LoginInfo edv = new Gson().fromJson(json, new TypeToken<LoginInfo>() {
            }.getType());
            // Only msg is checked; no other LoginInfo field is used here.
            if (edv != null && edv.msg.equals(ServiceHelper.msg_code_sucess)) {
                try {

                    UIHelper.ToastMessage(_context, "注册账号成功，用户名为：" + mUsername.getText().toString());

                    // Finishing the host activity closes both registration steps at once.
                    _context.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                UIHelper.ToastMessage(_context, "注册失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UIHelper.ToastMessage(_context, "注册失败");
        }
    }
}
