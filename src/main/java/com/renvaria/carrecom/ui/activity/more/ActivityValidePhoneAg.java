/*
 * Hosts the screen for verifying a new phone number. It sets the title bar, makes the back arrow
 * finish the activity, then places FragmentValidePhoneAg1 into the fg_fragment container. onCreate
 * must inflate the layout before initTitle and InitialView run, since both look up views in it.
 */
package com.renvaria.carrecom.ui.activity.more;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.ui.fragment.more.FragmentValidePhoneAg1;

/**
 * 验证新手机 
 * */
public class ActivityValidePhoneAg extends Activity {
	
	private TextView txtTitle;
	private ImageView ivBack;
	private Fragment currentFragment;
	public String mNewPhone;
    public String mOldPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_validephoneag);
        initTitle();
        InitialView();
	}
	
	private void initTitle() {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText("验证新手机");
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityValidePhoneAg.this.finish();
			}
		});        
    }
	
	/**
     * 初始化组件
     */
    public void InitialView() {
    	// The first step shown. openFragment assigns currentFragment again once the transaction is
    	// committed.
    	currentFragment = new FragmentValidePhoneAg1();
		openFragment(currentFragment);
    }
	
    //打开Fragment
	public void openFragment(Fragment f)
	{
		try
		{
			// replace takes out any fragment already in fg_fragment. If the transaction throws,
			// the exception is swallowed and currentFragment keeps its old value.
			getFragmentManager().beginTransaction().replace(R.id.fg_fragment, f).commit();
			currentFragment = f;
		}catch (Exception e)
		{
			
		}
	}
}
