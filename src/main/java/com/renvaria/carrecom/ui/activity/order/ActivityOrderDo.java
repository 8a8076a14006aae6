/*
 * Sets up the order-handling screen's title bar with a fixed caption and a back arrow that closes
 * the activity.
 */
package com.renvaria.carrecom.ui.activity.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.carrecom.R;

/** 订单-处理订单
 */
public class ActivityOrderDo extends Activity{
	private View customLiveIndexTitleView;
	private ImageView ivBack;
	private TextView txtTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_do);
		
		this.InitialTitle();
		this.InitialView();
	}
	
	
	private void InitialTitle() {
		customLiveIndexTitleView = findViewById(R.id.title_custom_title);
		// The caption is looked up inside the custom title container, while the back arrow is
		// searched for in the whole layout.
		txtTitle = (TextView) customLiveIndexTitleView.findViewById(R.id.title_text_nav);
		txtTitle.setText("订单处理");
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void InitialView() {
		
	}

}
