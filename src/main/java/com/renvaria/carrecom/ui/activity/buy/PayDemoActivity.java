/*
 * Shows the name, description and price of a boutique item passed in the intent extras, under a
 * fixed order-payment title. There is no other logic; the back icon finishes the activity.
 */
package com.renvaria.carrecom.ui.activity.buy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.carrecom.R;

/**
 * 精品购买：显示商品名称、描述和价格
 * */
public class PayDemoActivity extends Activity {

	private TextView txtTitle;
	private ImageView ivBack;
	private TextView mName, mDesc, mPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_demo);
		initTitle();
		InitialView();
	}

	private void initTitle() {
		txtTitle = (TextView) findViewById(R.id.title_text_nav);
		txtTitle.setText("订单支付");
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayDemoActivity.this.finish();
			}
		});
	}

	private void InitialView() {
		// Extras are required: without them the bundle is null and the setText calls below throw.
		Bundle bundle = getIntent().getExtras();
		mName = (TextView) findViewById(R.id.pay_name);
		mDesc = (TextView) findViewById(R.id.pay_desc);
		mPrice = (TextView) findViewById(R.id.pay_price);
		// A missing key yields null, which TextView shows as empty text.
		mName.setText(bundle.getString("name"));
		mDesc.setText(bundle.getString("desc"));
		mPrice.setText(bundle.getString("price"));
	}
}
