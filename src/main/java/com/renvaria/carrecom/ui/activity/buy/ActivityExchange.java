/*
 * Collects a trade-in form (brand, series, model, mileage, purchase date and a buyer message) and
 * posts it to ServiceHelper.ESC. The purchase date comes from a DatePickerDialog built once in
 * onCreate, whose onDateSet writes the chosen day into mEndTime. The two buttons send the same
 * form and differ only in the type field, which onClick sets just before calling submit. The reply
 * reaches mBuyOrderListener, which passes a body to DoJsonSub and toasts a failure or cancel.
 * DoJsonSub toasts success and closes the screen on the success code, and otherwise toasts a
 * failure with the server's msg.
 */
package com.renvaria.carrecom.ui.activity.buy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.logger.Logger;
import com.renvaria.carrecom.tools.StringUtils;
import com.renvaria.carrecom.app.UIHelper;

import java.util.Calendar;

public class ActivityExchange extends FragmentActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener {
	private TextView txtTitle;
	private ImageView ivBack;
	private ResultInfo mResultInfo;
	private TextView mAboutInfo;
	private static final int MSG_WHAT_ABOUT = 1;
	private static final String TAG = "ActivityExchange";
	private EditText mBrand;
	private EditText mSeries;
	private EditText mMil;

	private LinearLayout mBuyTime;
	private TextView mEndTime;
	/**
	 * Created once in onCreate and reused each time the purchase-time row is tapped.
	 */
	private DatePickerDialog datePickerDialog;
	private EditText mType;
	private EditText mBuyerMessage;
	private Button mEval;
	private Button mNextStep;
	private ImageView mCarImage;
	private TextView msBrand;
	private TextView msSerial;
	private TextView msType;
	private TextView msContent;
	/**
	 * Stays -1 until a button is tapped; onClick assigns 2 or 3 before each submit, so a post from
	 * either button carries one of those values.
	 */
	int type = -1; // 2：评估 3：置换

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		initTitle();
		initView();
		// The dialog opens on today's year, month and day, and passing this activity makes
		// onDateSet receive the chosen date.
		Calendar calendar = Calendar.getInstance();
		datePickerDialog = DatePickerDialog.newInstance(ActivityExchange.this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initTitle() {
		this.txtTitle = (TextView) findViewById(R.id.title_text_nav);
		this.txtTitle.setText("二手车置换");
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(this);
	}

	private void initView() {
		mEval = (Button) findViewById(R.id.exchange_evaluation);
		mCarImage = (ImageView) findViewById(R.id.exchange_carimg);
		mType = (EditText) findViewById(R.id.exchange_type);
		mEndTime = (TextView) findViewById(R.id.exchange_date);
		mEval.setOnClickListener(this);
		mBuyerMessage = (EditText) findViewById(R.id.more_sug5);
		mBrand = (EditText) findViewById(R.id.exchange_brand);
		mSeries = (EditText) findViewById(R.id.exchange_serial);
		mMil = (EditText) findViewById(R.id.exchange_length);

		mNextStep = (Button) findViewById(R.id.exchange_submit);
		mNextStep.setOnClickListener(this);

		mBuyTime = (LinearLayout) findViewById(R.id.exchange_buytime);
		mBuyTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(true);
				// Only years from 1985 to 2028 can be picked.
				datePickerDialog.setYearRange(1985, 2028);
				// A single tap on a day picks it and closes the dialog without a confirm step.
				datePickerDialog.setCloseOnSingleTapDay(true);
				// The support fragment manager is needed because the dialog is a fragment, which
				// is why this class extends FragmentActivity; "exchange" is its tag.
				datePickerDialog.show(getSupportFragmentManager(), "exchange");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.exchange_evaluation:
			type = 2;
			submit();
			break;
		case R.id.exchange_submit:
			type = 3;
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		try {
			HttpExecuteJson http = new HttpExecuteJson(this, mBuyOrderListener);
			RequestParams rps = new RequestParams();

			// Concatenation with an empty string turns the user id into text for the form body.
			rps.addBodyParameter("uid", "" + AppContext.getInstance().getLoginUserId());
			rps.addBodyParameter("os", "android");
			// Only the buyer message goes through StringUtils.utf8Encode; every other field is
			// sent as typed.
			rps.addBodyParameter("content",
					StringUtils.utf8Encode(mBuyerMessage.getText().toString()));
			rps.addBodyParameter("model", mType.getText().toString());

			rps.addBodyParameter("brand", mBrand.getText().toString());
			rps.addBodyParameter("series", mSeries.getText().toString());
			rps.addBodyParameter("series", mSeries.getText().toString());
			// Sends whatever mEndTime shows: the onDateSet text if a date was picked, or the
			// layout's initial text if not.
			rps.addBodyParameter("buyDate", mEndTime.getText().toString());

			rps.addBodyParameter("type", "" + type);
			rps.addBodyParameter("mil", mMil.getText().toString());

			// The reply is handled by mBuyOrderListener, not by a return value.
			http.post(ServiceHelper.ESC, rps);
		} catch (Exception e) {
		}
	}

	private void getBoutiques() {
		HttpExecuteJson http;
		try {
			http = new HttpExecuteJson(this, mGetAbountInfoListener);
			String url = ServiceHelper.About;
			Logger.i(url);
			http.get(url, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses a reply body into a ResultInfo and reports the outcome in a toast. On the success
	 * code it also finishes the activity, so the form closes only on success.
	 */
	private void DoJsonSub(String json) {
		try {
			Gson gson = new Gson();
			ResultInfo info = gson.fromJson(json,
					new TypeToken<ResultInfo>() {
					}.getType());
			// The null check comes first, so a body that parses to null never reaches the msg
			// comparison.
			if (null != info && info.msg.equals(ServiceHelper.msg_code_sucess)) {
				UIHelper.ToastMessage(ActivityExchange.this, "成功！");
				finish();
			} else {
				// When info is null the suffix is empty, so the toast is just the failure word.
				UIHelper.ToastMessage(ActivityExchange.this, "失败！"
						+ (info == null ? "" : info.msg));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Malformed JSON or a null msg lands here, and the exception message is appended to
			// the failure toast.
			UIHelper.ToastMessage(ActivityExchange.this,
					"失败！" + e.getMessage());
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Logger.i(TAG, msg);
			switch (msg.what) {
			case MSG_WHAT_ABOUT:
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
					if (resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
						try {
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

		@Override
		public void onFailure(int errCode, String errMessage) {

		}

		@Override
		public void onCancel() {
		}
	};
	/**
	 * Receives the submit reply: a body goes to DoJsonSub, while a failure toasts the error text
	 * and a cancel toasts the plain failure word.
	 */
	private HttpExecuteJson.httpReturnJson mBuyOrderListener = new HttpExecuteJson.httpReturnJson() {

		@Override
		public void onSuccess(String result) {
			DoJsonSub(result);
		}

		@Override
		public void onFailure(int errCode, String errMessage) {
			UIHelper.ToastMessage(ActivityExchange.this, "失败！" + errMessage);
		}

		@Override
		public void onCancel() {
			UIHelper.ToastMessage(ActivityExchange.this, "失败！");
		}

	};

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {
		String endTimeString = "";
		// DatePickerDialog months count from 0, so 1 is added. Month 2, day 5 gives "-3-5" after
		// the year; neither part is zero-padded.
		endTimeString = year + "-" + (month + 1) + "-" + day;
		mEndTime.setText(endTimeString);
	}
}
