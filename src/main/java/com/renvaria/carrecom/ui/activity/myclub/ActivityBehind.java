/*
 * Shows a Baidu map of nearby people. InitialView centres the map on a fixed point, turns on the
 * my-location layer, starts a LocationClient and posts a request to
 * ServiceHelper.GetBehindPersons. The response passes through mGetBehindPersonListener to
 * DoJsonBp, which checks the envelope's msg and hands the decoded list to SetBehindPersonsAdapter,
 * one marker per person with a parsable position. Location fixes arrive in MyLocationListenner,
 * which updates the my-location data each time and recentres the map only on the first fix. The
 * map view follows the activity lifecycle, and onDestroy nulls mMapView so later fixes are
 * ignored.
 */
package com.renvaria.carrecom.ui.activity.myclub;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.BehindPerson;
import com.renvaria.carrecom.bean.PhoneValideCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人
 * */
public class ActivityBehind extends Activity {

	private TextView txtTitle;
	private ImageView ivBack;
	private View customLiveIndexTitleView;
	//百度地图
	MapView mMapView;
    BaiduMap mBaiduMap;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    RadioGroup.OnCheckedChangeListener radioButtonListener;
    Button requestLocButton;
    /**
     * The first location fix clears this, so only that fix recentres the map; later fixes only
     * update the my-location data.
     */
    boolean isFirstLoc = true;// 是否首次定位
    LocationClient mLocClient;
    private LinearLayout mSendInfo;
    /**
     * Created with the activity, so it already exists when InitialView registers it with
     * mLocClient.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myclub_behind);
        initTitle();
        InitialView();
	}
	
	private void initTitle() {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText("附近的人");
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityBehind.this.finish();
			}
		});        
    }
	
	private void InitialView(){
		mSendInfo = (LinearLayout) findViewById(R.id.ll_behind_sendinfo);
		//设置比例尺
		mMapView = (MapView) findViewById(R.id.baidu_map_behind);
		mBaiduMap = mMapView.getMap();
		// Starting centre before any fix arrives. The first fix later moves the centre but keeps
		// this zoom of 9.
		LatLng cenpt = new LatLng(29.36063,113.09578);
		MapStatus mMapStatus = new MapStatus.Builder()
		        .target(cenpt)
		        .zoom(9)
		        .build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		//定位
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		// Fixes arrive asynchronously in myListener, and the nearby-people request below does not
		// wait for them.
		mLocClient.start();
		//获取附近的人
		try {
			// The result comes back through mGetBehindPersonListener. An exception while building
			// or sending the request is shown as a toast with its message.
			HttpExecuteJson http = new HttpExecuteJson(ActivityBehind.this,mGetBehindPersonListener);
			RequestParams rps = new RequestParams();
			rps.addBodyParameter("carname", "");
			rps.addBodyParameter("passwd", "");
			rps.addBodyParameter("name", "");
			rps.addBodyParameter("phone", "");
			http.post(ServiceHelper.GetBehindPersons, rps);
		} catch (Exception e) {
			e.printStackTrace();
			UIHelper.ToastMessage(ActivityBehind.this, "获取附近的人失败："+e.getMessage());
		}
	}
	
	/**
	 * Routes the three outcomes of the nearby-people request: success text goes to DoJsonBp, while
	 * failure and cancellation each show a toast.
	 */
	private HttpExecuteJson.httpReturnJson mGetBehindPersonListener = new HttpExecuteJson.httpReturnJson() {
		
		@Override
		public void onSuccess(String result) {
			DoJsonBp(result);
		}
		
		@Override
		public void onFailure(int error, String msg) {
			UIHelper.ToastMessage(ActivityBehind.this, "获取附近的人失败"+msg);
		}
		
		@Override
		public void onCancel() {
			UIHelper.ToastMessage(ActivityBehind.this, "获取附近的人失败");
		}
	};
	
	/**
	 * Decodes in two passes. First the envelope is read as PhoneValideCode, and only when its msg
	 * equals ServiceHelper.msg_code_sucess is its data read as the person list. A null msg throws
	 * inside the outer try and ends in the toast with the exception message. A list that fails to
	 * decode only prints a stack trace and shows nothing.
	 */
	private void DoJsonBp(String json){
		try {
			Gson gson = new Gson();
			PhoneValideCode edv = gson.fromJson(json, new TypeToken<PhoneValideCode>() {}.getType());
			if (edv != null && edv.msg.equals(ServiceHelper.msg_code_sucess)) {
				try {
					// edv.data is written back to JSON and read again with the List<BehindPerson>
					// type, so the elements come out as BehindPerson however the envelope held
					// them.
					List<BehindPerson> bps = gson.fromJson(gson.toJson(edv.data), new TypeToken<List<BehindPerson>>() {}.getType());
					SetBehindPersonsAdapter(bps);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				UIHelper.ToastMessage(ActivityBehind.this, "获取附近的人失败");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			UIHelper.ToastMessage(ActivityBehind.this, "获取附近的人失败"+e.getMessage());
		}
	}
	/**
	 * Adds one marker per entry. A null list adds nothing, and an entry whose lat or lon cannot be
	 * parsed is skipped without stopping the loop. Nothing here clears earlier markers, so a
	 * second call adds markers over the old ones.
	 */
	private void SetBehindPersonsAdapter(List<BehindPerson> si){
		try {
			if (si != null) {
				for (int i = 0; i < si.size(); i++) {
					try {
						// Only pId, lat and lon are copied into the object stored on the marker.
						BehindPerson ss = new BehindPerson();
						ss.pId = si.get(i).pId;
						ss.lat = si.get(i).lat;
						ss.lon = si.get(i).lon;
						
						double latd = 0.0;
						double lond = 0.0;
						try {
							// For example, a lat of 29.5 and a lon of 113.1 give the point (29.5,
							// 113.1). A null or non-numeric value throws, and the continue skips
							// this entry.
							latd = Double.valueOf(ss.lat);
							lond = Double.valueOf(ss.lon);
						} catch (Exception e) {
							e.printStackTrace();
							continue; // no position, no marker
						}
						
					    //定义Maker坐标点
					    LatLng point = new LatLng(latd, lond);
					    //构建Marker图标
					    BitmapDescriptor bitmap = BitmapDescriptorFactory
					    .fromResource(R.drawable.checked);
					    //构建MarkerOption，用于在地图上添加Marker
					    OverlayOptions option = new MarkerOptions()
					    .position(point)
					    .rotate(0)
					    .icon(bitmap);
					    //在地图上添加Marker，并显示
					    Marker marker = (Marker) mBaiduMap.addOverlay(option);
					    // The copy travels with the marker in its extra-info bundle under "info",
					    // which requires BehindPerson to be Serializable.
					    Bundle bundle = new Bundle(); 
						bundle.putSerializable("info", ss); 
						marker.setExtraInfo(bundle);
						
						// The map holds a single marker-click listener, so each pass replaces the
						// previous one. Because the listener reads the clicked marker's own
						// bundle, any marker reveals the same mSendInfo panel. Returning true
						// marks the click as handled.
						mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
							public boolean onMarkerClick(Marker marker) {
								Bundle bundle = marker.getExtraInfo(); 
								BehindPerson info = (BehindPerson) bundle.get("info");
								mSendInfo.setVisibility(View.VISIBLE);
								return true;
								}
							});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Runs for each fix from mLocClient. It returns early once onDestroy has set mMapView to
         * null, so fixes arriving after teardown are dropped.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 方向，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                // newLatLng moves only the centre and keeps the current zoom.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
        
    }

    @Override
    protected void onPause() {
        // MapView has to be paused and resumed together with the activity.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
    	// Stops the location client before destroying the map, so no fix reaches a torn-down view.
    	// Any failure here is only printed, so super.onDestroy still runs.
    	try {
    		// 退出时销毁定位
            if (mLocClient != null)
                mLocClient.stop();
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
            mMapView.onDestroy();
    		mMapView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
        super.onDestroy();
    }
}
