/*
 * Robolectric tests that drive the app's main screen and the screens it opens against the local
 * server that ServerTestBase starts. Each test starts activities, clicks views and then checks the
 * views, dialogs, toasts or the intents each activity started. Because server answers arrive on
 * other threads, the tests poll with await, which keeps idling the main looper until a condition
 * holds. The private helpers find pager pages by fragment tag, switch tabs, click views inside a
 * page and wait for and confirm dialogs by title.
 */
package com.renvaria.carrecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.bean.Boutique;
import com.renvaria.carrecom.bean.CarSelectInfo;
import com.renvaria.carrecom.ui.activity.*;
import com.renvaria.carrecom.ui.activity.appointment.*;
import com.renvaria.carrecom.ui.activity.more.*;
import com.renvaria.carrecom.ui.activity.order.*;
import com.renvaria.carrecom.ui.fragment.FragmentMain3;
import com.renvaria.carrecom.ui.fragment.FragmentOrder;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;

public class MainScreenTest extends ServerTestBase {

	private static Fragment page(ActivityMain m, int i) {
		// FragmentPagerAdapter tags each page it creates as "android:switcher:<pager id>:<index>",
		// so this returns null until the pager has built page i.
		return m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_main_viewpager + ":" + i);
	}

	/** Clicks the tab, checks the pager shows page i and returns that page's view. */
	private static View tab(ActivityMain m, int tab, int i) {
		click(m, tab);
		// Fails fast if the click left the pager on another page, before the page's view is used.
		assertEquals(i, ((ViewPager) m.findViewById(R.id.id_main_viewpager)).getCurrentItem());
		return page(m, i).getView();
	}

	private static void tap(View root, int id) {
		root.findViewById(id).performClick();
		// Idling the main looper runs work the click posted, so callers can assert right after
		// tap.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog awaitDialog(String title) {
		// The latest dialog may be an earlier one, such as the version offer, so the title must
		// match as well.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void confirm(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The expiry check finishes ActivityMain and every activity on AppManager's stack. */
	@Test
	public void expiryCheckClosesTheApp() {
		// The login activity is started first so there is a second open activity whose closing can
		// be observed.
		ActivityLogin before = start(ActivityLogin.class);
		assertFalse(before.isFinishing());
		assertTrue(start(ActivityMain.class).isFinishing());
		assertTrue(before.isFinishing());
	}

	/** Tabs switch pages; the version check offers the update; back asks to exit and confirm closes the app. */
	@Test
	public void mainTabsVersionAndBack() {
		ActivityMain m = start(ActivityMain.class);
		int[] tabs = {R.id.tab_order, R.id.tab_service, R.id.tab_more, R.id.tab_home};
		for (int i = 0; i < tabs.length; i++) {
			// Tab order maps to page (i + 1) % 4: for example i = 3, tab_home, gives page 0.
			tab(m, tabs[i], (i + 1) % 4);
		}
		// The version dialog appears only once the startup request to the server has answered.
		awaitDialog("发现新版本");
		// A second activity is opened so the test can show that the exit confirmation closes other
		// activities, not just the main one.
		ActivityLogin other = start(ActivityLogin.class);
		// A full press, down then up, is sent, as the system would send it.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = awaitDialog("退出");
		// Showing the exit dialog alone closes nothing; only the positive button does.
		assertFalse(other.isFinishing());
		confirm(exit);
		assertTrue(other.isFinishing());
	}

	/** Weather and offers for 北京; the ad and a slider open web pages; another city reloads the weather and the three offers. */
	@Test
	public void homeTab() {
		ActivityMain m = start(ActivityMain.class);
		// The null check must come first, because page 0 may not exist yet; the city text changes
		// only after the weather answer arrives.
		await(() -> page(m, 0) != null && "北京".equals(textOf(page(m, 0).getView(), R.id.id_weather_city)));
		View v = page(m, 0).getView();
		assertEquals("8℃~21℃", textOf(v, R.id.id_weather_temp));
		assertEquals("较适宜洗车", textOf(v, R.id.id_weather_cartipt));
		ViewGroup slides = (ViewGroup) v.findViewById(R.id.infinite_anim_circle);
		// The slider's second child is its counter; "1/3" means slide one of three.
		assertEquals("1/3", ((TextView) slides.getChildAt(1)).getText().toString());
		// Slide images are added after loading, so the test waits before clicking the first one.
		await(() -> ((ViewGroup) slides.getChildAt(0)).getChildCount() > 0);
		((ViewGroup) slides.getChildAt(0)).getChildAt(0).performClick();
		// getNextStartedActivity removes the intent it returns, so the next call sees the
		// following start.
		Intent web = shadowOf(m).getNextStartedActivity();
		assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("/c-class.html"));
		tap(v, R.id.home_adimg);
		assertEquals("http://www.baidu.com", shadowOf(m).getNextStartedActivity().getStringExtra("url"));
		tap(v, R.id.home_select_city);
		IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
		// Robolectric records the start but does not launch it, so the city screen is built from
		// the recorded intent.
		ActivitySelectCitys c = start(ActivitySelectCitys.class, pick.intent);
		((ListView) c.findViewById(R.id.lv_citys)).performItemClick(null, 1, 1);
		assertTrue(c.isFinishing());
		// The chosen city's result is handed back to the main screen by hand, as the system would
		// do.
		shadowOf(m).receiveResult(pick.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		await(() -> "上海".equals(textOf(v, R.id.id_weather_city)));
		assertEquals("15℃~20℃", textOf(v, R.id.id_weather_temp));
		// After the reload the counter is back at the first of three offers.
		assertEquals("1/3", ((TextView) slides.getChildAt(1)).getText().toString());
	}

	/**
	 * The user's orders, ten a page; pull up adds the next page below, pull down shows the first again; a pull up
	 * refused by the server is told, and the next one adds the next page.
	 */
	@Test
	public void ordersTabPages() {
		login();
		ActivityMain m = start(ActivityMain.class);
		PullToRefreshListView p = (PullToRefreshListView) tab(m, R.id.tab_order, 1).findViewById(R.id.listview_order);
		FragmentOrder f = (FragmentOrder) page(m, 1);
		ListView lv = p.getRefreshableView();
		// The first page of ten orders arrives asynchronously.
		await(() -> count(lv) == 10);
		assertEquals(1, ((Boutique) items(lv).getItem(0)).id);
		f.onPullUpToRefresh(p);
		// The second page has two orders, so 10 + 2 = 12; item 10 having id 11 shows the page was
		// appended below.
		await(() -> count(lv) == 12);
		assertEquals(1, ((Boutique) items(lv).getItem(0)).id);
		assertEquals(11, ((Boutique) items(lv).getItem(10)).id);
		f.onPullDownToRefresh(p);
		// A pull down replaces the list with the first page only.
		await(() -> count(lv) == 10);
		assertEquals(1, ((Boutique) items(lv).getItem(0)).id);
		AppContext.getInstance()._userId = 0; // signed out: the server answers 用户不存在
		f.onPullUpToRefresh(p);
		awaitToast("获取订单失败");
		AppContext.getInstance()._userId = 1;
		f.onPullUpToRefresh(p);
		// The refused pull did not move the paging on, so this pull again gives 10 + 2 = 12.
		await(() -> count(lv) == 12);
	}

	/** The service tab opens the test-drive and maintenance appointments. */
	@Test
	public void serviceTabOpensAppointments() {
		ActivityMain m = start(ActivityMain.class);
		View v = tab(m, R.id.tab_service, 2);
		tap(v, R.id.ll_appointment_drive);
		// next returns the class name of the intent this activity most recently started and
		// removes it.
		assertEquals(ActivityAppointDrive.class.getName(), next(m));
		tap(v, R.id.ll_appointment_fix);
		assertEquals(ActivityAppointFix.class.getName(), next(m));
	}

	/** Each row of the more tab and of ActivityMoreMain opens its screen; logout clears the login. */
	@Test
	public void moreRowsAndLogout() {
		login();
		ActivityMain m = start(ActivityMain.class);
		View v = tab(m, R.id.tab_more, 3);
		// rows and screens are paired by index.
		int[] rows = {R.id.ll_more_icon, R.id.more_userprotocal, R.id.more_suggestion, R.id.more_about,
				R.id.more_phoneag, R.id.more_modifierpass};
		Class<?>[] screens = {ActivityModifierIcon.class, ActivityUserProtocal.class, ActivitySuggestion.class,
				ActivityAbout.class, ActivityValidePhoneAg.class, ActivityModifierPassword.class};
		for (int i = 0; i < rows.length; i++) {
			tap(v, rows[i]);
			assertEquals(screens[i].getName(), next(m));
		}
		ActivityMoreMain old = start(ActivityMoreMain.class);
		// Only indices 1 and 2, the protocol and suggestion rows, are checked on ActivityMoreMain.
		for (int i = 1; i < 3; i++) {
			click(old, rows[i]);
			assertEquals(screens[i].getName(), next(old));
		}
		tap(v, R.id.more_logout);
		assertEquals(ActivityLogin.class.getName(), next(m));
		AppContext app = AppContext.getInstance();
		assertEquals(0, app.getLoginUserId());
		// Logout leaves the stored name as an empty string but removes the password entirely, so
		// its lookup returns the null default.
		assertEquals("", app.getSharedPreferences("login", Activity.MODE_PRIVATE).getString("name", null));
		assertNull(app.getSharedPreferences("login", Activity.MODE_PRIVATE).getString("psd", null));
		assertFalse(app.autoLogin());
	}

	/** The update row offers the server's newer version; yes downloads it and hands it to the installer as a readable content address. */
	@Test
	public void updateDownloadsAndInstalls() throws Exception {
		ActivityMoreMain a = start(ActivityMoreMain.class);
		click(a, R.id.more_updateversion);
		confirm(awaitDialog("发现新版本"));
		// A one-element array lets the lambda store the intent it finds.
		Intent[] i = new Intent[1];
		// The download runs off the main thread, so the test waits until the installer intent is
		// started.
		await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, i[0].getAction());
		assertEquals("application/vnd.android.package-archive", i[0].getType());
		assertEquals("content", i[0].getData().getScheme());
		// Without this flag the installer could not read the content URI.
		assertTrue((i[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream in = a.getContentResolver().openInputStream(i[0].getData())) {
			// An APK is a ZIP archive, and ZIP files begin with the bytes "PK".
			assertEquals("PK", new String(new byte[] {(byte) in.read(), (byte) in.read()}));
		}
	}

	/** FragmentMain3 opens the brand slide screen: brands from the server; its menu opens orders, more, the consultant. */
	@Test
	public void brandSlideScreen() {
		login();
		ActivityMain m = start(ActivityMain.class);
		// The fragment is added with no view container; committing and idling runs its lifecycle,
		// which starts the brand screen.
		m.getSupportFragmentManager().beginTransaction().add(new FragmentMain3(), "main3").commit();
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(ActivitySelectBrandsSlide.class.getName(), i.getComponent().getClassName());
		ActivitySelectBrandsSlide s = start(ActivitySelectBrandsSlide.class, i);
		ListView brands = (ListView) s.findViewById(R.id.lv_brands);
		// The server's brand list has three entries.
		await(() -> count(brands) == 3);
		assertEquals("梅赛德斯-奔驰", ((CarSelectInfo) items(brands).getItem(0)).name);
		ListView menu = (ListView) s.mMenuDrawer.getMenuView();
		Class<?>[] screens = {ActivityOrderMain.class, ActivityMoreMain.class, ActivityCall.class};
		for (int k = 1; k <= 3; k++) {
			// Menu positions 1 to 3 map to screens[k - 1]; position 0 is not clicked.
			menu.performItemClick(null, k, k);
			assertEquals(screens[k - 1].getName(), next(s));
		}
		ActivityCall c = start(ActivityCall.class);
		// The consultant's number is loaded from the server, so the test waits for it.
		await(() -> "4008005555".equals(text(c, R.id.call_number)));
		click(c, R.id.call_dial);
		Intent call = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008005555", call.getDataString());
	}

	/** The title-only order screens show their titles. */
	@Test
	public void orderScreensShowTitles() {
		// These screens need no server answer, so their titles are checked right after setup.
		assertEquals("我的订单", text(start(ActivityOrderMain.class), R.id.title_text_nav));
		assertEquals("订单处理", text(start(ActivityOrderDo.class), R.id.title_text_nav));
	}
}
