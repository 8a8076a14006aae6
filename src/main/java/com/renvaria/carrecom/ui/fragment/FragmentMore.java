/*
 * Settings and account page made of clickable rows, each wired in InitialView to its own listener
 * that mostly opens another activity. The update row sends the installed version name and the OS
 * to the new-version service. DoJson reads the reply and hands the download URL to UpdateManager,
 * or shows an up-to-date message. The logout row clears the stored login state and returns to the
 * login screen.
 */
package com.renvaria.carrecom.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.UpdateVersion;
import com.renvaria.carrecom.common.BaseFragment;
import com.renvaria.carrecom.tools.StringUtils;
import com.renvaria.carrecom.tools.UpdateManager;
import com.renvaria.carrecom.ui.activity.ActivityAbout;
import com.renvaria.carrecom.ui.activity.ActivityLogin;
import com.renvaria.carrecom.ui.activity.more.ActivityModifierIcon;
import com.renvaria.carrecom.ui.activity.more.ActivityModifierPassword;
import com.renvaria.carrecom.ui.activity.more.ActivitySuggestion;
import com.renvaria.carrecom.ui.activity.more.ActivityUserProtocal;
import com.renvaria.carrecom.ui.activity.more.ActivityValidePhoneAg;

import java.util.HashMap;
import java.util.Map;

public class FragmentMore extends BaseFragment {

	private LinearLayout mMoreUserProtocal; //用户协议
	private LinearLayout mMoreSuggestion;

	private LinearLayout mMoreUpdate;
	private LinearLayout mMoreAbount;
	private LinearLayout mMorePhoneag;
	private LinearLayout mMoreModifierPass;

	private LinearLayout mLogout;

	private LinearLayout mIcon;//头像布局

	/**
	 * Created only when DoJson finds a newer version with a non-empty download URL, and replaced
	 * on each such reply.
	 */
	private UpdateManager mUpdateManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// _view and _context must be set before InitialView, which looks up rows in _view and
		// builds intents with _context.
		_view = inflater.inflate(R.layout.activity_more_main, container, false);
		_context = getActivity();
		InitialView();
		return _view;
	}

	private void InitialView() {
		mMoreUserProtocal = (LinearLayout) _view.findViewById(R.id.more_userprotocal);
		mMoreUserProtocal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context, ActivityUserProtocal.class);
				startActivity(intent);
			}
		});

		mMoreSuggestion = (LinearLayout) _view.findViewById(R.id.more_suggestion);
		mMoreSuggestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context, ActivitySuggestion.class);
				startActivity(intent);
			}
		});

		mMoreUpdate = (LinearLayout) _view.findViewById(R.id.more_updateversion);
		mMoreUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// versionName is looked up for the fixed package name; if that package is not
					// found the exception is caught and no request is made.
					String version = _context.getPackageManager().getPackageInfo("com.renvaria.carrecom", 0).versionName;
					HttpExecuteJson http = new HttpExecuteJson(_context, mUpdateVersionListener);
					Map<String, Object> rps = new HashMap<String, Object>();
					rps.put("os", "android");
					rps.put("version", version);
					// Sent as a GET with os and version as parameters, and the reply goes to
					// mUpdateVersionListener.
					http.get(ServiceHelper.NewVersion, rps);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mMoreAbount = (LinearLayout) _view.findViewById(R.id.more_about);
		mMoreAbount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context, ActivityAbout.class);
				startActivity(intent);
			}
		});

		mMorePhoneag = (LinearLayout) _view.findViewById(R.id.more_phoneag);
		mMorePhoneag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context, ActivityValidePhoneAg.class);
				startActivity(intent);
			}
		});

		mMoreModifierPass = (LinearLayout) _view.findViewById(R.id.more_modifierpass);
		mMoreModifierPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context, ActivityModifierPassword.class);
				startActivity(intent);
			}
		});

		mLogout = (LinearLayout) _view.findViewById(R.id.more_logout);
		mLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The in-memory flag, the saved credentials and the user id are all cleared before
				// the login screen opens, so code that runs next does not see the old user.
				AppContext.getInstance()._isLogin = false;
				AppContext.getInstance().saveLoginInfo("", "", false);
				AppContext.getInstance()._userId = 0;
				Intent intent = new Intent(_context, ActivityLogin.class);
				startActivity(intent);
				// Finishing the host activity keeps Back from returning to the logged-in screens.
				getActivity().finish();
			}
		});

		mIcon = (LinearLayout) _view.findViewById(R.id.ll_more_icon);
		mIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context, ActivityModifierIcon.class);
				startActivity(intent);
			}
		});
	}

	/*版本更新回调接口*/
	private HttpExecuteJson.httpReturnJson mUpdateVersionListener = new HttpExecuteJson.httpReturnJson() {

		@Override
		public void onSuccess(String result) {
			DoJson(result);
		}

		// A failed or cancelled request shows the same up-to-date message as a reply with no newer
		// version.
		@Override
		public void onFailure(int error, String msg) {
			UIHelper.ToastMessage(_context, "当前版本已经是最新版本");
		}

		@Override
		public void onCancel() {
			UIHelper.ToastMessage(_context, "当前版本已经是最新版本");
		}
	};

	//json解析，获取版本更新信息
	private void DoJson(String json) {
		try {
			UpdateVersion edv = new Gson().fromJson(json, new TypeToken<UpdateVersion>() {
			}.getType());

			// A reply without msg throws here and falls into the catch, which shows the
			// check-failed message; a non-success code is reported as up to date.
			if (edv != null && edv.msg.equals(ServiceHelper.msg_code_sucess)) {
				// An update starts only when status is true and apkurl is non-empty; for example
				// status true with an empty apkurl still shows up to date.
				if (edv.status && !StringUtils.isEmpty(edv.apkurl)) {
					mUpdateManager = new UpdateManager(_context);
					mUpdateManager.checkUpdateInfo1(edv.apkurl);
				} else {
					UIHelper.ToastMessage(_context, "当前版本已经是最新版本");
				}
			} else {
				UIHelper.ToastMessage(_context, "当前版本已经是最新版本");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UIHelper.ToastMessage(_context, "检查更新失败");
		}
	}

}
