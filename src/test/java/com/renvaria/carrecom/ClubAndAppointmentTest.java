package com.renvaria.carrecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.bean.BehindPerson;
import com.renvaria.carrecom.bean.NewActivity;
import com.renvaria.carrecom.ui.activity.ActivityAbout;
import com.renvaria.carrecom.ui.activity.ActivitySelectCommon;
import com.renvaria.carrecom.ui.activity.ActivityWebView;
import com.renvaria.carrecom.ui.activity.appointment.ActivityAppointDrive;
import com.renvaria.carrecom.ui.activity.appointment.ActivityAppointFix;
import com.renvaria.carrecom.ui.activity.more.ActivitySuggestion;
import com.renvaria.carrecom.ui.activity.more.ActivityUserProtocal;
import com.renvaria.carrecom.ui.activity.myclub.ActivityBehind;
import com.renvaria.carrecom.ui.activity.myclub.ActivityBreakRule;
import com.renvaria.carrecom.ui.activity.myclub.ActivityMyClubMain;
import com.renvaria.carrecom.ui.activity.myclub.ActivityMyClubMore;
import com.renvaria.carrecom.ui.activity.myclub.ActivityMyCollection;
import com.renvaria.carrecom.ui.activity.myclub.ActivityMyPoints;
import com.renvaria.carrecom.ui.activity.myclub.ActivityMyShare;
import com.renvaria.carrecom.ui.activity.myclub.ActivityNewActivity;
import com.renvaria.carrecom.ui.activity.myclub.ActivityNewActivitySignal;
import com.renvaria.carrecom.ui.activity.owner.ActivityMessage;
import com.renvaria.carrecom.ui.adapter.ImagePagerAdapter;
import com.renvaria.carrecom.ui.view.AutoScrollViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class ClubAndAppointmentTest extends ServerTestBase {

	/** Opens the selection list of a field, picks name in ActivitySelectCommon and hands its result back. */
	private static void choose(Activity a, int field, String name) {
		click(a, field);
		Intent it = started(a);
		ActivitySelectCommon s = start(ActivitySelectCommon.class, it);
		ListView lv = (ListView) s.findViewById(R.id.citys_list);
		lv.performItemClick(null, find(lv, R.id.boutique_title, name), 0);
		shadowOf(a).receiveResult(it, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	/**
	 * Brand, series, model, in that order, because a new brand or series drops the later choices.
	 */
	private static void chooseCar(Activity a, boolean shop) {
		choose(a, R.id.et_appoint_brand, "梅赛德斯-奔驰");
		choose(a, R.id.et_appoint_serial, "C级");
		choose(a, R.id.et_appoint_type, "C 200 L 运动版");
		if (shop) {
			choose(a, R.id.et_appoint_4s, "北京利星行奔驰4S店");
		}
	}

	/** Taps the date row and the day in the picker it shows. */
	private static void pickDate(FragmentActivity a, int row) {
		click(a, row);
		((DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag("exchange")).onDayOfMonthSelected(2026, 5, 8);
		assertEquals("2026-6-8", text(a, R.id.et_appoint_date));
	}

	/** The message center row holding part: its type label and content. */
	private static String message(String part) {
		ListView lv = ((PullToRefreshListView) start(ActivityMessage.class).findViewById(R.id.listview_messages)).getRefreshableView();
		await(() -> find(lv, R.id.boutique_desc, part) >= 0);
		// The type label and content of the row are read from a freshly built row view.
		View row = items(lv).getView(find(lv, R.id.boutique_desc, part), null, lv);
		return textOf(row, R.id.boutique_title) + " " + textOf(row, R.id.boutique_desc);
	}

	private static void assertWebPage(Activity a, int row, String url, String title) {
		click(a, row);
		Intent it = shadowOf(a).getNextStartedActivity();
		// The URL travels as the "url" extra and is what the web view loads.
		assertEquals(url, it.getStringExtra("url"));
		ActivityWebView w = start(ActivityWebView.class, it);
		assertEquals(title, text(w, R.id.title_text_nav));
		assertEquals(url, shadowOf((WebView) w.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}

	/** The club menu: lottery with the user id, the fun pages, break rules, my points, my share and the other rows. */
	@Test
	public void clubMenuOpensItsPagesAndScreens() {
		signIn();
		ActivityMyClubMain a = start(ActivityMyClubMain.class);
		// id=1 is the signed-in seed user's id.
		assertWebPage(a, R.id.myclub_lottery, ServiceHelper.ChouJiang + "?os=android&id=1", "抽奖");
		int[] rows = {R.id.myclub_more, R.id.myclub_crime, R.id.myclub_mypoints, R.id.myclub_share,
				R.id.myclub_newactivities, R.id.myclub_collection, R.id.myclub_behind};
		Class<?>[] screens = {ActivityMyClubMore.class, ActivityBreakRule.class, ActivityMyPoints.class,
				ActivityMyShare.class, ActivityNewActivity.class, ActivityMyCollection.class, ActivityBehind.class};
		// rows and screens pair up by index, so both arrays must keep the same order and length.
		for (int i = 0; i < rows.length; i++) {
			click(a, rows[i]);
			assertEquals(screens[i].getName(), next(a));
		}
		ActivityMyClubMore m = start(ActivityMyClubMore.class);
		assertWebPage(m, R.id.myclub_westbirthluck, ServiceHelper.XZYS, "星座运势");
		assertWebPage(m, R.id.myclub_birthluck, ServiceHelper.SX, "生肖");
		assertWebPage(m, R.id.myclub_news, ServiceHelper.XWBG, "新闻八卦");
		assertWebPage(m, R.id.myclub_yourlife, ServiceHelper.SMCZ, "算命测字");
		ActivityBreakRule b = start(ActivityBreakRule.class);
		assertEquals(ServiceHelper.BreakRule, shadowOf((WebView) b.findViewById(R.id.wv_breakrule)).getLastLoadedUrl());
		assertEquals("我的积分", text(start(ActivityMyPoints.class), R.id.title_text_nav));
		assertEquals("我的分享", text(start(ActivityMyShare.class), R.id.title_text_nav));
	}

	/** The server's activities in the pager, one without a picture; signing up for the one shown is accepted and listed as 最新活动; empty fields refused. */
	@Test
	public void latestActivitySignUpIsShownInMessageCenter() {
		signIn();
		ActivityNewActivity a = start(ActivityNewActivity.class);
		await(() -> text(a, R.id.tv_myclub_na_title).equals("新C级品鉴会"));
		assertEquals("本周六下午两点，新C级到店品鉴，现场试驾有礼。", text(a, R.id.tv_myclub_an_introduce));
		((ViewPager) a.findViewById(R.id.asv_myclub)).setCurrentItem(2, false);
		assertEquals("冬季免费检测", text(a, R.id.tv_myclub_na_title));
		((ViewPager) a.findViewById(R.id.asv_myclub)).setCurrentItem(1, false);
		assertEquals("车主自驾游", text(a, R.id.tv_myclub_na_title));
		click(a, R.id.btn_myclub_an_signalup);
		Intent it = started(a);
		assertEquals("车主自驾游", ((NewActivity) it.getSerializableExtra("act")).title);
		ActivityNewActivitySignal s = start(ActivityNewActivitySignal.class, it);
		String name = "报名" + System.nanoTime();
		type(s, R.id.et_mc_username, name);
		click(s, R.id.btn_mp_submit);
		// Either field empty is refused at once, before any server call.
		assertEquals("用户名或者手机号不能为空！", ShadowToast.getTextOfLatestToast());
		type(s, R.id.et_mc_phone, "13911112222");
		click(s, R.id.btn_mp_submit);
		awaitToast("报名成功！");
		assertTrue(s.isFinishing());
		assertEquals("最新活动 活动：车主自驾游；姓名：" + name + "；电话：13911112222", message(name));
	}

	/** Sign-up does nothing when the activities failed to load; the pager wraps after its last page. */
	@Test
	public void latestActivitiesFailedAndPagerWraps() {
		String url = ServiceHelper.NewActivity;
		// An unknown path makes the load fail with 404. Restored in finally so other tests keep
		// the real URL.
		ServiceHelper.NewActivity = ServiceHelper.ServerBase + "no/such/path";
		ActivityNewActivity a;
		try {
			a = start(ActivityNewActivity.class);
			awaitToast("获取最新活动失败Not Found");
		} finally {
			ServiceHelper.NewActivity = url;
		}
		click(a, R.id.btn_myclub_an_signalup);
		// With nothing loaded, sign-up starts no screen.
		assertNull(shadowOf(a).getNextStartedActivity());

		AutoScrollViewPager pager = (AutoScrollViewPager) a.findViewById(R.id.asv_myclub);
		// Two pages, with the last one current, so the next auto scroll must wrap to page 0.
		pager.setAdapter(new ImagePagerAdapter(a, Arrays.asList("a.png", "b.png")));
		pager.setCurrentItem(1, false);
		pager.startAutoScroll();
		// Runs two seconds of main-looper time for the scheduled auto scroll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(0, pager.getCurrentItem());
	}

	/** From the club menu: the map moves to the device's last known position; the server's people are markers; a tap on one shows the panel. */
	@Test
	public void nearbyPeopleAndOwnPositionOnMap() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(29.38);
		here.setLongitude(113.12);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Set before the screen starts, so it is read when the map is created.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		ActivityMyClubMain club = start(ActivityMyClubMain.class);
		click(club, R.id.myclub_behind);
		ActivityBehind a = start(ActivityBehind.class, shadowOf(club).getNextStartedActivity());
		BaiduMap map = ((MapView) a.findViewById(R.id.baidu_map_behind)).getMap();
		assertTrue(map.isMyLocationEnabled());
		assertEquals(29.38, map.getMyLocationData().latitude, 0);
		assertEquals(113.12, map.getMyLocationData().longitude, 0);
		// The map is also centred on the device position, not only marked.
		assertEquals(113.12, map.getMapStatus().target.longitude, 0);
		// The server lists three nearby people, one marker each.
		await(() -> map.getOverlays().size() == 3);
		Marker m = (Marker) map.getOverlays().get(0);
		assertEquals("2", ((BehindPerson) m.getExtraInfo().get("info")).pId);
		assertEquals(29.3712, m.getPosition().latitude, 0);
		View panel = a.findViewById(R.id.ll_behind_sendinfo);
		// The panel stays hidden until a marker is tapped.
		assertEquals(View.GONE, panel.getVisibility());
		assertTrue(map.clickMarker(m));
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	/** Test drive: car, 4S shop, date, name chosen; no phone is refused at once; with it, accepted and listed as 试驾预约. */
	@Test
	public void testDriveAppointmentIsShownInMessageCenter() {
		signIn();
		ActivityAppointDrive a = start(ActivityAppointDrive.class);
		chooseCar(a, true);
		pickDate(a, R.id.more_arrivetime);
		String name = "试驾" + System.nanoTime();
		type(a, R.id.et_appoint_name, name);
		click(a, R.id.btn_nextstep);
		// Refused at once, so the latest toast can be read without waiting.
		assertEquals("请填写电话", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_appoint_phone, "13933334444");
		click(a, R.id.btn_nextstep);
		awaitToast("预约成功！");
		assertTrue(a.isFinishing());
		assertEquals("试驾预约 4S店：北京利星行奔驰4S店；车型：C 200 L 运动版；日期：2026-6-8；姓名：" + name
				+ "；电话：13933334444", message(name));
	}

	/** The car image opens the second page with the chosen model and its pictures from the server. */
	@Test
	public void testDriveCarImageShowsModelPictures() {
		signIn();
		ActivityAppointDrive a = start(ActivityAppointDrive.class);
		chooseCar(a, false);
		// The car image needs a chosen model; it switches to the page with that model's pictures.
		click(a, R.id.iv_appoint_car);
		assertEquals("梅赛德斯-奔驰C级C 200 L 运动版", text(a, R.id.tv_appoint_type));
		assertEquals("C 200 L 运动版", text(a, R.id.tv_appoint_desc));
		ViewPager pager = (ViewPager) a.findViewById(R.id.asv_myclub);
		await(() -> pager.getAdapter() != null);
		// Each picture page has its own description.
		pager.setCurrentItem(1, false);
		assertEquals("C 200 L 运动版 内饰", text(a, R.id.tv_appoint_desc));
	}

	/** Another series drops the model chosen before: the car image asks for one. */
	@Test
	public void testDriveOtherSeriesDropsModel() {
		ActivityAppointDrive a = start(ActivityAppointDrive.class);
		chooseCar(a, false);
		// The series changes after the model was chosen, which drops the model.
		choose(a, R.id.et_appoint_serial, "E级");
		click(a, R.id.iv_appoint_car);
		assertEquals("请先选择车型", ShadowToast.getTextOfLatestToast());
	}

	/** Maintenance appointment (type 6) is accepted and listed as 维保预约. */
	@Test
	public void maintenanceAppointmentIsShownInMessageCenter() {
		signIn();
		ActivityAppointFix a = start(ActivityAppointFix.class);
		chooseCar(a, true);
		click(a, R.id.et_appoint_brand);
		// A cancelled pick with no data leaves the earlier brand in place.
		shadowOf(a).receiveResult(started(a), Activity.RESULT_CANCELED, null); // backing out keeps the choice
		assertEquals("梅赛德斯-奔驰", text(a, R.id.et_appoint_brand));
		pickDate(a, R.id.select_date_linearlayout);
		String name = "维保" + System.nanoTime();
		type(a, R.id.et_appoint_name, name);
		type(a, R.id.et_appoint_phone, "13955556666");
		click(a, R.id.btn_nextstep);
		awaitToast("预约成功！");
		assertTrue(a.isFinishing());
		assertTrue(message(name).startsWith("维保预约 4S店：北京利星行奔驰4S店；车型：C 200 L 运动版；日期：2026-6-8"));
	}

	/** The user protocol shows the server's title and content. */
	@Test
	public void userProtocolShowsServerText() {
		ActivityUserProtocal p = start(ActivityUserProtocal.class);
		// Title and content arrive from the server after the screen starts.
		await(() -> text(p, R.id.more_userprotocal_title).equals("车之家用户协议"));
		assertTrue(text(p, R.id.more_userprotocal_content).startsWith("欢迎使用车之家客户端。"));
	}

	/** About shows the server's text. */
	@Test
	public void aboutShowsServerText() {
		ActivityAbout a = start(ActivityAbout.class);
		await(() -> text(a, R.id.id_about_content).startsWith("车之家奔驰4S店成立于2008年"));
	}

	/** An empty suggestion is refused, one posted is listed as 个人留言; 呼叫 dials the consultant's number. */
	@Test
	public void suggestionIsPostedAndConsultantIsCalled() {
		signIn();
		ActivitySuggestion s = start(ActivitySuggestion.class);
		click(s, R.id.more_submit);
		assertEquals("请先填写提交意见！", ShadowToast.getTextOfLatestToast());
		String note = "建议" + System.nanoTime();
		type(s, R.id.more_sug5, note);
		click(s, R.id.more_submit);
		awaitToast("提交成功!");
		assertTrue(s.isFinishing());
		assertEquals("个人留言 " + note, message(note));
		ActivitySuggestion c = start(ActivitySuggestion.class);
		click(c, R.id.more_call);
		Intent call = started(c);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// 呼叫 dials directly with ACTION_CALL rather than opening the dialer.
		assertEquals("tel:4008005555", call.getDataString());
	}
}
