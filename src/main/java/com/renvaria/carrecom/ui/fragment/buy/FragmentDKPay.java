/*
 * Reuses FragmentAllPay's request and display flow, substituting the fragment_dkpay layout and the
 * BuyNewCarDkPay endpoint.
 */
package com.renvaria.carrecom.ui.fragment.buy;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.ServiceHelper;

/**
 * 费用计算：贷款
 */
public class FragmentDKPay extends FragmentAllPay {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_dkpay;
	}

	@Override
	protected String getUrl() {
		return ServiceHelper.BuyNewCarDkPay;
	}
}
