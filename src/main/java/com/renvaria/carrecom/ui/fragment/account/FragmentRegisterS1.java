/*
 * First step of account registration: it fills the car spinner from the server, fetches a
 * verification code for the typed phone number, and moves on to FragmentRegisterS2. The car list
 * is requested as soon as the view is built, and DoJsonSc turns the car names into the spinner's
 * items. The code request posts to RegisterCode with the phone in the path. DoJson puts the
 * returned code into the code field and saves the phone and selected car on the host
 * ActivityGoRegister. The next button copies the code there too, so the host must be an
 * ActivityGoRegister, which carries all step-one data into step two.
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
import com.renvaria.carrecom.bean.PhoneValideCode;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.tools.JsonUtil;
import com.renvaria.carrecom.ui.activity.account.ActivityGoRegister;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentRegisterS1 extends Fragment {
    private Activity _context;
    private View _view;
    private Button _nextStep;
    private Button mGetValideCode;

    private EditText mPhone;
    private Spinner mSelectCar;
    private ArrayAdapter<String> mSelectCarAd;
    private EditText mValidecode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.fragment_account_register_s1, container, false);
        _context = getActivity();
        initialView();

        return _view;
    }

    private void initialView() {
        //获取车辆列表
        try {
            HttpExecuteJson http = new HttpExecuteJson(_context, mGetCarListListener);
            Map<String, Object> rps = new HashMap<String, Object>();
            // The car list needs no parameters; the reply goes to DoJsonSc, which writes into
            // mSelectCar, so that spinner must already be looked up (at the end of this method) by
            // the time the reply is handled.
            http.get(ServiceHelper.CarList, rps);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //下一步
        _nextStep = (Button) _view.findViewById(R.id.btn_nextstep);
        _nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //验证完成之后进入第二步
                if (!mValidecode.getText().toString().equals("") && mValidecode.getText() != null) {
                    // This cast throws ClassCastException if the fragment is hosted by any other
                    // activity.
                    ActivityGoRegister agr = (ActivityGoRegister) _context;
                    agr.mCode = mValidecode.getText().toString();
                    agr.openFragment(new FragmentRegisterS2());
                } else {
                    UIHelper.ToastMessage(_context, "请先获取验证码！");
                }
            }
        });
        //获取验证码 我们的接口是直接返回验证码的，所以获取验证码 就记录下短信的 电话号码
        mPhone = (EditText) _view.findViewById(R.id.et_phonenum);

        mValidecode = (EditText) _view.findViewById(R.id.et_validecode);
        mGetValideCode = (Button) _view.findViewById(R.id.btn_getvalidecode);
        mGetValideCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!mPhone.getText().toString().equals("") && mPhone.getText() != null) {
                        HttpExecuteJson http = new HttpExecuteJson(_context, mLoginListener);
                        RequestParams rps = new RequestParams();
                        // The typed phone number is appended as the last path segment after a
                        // slash, and the request body is empty.
                        http.post(ServiceHelper.RegisterCode + "/" + mPhone.getText().toString(), rps);
                    } else {
                        UIHelper.ToastMessage(_context, "手机号不能为空！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mSelectCar = (Spinner) _view.findViewById(R.id.spin_ac_re_selectcar);
    }

    /**
     * Failures only toast, so the code field and the host's stored phone and car stay as they
     * were.
     */
    private HttpExecuteJson.httpReturnJson mLoginListener = new HttpExecuteJson.httpReturnJson() {
        @Override
        public void onFailure(int error, String msg) {
            UIHelper.ToastMessage(_context, "获取验证码失败" + msg);
        }

        @Override
        public void onCancel() {
            UIHelper.ToastMessage(_context, "获取验证码失败");
        }

        @Override
        public void onSuccess(String result) {
            DoJson(result);
        }
    };

    private HttpExecuteJson.httpReturnJson mGetCarListListener = new HttpExecuteJson.httpReturnJson() {
        @Override
        public void onFailure(int error, String msg) {
            UIHelper.ToastMessage(_context, "获取车辆列表失败" + msg);
        }

        @Override
        public void onCancel() {
            UIHelper.ToastMessage(_context, "获取车辆列表失败");
        }

        @Override
        public void onSuccess(String result) {
            DoJsonSc(result);
        }
    };

    /**
     * On success the code from the reply is written straight into the code field, so the user need
     * not type it. Phone and car are stored only on success, and the phone is read as it stands
     * when the reply is handled.
     */
    private void DoJson(String json) {
        try {
            PhoneValideCode edv = new Gson().fromJson(json, new TypeToken<PhoneValideCode>() {
            }.getType());
            if (edv != null && edv.msg.equals(ServiceHelper.msg_code_sucess)) {
                try {
                    mValidecode.setText(edv.code);
                    ActivityGoRegister agr = (ActivityGoRegister) _context;
                    agr.mPhoneNum = mPhone.getText().toString();
                    // If the spinner has no selected item, for example because the car list never
                    // loaded, this line throws. The inner catch prints the exception after the
                    // code and phone are already set, and mCar is left unset.
                    agr.mCar = mSelectCar.getSelectedItem().toString();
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

    private void DoJsonSc(String json) {
        try {
            ResultInfo edv = new Gson().fromJson(json, new TypeToken<ResultInfo>() {
            }.getType());
            if (edv != null && edv.msg.equals(ServiceHelper.msg_code_sucess)) {
                try {
                    // data is turned into a string with toString and parsed as an array of
                    // CarType.car entries.
                    List<CarType.car> lstCars = JsonUtil.fromJsonArray(edv.data.toString(), CarType.car.class);
                    String[] select = new String[lstCars.size()];
                    // The first-element branch and the loop from 1 together fill every slot. Three
                    // cars give select[0] from the branch and select[1] and select[2] from the
                    // loop; no cars give an empty array and an empty spinner.
                    if (!lstCars.isEmpty()) {
                        select[0] = lstCars.get(0).name;
                    }
                    for (int i = 1; i < lstCars.size(); i++) {
                        select[i] = lstCars.get(i).name;
                    }
                    mSelectCarAd = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, select);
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
}
