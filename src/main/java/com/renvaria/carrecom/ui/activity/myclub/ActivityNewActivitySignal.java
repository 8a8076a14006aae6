/*
 * Lets the user sign up for the activity handed over by the latest-activities screen. It reads
 * that activity from the "act" extra in onCreate. On submit it checks that name and phone are
 * filled, then posts them with the user id and the activity id to the sign-up endpoint. DoJsonRp
 * parses the reply, closing the screen on success and otherwise showing a failure toast.
 */
package com.renvaria.carrecom.ui.activity.myclub;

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
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.NewActivity;
import com.renvaria.carrecom.bean.ResultInfo;

/** 俱乐部-活动-最新活动-我要报名
 */
public class ActivityNewActivitySignal extends Activity {
	private View customLiveIndexTitleView;
	private ImageView ivBack;
	private TextView txtTitle;
	
	private EditText mUserName;
	private EditText mPhone;
	private Button mSubmit;
	/**
	 * The activity being signed up for; read once in onCreate, and only its id is sent.
	 */
	private NewActivity currenta=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_myclub_signal);
		// getExtras() must be non-null and "act" must hold a NewActivity, or the screen fails
		// while being created.
		currenta = (NewActivity) getIntent().getExtras().getSerializable("act");
		initTitle();
		this.InitialView();
	}

	private void initTitle() {
		txtTitle = (TextView) findViewById(R.id.title_text_nav);
		txtTitle.setText("我要报名");
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void InitialView() {
		mUserName = (EditText) findViewById(R.id.et_mc_username);
		mPhone = (EditText) findViewById(R.id.et_mc_phone);
		mSubmit = (Button) findViewById(R.id.btn_mp_submit);

		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only exactly empty fields are rejected; a field holding only spaces passes.
				if (!mUserName.getText().toString().equals("")
						&& !mPhone.getText().toString().equals("")) {
					try {

						HttpExecuteJson http = new HttpExecuteJson(
								ActivityNewActivitySignal.this, mSignalListener);

						RequestParams rps = new RequestParams();
						// Ids are turned into strings for the form body.
						rps.addBodyParameter("Uid", ""
								+ AppContext.getInstance()._userId);
						rps.addBodyParameter("attachsId",
								"" + currenta.id);
						rps.addBodyParameter("name", mUserName.getText().toString());
						rps.addBodyParameter("tel", mPhone.getText()
								.toString());
						// The post is asynchronous; the reply arrives through mSignalListener,
						// which passes transport successes to DoJsonRp.
						http.post(ServiceHelper.NewActivitySigUp, rps );
					} catch (Exception e) {
						e.printStackTrace();
						UIHelper.ToastMessage(
								ActivityNewActivitySignal.this,
								"报名失败：" + e.getMessage());
					}
				} else {
					UIHelper.ToastMessage(ActivityNewActivitySignal.this,
							"用户名或者手机号不能为空！");
				}
			}
		});
	}

	// 最新活动报名
	private HttpExecuteJson.httpReturnJson mSignalListener = new HttpExecuteJson.httpReturnJson() {

		// Transport failure and cancellation show the same toast and leave the form open for
		// another try.
		@Override
		public void onFailure(int errorNo, String strMsg) {
			UIHelper.ToastMessage(ActivityNewActivitySignal.this, "报名失败！");
		}

		@Override
		public void onCancel() {
			UIHelper.ToastMessage(ActivityNewActivitySignal.this, "报名失败！");
		}

		@Override
		public void onSuccess(String responseInfo) {
			DoJsonRp(responseInfo);
		}
	};
	
	/**
	 * A reply counts as success only when its msg equals the service success code; a successful
	 * transport alone is not enough.
	 */
	private void DoJsonRp(String json) {
		try {
			ResultInfo edv = new Gson().fromJson(json,
					new TypeToken<ResultInfo>() {
					}.getType());
			if (edv != null
					&& edv.msg
							.equals(com.renvaria.carrecom.api.ServiceHelper.msg_code_sucess)) {

				try {
					UIHelper.ToastMessage(ActivityNewActivitySignal.this, "报名成功！");
					// Closing returns the user to the screen that started this one.
					this.finish();
				} catch (Exception e) {
					e.printStackTrace();
					UIHelper.ToastMessage(ActivityNewActivitySignal.this,
							"报名失败！" + e.getMessage());
				}
			} else {
				// Appends the server's msg, or nothing when the reply parsed to null.
				UIHelper.ToastMessage(ActivityNewActivitySignal.this,
						"报名失败！" + (edv == null ? "" : edv.msg));
			}

		} catch (Exception e) {
			e.printStackTrace();
			UIHelper.ToastMessage(ActivityNewActivitySignal.this, "报名失败！"
					+ e.getMessage());
		}
	}
}
