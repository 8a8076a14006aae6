/*
 * Order main screen: sets the title, and the activity itself handles clicks, where the back arrow
 * closes the screen.
 */
package com.renvaria.carrecom.ui.activity.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.carrecom.R;

/**订单-主页面
 */
public class ActivityOrderMain extends Activity implements View.OnClickListener{
	private ImageView ivBack;
	private TextView txtTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_main);
		initTitle();
        InitialView();
	}
	
	private void initTitle() {
		txtTitle = (TextView) findViewById(R.id.title_text_nav);
		txtTitle.setText("我的订单");
		ivBack = (ImageView) findViewById(R.id.title_back);
		// Because the activity is the listener, every view registered this way is dispatched by
		// its id in onClick.
		ivBack.setOnClickListener(this);
	}
	
	private void InitialView() {
		
	}

	@Override
	public void onClick(View v) {
		// Ids without a case, such as any view registered later, fall to default and are ignored.
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;

		default:
			break;
		}
	}

}
