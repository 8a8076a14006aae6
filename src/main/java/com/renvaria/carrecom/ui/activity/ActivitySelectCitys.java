/*
 * Lists city names from the citys string array and returns the tapped one to the caller as a City
 * extra under "city" with RESULT_OK. Going back instead sets no result, so the caller sees the
 * default canceled outcome.
 */
package com.renvaria.carrecom.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.bean.City;

/**
 * 选择城市
 * */
public class ActivitySelectCitys extends Activity {

	private TextView txtTitle;
	private ImageView ivBack;
	private ListView mCityListView;
	/**
	 * Kept so a tapped row position can be mapped back to its name, since the adapter shows these
	 * same entries in order.
	 */
	private String[] mCitys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_citys);
		initTitle();
		InitialView();
	}

	private void initTitle() {
		txtTitle = (TextView) findViewById(R.id.title_text_nav);
		txtTitle.setText("选择城市");
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivitySelectCitys.this.finish();
			}
		});
	}

	private void InitialView() {
		mCitys = getResources().getStringArray(R.array.citys);
		mCityListView = (ListView) findViewById(R.id.lv_citys);
		mCityListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mCitys));
		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// City is Serializable, so it can travel as an extra.
				intent.putExtra("city", new City(mCitys[position]));
				setResult(RESULT_OK, intent);
				// The result must be set before finish for it to reach the caller.
				finish();
			}
		});
	}
}
