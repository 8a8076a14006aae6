/*
 * Shows the points screen: onCreate sets the layout and then calls initTitle, which sets the title
 * text and sends back-arrow clicks to onClick, where the activity finishes itself.
 */
package com.renvaria.carrecom.ui.activity.myclub;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.carrecom.R;

/**我的积分
 */
public class ActivityMyPoints extends Activity implements View.OnClickListener{
	private ImageView ivBack;
	private TextView txtTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_myclub_mypoints);
		// initTitle has to run after setContentView, because its findViewById calls search the
		// layout that was just set.
		initTitle();
	}
	
	private void initTitle() {
		txtTitle = (TextView) findViewById(R.id.title_text_nav);
		txtTitle.setText("我的积分");
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;

		default:
			break;
		}
	}

}
