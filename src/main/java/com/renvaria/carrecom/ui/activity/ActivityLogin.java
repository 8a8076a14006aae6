/*
 * Lets the user sign in. The fields are prefilled from the name and password held in AppContext.
 * The login button validates them and POSTs the name plus an MD5 of the password to
 * ServiceHelper.Login. The reply reaches DoJson through mLoginListener. On the success code,
 * DoJson marks the app as logged in, saves the credentials, stores the user id, and opens
 * ActivityMain before finishing. A failure, a cancel or a non-success reply shows a toast and
 * restores the button text.
 */
package com.renvaria.carrecom.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.LoginInfo;
import com.renvaria.carrecom.common.BaseActivity;
import com.renvaria.carrecom.tools.StringUtils;
import com.renvaria.carrecom.ui.activity.account.ActivityGetPassword;
import com.renvaria.carrecom.ui.activity.account.ActivityGoRegister;

public class ActivityLogin extends BaseActivity implements View.OnClickListener {

	TextView tv_getpass;
	TextView tv_register;
	// 用户名与密码;
	String mUserName, mPassword;
	// 账号与密码
	EditText metAccount, metPassword;
	// 登录按钮
	Button mbtLogin;
	// 自动登录
	CheckBox mcbAutoLogin;
	SharedPreferences preferences;
	boolean mAutoLogin;
	Boolean autoLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		preferences = getSharedPreferences("login",
				MODE_PRIVATE);
		initView();
		initData();
		super.onCreate(savedInstanceState);
	}

	private void initTitleBar() {

	}

	@Override
	protected void onResume() {
        // initData writes into the account and password fields, so it runs only once initView has
        // bound them. It reloads AppContext's values on each return.
        if(metAccount != null){
            initData();
        }
		super.onResume();
	}

	private void initView() {
		mbtLogin = (Button) findViewById(R.id.login);
		metAccount = (EditText) findViewById(R.id.account);
		metPassword = (EditText) findViewById(R.id.password);

		findViewById(R.id.login).setOnClickListener(this);

		mbtLogin.setOnClickListener(this);

		tv_getpass = (TextView) findViewById(R.id.unrecogpassword);
		tv_getpass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityLogin.this,
						ActivityGetPassword.class);
				startActivity(intent);
			}
		});
		tv_register = (TextView) findViewById(R.id.gotoregister);
		tv_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ActivityLogin.this,
						ActivityGoRegister.class);
				startActivity(intent);
			}
		});
	}

	// 初始化
	private void initData() {

		// 获取上一次的用户名
		mUserName = AppContext.getInstance()._userName;
		mPassword = AppContext.getInstance()._userPsd;
		AppContext.getInstance()._autoLogin.booleanValue();
		// A value that StringUtils.isEmpty treats as empty is shown as an empty field.
		metAccount.setText((StringUtils.isEmpty(mUserName)) ? "" : mUserName);
		metPassword.setText(StringUtils.isEmpty(mPassword) ? "" : mPassword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			login();

			break;
		default:
			break;
		}
	}

	// 登录到服务器
	private void login() {
		// 用户名与密码
		mUserName = metAccount.getText().toString();
		mPassword = metPassword.getText().toString();
		// 判断数据
		if (checkValue()) {
			try {
				HttpExecuteJson http = new HttpExecuteJson(this,
						mLoginListener);
				RequestParams rps = new RequestParams();
				rps.addBodyParameter("name", mUserName);
				// Only the MD5 digest of the password is sent. The plain text stays in mPassword
				// for saveLoginInfo.
				rps.addBodyParameter("passwd", StringUtils.md5(mPassword));
				// This busy label stays until a callback or a rejected reply restores it. On
				// success the activity finishes instead.
				mbtLogin.setText("正在登录...");
				http.post(ServiceHelper.Login, rps);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 校验用户名与密码是否已填写
	 * 
	 * @return
	 */
	private boolean checkValue() {
		String msg;
		// The account is checked before the password. With both empty, only the account message
		// appears and the account field takes focus.
		if (StringUtils.isEmpty(mUserName)) {
			msg = getString(R.string.login_check_account);
			metAccount.requestFocus();
			UIHelper.ToastMessage(getApplicationContext(), msg);
		} else if (StringUtils.isEmpty(mPassword)) {
			msg = getString(R.string.login_check_password);
			metPassword.requestFocus();
			UIHelper.ToastMessage(getApplicationContext(), msg);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 解析返回的数据
	 * 
	 * @param json
	 * 
	 */
	private void DoJson(String json) {
		try {
			Gson gson = new Gson();
			LoginInfo loginInfo = gson.fromJson(json,
					new TypeToken<LoginInfo>() {
					}.getType());
			if (loginInfo != null
					&& loginInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
				try {
					AppContext.getInstance()._isLogin = true;
					// The login flag and credentials are stored before the id is parsed. They stay
					// stored even if parseInt throws and the inner catch skips opening
					// ActivityMain.
					AppContext.getInstance().saveLoginInfo(mUserName + "",
							mPassword + "", false);
					AppContext.getInstance()._userId = Integer
							.parseInt(loginInfo.id);
					Intent intent = new Intent(this, ActivityMain.class);
					startActivity(intent);
					// Finishing removes the login screen, so pressing back from ActivityMain does
					// not return here.
					this.finish();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				UIHelper.ToastMessage(this, "登录失败");
				mbtLogin.setText("登录");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private HttpExecuteJson.httpReturnJson mLoginListener = new HttpExecuteJson.httpReturnJson() {
		@Override
		public void onFailure(int error, String msg) {
			UIHelper.ToastMessage(ActivityLogin.this, "登录失败" + msg);
			mbtLogin.setText("登录");
		}

		@Override
		public void onCancel() {
			UIHelper.ToastMessage(ActivityLogin.this, "登录失败");
			mbtLogin.setText("登录");
		}

		@Override
		public void onSuccess(String result) {
			DoJson(result);
		}
	};
}
