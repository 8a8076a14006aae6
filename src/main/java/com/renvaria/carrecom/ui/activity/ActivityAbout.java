/*
 * Shows the about screen: a title bar with a back button, plus a text view filled from the server.
 * Each onResume sends a GET to ServiceHelper.About through HttpExecuteJson. The listener parses
 * the reply into ResultInfo and, when msg matches ServiceHelper.msg_code_sucess, stores it in
 * mResultInfo and posts MSG_WHAT_ABOUT to mHandler. The handler then writes the data's string form
 * into the text view. Network failures only show a toast.
 */
package com.renvaria.carrecom.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.logger.Logger;

public class ActivityAbout extends Activity implements View.OnClickListener {
	private static final String TAG = "ActivityAbout";
	// msg
	private static final int MSG_WHAT_ABOUT = 1;
	private ImageView ivBack;

	// 文本标题
	private TextView txtTitle,mAboutInfo;

	private ResultInfo mResultInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Both init methods look up views in the layout, so they must run after setContentView.
		initTitle();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so returning to the screen fetches and redraws the text
		// again.
		getAbountInfo();
	}

	/*
	 * 初始化标题栏
	 */
	private void initTitle() {
		// 文本标题
		txtTitle = (TextView) findViewById(R.id.title_text_nav);
		txtTitle.setText("关于");
		// 后退按钮
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(this);
	}
	
	private void initView() {
		mAboutInfo = (TextView) findViewById(R.id.id_about_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// 后退按钮
			finish();
			break;
		default:
			break;
		}
	}


	private void getAbountInfo() {

		try {
			HttpExecuteJson http = new HttpExecuteJson(this,
					mGetAbountInfoListener);
			String url = ServiceHelper.About;
			Logger.i(url);
			http.get(url, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The handler is created while the activity is constructed, so it uses that thread's looper
	 * and touches the text view there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Logger.i(TAG, msg);
			switch (msg.what) {
			case MSG_WHAT_ABOUT:
				// The text comes from the mResultInfo field, not from msg.obj.
				if (mResultInfo != null) {
					mAboutInfo.setText(mResultInfo.data.toString());
				}
				break;

			default:
				break;

			}
		}
	};

	private HttpExecuteJson.httpReturnJson mGetAbountInfoListener = new HttpExecuteJson.httpReturnJson() {
		public void onSuccess(String result) {
			Logger.json(result);
			try {
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(result,
						new TypeToken<ResultInfo>() {
						}.getType());
				// Any reply whose msg is not the success code is dropped silently, with no toast.
				if (resultInfo != null
						&& resultInfo.msg
								.equals(ServiceHelper.msg_code_sucess)) {
					try {
						ActivityAbout.this.mResultInfo = resultInfo;
						Logger.i("天气", resultInfo);
						Message msg = new Message();
						msg.obj = mResultInfo;
						msg.what = MSG_WHAT_ABOUT;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int error, String msg) {
			UIHelper.ToastMessage(ActivityAbout.this, "获取关于信息失败" + msg);
		}

		@Override
		public void onCancel() {

		}
	};
}
