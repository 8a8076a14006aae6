/*
 * Shows a repair-and-rescue screen with three call rows. One of them dials a phone number fetched
 * from the server. On every onResume, getRescueInfo sends the login user id to the rescue-phone
 * endpoint. The listener parses the reply with Gson and keeps it in mRescueResult only when its
 * msg equals the success code. It then posts MSG_WHAT_ABOUT so the handler writes the number into
 * the text view. The LinearLayout02 row dials that stored number, and the other two rows dial
 * fixed numbers.
 */
package com.renvaria.carrecom.ui.activity.owner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class ActivityRescue extends Activity implements View.OnClickListener{

	private static final String TAG = "ActivityRescue";
	
	private AppContext mAppContext;

	private static final int MSG_WHAT_ABOUT = 1;
	
	private LinearLayout mLinearLayoutMessageCenter;
	private LinearLayout mLinearLayoutBxxb;
	private LinearLayout mLinearLayoutRescue;
	private TextView mRescueNumber;
	
	private TextView txtTitle;
	private ImageView ivBack;

	private ResultInfo mResultInfo;
	
	public ActivityRescue() {
		// The app context is taken in the constructor, before onCreate, so getRescueInfo can read
		// the login user id as soon as onResume runs.
		mAppContext = AppContext.getInstance();
	}
	
	/**
	 * Bound to the UI thread's looper, so the network callback can hand its result over and the
	 * text view is changed only here.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Logger.i(TAG, msg);
			
			switch (msg.what) {
				case MSG_WHAT_ABOUT:
					if (mResultInfo != null) {
						// The number shown is the same data.toString() that the LinearLayout02
						// click puts after "tel:".
						mRescueNumber.setText(mResultInfo.data.toString());
					}
					break;
				default:
					break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_rescue);
		initTitle();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume instead of onCreate reloads the number each time the screen comes
		// back to the foreground.
		getRescueInfo();
	}
	
	private void initTitle() {
		txtTitle = (TextView)findViewById(R.id.title_text_nav);
		txtTitle.setText("维修救援");
		ivBack = (ImageView)findViewById(R.id.title_back);
		ivBack.setOnClickListener(this);
	}

	private void initView(){
		mRescueNumber = (TextView) findViewById(R.id.owner_rescue_phone);
		// Rows are matched to call targets only by these layout ids in onClick, so the field names
		// do not decide which number a row dials.
		mLinearLayoutMessageCenter = (LinearLayout)findViewById(R.id.LinearLayout02);
		mLinearLayoutBxxb = (LinearLayout)findViewById(R.id.LinearLayout01);
		mLinearLayoutRescue = (LinearLayout)findViewById(R.id.owner_bxxb);
		mLinearLayoutMessageCenter.setOnClickListener(this);
		mLinearLayoutBxxb.setOnClickListener(this);
		mLinearLayoutRescue.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			
			case R.id.LinearLayout02:
				// the rescue number is only known once it has been loaded
				if (mResultInfo == null) {
					break;
				}
				// ACTION_CALL places the call at once instead of opening the dialer, and Android
				// requires the CALL_PHONE permission for it.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mResultInfo.data.toString()));
                startActivity(intent);
				break;
			
			case R.id.LinearLayout01:
				// This row and the owner_bxxb row build tel: URIs from fixed integers, so they
				// work before and regardless of the rescue fetch.
				Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + 122));
                startActivity(intent1);
				break;
				
			case R.id.owner_bxxb:
				Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + 95518));
                startActivity(intent2);
				break;
		}
	}
	
	private void getRescueInfo() {
		try {
			// A new HttpExecuteJson is made per request, and every result for it arrives in
			// mGetAbountInfoListener.
			HttpExecuteJson http = new HttpExecuteJson(this,
					mGetAbountInfoListener);
			String url = ServiceHelper.OwnerRescuePhone;
			Map<String, Object> rps = new HashMap<String, Object>();
			rps.put("uid", mAppContext.getLoginUserId());
			// Request setup errors are only printed. The screen then keeps whatever number it
			// already shows.
			http.get(url, rps);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private HttpExecuteJson.httpReturnJson mGetAbountInfoListener = new HttpExecuteJson.httpReturnJson() {
		@Override
		public void onSuccess(String result) {
			Logger.json(result);
			try {
				Gson gson = new Gson();
				final ResultInfo info = gson.fromJson(result,
						new TypeToken<ResultInfo>() {
						}.getType());
				// Any reply whose msg differs from the success code is ignored without a message.
				// A null msg throws here, and the outer catch swallows it.
				if (info != null && info.msg.equals(ServiceHelper.msg_code_sucess)) {
					try {
						// The result is stored before the message is sent, because both the
						// handler and the LinearLayout02 click read mResultInfo, not msg.obj.
						mResultInfo = info;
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
		public void onFailure(int errorCode, String msg) {
			// The server's message text is appended to the failure toast.
			UIHelper.ToastMessage(ActivityRescue.this, "获取救援电话失败" + msg);
		}

		@Override
		public void onCancel() {

		}
	};
}
