/*
 * Computes a car purchase cost. onCreateView inflates getLayoutId() and calls calculate, which
 * posts the host activity's price and serial to getUrl(). On success DoJson parses a ResultInfo
 * and, when msg is the success code, writes the data list into tv_pay_detail one entry per line;
 * other outcomes show a toast. getLayoutId and getUrl are hooks, so a subclass can change the
 * layout and endpoint and keep the same flow.
 */
package com.renvaria.carrecom.ui.fragment.buy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.common.BaseFragment;
import com.renvaria.carrecom.ui.activity.buy.ActivityFeeCalculator;

import java.util.List;

/**
 * 费用计算：全款（FragmentDKPay 继承本类，只换布局和接口）
 */
public class FragmentAllPay extends BaseFragment {
	private TextView mPayDetail;

	/**
	 * An overriding layout must still contain tv_pay_detail, since onCreateView looks it up by
	 * that id.
	 */
	protected int getLayoutId() {
		return R.layout.fragment_allpay;
	}

	protected String getUrl() {
		return ServiceHelper.BuyNewCarAllPay;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_view = inflater.inflate(getLayoutId(), container, false);
		_context = getActivity();
		mPayDetail = (TextView) _view.findViewById(R.id.tv_pay_detail);
		calculate();
		return _view;
	}

	private void calculate() {
		try {
			// The host must be an ActivityFeeCalculator; otherwise the cast throws, the exception
			// is only printed and no request is sent.
			ActivityFeeCalculator host = (ActivityFeeCalculator) getActivity();
			HttpExecuteJson http = new HttpExecuteJson(_context, mPayListener);
			RequestParams rps = new RequestParams();
			rps.addBodyParameter("price", host.getPrice());
			rps.addBodyParameter("serial", host.getSerial());
			http.post(getUrl(), rps);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void DoJson(String json) {
		try {
			ResultInfo resultInfo = new Gson().fromJson(json, new TypeToken<ResultInfo>() {
			}.getType());
			if (resultInfo != null && resultInfo.msg.equals(ServiceHelper.msg_code_sucess)) {
				// data must be a List: entries "a" and "b" become the text "a\nb". Any other type
				// throws a ClassCastException, which the catch below turns into the failure toast.
				mPayDetail.setText(TextUtils.join("\n", (List<?>) resultInfo.data));
			} else {
				UIHelper.ToastMessage(_context, "费用计算失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UIHelper.ToastMessage(_context, "费用计算失败");
		}
	}

	private HttpExecuteJson.httpReturnJson mPayListener = new HttpExecuteJson.httpReturnJson() {
		@Override
		public void onFailure(int error, String msg) {
			// The listener's message is appended to the failure text.
			UIHelper.ToastMessage(_context, "费用计算失败" + msg);
		}

		@Override
		public void onCancel() {
			UIHelper.ToastMessage(_context, "费用计算失败");
		}

		@Override
		public void onSuccess(String result) {
			DoJson(result);
		}
	};
}
