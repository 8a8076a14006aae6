/*
 * Holds the login state for the whole process and sets up the shared image loader at startup.
 * onCreate loads the name, password and auto-login flag from the "login" preferences, and
 * saveLoginInfo updates both the fields and those preferences.
 */
package com.renvaria.carrecom.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局应用程序类：保存登录信息，初始化图片加载器
 */
public class AppContext extends Application {

	private static AppContext instance;

	public String _userName;
	public String _userPsd;
	public Boolean _autoLogin = false;
	public boolean _isLogin;
	public int _userId;

	public AppContext() {
		// The system creates the application object before any activity, so getInstance is
		// non-null from then on.
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		_userName = sp.getString("name", "");
		_userPsd = sp.getString("psd", "");
		_autoLogin = sp.getBoolean("auto", false);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	// 登录用户的id（不用getUserId：那是系统取用户id的隐藏方法，不能覆盖）
	public int getLoginUserId() {
		return _userId;
	}

	public void saveLoginInfo(String name, String psd, boolean auto) {
		_userName = name;
		_userPsd = psd;
		_autoLogin = auto;
		// Only the name and flag are stored and the "psd" entry is removed, so after a restart
		// onCreate reads "" for the password and autoLogin returns false.
		getSharedPreferences("login", MODE_PRIVATE).edit()
				.putString("name", name)
				.remove("psd")
				.putBoolean("auto", auto)
				.commit();
	}

	// 是否自动登录
	public boolean autoLogin() {
		return _autoLogin && _userName != null && _userName.length() > 0
				&& _userPsd != null && _userPsd.length() > 0;
	}
}
