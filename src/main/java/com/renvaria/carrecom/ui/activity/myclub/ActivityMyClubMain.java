/*
 * Menu screen for the club section. InitialView wires each of eight tiles to start another
 * activity, one of which opens the lottery page in ActivityWebView with the logged-in user's id.
 * Layout inflation in onCreate must come before initTitle and InitialView, since both look up
 * views by id. Each tap starts a new activity on top, leaving this screen in the back stack.
 */
package com.renvaria.carrecom.ui.activity.myclub;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.ui.activity.ActivityWebView;

/**
 * 我的俱乐部
 * */
public class ActivityMyClubMain extends Activity {

	private TextView txtTitle;
	private ImageView ivBack;
	private View customLiveIndexTitleView;
	//俱乐部
	private LinearLayout mLottery;
	private LinearLayout mMoreFuny;
	private LinearLayout mNewActivity;
	private LinearLayout mCollection;
	private LinearLayout mShare;
	private LinearLayout mBreakRule;
	private LinearLayout mBehind;
	private LinearLayout mMyPoints;
	
	private Fragment currentFragment;
	private int currentFrag = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myclub_main);
        initTitle();
        InitialView();
	}
	
	private void initTitle() {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText("我的俱乐部");
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityMyClubMain.this.finish();
			}
		});        
    }
	
	/**
     * 初始化组件
     */
    private void InitialView() {
    	// The layout must contain every tile id used below, because each lookup result is used
    	// without a null check.
    	mLottery = (LinearLayout) findViewById(R.id.myclub_lottery);
		mLottery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMyClubMain.this,ActivityWebView.class);
				// The address is ServiceHelper.ChouJiang plus os and id query parameters, built
				// when the tap happens. For a user id of 42 it ends in "?os=android&id=42".
				// Address and title reach ActivityWebView as the "url" and "title" extras.
				intent.putExtra("url", ServiceHelper.ChouJiang+"?os=android&id="+AppContext.getInstance().getLoginUserId());
				intent.putExtra("title", "抽奖");
				startActivity(intent);
			}
		});
		
		mMoreFuny = (LinearLayout) findViewById(R.id.myclub_more);
		mMoreFuny.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens ActivityMyClubMore, the screen of four web page links.
				Intent intent = new Intent(ActivityMyClubMain.this,ActivityMyClubMore.class);
				startActivity(intent);
			}
		});
		
		mNewActivity = (LinearLayout) findViewById(R.id.myclub_newactivities);
		mNewActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMyClubMain.this,ActivityNewActivity.class);
				startActivity(intent);
			}
		});
		
		mCollection = (LinearLayout) findViewById(R.id.myclub_collection);
		mCollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMyClubMain.this,ActivityMyCollection.class);
				startActivity(intent);
			}
		});
		
		mShare = (LinearLayout) findViewById(R.id.myclub_share);
		mShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMyClubMain.this,ActivityMyShare.class);
				startActivity(intent);
			}
		});
		
		// The tile with id myclub_crime opens the violation lookup, ActivityBreakRule.
		mBreakRule = (LinearLayout) findViewById(R.id.myclub_crime);
		mBreakRule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMyClubMain.this,ActivityBreakRule.class);
				startActivity(intent);
			}
		});
		
		mBehind = (LinearLayout) findViewById(R.id.myclub_behind);
		mBehind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the nearby-people map, which begins location updates and a server request
				// as soon as it is created.
				Intent intent = new Intent(ActivityMyClubMain.this,ActivityBehind.class);
				startActivity(intent);
			}
		});
		
		mMyPoints = (LinearLayout) findViewById(R.id.myclub_mypoints);
		mMyPoints.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMyClubMain.this,ActivityMyPoints.class);
				startActivity(intent);
			}
		});
    }
    
    //打开Fragment
	public void openFragment(Fragment f)
	{
		try
		{
			// replace puts f into the fg_fragment container in place of any current fragment. An
			// exception from the transaction is swallowed and leaves currentFragment unchanged.
			getFragmentManager().beginTransaction().replace(R.id.fg_fragment, f).commit();
			currentFragment = f;
		}catch (Exception e)
		{
			
		}
	}
}
