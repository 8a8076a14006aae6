/*
 * Lists four entertainment links, each tile opening ActivityWebView with a ServiceHelper page
 * address and a title. After wiring the tiles, InitialView picks a branch from currentFrag and
 * calls openFragment. openFragment replaces the fg_fragment container and swallows any failure.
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
import com.renvaria.carrecom.ui.activity.ActivityWebView;

/**
 * 更多有趣的东西
 * 1、星座运势
 * 2、生肖
 * 3、新闻八卦
 * 4、算命测字
 * */
public class ActivityMyClubMore extends Activity {
	
	private TextView txtTitle;
	private ImageView ivBack;
	private View customLiveIndexTitleView;
	
	private LinearLayout mOne,mTwo,mThree,mFour;
	
	private Fragment currentFragment;
	/**
	 * Selects which branch of the switch at the end of InitialView runs.
	 */
	private int currentFrag = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myclub_more);
        initTitle();
        InitialView();
	}
	
	private void initTitle() {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText("更多有趣的东西");
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityMyClubMore.this.finish();
			}
		});        
    }
	
	/**
     * 初始化组件
     */
    private void InitialView() {
    	mOne = (LinearLayout) findViewById(R.id.myclub_westbirthluck);
		mOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every tile passes the page address under "url" and the title under "title". Only
				// the ServiceHelper constant and the title differ between the four.
				Intent intent = new Intent(ActivityMyClubMore.this,ActivityWebView.class);
				intent.putExtra("url", ServiceHelper.XZYS);
				intent.putExtra("title", "星座运势");
				startActivity(intent);
			}
		});
		
		mTwo = (LinearLayout) findViewById(R.id.myclub_birthluck);
		mTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMyClubMore.this,ActivityWebView.class);
				intent.putExtra("url", ServiceHelper.SX);
				intent.putExtra("title", "生肖");
				startActivity(intent);
			}
		});
		
		mThree = (LinearLayout) findViewById(R.id.myclub_news);
		mThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMyClubMore.this,ActivityWebView.class);
				intent.putExtra("url", ServiceHelper.XWBG);
				intent.putExtra("title", "新闻八卦");
				startActivity(intent);
			}
		});
		
		mFour = (LinearLayout) findViewById(R.id.myclub_yourlife);
		mFour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMyClubMore.this,ActivityWebView.class);
				intent.putExtra("url", ServiceHelper.SMCZ);
				intent.putExtra("title", "算命测字");
				startActivity(intent);
			}
		});
		
		// currentFrag starts at 1 and nothing in this class changes it, so the default branch
		// runs; case 2 does nothing.
		switch (currentFrag) {
		case 2:
			break;

		default:
			openFragment(currentFragment);
			break;
		}
    }
    
    //打开Fragment
	public void openFragment(Fragment f)
	{
		try
		{
			// currentFragment is updated only when both replace and commit return without
			// throwing.
			getFragmentManager().beginTransaction().replace(R.id.fg_fragment, f).commit();
			currentFragment = f;
		}catch (Exception e)
		{
			
		}
	}

}
