/*
 * Shows the owner menu screen: a title bar with a back button and five rows, each of which opens
 * its own owner activity. A single onClick, registered on the back button and every row,
 * dispatches on the view id to either finish or start the matching activity. The handler can show
 * a loaded result's data in a text view when it receives message 1.
 */
package com.renvaria.carrecom.ui.activity.owner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.logger.Logger;

public class ActivityOwner extends Activity implements View.OnClickListener{

	private static final String TAG = "ActivityOwner";

	private static final int MSG_WHAT_ABOUT = 1;
	
	private LinearLayout mLinearLayoutMessageCenter;
	private LinearLayout mLinearLayoutBxxb;
	private LinearLayout mLinearLayoutRescue;
	private LinearLayout mLinearLayoutCzbd;
	private LinearLayout mLinearLayoutWyzc;
	private TextView mAboutInfo;
	
	private TextView txtTitle;
	private ImageView ivBack;

	private ResultInfo mResultInfo;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * handleMessage runs on the UI thread and may touch views. When the message is MSG_WHAT_ABOUT
	 * and mResultInfo is non-null, it shows that result's data as text.
	 */
	private Handler mHandler = new Handler(){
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
				default:
					break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be inflated before initTitle and initView, because findViewById
		// returns null for views that are not in the content view yet.
		setContentView(R.layout.activity_owner);
		initTitle();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initTitle() {
		txtTitle = (TextView)findViewById(R.id.title_text_nav);
		txtTitle.setText("我是车主");
		ivBack = (ImageView)findViewById(R.id.title_back);
		// The back button shares this activity's onClick, where the title_back case calls finish.
		ivBack.setOnClickListener(this);
	}

	private void initView(){
		mLinearLayoutMessageCenter = (LinearLayout)findViewById(R.id.owner_xxzx);
		mLinearLayoutBxxb = (LinearLayout)findViewById(R.id.owner_bxxb);
		mLinearLayoutRescue = (LinearLayout)findViewById(R.id.owner_wxjy);
		mLinearLayoutCzbd = (LinearLayout)findViewById(R.id.owner_czbd);
		mLinearLayoutWyzc = (LinearLayout)findViewById(R.id.owner_wyzc);
		// Every row reports to the same onClick, so a new row needs a listener here and a case
		// there with the same id.
		mLinearLayoutMessageCenter.setOnClickListener(this);
		mLinearLayoutBxxb.setOnClickListener(this);
		mLinearLayoutRescue.setOnClickListener(this);
		mLinearLayoutCzbd.setOnClickListener(this);
		mLinearLayoutWyzc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids with no case fall out of the switch and do nothing. Each row case starts a new
		// activity on top of this one, so back returns here.
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			
			case R.id.owner_xxzx:
				Intent messageIntent = new Intent(this,ActivityMessage.class);
				startActivity(messageIntent);
				break;
			
			case R.id.owner_wyzc:
				Intent wyzcIntent = new Intent(this,ActivityWyzc.class);
				startActivity(wyzcIntent);
				break;
				
			case R.id.owner_bxxb:
				Intent bxxbIntent = new Intent(this,ActivityBxxb.class);
				startActivity(bxxbIntent);
				break;
				
			case R.id.owner_wxjy:
				Intent rescueIntent = new Intent(this,ActivityRescue.class);
				startActivity(rescueIntent);
				break;
				
			case R.id.owner_czbd:
				Intent czbdIntent = new Intent(this,ActivityCzbd.class);
				startActivity(czbdIntent);
				break;
		}
	}
}
