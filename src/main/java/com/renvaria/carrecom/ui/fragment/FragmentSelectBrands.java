/*
 * Shows a list of brands. onCreateView inflates the layout, sets up the title bar, finds the list
 * and sends a GET to ServiceHelper.XZPP. The reply arrives at mBrandsListener; on success DoJson
 * parses it as a ResultInfo and, when msg equals the success code, turns data into CarSelectInfo
 * items for a SelectAdapter on the list. A failure, a cancel, a non-success reply or a parse error
 * in the reply shows a toast instead.
 */
package com.renvaria.carrecom.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.CarSelectInfo;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.common.BaseFragment;
import com.renvaria.carrecom.tools.JsonUtil;
import com.renvaria.carrecom.ui.adapter.SelectAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择品牌（ActivitySelectBrandsSlide 的内容页）
 */
public class FragmentSelectBrands extends BaseFragment {
	private TextView txtTitle;
	private ImageView ivBack;
	private ListView mBrandListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// _view and _context are inherited from BaseFragment and must be set here before initTitle
		// and getBrands read them.
		_view = inflater.inflate(R.layout.fragment_select_brands, container, false);
		_context = getActivity();
		initTitle();
		mBrandListView = (ListView) _view.findViewById(R.id.lv_brands);
		// The request starts only after mBrandListView is assigned, so the reply handler has a
		// list to fill.
		getBrands();
		return _view;
	}

	private void initTitle() {
		txtTitle = (TextView) _view.findViewById(R.id.title_text_nav);
		txtTitle.setText("选择品牌");
		ivBack = (ImageView) _view.findViewById(R.id.title_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back finishes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
	}

	private void getBrands() {
		try {
			HttpExecuteJson http = new HttpExecuteJson(_context, mBrandsListener);
			Map<String, Object> rps = new HashMap<String, Object>();
			rps.put("os", "android");
			rps.put("size", "30-60");
			// The request sends os, size and the logged-in user's id as query values.
			rps.put("uid", AppContext.getInstance().getLoginUserId());
			http.get(ServiceHelper.XZPP, rps);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void DoJson(String json) {
		try {
			ResultInfo resultInfo = new Gson().fromJson(json, new TypeToken<ResultInfo>() {
			}.getType());
			// A null msg throws inside the try, so it ends in the same failure toast as a
			// non-success reply.
			if (resultInfo != null && resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
				// data is turned back into JSON text and parsed as a list of CarSelectInfo before
				// it reaches the adapter.
				List<CarSelectInfo> brands = JsonUtil.fromJsonArray(JsonUtil.toJson(resultInfo.data), CarSelectInfo.class);
				mBrandListView.setAdapter(new SelectAdapter(_context, brands));
			} else {
				UIHelper.ToastMessage(_context, "获取品牌列表失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UIHelper.ToastMessage(_context, "获取品牌列表失败");
		}
	}

	private HttpExecuteJson.httpReturnJson mBrandsListener = new HttpExecuteJson.httpReturnJson() {
		@Override
		public void onFailure(int error, String msg) {
			// The failure message passed to the listener is appended to the toast text.
			UIHelper.ToastMessage(_context, "获取品牌列表失败" + msg);
		}

		@Override
		public void onCancel() {
			UIHelper.ToastMessage(_context, "获取品牌列表失败");
		}

		@Override
		public void onSuccess(String result) {
			DoJson(result);
		}
	};
}
