/*
 * Shows a web page whose title and URL come from the "title" and "url" extras that
 * UIHelper.showWebView sets. The title bar's back icon closes the screen.
 */
package com.renvaria.carrecom.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.carrecom.R;

/**
 * 网页界面（extra "title"、"url"）
 * */
public class ActivityWebView extends Activity {

	private TextView txtTitle;
	private ImageView ivBack;
	private WebView mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initTitle();
		InitialView();
	}

	private void initTitle() {
		txtTitle = (TextView) findViewById(R.id.title_text_nav);
		// A missing "title" extra gives null, which shows as an empty title.
		txtTitle.setText(getIntent().getStringExtra("title"));
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityWebView.this.finish();
			}
		});
	}

	private void InitialView() {
		mContent = (WebView) findViewById(R.id.wv_content);
		// JavaScript is switched on before loading, so scripts run from the first page load.
		mContent.getSettings().setJavaScriptEnabled(true);
		mContent.loadUrl(getIntent().getStringExtra("url"));
	}
}
