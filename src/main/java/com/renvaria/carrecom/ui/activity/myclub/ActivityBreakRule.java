/*
 * Shows the traffic-violation lookup page. After setting the title and back arrow, it loads
 * ServiceHelper.BreakRule into a WebView with JavaScript enabled.
 */
package com.renvaria.carrecom.ui.activity.myclub;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.ServiceHelper;

/**
 * 违章查询界面
 * */
public class ActivityBreakRule extends Activity {
	
	private TextView txtTitle;
	private ImageView ivBack;
	private View customLiveIndexTitleView;
	//webview
	private WebView mContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myclub_breakrule);
        initTitle();
        InitialView();
	}
	
	private void initTitle() {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText("违章查询");
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityBreakRule.this.finish();
			}
		});        
    }
	
	private void InitialView(){
		mContent = (WebView) findViewById(R.id.wv_breakrule);
		// JavaScript is off by default in a WebView. Enabling it before loadUrl lets scripts on
		// the page run.
		mContent.getSettings().setJavaScriptEnabled(true);
		mContent.loadUrl(ServiceHelper.BreakRule);
	}
}
