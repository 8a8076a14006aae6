/*
 * Shows the "buy a car" menu screen, whose three rows each open a different activity and whose
 * title back icon closes the screen. The single onClick method routes every tap by view id. The
 * class also holds a request path for an about text: getAbountInfo issues a GET to
 * ServiceHelper.About, and mGetAbountInfoListener parses the JSON into a ResultInfo. On a success
 * code the listener stores the ResultInfo in mResultInfo and posts MSG_WHAT_ABOUT to mHandler,
 * which copies its data into mAboutInfo.
 */
package com.renvaria.carrecom.ui.activity.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.logger.Logger;

public class ActivityBuy extends Activity implements View.OnClickListener {

	private TextView txtTitle;
	private ImageView ivBack;
	private LinearLayout mLinearLayoutNewCar;
	private LinearLayout mLinearLayoutExchange;
	private LinearLayout mLinearLayoutBoutique;
	private ResultInfo mResultInfo;
	private TextView mAboutInfo;
	/**
	 * The message code the listener puts on its Message and mHandler switches on, so both sides
	 * must use this constant.
	 */
	private static final int MSG_WHAT_ABOUT = 1;
	private static final String TAG = "ActivityBuy";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initTitle and initView, because findViewById only
		// finds views in the current content view and would return null before this call.
		setContentView(R.layout.activity_buy);
		initTitle();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initTitle() {
		this.txtTitle = (TextView) findViewById(R.id.title_text_nav);
		this.txtTitle.setText("我要买车");
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(this);
	}

	private void initView() {
		mAboutInfo = (TextView) findViewById(R.id.id_about_content);
		mLinearLayoutNewCar = (LinearLayout) findViewById(R.id.buy_newcar);
		mLinearLayoutExchange = (LinearLayout) findViewById(R.id.more_suggestion);
		mLinearLayoutBoutique = (LinearLayout) findViewById(R.id.more_modifierpass);

		mLinearLayoutBoutique.setOnClickListener(this);
		mLinearLayoutExchange.setOnClickListener(this);
		mLinearLayoutNewCar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This one listener is registered on all four views, so the branch is chosen by view id,
		// and any other id falls through to default and does nothing.
		switch (v.getId()) {
		case R.id.buy_newcar:
			Intent mNewCarIntent = new Intent(ActivityBuy.this,
					ActivityNewCar.class);
			startActivity(mNewCarIntent);
			break;
		case R.id.more_suggestion:
			Intent mExchangeIntent = new Intent(ActivityBuy.this,
					ActivityExchange.class);
			startActivity(mExchangeIntent);
			break;
		case R.id.more_modifierpass:
			Intent mBoutiqueIntent = new Intent(ActivityBuy.this,
					ActivityBoutique.class);
			startActivity(mBoutiqueIntent);
			break;
		case R.id.title_back:
			// Closes this activity, so the previous screen on the back stack shows again.
			finish();
			break;
		default:
			break;
		}
	}

	private void getAbountInfo() {
		HttpExecuteJson http;
		try {
			// Responses from this request are delivered to mGetAbountInfoListener's callbacks.
			http = new HttpExecuteJson(this, mGetAbountInfoListener);
			String url = ServiceHelper.About;
			Logger.i(url);
			http.get(url, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates it. This
	 * field is initialised while the activity is constructed, on the main thread, so handleMessage
	 * can touch views whichever thread sends the message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Logger.i(TAG, msg);
			switch (msg.what) {
			case MSG_WHAT_ABOUT:
				// Guards against a message arriving before a successful response has been stored.
				if (mResultInfo != null) {
					mAboutInfo.setText(mResultInfo.data
							.toString());
				}
				break;
			default:
				break;
			}
		}
	};
	private HttpExecuteJson.httpReturnJson mGetAbountInfoListener = new HttpExecuteJson.httpReturnJson() {

		@Override
		public void onSuccess(String result) {
			Logger.json(result);
			try {
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(result,
						new TypeToken<ResultInfo>() {
						}.getType());
				if (resultInfo != null) {
					// Only a response whose msg equals the success code is kept. A null msg throws
					// NullPointerException here, which the outer catch logs.
					if (resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
						try {
							// The field is set before the message is sent, because the handler
							// reads mResultInfo rather than msg.obj.
							mResultInfo = resultInfo;
							Logger.i("天气", resultInfo);

							Message msg = new Message();
							msg.obj = mResultInfo;
							msg.what = MSG_WHAT_ABOUT;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Failure and cancel leave the about text unchanged.
		@Override
		public void onFailure(int errCode, String errMessage) {

		}

		@Override
		public void onCancel() {

		}
	};
}
