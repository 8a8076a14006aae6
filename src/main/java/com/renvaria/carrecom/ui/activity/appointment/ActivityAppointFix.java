/*
 * An appointment booking screen that collects car brand, series, model, shop, date and contact
 * details, then posts them to the server. Each of the four selector fields records which list it
 * wants in the shared field type and calls getDatas. The shared list listener parses the reply and
 * opens ActivitySelectCommon, using type as the request code. onActivityResult writes the chosen
 * name and id back and clears fields that depend on it. The submit button checks the required
 * fields, posts the form, and DoJsonSub shows the outcome, closing the screen on success.
 */
package com.renvaria.carrecom.ui.activity.appointment;

import android.content.Intent;
import android.os.Bundle;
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
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.CarSelectInfo;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.logger.Logger;
import com.renvaria.carrecom.tools.JsonUtil;
import com.renvaria.carrecom.tools.StringUtils;
import com.renvaria.carrecom.tools.TimeUtil;
import com.renvaria.carrecom.ui.activity.ActivitySelectCommon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityAppointFix extends FragmentActivity implements
        DatePickerDialog.OnDateSetListener {
	private TextView txtTitle;
	private View customLiveIndexTitleView;
	private ImageView ivBack;
	
	/**
	 * These codes tell the list listener which chooser to open, are passed as request codes to
	 * startActivityForResult, and are matched again in onActivityResult.
	 */
	private static final int TYPE_GET_BRANDS = 111;
	private static final int TYPE_GET_SERIALS = 222;
	private static final int TYPE_GET_TYPES = 333;
	private static final int TYPE_GET_4SS = 444;
    /**
     * Holds the list most recently asked for and is read only when a list response arrives, so two
     * quick selector taps lead both responses to open the chooser for the last tap.
     */
    private int type = TYPE_GET_BRANDS;
   
    private TextView mSelectDate;
    private LinearLayout mSelectDateLinearLayout;
    private DatePickerDialog datePickerDialog;
    private EditText mUserName;
	private EditText mPhone;
	private EditText mSuggestion;
	private Button mSubmit;	

	private TextView msBrand;
	private TextView msSerial;
	private TextView msType;
    private TextView ms4s;
    /**
     * The ids stay 0 until a choice is made; brandid and serialid filter later list requests,
     * while typeid and s4id are sent on submit.
     */
    private int brandid;
    private int serialid;
    private int typeid;
    private int s4id;

    
    /**
     * Sets the fixed title text and makes the back arrow close the activity.
     */
    private void initTitle(){
		txtTitle = (TextView) findViewById(R.id.title_text_nav);
		txtTitle.setText("预约维保");
		
    	ivBack = (ImageView) findViewById(R.id.title_back);
    	ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_appoint_fix_mainnew);
		initTitle();
		// Must follow setContentView, because both init methods look up views in the inflated
		// layout.
		InitialView();
	}

	private void InitialView() {

        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date, and the date text starts with the system date, so
        // submitting without picking still sends a date.
        datePickerDialog = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), true);
        mSelectDateLinearLayout = (LinearLayout) findViewById(R.id.select_date_linearlayout);
        mSelectDate = (TextView) findViewById(R.id.et_appoint_date);
        mSelectDate.setText(TimeUtil.getSysDate());
        mSelectDateLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The options are set again on each tap, just before the dialog is shown, and the
				// picked date comes back through onDateSet.
				datePickerDialog.setVibrate(true);
				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.setCloseOnSingleTapDay(true);
                datePickerDialog.show(getSupportFragmentManager(), "exchange");
			}
		});
		mUserName = (EditText) findViewById(R.id.et_appoint_name);
		mPhone = (EditText) findViewById(R.id.et_appoint_phone);
		mSuggestion = (EditText) findViewById(R.id.more_sug5);
		mSubmit = (Button) findViewById(R.id.btn_nextstep);
		mSubmit.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View v) {
				// Checks run in the order brand, series, model, shop, phone, and the first empty
				// one shows a toast and stops. Name and suggestion are not checked and may be sent
				// empty.
				if (msBrand.getText() == null||msBrand.getText().toString().equals(""))
				{
					UIHelper.ToastMessage(ActivityAppointFix.this, "请先选择品牌");
					return;
				}
				if (msSerial.getText() == null||msSerial.getText().toString().equals(""))
				{
					UIHelper.ToastMessage(ActivityAppointFix.this, "请选择系列");
					return;
				}
				if (msType.getText() == null||msType.getText().toString().equals(""))
				{
					UIHelper.ToastMessage(ActivityAppointFix.this, "请先选择车型");
					return;
				}
				if (ms4s.getText() == null||ms4s.getText().toString().equals(""))
				{
					UIHelper.ToastMessage(ActivityAppointFix.this, "请选择4s店");
					return;
				}
				if (mPhone.getText() == null||mPhone.getText().toString().equals(""))
				{
					UIHelper.ToastMessage(ActivityAppointFix.this, "请填写电话");						
					return;
				}				
				try
		        {
		        	
		            HttpExecuteJson http = new HttpExecuteJson(
		            		ActivityAppointFix.this,	            	
		            		mSubListListener);
		            RequestParams rps = new RequestParams();
		            // Free-text values go through StringUtils.utf8Encode, ids are sent as decimal
		            // strings, type is always "6", and buyDate is sent as the date text shows it.
		            rps.addBodyParameter("uid", "" + AppContext.getInstance().getLoginUserId()); 
		            rps.addBodyParameter("content", StringUtils.utf8Encode(mSuggestion.getText().toString()));
		            rps.addBodyParameter("brand", StringUtils.utf8Encode(msBrand.getText().toString()));
		            rps.addBodyParameter("series", StringUtils.utf8Encode(msSerial.getText().toString()));
		            rps.addBodyParameter("model", StringUtils.utf8Encode(msType.getText().toString()));
		            rps.addBodyParameter("shopId", "" + s4id); 
		            rps.addBodyParameter("modelId", "" + typeid); 
		            rps.addBodyParameter("type", "6");
		            rps.addBodyParameter("name", StringUtils.utf8Encode(mUserName.getText().toString()));
		            rps.addBodyParameter("tel", StringUtils.utf8Encode(mPhone.getText().toString())); 
		            rps.addBodyParameter("buyDate", mSelectDate.getText().toString());
		            
	
		            // The reply goes to mSubListListener, which passes success bodies to
		            // DoJsonSub.
		            http.post(ServiceHelper.AppointSave, rps);
		        }catch(Exception er)
		        {
		        	
		        }
			}
        	
        });
   
        // The selector views are found after the submit listener is set up, which works because
        // that listener reads them only when clicked.
        msBrand = (TextView)findViewById(R.id.et_appoint_brand);
        
        msBrand.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// type must be set before getDatas, because the shared list listener reads it
				// later to pick the chooser title and request code.
				type = TYPE_GET_BRANDS;				
				getDatas(ServiceHelper.XZPP);
			}
		});
		msSerial = (TextView) findViewById(R.id.et_appoint_serial);		
		msSerial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = TYPE_GET_SERIALS;
			
				getDatas(ServiceHelper.XZXL);
			}
		});
		msType = (TextView) findViewById(R.id.et_appoint_type);
		msType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = TYPE_GET_TYPES;
				getDatas(ServiceHelper.XZKX);
			}
		});
		ms4s = (TextView) findViewById(R.id.et_appoint_4s);
		ms4s.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = TYPE_GET_4SS;
				getDatas(ServiceHelper.XZ4S);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing was selected (e.g. the user backed out)
		if (data == null || data.getExtras() == null) {
			return;
		}
		// The request code is the type constant passed to startActivityForResult, and each branch
		// reads the chosen CarSelectInfo from the "select" extra.
		switch(requestCode)
		{
			case TYPE_GET_BRANDS:
				msBrand.setText(((CarSelectInfo) data.getExtras().get("select")).name);
				brandid=((CarSelectInfo) data.getExtras().get("select")).id;
				// A new brand clears series and model, because they depend on it. For example,
				// changing brand resets serialid and typeid to 0, so the next series request sends
				// the new brandId with seriesId 0. The shop choice is kept.
				msSerial.setText("");
				serialid=0;
				msType.setText("");
				typeid=0;
				
				break;
			case TYPE_GET_SERIALS:				
				msSerial.setText(((CarSelectInfo) data.getExtras().get("select")).name);
				serialid=((CarSelectInfo) data.getExtras().get("select")).id;
				// A new series clears only the model, and brand stays as it is.
				msType.setText("");
				typeid=0;
				
				break;				
			case TYPE_GET_TYPES:
				msType.setText(((CarSelectInfo) data.getExtras().get("select")).name);				
				typeid=((CarSelectInfo) data.getExtras().get("select")).id;
				break;	
			case TYPE_GET_4SS:
				ms4s.setText(((CarSelectInfo)data.getExtras().get("select")).name);				
				s4id=((CarSelectInfo)data.getExtras().get("select")).id;
				break;
		}
	}

	 /**
	  * Handles replies for all four list requests. Cancel and failure do nothing, so the chooser
	  * simply does not open.
	  */
	 private HttpExecuteJson.httpReturnJson mNewCarBoutiqueListener = new HttpExecuteJson.httpReturnJson() {

	        @Override
	        public void onCancel()
	        {
	       
	        }

			@Override
			public void onFailure(int error, String msg) {
		
			}

	        @Override
	        public void onSuccess(String json)
	        {
	        	Logger.json(json);
	        	
	        	try{
	            	Gson gson = new Gson();
					ResultInfo resultInfo = gson.fromJson(json, new TypeToken<ResultInfo>(){}.getType());
				
					// If the reply is missing or its msg is not the success code, the method
					// returns quietly with no toast.
					if (resultInfo == null
							|| !resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
						return;
					}
					try{
						// data is turned back into JSON and parsed as a CarSelectInfo list, which
						// replaces mDatas each time a list arrives.
						mDatas = JsonUtil.fromJsonArray(JsonUtil.toJson(resultInfo.data), CarSelectInfo.class);
		            	switch (type) {
						case TYPE_GET_BRANDS:
							// Each branch only picks the chooser title; type is passed on
							// unchanged as the request code.
							type = TYPE_GET_BRANDS;
							Intent intent = new Intent(ActivityAppointFix.this, ActivitySelectCommon.class);
							intent.putExtra("title", "品牌选择");
							// The cast makes putExtra pick its Serializable overload, so the whole
							// list travels in the intent.
							intent.putExtra("datas", (Serializable)mDatas);
							
							startActivityForResult(intent, type);
							break;  
						case TYPE_GET_SERIALS:
							type = TYPE_GET_SERIALS;
							Intent intentType = new Intent(ActivityAppointFix.this, ActivitySelectCommon.class);
							intentType.putExtra("title", "系列选择");
							intentType.putExtra("datas", (Serializable)mDatas);
							
							startActivityForResult(intentType, type);
							break;
						case TYPE_GET_TYPES:
							type = TYPE_GET_TYPES;
							Intent intentModule = new Intent(ActivityAppointFix.this, ActivitySelectCommon.class);
							intentModule.putExtra("title", "款型选择");
							intentModule.putExtra("datas", (Serializable)mDatas);
							
							startActivityForResult(intentModule, type);
							break;
						case TYPE_GET_4SS:
							type = TYPE_GET_4SS;
							Intent intentEngine = new Intent(ActivityAppointFix.this, ActivitySelectCommon.class);
							intentEngine.putExtra("title", "4s选择");
							intentEngine.putExtra("datas", (Serializable)mDatas);
							
							startActivityForResult(intentEngine, type);
							break;
						}
					}catch(Exception er){er.printStackTrace();}
	            	
	            }catch(Exception er)
	            {
	            	er.printStackTrace();
	            }
	            	
	        }	       	        
	    };
	    /**
	     * Sends a GET to the given URL with the same parameters for all four lists, including the
	     * current brandid and serialid. The list kind is chosen by the URL and not by any
	     * parameter. Errors thrown while building or sending are only logged.
	     */
	    private void getDatas(String URL)
	    {
	        try
	        {
	            HttpExecuteJson http = new HttpExecuteJson(ActivityAppointFix.this,mNewCarBoutiqueListener);
	           
				Map<String, Object> rps = new HashMap<String, Object>();
				rps.put("os", "android");
				rps.put("size", "30-60");
				rps.put("uid", AppContext.getInstance().getLoginUserId()); 
				rps.put("brandId", brandid);
				rps.put("seriesId", serialid);
				
				Logger.i(URL);
				
	            http.get(URL,rps);
	        }  catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
	    }
	    /**
	     * Holds the last list received, and is only written by the list listener.
	     */
	    private List<CarSelectInfo> mDatas=new ArrayList<CarSelectInfo>();
	  	    
	    /**
	     * Handles the submit reply. Cancel shows a failure toast, and failure adds the server
	     * message to it.
	     */
	    private HttpExecuteJson.httpReturnJson mSubListListener = new HttpExecuteJson.httpReturnJson() {

	        @Override
	        public void onCancel()
	        {
	        	UIHelper.ToastMessage(ActivityAppointFix.this,  "预约失败！");	        	
	        }

			@Override
			public void onFailure(int error, String msg) {
				UIHelper.ToastMessage(ActivityAppointFix.this,  "预约失败！" + msg);		
			}

	        @Override
	        public void onSuccess(String json)
	        {
	        	DoJsonSub(json);
	           
	        }
	
	       	
	        
	    };
	    /**
	     * Success means a parsed result whose msg equals the success code. Then a toast is shown
	     * and the activity finishes; otherwise the toast adds the server msg, or nothing if
	     * parsing gave null.
	     */
	    private void DoJsonSub(String json)
	    {
	    	try{

        	Gson gson = new Gson();
			ResultInfo resultInfo = gson.fromJson(json, new TypeToken<ResultInfo>(){}.getType());
		
			if (resultInfo != null
					&& resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
				UIHelper.ToastMessage(ActivityAppointFix.this,  "预约成功！");
				
				finish();
			}else
			{
				UIHelper.ToastMessage(ActivityAppointFix.this,  "预约失败！" + (resultInfo == null ? "" : resultInfo.msg));
			}
			
			}catch(Exception er)
			{
				// A parse or field error also counts as a failed booking, and the exception
				// message is shown in the toast.
				er.printStackTrace();
		    	UIHelper.ToastMessage(ActivityAppointFix.this,  "预约失败！" + er.getMessage());
			}
	       
	    }
	

	
	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {

        // Shows the date as year-month-day; month is 0-based
        String endTimeString = year + "-" + (month + 1) + "-" + day;

        // For example, year Y, month 2 and day 5 become "Y-3-5", with no zero padding. The submit
        // handler sends this text as buyDate.
        mSelectDate.setText(endTimeString);
		
	}

}
