/*
 * Fetches the specialist's phone number for the logged-in user and places a call with it. onCreate
 * builds the views before sending the request, so DoJson can fill mNumberView whenever the reply
 * arrives. The number is kept in mNumber, which the dial button reads; until a successful reply it
 * stays null and the button only shows an error toast.
 */
package com.renvaria.carrecom.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.ResultInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系专员
 * */
public class ActivityCall extends Activity {

	private TextView txtTitle;
	private ImageView ivBack;
	private TextView mNumberView;
	private Button mCall;
	/**
	 * Null until DoJson accepts a reply, and used by the dial button.
	 */
	private String mNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		initTitle();
		InitialView();
		getNumber();
	}

	private void initTitle() {
		txtTitle = (TextView) findViewById(R.id.title_text_nav);
		txtTitle.setText("联系专员");
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCall.this.finish();
			}
		});
	}

	private void InitialView() {
		mNumberView = (TextView) findViewById(R.id.call_number);
		mCall = (Button) findViewById(R.id.call_dial);
		mCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The call is blocked until a number has been received.
				if (mNumber == null) {
					UIHelper.ToastMessage(ActivityCall.this, "呼叫失败");
					return;
				}
				// ACTION_CALL places the call without a confirmation step and needs the CALL_PHONE
				// permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mNumber));
				startActivity(intent);
			}
		});
	}

	private void getNumber() {
		try {
			HttpExecuteJson http = new HttpExecuteJson(this, mCallMyExListener);
			Map<String, Object> rps = new HashMap<String, Object>();
			// The uid parameter carries the saved login name, not the numeric user id.
			rps.put("uid", AppContext.getInstance()._userName);
			http.get(ServiceHelper.CallMyEx, rps);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void DoJson(String json) {
		try {
			ResultInfo result = new Gson().fromJson(json, new TypeToken<ResultInfo>() {
			}.getType());
			// A reply counts only when msg equals the success code and data is non-empty. A null
			// msg throws here and ends in the catch's toast.
			if (result != null && result.msg.equals(ServiceHelper.msg_code_sucess)
					&& result.data != null && !result.data.toString().equals("")) {
				// data is untyped, so its toString is taken as the number text.
				mNumber = result.data.toString();
				mNumberView.setText(mNumber);
			} else {
				UIHelper.ToastMessage(ActivityCall.this, "获取专员电话失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UIHelper.ToastMessage(ActivityCall.this, "获取专员电话失败");
		}
	}

	/**
	 * Created with the activity instance, before onCreate, so getNumber can pass it right away.
	 */
	private HttpExecuteJson.httpReturnJson mCallMyExListener = new HttpExecuteJson.httpReturnJson() {
		@Override
		public void onFailure(int error, String msg) {
			// msg is appended to the message, so the toast shows the request's own failure text.
			UIHelper.ToastMessage(ActivityCall.this, "获取专员电话失败" + msg);
		}

		@Override
		public void onCancel() {
			UIHelper.ToastMessage(ActivityCall.this, "获取专员电话失败");
		}

		@Override
		public void onSuccess(String result) {
			DoJson(result);
		}
	};
}
