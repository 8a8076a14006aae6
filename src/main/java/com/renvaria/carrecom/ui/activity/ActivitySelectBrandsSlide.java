/*
 * Hosts a fragment container behind a right-side MenuDrawer whose slide menu lists the labels in
 * _listData, each with an icon. onCreate calls setMenu, which builds the drawer and opens the
 * menu. It then loads FragmentSelectBrands as the first content and closes the menu again after
 * 2.5 seconds. Tapping a menu item either starts another activity or finishes this one. The back
 * key first pops the fragment back stack, then closes an open drawer, and finally either finishes
 * or restores the first fragment, depending on the shared _isFirstFragment flag.
 */
package com.renvaria.carrecom.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.common.BaseFragmentActivity;
import com.renvaria.carrecom.ui.activity.more.ActivityMoreMain;
import com.renvaria.carrecom.ui.activity.order.ActivityOrderMain;
import com.renvaria.carrecom.ui.fragment.FragmentSelectBrands;
import com.renvaria.carrecom.ui.view.SlideMenuView;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class ActivitySelectBrandsSlide extends BaseFragmentActivity {

	private static final String STATE_ACTIVE_POSITION = "net.simonvt.menudrawer.samples.ContentSample.activePosition";
	private static final String STATE_CONTENT_TEXT = "net.simonvt.menudrawer.samples.ContentSample.contentText";

	public MenuDrawer mMenuDrawer;
	SlideMenuView mSlideMenu;
	Context _context;

	/**
	 * Written to and restored from the saved instance state under STATE_ACTIVE_POSITION, so it
	 * survives activity recreation.
	 */
	private int mActivePosition = -1;

	private String mContentText;
	AQuery mAquery;

	Fragment mNowFragment;

	static final int ACTION_CIRCLE = 1;
	static final int ACTION_USER = 2;

	String mUserName;
	int mAction = 0;

	boolean _isCheckLogin = false;
	/**
	 * True while FragmentSelectBrands is the shown content; onBackPressed uses it to choose
	 * between finishing and reloading that fragment.
	 */
	boolean _isFirstFragment = true;

	String[] _listData = { "新闻资讯", "站点动态", "在线学习", "电子期刊", "博客广场", "微博广场",
			"手机报", "相册集", "群工站", "我的好友", "我的组织", "民意调查", "党员呼声", "三会一课",
			"系统设置" };
	/**
	 * Indexed in parallel with _listData, so both arrays must keep the same length (15 entries
	 * each).
	 */
	Integer[] _listIcon = { R.drawable.menu_blog, R.drawable.menu_blog,
			R.drawable.menu_blog, R.drawable.menu_blog, R.drawable.menu_blog,
			R.drawable.menu_blog, R.drawable.menu_blog, R.drawable.menu_blog,
			R.drawable.menu_blog, R.drawable.menu_blog, R.drawable.menu_blog,
			R.drawable.menu_blog, R.drawable.menu_blog, R.drawable.menu_blog,
			R.drawable.menu_blog, };
	/**
	 * Menu click handler: it resets the login-check and first-fragment flags before acting, so a
	 * later back press reloads the first fragment instead of finishing.
	 */
	AdapterView.OnItemClickListener _listerItemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			_isCheckLogin = false;
			mNowFragment = null;
			_isFirstFragment = false;
			mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
			Intent intent = null;
			// Positions 0, 4 and 5 finish the activity, and positions 1 to 3 start another screen;
			// positions 6 to 14 match no case and only reset the flags.
			switch (position) {
			case 0:
				finish();
				break;
			case 1:
				intent =  new Intent(ActivitySelectBrandsSlide.this,ActivityOrderMain.class);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(ActivitySelectBrandsSlide.this,ActivityMoreMain.class);
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(ActivitySelectBrandsSlide.this,ActivityCall.class);
				startActivity(intent);
				break;
			case 4:
				finish();
				break;
			case 5:
				finish();
				break;
			}
			
			if (mNowFragment != null) {
				openFragment(mNowFragment);
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this._context = this;
		// Must run before setMenu, because setMenu sets the content view, and window features
		// cannot be requested after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (savedInstanceState != null) {
			mActivePosition = savedInstanceState.getInt(STATE_ACTIVE_POSITION);
			mContentText = savedInstanceState.getString(STATE_CONTENT_TEXT);
		}
		setMenu();
		mAquery = new AQuery(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_ACTIVE_POSITION, mActivePosition);
		outState.putString(STATE_CONTENT_TEXT, mContentText);
	}

	private void setMenu() {

		// Attached BEHIND at Position.RIGHT, so the menu is revealed under the content when it
		// slides from the right edge.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND,
				Position.RIGHT);
		mMenuDrawer.setContentView(R.layout.activity_select_brands_slide);// 内容显示
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);

		mSlideMenu = new SlideMenuView(this);
		mSlideMenu.setData(_listData, _listIcon);
		mSlideMenu.setOnItemClicked(_listerItemListener);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The menu takes half the screen width, e.g. a 1080-pixel-wide display gives a 540-pixel
		// menu.
		mMenuDrawer.setMenuSize(dm.widthPixels / 2);
		mMenuDrawer.setMenuView(mSlideMenu);
		// Opens the menu on launch; the delayed runnable below closes it 2500 ms later.
		mMenuDrawer.toggleMenu();

		beginFirstFragment();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mMenuDrawer.closeMenu();
			}
		}, 2500);
	}

	/**
	 * Closes the drawer and swaps in the fragment only once the drawer reports STATE_CLOSED while
	 * mNowFragment is non-null. Clearing mNowFragment afterwards keeps later close events from
	 * replacing the content again. Each call installs a new listener in place of the previous one.
	 */
	public void openFragment(final Fragment fragment) {
		mMenuDrawer.closeMenu();
		mMenuDrawer
				.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
					public void onDrawerStateChange(int oldState, int newState) {
						if (newState == MenuDrawer.STATE_CLOSED
								&& mNowFragment != null) {
							FragmentManager fm = getSupportFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							ft.replace(R.id.fg_fragment, fragment).commit();
							mNowFragment = null;
						}
					}

					public void onDrawerSlide(float openRatio, int offsetPixels) {
					}
				});
	}

	public void openMenu() {
		// Guards against a call before setMenu has created the drawer.
		if (mMenuDrawer != null) {
			mMenuDrawer.toggleMenu();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key toggles the drawer and is consumed; every other key goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			// Reached only when the back stack is empty; an open or opening drawer is closed
			// before anything else happens.
			final int drawerState = mMenuDrawer.getDrawerState();
			if (drawerState == MenuDrawer.STATE_OPEN
					|| drawerState == MenuDrawer.STATE_OPENING) {
				mMenuDrawer.closeMenu();
			} else {
				if (this._isFirstFragment) {
					finish();
				} else {
					beginFirstFragment();
				}
			}
		}
	}


	/**
	 * Sets the flag first, then replaces the container with a fresh FragmentSelectBrands instance
	 * on every call. The transaction is not added to the back stack.
	 */
	private void beginFirstFragment() {
		_isFirstFragment = true;
		Fragment fragment = new FragmentSelectBrands();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fg_fragment, fragment).commit();
	}

}
