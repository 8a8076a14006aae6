/*
 * Shows the model chosen on the first step: its title and name as text, plus a looping,
 * auto-scrolling picture carousel fetched from the server. onCreateView reads the model from the
 * hosting ActivityAppointDrive, and initialView finds the views and calls initData, which fills
 * the text and requests the pictures. DoJson builds the carousel from the returned items, and the
 * page listener swaps the description for the caption of the item on screen. Auto-scroll stops in
 * onPause and restarts in onResume.
 */
package com.renvaria.carrecom.ui.fragment.appointment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.bean.CarSelectInfo;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.bean.ShowCar;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.ui.activity.appointment.ActivityAppointDrive;
import com.renvaria.carrecom.ui.adapter.ImagePagerAdapter;
import com.renvaria.carrecom.ui.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class fragmentappointdrive2 extends Fragment {
	private View _view;
	private Activity _context;
	private TextView mCarType;
	private TextView mDesc;
	private AutoScrollViewPager mViewPager;
	/**
	 * Index into showCars of the page on screen, derived from the pager position modulo the item
	 * count.
	 */
	private int currentIndex;
	private CarSelectInfo showcar = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.fragment_show_car, container, false);
		_context = getActivity();
		// currentc is set when a model is picked on the first step. A missing model or an id of 0
		// or less only shows a warning, and loading continues.
		showcar = ((ActivityAppointDrive)getActivity()).currentc;
		if(showcar==null||showcar.id<=0){
			UIHelper.ToastMessage(_context, "没有获取到您当前选择的车型，请重新选择！");
		}
		initialView();
		return _view;
	}
	
	public void initialView(){
		mCarType = (TextView) _view.findViewById(R.id.tv_appoint_type);
		mDesc = (TextView) _view.findViewById(R.id.tv_appoint_desc);
		mViewPager = (AutoScrollViewPager) _view.findViewById(R.id.asv_myclub);
		initData();
	}
	public void initData(){
		updateInfo();
		try {
			HttpExecuteJson http = new HttpExecuteJson(_context,
					mCarShowListener);
			Map<String, Object> rps = new HashMap<>();
			rps.put("uid",AppContext.getInstance()._userId);
			// Reads showcar.id, so a null model throws here; the catch below swallows it and no
			// request is sent.
			rps.put("modelId", showcar.id);
			rps.put("type", "0");
			rps.put("size", "20-40");
			http.get(ServiceHelper.ShowCar, rps);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void updateInfo(){
		if(showcar==null||showcar.id<=0){
			mCarType.setText("无");
			mDesc.setText("无");
		}
		else{
			ActivityAppointDrive ap = (ActivityAppointDrive) _context;
			// The title built from the brand, series and model labels when leaving the first step.
			mCarType.setText(ap.CarSelectTitle);
			mDesc.setText(showcar.name);
		}
	}
	private HttpExecuteJson.httpReturnJson mCarShowListener = new HttpExecuteJson.httpReturnJson() {
		public void onFailure(int error, String msg) {
			UIHelper.ToastMessage(_context, "获取车型数据失败"+ msg);
		}

		public void onCancel() {
			UIHelper.ToastMessage(_context, "获取车型数据失败");
		}

		public void onSuccess(String result) {
			DoJson(result);
		};
	};
	private List<ShowCar> showCars;
	private void DoJson(String json) {
		ResultInfo resultInfo;
		try {
			resultInfo = new Gson().fromJson(json,
					new TypeToken<ResultInfo>() {
					}.getType());
			if (resultInfo != null
					&& resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
				try {
					// data is serialised back to JSON and parsed as a list of ShowCar.
					showCars =  new Gson().fromJson(new Gson().toJson(resultInfo.data), new TypeToken<List<ShowCar>>() {
					}.getType());
					if(showCars!=null &&showCars.size()>0){
						if(showCars.get(0)!=null){
						}
						List<String> imageIdList = new ArrayList<String>();// 图片资源的数组
						for (int i = 0; i < showCars.size(); i++) {
							// Only items with a non-empty url become pages. Other items are
							// removed, so showCars index i matches imageIdList index i.
							if(showCars.get(i)!=null && showCars.get(i).url!=null && !showCars.get(i).url.equals("")){
								imageIdList.add(showCars.get(i).url);
							} else {
								showCars.remove(i--); // keeps the captions in step with the pictures
							}
							ImagePagerAdapter adapter = new ImagePagerAdapter(_context, imageIdList).setInfiniteLoop(true);
							mViewPager.setAdapter(adapter);
							mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
							// Start Auto Scroll
							mViewPager.setInterval(2000);
							mViewPager.startAutoScroll();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					UIHelper.ToastMessage(_context, "获取车型数据失败");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			UIHelper.ToastMessage(_context, "获取车型数据失败");
		}

	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops the timed page turns while the fragment is not in front.
		mViewPager.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		mViewPager.startAutoScroll();
	}
	/**
	 * With an infinite loop the pager position can run past the item count, so position modulo
	 * count picks the caption; with 3 items, position 7 gives index 1. An empty list makes the
	 * modulo throw, and the empty catch ignores it.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			try {
				int count = showCars.size();
				currentIndex = position % count;
				mDesc.setText(showCars.get(currentIndex).content);
			} catch (Exception e) {
				
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			try {
				int count = showCars.size();
				currentIndex = position % count;
				mDesc.setText(showCars.get(currentIndex).content);
			} catch (Exception e) {
				
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
