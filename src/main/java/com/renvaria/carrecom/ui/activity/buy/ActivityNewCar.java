/*
 * Runs a new-car purchase form: the user picks a brand, then a series, then a model, each from a
 * list fetched from the server and shown in ActivitySelectCommon. From there the user can open a
 * fee calculator with the chosen price, or post a purchase request. A picker click sets the shared
 * field type and calls getDatas. The list listener parses the reply into mDatas and sends the
 * handler a message whose what is type, and the handler starts the selection screen with that same
 * code as the request code. onActivityResult stores the chosen id in brandId, seriesId or modelId
 * and clears every lower level, so later list fetches and the submit carry the current choices.
 */
package com.renvaria.carrecom.ui.activity.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.bean.CarSelectInfo;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.logger.Logger;
import com.renvaria.carrecom.tools.ImageUtil;
import com.renvaria.carrecom.tools.JsonUtil;
import com.renvaria.carrecom.tools.StringUtils;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.ui.activity.ActivitySelectCommon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityNewCar extends Activity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView txtTitle;
	private TextView mAboutInfo;
	private LinearLayout mLinearLayoutSelectBrand, mLinearLayoutSelectSerial, mLinearLayoutSelectType;
	private static final String TAG = "ActivityNewCar";
	/**
	 * Request code for the calculator screen; onActivityResult has no case for it, so its result
	 * reaches default and changes nothing.
	 */
	private static final int TYPE_CAL = 444444;
	/**
	 * These three codes serve both as Message.what values for mHandler and as request codes, which
	 * ties each handler branch to the matching onActivityResult branch.
	 */
	private static final int TYPE_GET_BRANDS = 111111;
	private static final int TYPE_GET_SERIALS = 222222;
	private static final int TYPE_GET_TYPES = 333333;
	private TextView mPrice, mPayType, mBuyerName, mBuyerPhone;
	private ImageView mCarImgView;
	private EditText mBuyerMessage;
	private Button mSubmit, mCalculator;
	private TextView msBrand, msSerial, msType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newcar);
		initTitle();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initTitle() {
		txtTitle = (TextView) findViewById(R.id.title_text_nav);
		txtTitle.setText("新车购买");

		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(this);
	}

	private void initView() {
		mAboutInfo = (TextView) findViewById(R.id.id_about_content);
		mLinearLayoutSelectBrand = (LinearLayout) findViewById(R.id.buy_newcar);
		mLinearLayoutSelectSerial = (LinearLayout) findViewById(R.id.newcar_serial);
		mLinearLayoutSelectType = (LinearLayout) findViewById(R.id.newcar_type);
		mLinearLayoutSelectBrand.setOnClickListener(this);
		mLinearLayoutSelectSerial.setOnClickListener(this);
		mLinearLayoutSelectType.setOnClickListener(this);
		mCarImgView = (ImageView) findViewById(R.id.newcar_carimg);
		mPrice = (TextView) findViewById(R.id.newcar_price);
		mPayType = (TextView) findViewById(R.id.newcar_paytype);
		mBuyerName = (TextView) findViewById(R.id.newcar_name);
		mBuyerPhone = (TextView) findViewById(R.id.newcar_phone);
		mBuyerMessage = (EditText) findViewById(R.id.more_sug5);
		msBrand = (TextView) findViewById(R.id.exchange_brand);
		msSerial = (TextView) findViewById(R.id.exchange_serial);
		msType = (TextView) findViewById(R.id.exchange_type);
		mSubmit = (Button) findViewById(R.id.newbuy_submit);
		mSubmit.setOnClickListener(this);
		mCalculator = (Button) findViewById(R.id.calculator);
		mCalculator.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each picker branch sets type before calling getDatas, because the asynchronous list
		// reply reads type to decide which selection screen to open.
		switch (v.getId()) {
			case R.id.buy_newcar:
				type = TYPE_GET_BRANDS;
				getDatas(ServiceHelper.XZPP);
				break;
			case R.id.title_back:
				this.finish();
				break;
			case R.id.newcar_serial:
				type = TYPE_GET_SERIALS;
				getDatas(ServiceHelper.XZXL);
				break;
			case R.id.newcar_type:
				type = TYPE_GET_TYPES;
				getDatas(ServiceHelper.XZKX);
				break;
			case R.id.calculator:
				// An empty price means no model is chosen, since price is only filled by a model
				// selection and is cleared whenever the brand or series changes.
				if (mPrice.getText().toString().equals("")){
					Toast.makeText(this, "请选择车型",Toast.LENGTH_SHORT).show();
				}
				else{
					Intent intent = new Intent();
					intent.setClass(this, ActivityFeeCalculator.class);
					intent.putExtra("price", mPrice.getText().toString());
					intent.putExtra("serial", msSerial.getText().toString());
					startActivityForResult(intent, TYPE_CAL);}
				break;
			// This branch has no break and falls into default, which only breaks.
			case R.id.newbuy_submit:
				submit();
			default:
				break;
		}

	}

	/**
	 * Text fields are UTF-8 encoded before posting, type and payment are fixed at "0", and modelId
	 * is still 0 if no model was picked. Any exception while building or posting is swallowed, and
	 * the server reply goes to mBuyOrderListener.
	 */
	private void submit() {
		try {
			HttpExecuteJson http = new HttpExecuteJson(this, mBuyOrderListener);
			RequestParams rps = new RequestParams();
			rps.addBodyParameter("uid", "" + AppContext.getInstance().getLoginUserId());
			rps.addBodyParameter("os", "android");
			rps.addBodyParameter("content", StringUtils.utf8Encode(mBuyerMessage.getText().toString()));
			rps.addBodyParameter("model_id", "" + modelId);
			rps.addBodyParameter("type", "0");
			rps.addBodyParameter("name", StringUtils.utf8Encode(mBuyerName.getText().toString()));
			rps.addBodyParameter("tel", StringUtils.utf8Encode(mBuyerPhone.getText().toString()));
			rps.addBodyParameter("payment", "0");
			http.post(ServiceHelper.TJYY, rps);
		} catch (Exception e) {

		}
	}

	/**
	 * Read when the list reply arrives, not when the request is sent, so it reflects the most
	 * recent picker click.
	 */
	private int type = TYPE_GET_BRANDS;
	private List<CarSelectInfo> mDatas = new ArrayList<CarSelectInfo>();
	private String mCarImg = "";
	// Opens the selection screen for whichever list was just loaded
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Logger.i(TAG, msg);
			switch (msg.what) {
				case MSG_WHAT_ABOUT:
					if (mResultInfo != null) {
						mAboutInfo.setText(mResultInfo.data.toString());
					}
					break;
				case TYPE_GET_BRANDS:
					// Reassigning type to the message code and using it as the request code lets
					// onActivityResult route the selection to the right level.
					type = TYPE_GET_BRANDS;
					Intent intent1 = new Intent(ActivityNewCar.this, ActivitySelectCommon.class);
					intent1.putExtra("title", "品牌选择");
					intent1.putExtra("datas", (Serializable) mDatas);
					startActivityForResult(intent1, type);
					break;
				case TYPE_GET_SERIALS:
					type= TYPE_GET_SERIALS;
					Intent intent2 = new Intent(ActivityNewCar.this, ActivitySelectCommon.class);
					intent2.putExtra("title", "系列选择");
					intent2.putExtra("datas", (Serializable) mDatas);
					startActivityForResult(intent2, type);
					break;
				case TYPE_GET_TYPES:
					type= TYPE_GET_TYPES;
					Intent intent3 = new Intent(ActivityNewCar.this, ActivitySelectCommon.class);
					intent3.putExtra("title", "款型选择");
					intent3.putExtra("datas", (Serializable) mDatas);
					startActivityForResult(intent3, type);
					break;
			}

		}
	};


	/**
	 * Ids of the current selections, where 0 means not chosen yet. brandId and seriesId go into
	 * every list query, and modelId goes into the submit.
	 */
	private int brandId = 0;
	private int seriesId = 0;
	private int modelId = 0;

	/**
	 * All three list requests send the same parameters, including both ids. For example, after
	 * choosing a brand with id 5, a series request sends brandId 5 and seriesId 0. Failures only
	 * print a stack trace.
	 */
	private void getDatas(String url) {
		try {
			HttpExecuteJson http = new HttpExecuteJson(this, mNewCarBoutiqueListener);
			Map<String, Object> rps = new HashMap<String, Object>();
			rps.put("os", "android");
			rps.put("size", "30-60");
			rps.put("uid", AppContext.getInstance().getLoginUserId());
			rps.put("brandId", brandId);
			rps.put("seriesId", seriesId);
			Logger.i(url);
			http.get(url, rps);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing was selected (e.g. the user backed out)
		if (data == null || data.getExtras() == null) {
			return;
		}
		switch (requestCode) {
			case TYPE_GET_BRANDS:
				// Choosing a brand resets the series and model ids, their labels and the price, so
				// selections from a different brand are not kept.
				brandId = ((CarSelectInfo) data.getExtras().get("select")).id;
				msBrand.setText(((CarSelectInfo) data.getExtras().get("select")).name);
				seriesId = 0;
				msSerial.setText("");
				modelId = 0;
				msType.setText("");
				mPrice.setText("");
				break;
			case TYPE_GET_SERIALS:
				// A new series clears only the model level and the price; the brand stays.
				seriesId = ((CarSelectInfo) data.getExtras().get("select")).id;
				msSerial.setText(((CarSelectInfo) data.getExtras().get("select")).name);
				modelId = 0;
				msType.setText("");
				mPrice.setText("");
				break;
			// Choosing a model stores the id used by submit, fills the price that enables the
			// calculator, sets the payment label to full payment and loads the car image from the
			// selection's url.
			case TYPE_GET_TYPES:
				msType.setText(((CarSelectInfo) data.getExtras().get("select")).name);
				mCarImg = ((CarSelectInfo) data.getExtras().get("select")).url;
				mPrice.setText(((CarSelectInfo) data.getExtras().get("select")).price);
				mPayType.setText("全款");
				modelId = ((CarSelectInfo) data.getExtras().get("select")).id;
				ImageUtil.DisplayImage(mCarImg, mCarImgView);
				break;
			default:
				break;
		}
	}

	private static final int MSG_WHAT_ABOUT = 1;
	private ResultInfo mResultInfo;

	/**
	 * Listener for all three list requests. Failure and cancel do nothing, so the user gets no
	 * selection screen and no message.
	 */
	private HttpExecuteJson.httpReturnJson mNewCarBoutiqueListener = new HttpExecuteJson.httpReturnJson() {
		@Override
		public void onSuccess(String result) {
			Logger.json(result);
			try {
				ResultInfo resultInfo = new Gson().fromJson(result, new TypeToken<ResultInfo>() {
				}.getType());
				// Only a reply whose msg equals the success code opens a list. A null msg throws
				// here and is caught by the outer catch.
				if (resultInfo != null && resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
					try {
						mResultInfo = resultInfo;
						Logger.i("天气", resultInfo);
						// The data field is serialized back to JSON and then parsed as a list of
						// CarSelectInfo, turning the generic payload into typed items.
						mDatas = JsonUtil.fromJsonArray(JsonUtil.toJson(mResultInfo.data), CarSelectInfo.class);
						Message msg = new Message();
						msg.obj = mDatas;
						msg.what = type;
						// The handler was created on the activity's thread, so starting the
						// selection screen runs there whatever thread delivers this callback.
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
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Listener for the purchase request. Failure and cancel both show the reservation-failed
	 * toast, and failure appends the server's message.
	 */
	private HttpExecuteJson.httpReturnJson mBuyOrderListener = new HttpExecuteJson.httpReturnJson() {
		@Override
		public void onFailure(int error, String msg) {
			UIHelper.ToastMessage(ActivityNewCar.this, "预约失败！" + msg);
		}

		@Override
		public void onCancel() {
			UIHelper.ToastMessage(ActivityNewCar.this, "预约失败！");
		}

		@Override
		public void onSuccess(String result) {
			DoJsonSub(result);
		}
	};

	/**
	 * On a success code this toasts success and closes the screen. Otherwise it toasts failure
	 * with the server msg, or nothing added if the reply did not parse.
	 */
	private void DoJsonSub(String json) {
		try {
			ResultInfo resultInfo = new Gson().fromJson(json, new TypeToken<ResultInfo>() {
			}.getType());
			if (resultInfo != null && resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
				UIHelper.ToastMessage(ActivityNewCar.this, "预约成功！");
				this.finish();
			} else {
				UIHelper.ToastMessage(ActivityNewCar.this, "预约失败！" + (resultInfo == null ? "" : resultInfo.msg));
			}
		} catch (Exception e) {
			// A parse error or null msg lands here, and the toast then shows the exception message
			// instead of a server reply.
			e.printStackTrace();
			UIHelper.ToastMessage(ActivityNewCar.this, "预约失败！" + e.getMessage());
		}
	}

}
