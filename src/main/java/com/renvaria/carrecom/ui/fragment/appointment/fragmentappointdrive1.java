/*
 * Collects a test-drive appointment on one form. The user picks a brand, a series, a model and a
 * dealer shop in turn, then enters name, phone, date and remarks and posts them. Each picker click
 * records the wanted list in the shared `type` field and calls getDatas. mNewCarBoutiqueListener
 * then opens ActivitySelectCommon with `type` as the request code, and onActivityResult writes the
 * chosen item's name and id back. Tapping the car image opens fragmentappointdrive2 once a model
 * is chosen. The next-step button posts the form, and the activity closes on success.
 */
package com.renvaria.carrecom.ui.fragment.appointment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.renvaria.carrecom.tools.ImageUtil;
import com.renvaria.carrecom.tools.JsonUtil;
import com.renvaria.carrecom.tools.StringUtils;
import com.renvaria.carrecom.tools.TimeUtil;
import com.renvaria.carrecom.ui.activity.ActivitySelectCommon;
import com.renvaria.carrecom.ui.activity.appointment.ActivityAppointDrive;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class fragmentappointdrive1 extends Fragment  implements DatePickerDialog.OnDateSetListener{

	private View _view;
	private Activity _context;
	private ImageView mCar;
	private LinearLayout more_arrivetime;
	private Button mNextStep;
	private EditText mUserName;
	private EditText mPhone;
	private EditText mSuggestion;
	private TextView mSelectDate;
	private TextView msBrand;
	private TextView msSerial;
	private TextView msType;
	private TextView ms4s;
	/**
	 * Ids of the current picks: brandid and serialid go with every list request, and typeid and
	 * s4id go with the appointment. A value of 0 means nothing is picked, which is also what a
	 * parent pick resets them to.
	 */
	private int brandid;
	private int serialid;
	private int typeid;
	private int s4id;
	/**
	 * Built once in initialView with today's date; onDateSet is its callback.
	 */
	private DatePickerDialog datePickerDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.fragment_appoint_drive_s1new, container,
				false);
		_context = getActivity();
		initialView();
		return _view;
	}
	/**
	 * Each value serves two purposes: it marks which list is being fetched, and it is the
	 * startActivityForResult request code, so onActivityResult can tell which pick came back.
	 */
	private static final int TYPE_GET_BRANDS = 111;
	private static final int TYPE_GET_SERIALS = 222;
	private static final int TYPE_GET_TYPES = 333;
	private static final int TYPE_GET_4SS = 444;
	/**
	 * Set by each picker click just before getDatas, and read when the response arrives to choose
	 * the screen title and the request code.
	 */
	private int type = TYPE_GET_BRANDS;
	/**
	 * Holds the last fetched list; each successful fetch replaces it, and the whole list is handed
	 * to the select screen.
	 */
	private List<CarSelectInfo> mDatas = new ArrayList<CarSelectInfo>();
	public void initialView(){
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based and are passed as they are; onDateSet adds one back for
		// display.
		datePickerDialog = DatePickerDialog.newInstance(fragmentappointdrive1.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),true);
		more_arrivetime = (LinearLayout)_view.findViewById(R.id.more_arrivetime);
		more_arrivetime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				datePickerDialog.setVibrate(true);
				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.setCloseOnSingleTapDay(true);
				// Shown through the support fragment manager of the hosting ActivityAppointDrive,
				// so this fragment must be hosted by that activity.
				datePickerDialog.show(((ActivityAppointDrive)getActivity()).getSupportFragmentManager(), "exchange");
			}
		});
		mCar = (ImageView) _view.findViewById(R.id.iv_appoint_car);
		mCar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Checks run brand, then series, then model, and the first one that fails decides
				// the toast. The model check reads the activity's currentc, which gets a positive
				// id from a model pick.
				if(msBrand.getText()!=null && !msBrand.getText().toString().equals("")){
					if(msSerial.getText()!=null && !msSerial.getText().toString().equals("")){
						if(((ActivityAppointDrive) getActivity()).currentc!=null&&((ActivityAppointDrive) getActivity()).currentc.id>0){
							ActivityAppointDrive ap = (ActivityAppointDrive) _context;
							// Joins the three labels with no separator, so brand "A", series "B"
							// and model "C" give "ABC"; fragmentappointdrive2 shows this as its
							// title.
							ap.CarSelectTitle = ""+msBrand.getText().toString()+msSerial.getText().toString()+msType.getText().toString();
							ap.openFragment(new fragmentappointdrive2());
						}
						else{
							UIHelper.ToastMessage(_context, "请先选择车型");
						}
					}
					else{
						UIHelper.ToastMessage(_context, "请选择系列");
					}
				}
				else{
					UIHelper.ToastMessage(_context, "请先选择品牌");
				}
				
			}
		});
		mUserName = (EditText) _view.findViewById(R.id.et_appoint_name);
		mPhone = (EditText) _view.findViewById(R.id.et_appoint_phone);
		mSuggestion = (EditText) _view.findViewById(R.id.more_sug5);
		mNextStep = (Button) _view.findViewById(R.id.btn_nextstep);
		mNextStep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Required, in this order: brand, series, model, dealer shop, phone. Name, remarks
				// and date may be empty.
				if(msBrand.getText()!=null && !msBrand.getText().toString().equals("")){
					if(msSerial.getText()!=null && !msSerial.getText().toString().equals("")){
						if(msType.getText()!=null && !msType.getText().toString().equals("")){
							if(ms4s.getText()!=null && !ms4s.getText().toString().equals("")){
								if(mPhone.getText()!=null && !mPhone.getText().toString().equals("")){
									try {
										// The response goes to mSubListListener, which hands a
										// success on to DoJsonSub.
										HttpExecuteJson http = new HttpExecuteJson(_context,
												mSubListListener);
										RequestParams rps = new RequestParams();
										rps.addBodyParameter("uid", ""
												+ AppContext.getInstance().getLoginUserId());
										// Free-text fields are UTF-8 encoded before sending; ids,
										// the fixed type and the date are sent as plain strings.
										rps.addBodyParameter("content",StringUtils.utf8Encode(""
												+ mSuggestion.getText().toString()));
										rps.addBodyParameter("brand",StringUtils.utf8Encode(""+msBrand.getText().toString()));
										rps.addBodyParameter("series",StringUtils.utf8Encode(""+msSerial.getText().toString()));
										rps.addBodyParameter("model",StringUtils.utf8Encode(""+msType.getText().toString()));
										rps.addBodyParameter("shopId", ""+s4id);
										rps.addBodyParameter("modelId", ""+typeid);
										rps.addBodyParameter("type", "1");
										rps.addBodyParameter("name", StringUtils.utf8Encode(""+mUserName.getText().toString()));
										rps.addBodyParameter("tel", StringUtils.utf8Encode(""+mPhone.getText().toString()));
										// The date is either today's date, set at startup, or the
										// "year-month-day" text written by onDateSet.
										rps.addBodyParameter("buyDate", mSelectDate.getText().toString());
										http.post(ServiceHelper.AppointSave, rps);
									} catch (Exception e) {
									}
								}
								else{
									UIHelper.ToastMessage(_context, "请填写电话");
								}
								
							}
							else{
								UIHelper.ToastMessage(_context, "请选择4s店");
							}
						}
						else{
							UIHelper.ToastMessage(_context, "请先选择车型");
						}
					}
					else{
						UIHelper.ToastMessage(_context, "请选择系列");
					}
				}
				else{
					UIHelper.ToastMessage(_context, "请先选择品牌");
				}
				
			}
		});
		mSelectDate = (TextView) _view.findViewById(R.id.et_appoint_date);
		// Starts with the system date so the form can be sent without opening the picker.
		mSelectDate.setText(TimeUtil.getSysDate());
		msBrand = (TextView) _view.findViewById(R.id.et_appoint_brand);
		msBrand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The brand list request also carries brandid and serialid, because getDatas
				// always adds them.
				type = TYPE_GET_BRANDS;
				getDatas(ServiceHelper.XZPP);
				
			}
		});
		msSerial = (TextView) _view.findViewById(R.id.et_appoint_serial);
		msSerial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = TYPE_GET_SERIALS;
				getDatas(ServiceHelper.XZXL);
			}
		});
		msType = (TextView) _view.findViewById(R.id.et_appoint_type);
		msType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = TYPE_GET_TYPES;
				getDatas(ServiceHelper.XZKX);
			}
		});
		ms4s = (TextView) _view.findViewById(R.id.et_appoint_4s);
		ms4s.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = TYPE_GET_4SS;
				getDatas(ServiceHelper.XZ4S);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Selection was cancelled, nothing returned
		if (data == null || data.getExtras() == null) {
			return;
		}
		// The request code is the TYPE_GET_* value passed by mNewCarBoutiqueListener, and the
		// chosen item comes back as the "select" extra, a CarSelectInfo.
		switch (requestCode) {
			case TYPE_GET_BRANDS:
				msBrand.setText(((CarSelectInfo)data.getExtras().get("select")).name);
				brandid = ((CarSelectInfo)data.getExtras().get("select")).id;
				// A new brand clears the series and model labels and ids and blanks the car image.
				// The dealer shop pick is kept.
				msSerial.setText("");
				serialid = 0;
				msType.setText("");
				typeid = 0;
				ImageUtil.DisplayImage("", mCar);
				break;
			case TYPE_GET_SERIALS:
				msSerial.setText(((CarSelectInfo)data.getExtras().get("select")).name);
				serialid = ((CarSelectInfo)data.getExtras().get("select")).id;
				msType.setText("");
				typeid = 0;
				((ActivityAppointDrive) getActivity()).currentc = new CarSelectInfo();
				ImageUtil.DisplayImage("", mCar);
				break;
			case TYPE_GET_TYPES:
				((ActivityAppointDrive) getActivity()).currentc = (CarSelectInfo)data.getExtras().get("select");
				msType.setText(((CarSelectInfo)data.getExtras().get("select")).name);
				typeid = ((CarSelectInfo)data.getExtras().get("select")).id;
				String url = ((CarSelectInfo)data.getExtras().get("select")).url;
				ImageUtil.DisplayImage(url, mCar);
				break;
			case TYPE_GET_4SS:
				ms4s.setText(((CarSelectInfo)data.getExtras().get("select")).name);
				s4id = ((CarSelectInfo)data.getExtras().get("select")).id;
				break;
			default:
			break;
		}
		
	}
	/**
	 * Handles every list fetch. On a success message it parses data into CarSelectInfo items and
	 * opens the select screen titled for the current `type`.
	 */
	private HttpExecuteJson.httpReturnJson mNewCarBoutiqueListener = new HttpExecuteJson.httpReturnJson() {
		public void onSuccess(String result) {
			Logger.json(result);
			try {
				ResultInfo resultInfo = new Gson().fromJson(result,
						new TypeToken<ResultInfo>() {
						}.getType());
				if (resultInfo != null
						&& resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
					try {
						// data is serialised back to JSON and parsed again, turning its untyped
						// form into a typed list.
						mDatas = JsonUtil.fromJsonArray(
								JsonUtil.toJson(resultInfo.data),
								CarSelectInfo.class);
						switch (type) {
						case TYPE_GET_BRANDS:
							type = TYPE_GET_BRANDS;
							Intent intent = new Intent(_context,ActivitySelectCommon.class);
							intent.putExtra("title", "品牌选择");
							intent.putExtra("datas", (Serializable)mDatas);
							// For example, a series fetch starts the screen with code 222, and the
							// pick returns to the TYPE_GET_SERIALS case of onActivityResult.
							startActivityForResult(intent, type);
							break;
						case TYPE_GET_SERIALS:
							type = TYPE_GET_SERIALS;
							Intent intent2 = new Intent(_context,ActivitySelectCommon.class);
							intent2.putExtra("title", "系列选择");
							intent2.putExtra("datas", (Serializable)mDatas);
							startActivityForResult(intent2, type);
							break;
						case TYPE_GET_TYPES:
							type = TYPE_GET_TYPES;
							Intent intent3 = new Intent(_context,ActivitySelectCommon.class);
							intent3.putExtra("title", "款型选择");
							intent3.putExtra("datas", (Serializable)mDatas);
							startActivityForResult(intent3, type);
							break;
						case TYPE_GET_4SS:
							type = TYPE_GET_4SS;
							Intent intent4 = new Intent(_context,ActivitySelectCommon.class);
							intent4.putExtra("title", "4s选择");
							intent4.putExtra("datas", (Serializable)mDatas);
							startActivityForResult(intent4, type);
							break;
						default:
							break;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

		public void onFailure(int error, String msg) {

		}

		public void onCancel() {

		};
	};
	
	/**
	 * Receives the result of the appointment post: a failure or a cancel shows an error toast, and
	 * a success goes to DoJsonSub.
	 */
	private HttpExecuteJson.httpReturnJson mSubListListener = new HttpExecuteJson.httpReturnJson() {
		public void onFailure(int error, String msg) {
			UIHelper.ToastMessage(_context, "预约失败！"+ msg);
		}

		public void onCancel() {
			UIHelper.ToastMessage(_context, "预约失败！");
		}

		public void onSuccess(String result) {
			DoJsonSub(result);
		};
	};
	/**
	 * Sends a GET with fixed os and size values plus the user id and the current brand and series
	 * ids. Series and model lists depend on these ids, so a series fetch made before any brand
	 * pick sends brandId 0.
	 */
	private void getDatas(String url) {
		try {
			HttpExecuteJson http = new HttpExecuteJson(_context,
					mNewCarBoutiqueListener);
			Map<String, Object> rps = new HashMap<>();
			rps.put("os", "android");
			rps.put("size", "30-60");
			rps.put("uid", AppContext.getInstance().getLoginUserId());
			rps.put("brandId", brandid);
			rps.put("seriesId", serialid);
			Logger.i(url);
			http.get(url, rps);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * On a success message it shows a toast and finishes the hosting activity, which ends the
	 * flow. Otherwise it shows a failure toast with the server msg, or with the exception message
	 * if parsing throws.
	 */
	private void DoJsonSub(String json) {
		ResultInfo resultInfo;
		try {
			resultInfo = new Gson().fromJson(json,
					new TypeToken<ResultInfo>() {
					}.getType());
			if (resultInfo != null
					&& resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
				UIHelper.ToastMessage(_context, "预约成功！");
				this._context.finish();
			} else {
				UIHelper.ToastMessage(_context, "预约失败！"+(resultInfo == null ? "" : resultInfo.msg));
			}
		} catch (Exception e) {
			e.printStackTrace();
			UIHelper.ToastMessage(_context, "预约失败！"+e.getMessage());
		}

	}
	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
						  int month, int day) {
		// The picker month is zero-based, so one is added; month 2 and day 5 give "<year>-3-5",
		// with no zero padding.
		String endTimeString = year + "-" + (month + 1) + "-" + day;
		mSelectDate.setText(endTimeString);
	}
}
