/*
 * Screen for booking a rental car. It reads a Render passed in the intent, shows its brand and
 * series, and lets the user pick start and end dates with two date-picker dialogs. It then posts
 * the form fields to the booking endpoint. Both pickers report to the same onDateSet, which tells
 * them apart by the fragment tag each was shown under. Every onResume also sends a paged GET
 * request, whose successful result is kept in mResultInfo and signalled to mHandler. The booking
 * response is parsed as a ResultInfo: a success code shows a toast and closes the screen, and
 * anything else shows a failure toast.
 */
package com.renvaria.carrecom.ui.activity.owner;

import android.content.Intent;
import android.net.Uri;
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
import com.renvaria.carrecom.bean.owner.Render;
import com.renvaria.carrecom.logger.Logger;
import com.renvaria.carrecom.tools.StringUtils;
import com.renvaria.carrecom.app.UIHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener for every clickable view and the date listener for both
 * pickers.
 */
public class ActivityWyzcOrder extends FragmentActivity implements
		View.OnClickListener, com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener {
	private static final String TAG = "ActivityWyzcOrder";
	
	private TextView txtTitle;
	private ImageView ivBack;

	/**
	 * Comes from the WYZC_DETAIL intent extra, and onCreate copies id, series and brand out of it,
	 * so a caller must always supply that extra or onCreate throws on the field access.
	 */
	private Render mRender;
	private LinearLayout mStartLayout, mEndLayout;
	private TextView mStartTime, mEndTime;

	private EditText mContac;
	private EditText mPhone;
	private EditText mStartAddress;
	private EditText mDis; // 目的地
	private EditText mDistance;
	private EditText mRemark;
	private Button mSubmit;
	private TextView mBrand;
	private TextView mSeries;
	private TextView mModel;
	private Button mCall;
	
	public static final String DATEPICKER_TAG = "datepicker";

	private DatePickerDialog datePickerDialog;
	private DatePickerDialog mEndDatePickerDialog;
	
	private AppContext mAppContext = AppContext.getInstance();

	private int rentalId;
	/**
	 * Unlike series and brand, this is not read from mRender; whatever it holds is shown in mModel
	 * and sent as the model parameter.
	 */
	private String model = "";
	private String series = "";
	private String brand = "";

	private static final int MSG_WHAT_ABOUT = 1;

	private ResultInfo mResultInfo;
	/**
	 * Together with mPageSize, this gives the 1-based inclusive range that getBoutiques asks for:
	 * page 1 of size 10 requests start 1 and end 10.
	 */
	private int mPageIndex = 1;
	private int mPageSize = 10;
	/**
	 * Created during construction on the main thread, so it handles messages there; listener code
	 * posts to it to get back to that thread, and it logs every message it receives.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Logger.i(TAG, msg);
			switch (msg.what) {
			case MSG_WHAT_ABOUT:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_wyzcorder);
		// The extra must have been put as a Serializable Render, or the cast fails.
		mRender = (Render) getIntent().getSerializableExtra("WYZC_DETAIL");
		rentalId = mRender.id;
		series = mRender.series;
		brand = mRender.brand;
		initTitle();
		initView();
		
		// Both pickers start on the current date; they are separate instances, so each keeps its
		// own selection.
		final Calendar calendar = Calendar.getInstance();
		final Calendar endCalendar = Calendar.getInstance();
		datePickerDialog = DatePickerDialog.newInstance(this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), true);
		
		mEndDatePickerDialog = DatePickerDialog.newInstance(this,
				endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
				endCalendar.get(Calendar.DAY_OF_MONTH), true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs after onCreate and again on every return to this screen, so the request is
		// sent each time.
		getBoutiques();
	}

	private void initTitle() {
		txtTitle = (TextView) findViewById(R.id.title_text_nav);
		txtTitle.setText("我要租车");
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(this);
	}

	private void initView() {
		mStartLayout = (LinearLayout) findViewById(R.id.wyzcorder_start);
		mStartLayout.setOnClickListener(this);
		mEndLayout = (LinearLayout) findViewById(R.id.wyzcorder_finish);
		mEndLayout.setOnClickListener(this);

		mStartTime = (TextView) findViewById(R.id.starttime);
		mEndTime = (TextView) findViewById(R.id.endtime);

		mContac = (EditText) findViewById(R.id.owner_bxxb_srpp);
		mPhone = (EditText) findViewById(R.id.owner_bxxb_series);
		mStartAddress = (EditText) findViewById(R.id.owner_bxxb_srkx);
		mDis = (EditText) findViewById(R.id.exchange_serial);
		mDistance = (EditText) findViewById(R.id.distance);
		mRemark = (EditText) findViewById(R.id.memo);
		mSubmit = (Button) findViewById(R.id.exchange_submit);
		mSubmit.setOnClickListener(this);
		
		mCall = (Button) findViewById(R.id.wyzcorder_call);
		mCall.setOnClickListener(this);
		
		mBrand = (TextView) findViewById(R.id.render_brand);
		mSeries = (TextView) findViewById(R.id.render_series);
		mModel = (TextView) findViewById(R.id.render_model);
		
		mBrand.setText(brand);
		mSeries.setText(series);
		mModel.setText(model);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.exchange_submit:
			submit();
			break;
		case R.id.wyzcorder_start:
			datePickerDialog.setVibrate(true);
			// Years offered are limited to the 1985–2028 range, for both pickers alike.
			datePickerDialog.setYearRange(1985, 2028);
			datePickerDialog.setCloseOnSingleTapDay(true);
			datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			break;
		case R.id.wyzcorder_finish:
			
			mEndDatePickerDialog.setVibrate(true);
			mEndDatePickerDialog.setYearRange(1985, 2028);
			mEndDatePickerDialog.setCloseOnSingleTapDay(true);
			// The end picker's tag is the literal "DATEPICKER_TAG2", not the constant. onDateSet
			// matches on this exact string, so the two must stay identical.
			mEndDatePickerDialog.show(getSupportFragmentManager(), "DATEPICKER_TAG2");
			break;
		case R.id.wyzcorder_call:
			// Dials the number shown as the button's own label. ACTION_CALL places the call
			// directly and needs the CALL_PHONE permission.
			Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mCall.getText().toString()));
			startActivity(intent2);
			break;
		}
	}
	
	private void submit(){
		try {
            // The server's reply is delivered to mBuyOrderListener, which decides between success
            // and failure.
            HttpExecuteJson http = new HttpExecuteJson(this, mBuyOrderListener);
            RequestParams rps = new RequestParams();
            rps.addBodyParameter("uid", "" + AppContext.getInstance().getLoginUserId());
            rps.addBodyParameter("os", "android");
            // The free-text remark, contact name and phone are UTF-8 encoded through StringUtils;
            // addresses, dates and mileage are sent as typed.
            rps.addBodyParameter("content", StringUtils.utf8Encode(mRemark.getText().toString()));
            rps.addBodyParameter("model", model);
            rps.addBodyParameter("series", series);
            rps.addBodyParameter("brand", brand);
            rps.addBodyParameter("rentalId", rentalId + "");
            rps.addBodyParameter("type", "4");
            rps.addBodyParameter("startAddress", mStartAddress.getText().toString());
            rps.addBodyParameter("endAddress", mDis.getText().toString());
            // Dates are the text onDateSet wrote, in unpadded year-month-day form, or whatever the
            // layout shows if no date was picked.
            rps.addBodyParameter("startDate", mStartTime.getText().toString());
            rps.addBodyParameter("endDate", mEndTime.getText().toString());
            rps.addBodyParameter("mil", mDistance.getText().toString());
            rps.addBodyParameter("name", StringUtils.utf8Encode(mContac.getText().toString()));
            rps.addBodyParameter("tel", StringUtils.utf8Encode(mPhone.getText().toString()));
            http.post(ServiceHelper.WYZCTJYY, rps);
        } catch (Exception ex) {
        }
	}
	
	private HttpExecuteJson.httpReturnJson mBuyOrderListener = new HttpExecuteJson.httpReturnJson() {
        @Override
        public void onSuccess(String result) {
            DoJsonSub(result);
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
        	 // On a network or server failure, strMsg is appended to the failure toast and the
        	 // screen stays open, so the user can submit again.
        	 UIHelper.ToastMessage(ActivityWyzcOrder.this, "预约失败！" + strMsg);            
        }

        @Override
        public void onCancel() {
        	UIHelper.ToastMessage(ActivityWyzcOrder.this, "预约失败！");
        }
    };
	
	/**
	 * Success needs a non-null ResultInfo whose msg equals ServiceHelper.msg_code_sucess. A null
	 * msg throws inside equals and lands in the catch, which also shows a failure toast. An empty
	 * body parses to null and gives a toast with no suffix.
	 */
	private void DoJsonSub(String val) {
		try{
        	Gson gson = new Gson();
        	ResultInfo resultInfo = gson.fromJson(val,  new TypeToken<ResultInfo>(){}.getType());
        	if (resultInfo==null || !resultInfo.msg.equals(ServiceHelper.msg_code_sucess))
        	{
        		 UIHelper.ToastMessage(ActivityWyzcOrder.this, "预约失败！" + (resultInfo == null ? "" : resultInfo.msg));    
        	}else{
        		UIHelper.ToastMessage(ActivityWyzcOrder.this, "预约成功！");
        		// The screen closes only on success.
        		finish();
        	}
		}catch(Exception e){
			e.printStackTrace();
			UIHelper.ToastMessage(ActivityWyzcOrder.this, "预约失败！" + e.getMessage());   
		}
	}
	
	private void getBoutiques() {
        try {
            HttpExecuteJson http = new HttpExecuteJson(this,
            		mNewCarBoutiqueListener);
            String url = ServiceHelper.OwnerWyzc;
            Map<String, Object> rps = new HashMap<String, Object>();
            rps.put("os", "android");
            rps.put("size", "30-60");
            // Page 2 with a page size of 10 gives start 11 and end 20.
            rps.put("start", (mPageIndex - 1) * mPageSize + 1);
            rps.put("end", mPageIndex * mPageSize);
            rps.put("uid", mAppContext.getLoginUserId());
            Logger.i(url);
            http.get(url, rps);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private HttpExecuteJson.httpReturnJson mNewCarBoutiqueListener = new HttpExecuteJson.httpReturnJson() {
        @Override
        public void onSuccess(String result) { // 查询成功
            Logger.json(result);
            try {
                Gson gson = new Gson();
                ResultInfo resultInfo = gson.fromJson(result, new TypeToken<ResultInfo>(){}.getType());
                // Only a success code updates mResultInfo. Unparsable bodies are logged, and
                // onFailure and onCancel do nothing.
                if(resultInfo != null && resultInfo.msg.equals(ServiceHelper.msg_code_sucess)){
                    try {
                        mResultInfo = resultInfo;
                        // Sending through mHandler hands the stored result over to the main
                        // thread's message queue.
                        Message msg = new Message();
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
        public void onFailure(int errorNo, String strMsg) {

        }
        @Override
        public void onCancel() {

        }
    };
    
    
	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		// The switch runs on the tag string given at show(), so a tag that matches neither case
		// leaves both fields unchanged. The picker's month is 0-based, so a month of 0 with day 5
		// is written as year-1-5.
		switch (datePickerDialog.getTag()) {
		case DATEPICKER_TAG:
			String startTimeString = year + "-" + (month + 1) + "-" + day;
			mStartTime.setText(startTimeString);
			break;
		case "DATEPICKER_TAG2":
			String endTimeString = year + "-" + (month + 1) + "-" + day;
			mEndTime.setText(endTimeString);
			break;
		}
		
	}
}
