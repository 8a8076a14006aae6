/*
 * Final registration step: fetches the car list to fill a spinner, lets the user request a
 * verification code for a phone number, and posts the registration. Each server call goes through
 * HttpExecuteJson with its own listener. Each listener's onSuccess passes the JSON to a DoJson*
 * parser, which compares msg with ServiceHelper.msg_code_sucess. The user name and password come
 * from fields on the hosting ActivityGoRegister, filled by the previous step. The submit button
 * shows a busy label while the post is pending, and every outcome path restores it.
 */
package com.renvaria.carrecom.ui.fragment.account;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.CarType;
import com.renvaria.carrecom.bean.LoginInfo;
import com.renvaria.carrecom.bean.PhoneValideCode;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.tools.JsonUtil;
import com.renvaria.carrecom.tools.StringUtils;
import com.renvaria.carrecom.ui.activity.account.ActivityGoRegister;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentRegisterS4 extends Fragment {
    private View _view;
    private Activity _context;
    private Button _submit;
    private EditText mPhone, mValidecode;
    private Button mGetValidecode;

    private ArrayAdapter<String> mSelectCarAd;
    private Spinner mSelectCar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.fragment_account_register_s4,
                container, false);
        _context = getActivity();
        // Kept so the submit handler and DoJsonRp can read the user name and password that
        // FragmentRegisterS3 stored.
        agr = (ActivityGoRegister) _context;
        initialView();
        return _view;
    }

    ActivityGoRegister agr;

    public void initialView() {
        try {
            // The car list request goes out as soon as the view is built, with an empty parameter
            // map. Its reply arrives in mGetCarListListener, which fills mSelectCar.
            HttpExecuteJson http = new HttpExecuteJson(_context,
                    mGetCarListListener);
            Map<String, Object> rps = new HashMap<>();
            http.get(ServiceHelper.CarList, rps);

        } catch (Exception e) {
            e.printStackTrace();
        }
        mSelectCar = (Spinner)_view.findViewById(R.id.spin_re_selectcar);

        _submit = (Button) _view.findViewById(R.id.btn_rg_submit);
        _submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stops submission when this step is reached without the previous one having
                // stored both values.
                if (agr.mUserName == null || agr.mUserName.equals("")
                        || agr.mPass == null || agr.mPass.equals("")) {
                    UIHelper.ToastMessage(_context, "请先在第一页输入用户名和设置密码");
                    return;
                }
                // This field is filled either by hand or automatically by DoJson after a code
                // request succeeds.
                if (mValidecode.getText() == null || mValidecode.getText().toString().equals("")) {
                    UIHelper.ToastMessage(_context, "请先获取验证码");
                    return;
                }
                try {
                    _submit.setText("提交中...");
                    HttpExecuteJson http = new HttpExecuteJson(_context,
                            mRegisterPostListener);

                    RequestParams rps = new RequestParams();
                    // The car name is UTF-8 encoded, and the password is sent as its MD5 hash
                    // rather than as typed.
                    rps.addBodyParameter("carname", StringUtils.utf8Encode(mSelectCar.getSelectedItem().toString()));
                    rps.addBodyParameter("passwd", StringUtils.md5(agr.mPass.toString()));
                    rps.addBodyParameter("name",  agr.mUserName.toString());
                    rps.addBodyParameter("phone",  mPhone.getText().toString());
                    rps.addBodyParameter("code",  mValidecode.getText().toString());


                    http.post(ServiceHelper.Register,
                            rps);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when building or sending the request throws, for example when the
                    // spinner has no entries, getSelectedItem() returns null and its toString call
                    // fails. The label is restored and the exception message is shown. Replies
                    // from the server go to mRegisterPostListener instead.
                    _submit.setText("完成");
                    UIHelper.ToastMessage(_context, "注册失败：" + e.getMessage());
                }
            }
        });

        //获取验证码点击事件
        mGetValidecode = (Button) _view.findViewById(R.id.btn_rg_getvalidecode);
        // The phone number is appended to the URL path after ServiceHelper.RegisterCode, so the
        // request body stays empty.
        mGetValidecode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if(mPhone.getText().toString().equals("")||mPhone.getText()==null){
                        UIHelper.ToastMessage(_context, "手机号不能为空！");
                        return;
                    }
                    HttpExecuteJson http = new HttpExecuteJson(_context,
                            mLoginListener);
                    RequestParams rps = new RequestParams();
                    http.post(ServiceHelper.RegisterCode+"/"+mPhone.getText().toString(),
                            rps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // These are assigned after the listeners are attached. That works because the listeners
        // only read them when clicked, which happens after initialView has returned.
        mPhone = (EditText) _view.findViewById(R.id.et_rg_phonenum);
        mValidecode = (EditText) _view.findViewById( R.id.et_rg_validecode);
    }

    /**
     * 获取验证码回调
     */
    private HttpExecuteJson.httpReturnJson mLoginListener = new HttpExecuteJson.httpReturnJson() {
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
            DoJson(json);
        }
    };

    /**
     * Parses the code-request reply as PhoneValideCode. On a success msg, the returned code is
     * written straight into the code field. Any other msg, a null result or a parse error shows a
     * failure toast.
     */
    private void DoJson(String json) {
        try {
            Gson gson = new Gson();
            PhoneValideCode edv = gson.fromJson(json, new TypeToken<PhoneValideCode>() {
            }.getType());
            if (edv != null && edv.msg.equals(ServiceHelper.msg_code_sucess)) {
                try {
                    mValidecode.setText(edv.code);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                UIHelper.ToastMessage(_context, "获取验证码失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UIHelper.ToastMessage(_context, "获取验证码失败：" + e.getMessage());
        }
    }
    private HttpExecuteJson.httpReturnJson mGetCarListListener = new HttpExecuteJson.httpReturnJson() {
        @Override
        public void onFailure(int errorNo, String strMsg) {
            UIHelper.ToastMessage(_context, "获取车辆列表失败" + strMsg);
        }

        @Override
        public void onCancel() {
            UIHelper.ToastMessage(_context, "获取车辆列表失败");
        }

        @Override
        public void onSuccess(String json) {
            DoJsonSc(json);
        }
    };
    private void DoJsonSc(String json) {
        try {
            Gson gson = new Gson();
            ResultInfo edv = gson.fromJson(json, new TypeToken<ResultInfo>() {
            }.getType());
            if (edv != null && edv.msg.equals(ServiceHelper.msg_code_sucess)) {
                try {
                    // data is turned back into a JSON string and parsed as a list of CarType.car.
                    // The names become spinner entries in the same order.
                    List<CarType.car> cars = JsonUtil.fromJsonArray(edv.data.toString(), CarType.car.class);
                    // Every slot gets filled: index 0 by the if, and indexes 1 to size-1 by the
                    // loop. For example, three cars give {name0, name1, name2}. An empty list
                    // gives an empty array and a spinner with no entries.
                    String[] items = new String[cars.size()];
                    if (!cars.isEmpty()) {
                        items[0] = cars.get(0).name;
                    }
                    for (int i = 1; i < cars.size(); i++) {
                        items[i] = cars.get(i).name;
                    }
                    mSelectCarAd = new ArrayAdapter<>(_context,android.R.layout.simple_spinner_item, items);
                    mSelectCar.setAdapter(mSelectCarAd);

                } catch (Exception e) {
                    e.printStackTrace();
                    UIHelper.ToastMessage(_context, "获取车辆列表失败");
                }
            } else {
                UIHelper.ToastMessage(_context, "获取车辆列表失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UIHelper.ToastMessage(_context, "获取车辆列表失败");
        }
    }
    /**
     * Handles the registration post. Failure and cancel restore the button label here, and success
     * restores it in DoJsonRp.
     */
    private HttpExecuteJson.httpReturnJson mRegisterPostListener = new HttpExecuteJson.httpReturnJson() {
        @Override
        public void onFailure(int errorNo, String strMsg) {
            UIHelper.ToastMessage(_context, "注册失败" + strMsg);
            _submit.setText("完成");
        }

        @Override
        public void onCancel() {
            UIHelper.ToastMessage(_context, "注册失败");
            _submit.setText("完成");
        }

        @Override
        public void onSuccess(String json) {
            DoJsonRp(json);
        }
    };

    /**
     * Parses the reply as LoginInfo. A success msg shows the registered user name and finishes the
     * host activity, which ends the registration flow. Any other reply leaves the form open with a
     * failure toast so the user can retry.
     */
    private void DoJsonRp(String json) {
        // The label is restored first, so it is reset whatever the parse outcome.
        _submit.setText("完成");
        try {
            Gson gson = new Gson();
            LoginInfo edv = gson.fromJson(json, new TypeToken<LoginInfo>() {
            }.getType());
            if (edv != null && edv.msg.equals(ServiceHelper.msg_code_sucess)) {
                try {
                    UIHelper.ToastMessage(_context, "注册账号成功，用户名为："+agr.mUserName);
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
