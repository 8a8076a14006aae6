/*
 * Password change screen: it shows the stored user name, checks that all four fields are filled
 * and that the two new-password entries match, then posts the name and both passwords, passed
 * through StringUtils.md5, to ServiceHelper.ModifierPassSubmit. The reply comes back through
 * mLoginListener, whose onSuccess hands the body to DoJson. DoJson closes the activity only when
 * msg equals ServiceHelper.msg_code_sucess. Failure, cancel and a rejected reply only show a
 * toast, so the user can edit the fields and submit again.
 */
package com.renvaria.carrecom.ui.activity.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.HttpExecuteJson.httpReturnJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.tools.StringUtils;

/**
 * 修改密码界面
 * 
 */
public class ActivityModifierPassword extends Activity
{
    /**
     * The four input fields read by the submit handler; mUsername is prefilled from AppContext in
     * InitialView, and whatever text it holds at submit time is what gets sent as name.
     */
    private EditText mUsername;
    private EditText mOldPass;
    private EditText mNewPass;
    private EditText mNewPassAg;
    private Button mSubmit;
    private TextView mName;

    private TextView txtTitle;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_modifierpassword1);
        // Both setup methods look up views in the layout set above, so they must run after
        // setContentView or findViewById returns null.
        initTitle();

        InitialView();
    }

    private void initTitle()
    {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText("修改密码");
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityModifierPassword.this.finish();
            }
        });
    }

    private void InitialView()
    {
        mUsername = (EditText) findViewById(R.id.et_mp_username);
        mUsername.setText(AppContext.getInstance()._userName);
        mOldPass = (EditText) findViewById(R.id.et_mp_oldpass);
        mNewPass = (EditText) findViewById(R.id.et_mp_pass);
        mNewPassAg = (EditText) findViewById(R.id.et_mp_passag);
        mSubmit = (Button) findViewById(R.id.btn_mp_submit);
        mSubmit.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in order: any empty field shows one toast, then a mismatch between
                // the two new entries shows another; a request is sent only when both checks pass.
                if (mUsername.getText() == null || mUsername.getText().toString().equals("") || mOldPass.getText().toString().equals("") || mNewPass.getText().toString().equals("")
                        || mNewPassAg.getText().toString().equals(""))
                {
                    UIHelper.ToastMessage(ActivityModifierPassword.this, "抢确认填写所有项目，请重新登录");
                }
                else if (mNewPassAg.getText().toString().equals(mNewPass.getText().toString()))
                {
                    try
                    {
                        // A new HttpExecuteJson is built on each tap, and each one reports to the
                        // shared mLoginListener.
                        HttpExecuteJson http = new HttpExecuteJson(ActivityModifierPassword.this, mLoginListener);
                        RequestParams rps = new RequestParams();
                        rps.addBodyParameter("name", mUsername.getText().toString());
                        // Both passwords go into the body only as StringUtils.md5 of the typed
                        // text, while the name is sent as typed.
                        rps.addBodyParameter("oldpasswd", StringUtils.md5(mOldPass.getText().toString()));
                        rps.addBodyParameter("newpasswd", StringUtils.md5(mNewPass.getText().toString()));
                        http.post(ServiceHelper.ModifierPassSubmit, rps);
                    }
                    catch (Exception e)
                    {
                        // An exception while building or starting the request is only printed; no
                        // toast appears and the screen stays as it was.
                        e.printStackTrace();
                    }
                }
                else
                {
                    UIHelper.ToastMessage(ActivityModifierPassword.this, "两次新密码不一致");
                }
            }
        });
    }

    /**
     * Parses the reply as ResultInfo and reads only msg: a match with
     * ServiceHelper.msg_code_sucess shows the success toast and closes the screen, and any other
     * msg is appended to the failure toast.
     */
    private void DoJson(String json)
    {
        try
        {
            Gson gson = new Gson();
            ResultInfo result = gson.fromJson(json, new TypeToken<ResultInfo>()
            {
            }.getType());
            if (result != null && result.msg.equals(ServiceHelper.msg_code_sucess))
            {
                UIHelper.ToastMessage(ActivityModifierPassword.this, "修改密码成功!");
                finish();
            }
            else
            {
                UIHelper.ToastMessage(ActivityModifierPassword.this, "修改密码失败!" + result.msg);
            }
        }
        catch (Exception e)
        {
            // Any exception from parsing or from reading msg ends here, giving the plain failure
            // toast with no server text.
            e.printStackTrace();
            UIHelper.ToastMessage(ActivityModifierPassword.this, "修改密码失败!");
        }
    }

    /**
     * Callback for every HttpExecuteJson this screen builds; failure and cancel only toast and
     * leave the fields as they are, while onSuccess passes the raw body to DoJson.
     */
    private httpReturnJson mLoginListener = new httpReturnJson()
                                          {

                                              @Override
                                              public void onFailure(int error, String msg)
                                              {
                                                  UIHelper.ToastMessage(ActivityModifierPassword.this, "登录失败" + msg);

                                              }

                                              @Override
                                              public void onCancel()
                                              {
                                                  UIHelper.ToastMessage(ActivityModifierPassword.this, "登录失败");
                                              }

                                              @Override
                                              public void onSuccess(String result)
                                              {
                                                  DoJson(result);
                                              }
                                          };
}
