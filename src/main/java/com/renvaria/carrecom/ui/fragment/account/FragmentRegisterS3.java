/*
 * Third registration step: a form for a user name and a password typed twice. Pressing the
 * next-step button checks the entries, stores them on the hosting ActivityGoRegister and asks it
 * to show FragmentRegisterS4. onCreateView must run first, because initialView looks up the
 * widgets in the view it inflates.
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

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.tools.StringUtils;
import com.renvaria.carrecom.ui.activity.account.ActivityGoRegister;

public class FragmentRegisterS3 extends Fragment {
    private View _view;
    private Activity _context;
    private Button _nextStep;
    private EditText mUserName, mPass, mPassAg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.fragment_account_register_s3,
                container, false);
        // The click handler later casts this activity to ActivityGoRegister, so the fragment only
        // works inside that activity.
        _context = getActivity();
        initialView();
        return _view;
    }

    public void initialView() {
        mUserName = (EditText) _view.findViewById(R.id.et_rg_username);
        mPass = (EditText) _view.findViewById(R.id.et_rg_pass);
        mPassAg = (EditText) _view.findViewById(R.id.et_rg_passag);
        _nextStep = (Button) _view.findViewById(R.id.btn_rg_nextstep);
        _nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name and the first password are checked for emptiness. An empty
                // confirmation still fails the equality check below, because an empty first
                // password has already been rejected here.
                if (StringUtils.isEmpty(mUserName.getEditableText().toString())
                        || StringUtils.isEmpty(mPass.getText().toString())) {
                    UIHelper.ToastMessage(_context, "用户名或者密码不能为空");
                    return;
                }
                if (!mPass.getText().toString()
                        .equals(mPassAg.getText().toString())) {
                    UIHelper.ToastMessage(_context, "两次输入的密码不一致");
                    return;
                }
                // Values are passed on by writing public fields of the activity.
                // FragmentRegisterS4 reads them back when it submits.
                ActivityGoRegister agr = (ActivityGoRegister) _context;
                agr.mUserName = mUserName.getText().toString();
                agr.mPass = mPass.getText().toString();
                agr.openFragment(new FragmentRegisterS4());
            }
        });
    }
}
