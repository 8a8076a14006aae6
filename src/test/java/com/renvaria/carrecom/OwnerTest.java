package com.renvaria.carrecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.bean.owner.Render;
import com.renvaria.carrecom.ui.activity.ActivitySelectCommon;
import com.renvaria.carrecom.ui.activity.more.ActivitySuggestion;
import com.renvaria.carrecom.ui.activity.owner.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class OwnerTest extends ServerTestBase {

	private static PullToRefreshListView ptr(Activity a, int id) {
		return (PullToRefreshListView) a.findViewById(id);
	}

	/**
	 * Builds the row view from the adapter without a recycled view, so rows that are not laid out
	 * can still be read.
	 */
	private static String row(ListView lv, int i, int id) {
		return textOf(items(lv).getView(i, null, lv), id);
	}

	/** Index of the row whose title is title and whose text holds part, or -1. */
	private static int find(ListView lv, String title, String part) {
		for (int i = 0; i < count(lv); i++) {
			// Both must match: the title picks the kind of message, and the part picks this run's
			// row.
			if (row(lv, i, R.id.boutique_title).equals(title) && row(lv, i, R.id.boutique_desc).contains(part)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Clicking the row shows the picker under tag; calling onDayOfMonthSelected picks the date
	 * without touching the calendar. The month is zero based.
	 */
	private static void pickDate(FragmentActivity a, int row, String tag, int y, int m, int d) {
		click(a, row);
		((DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag(tag)).onDayOfMonthSelected(y, m, d);
	}

	/**
	 * Clicks the row, checks it placed a call and returns the tel: address.
	 */
	private static String dialed(Activity a, int id) {
		click(a, id);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, i.getAction());
		return i.getData().toString();
	}

	/** Each row of the owner menu opens its screen. */
	@Test
	public void ownerMenuOpensItsScreens() {
		ActivityOwner a = start(ActivityOwner.class);
		int[] rows = {R.id.owner_xxzx, R.id.owner_bxxb, R.id.owner_wxjy, R.id.owner_czbd, R.id.owner_wyzc};
		Class<?>[] screens = {ActivityMessage.class, ActivityBxxb.class, ActivityRescue.class, ActivityCzbd.class, ActivityWyzc.class};
		// rows and screens are paired by index.
		for (int i = 0; i < rows.length; i++) {
			click(a, rows[i]);
			assertEquals(screens[i].getName(), next(a));
		}
	}

	/**
	 * The message center lists a 个人留言, which opens that message; a pull up refused by the server is told,
	 * and the next pull up adds the next, older page below the first.
	 */
	@Test
	public void messageCenterOpensConversationAndPagesOn() {
		login();
		// nanoTime makes the note unique, so rows left on the shared server by earlier tests are
		// never matched.
		String note = "留言" + System.nanoTime();
		for (int k = 0; k < 10; k++) {
			// Cleared so that each wait sees this submission's toast, not the previous one.
			ShadowToast.reset();
			ActivitySuggestion s = start(ActivitySuggestion.class);
			type(s, R.id.more_sug5, note + "-" + k);
			click(s, R.id.more_submit);
			awaitToast("提交成功!");
		}
		ActivityMessage m = start(ActivityMessage.class);
		ListView lv = ptr(m, R.id.listview_messages).getRefreshableView();
		// Newest first: the last note, -9, must be row 0 of a full page of ten.
		await(() -> find(lv, "个人留言", note + "-9") == 0);
		assertEquals(10, count(lv));
		// Newest first, row 3 is note -6 (rows 0 to 3 are -9, -8, -7, -6), as the detail asserts
		// below.
		Intent it = tap(m, lv, 3);
		assertEquals(ActivityMessageDetail.class.getName(), it.getComponent().getClassName());
		ActivityMessageDetail d = start(ActivityMessageDetail.class, it);
		assertEquals("个人留言", text(d, R.id.messagedetail_type));
		ListView conv = (ListView) d.findViewById(R.id.message_list);
		await(() -> count(conv) > 0);
		assertEquals(1, count(conv));
		assertEquals(note + "-6", row(conv, 0, R.id.boutique_desc));

		AppContext.getInstance()._userId = 0; // signed out: the server answers 用户不存在
		m.onPullUpToRefresh(ptr(m, R.id.listview_messages));
		awaitToast("获取消息失败");
		AppContext.getInstance()._userId = 1;
		m.onPullUpToRefresh(ptr(m, R.id.listview_messages));
		await(() -> count(lv) > 10);
		// The newest note is still row 0, so the older page went below instead of replacing the
		// first.
		assertEquals(0, find(lv, "个人留言", note + "-9"));
	}

	/**
	 * Pull up adds the next page of rentals below the first; a failed pull is told and the next pull is taken;
	 * a rental from the list is booked, then shown as 租车预约 whose detail names the car and dates.
	 */
	@Test
	public void rentalIsBookedAndShownInMessageCenter() {
		login();
		ActivityWyzc w = start(ActivityWyzc.class);
		ListView lv = ptr(w, R.id.listview_wyzc).getRefreshableView();
		// The first page is ten rentals; one pull up adds the eleventh.
		await(() -> count(lv) == 10);
		w.onPullUpToRefresh(ptr(w, R.id.listview_wyzc));
		await(() -> count(lv) == 11);
		assertEquals("E级", row(lv, 1, R.id.boutique_name));
		// ServiceHelper.OwnerWyzc is a static shared by every test in the JVM. finally restores it
		// even when the wait fails.
		String url = ServiceHelper.OwnerWyzc;
		ServiceHelper.OwnerWyzc = ServiceHelper.ServerBase + "no/such/path";
		try {
			w.onPullDownToRefresh(ptr(w, R.id.listview_wyzc));
			// A missing path makes the server answer 404, and "Not Found" is appended to the
			// message.
			awaitToast("获取租车信息失败Not Found");
		} finally {
			ServiceHelper.OwnerWyzc = url;
		}
		w.onPullUpToRefresh(ptr(w, R.id.listview_wyzc));
		// The pull after the failed refresh is still answered, with nothing more to add.
		awaitToast("没有更多数据了");
		// Row 1 is the E级 rental checked above.
		Intent it = tap(w, lv, 1);
		assertEquals(ActivityWyzcOrder.class.getName(), it.getComponent().getClassName());
		ActivityWyzcOrder o = start(ActivityWyzcOrder.class, it);
		assertEquals("E级", text(o, R.id.render_series));
		// A unique renter name lets the message center row for this booking be found.
		String name = "租客" + System.nanoTime();
		type(o, R.id.owner_bxxb_srpp, name);
		type(o, R.id.owner_bxxb_series, "13900001111");
		type(o, R.id.owner_bxxb_srkx, "北京");
		type(o, R.id.exchange_serial, "天津");
		// Month 5 is June here: (2026, 5, 1) is shown as "2026-6-1".
		pickDate(o, R.id.wyzcorder_start, ActivityWyzcOrder.DATEPICKER_TAG, 2026, 5, 1);
		pickDate(o, R.id.wyzcorder_finish, "DATEPICKER_TAG2", 2026, 5, 3);
		assertEquals("2026-6-1", text(o, R.id.starttime));
		assertEquals("2026-6-3", text(o, R.id.endtime));
		click(o, R.id.exchange_submit);
		awaitToast("预约成功！");
		assertTrue(o.isFinishing());

		ActivityMessage m = start(ActivityMessage.class);
		ListView msgs = ptr(m, R.id.listview_messages).getRefreshableView();
		// The message list loads from the server, so the booking's row is polled for before its
		// index is used.
		await(() -> find(msgs, "租车预约", name) >= 0);
		it = tap(m, msgs, find(msgs, "租车预约", name));
		assertEquals(ActivityMessageDetail2.class.getName(), it.getComponent().getClassName());
		ActivityMessageDetail2 d = start(ActivityMessageDetail2.class, it);
		await(() -> text(d, R.id.messagedetail_memo).contains(name));
		assertEquals("品牌：梅赛德斯-奔驰", text(d, R.id.messagedetail_brand));
		assertEquals("系列：E级", text(d, R.id.messagedetail_series));
		assertTrue(text(d, R.id.messagedetail_memo).contains("2026-6-1 至 2026-6-3"));
	}

	/** The insurance type is chosen from the server's list through ActivitySelectCommon; the renewal is accepted. */
	@Test
	public void insuranceRenewalIsAccepted() {
		login();
		ActivityBxxb b = start(ActivityBxxb.class);
		ShadowActivity sb = shadowOf(b);
		click(b, R.id.owner_bxxb_selecttype);
		// The selection screen may start after an async step, so it is polled. peek leaves the
		// request queued for the next line.
		await(() -> ActivitySelectCommon.class.getName().equals(sb.peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		ShadowActivity.IntentForResult req = sb.getNextStartedActivityForResult();
		sb.receiveResult(req.intent, Activity.RESULT_CANCELED, null); // backing out chooses nothing
		assertEquals("", text(b, R.id.exchange_brand));
		// Started with the same request intent, so it gets the list of types that ActivityBxxb
		// passed.
		ActivitySelectCommon s = start(ActivitySelectCommon.class, req.intent);
		ListView types = (ListView) s.findViewById(R.id.citys_list);
		assertEquals(5, types.getAdapter().getCount());
		// Position 1 is 车辆损失险, as the next asserts check.
		types.performItemClick(null, 1, 1);
		assertTrue(s.isFinishing());
		sb.receiveResult(req.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals("车辆损失险", text(b, R.id.exchange_brand));
		// Month 0 is January, shown as "2026-1-15".
		pickDate(b, R.id.owner_bxxb_time, "exchange", 2026, 0, 15);
		assertEquals("2026-1-15", text(b, R.id.owner_bxxb_xzsj));
		type(b, R.id.newcar_price, "张三");
		type(b, R.id.newcar_paytype, "13900002222");
		click(b, R.id.exchange_submit);
		awaitToast("预约成功！");
		assertTrue(b.isFinishing());
	}

	/** A booking that lacks a required field is refused and the form stays open. */
	@Test
	public void bookingsMissingAFieldAreRefused() {
		login();
		ActivityBxxb b = start(ActivityBxxb.class);
		// The type is typed straight in, so only the missing phone can cause the refusal.
		type(b, R.id.exchange_brand, "交强险");
		type(b, R.id.newcar_price, "张三");
		click(b, R.id.exchange_submit);
		awaitToast("预约失败！请填写电话");
		assertFalse(b.isFinishing());

		// The order screen reads its rental from the WYZC_DETAIL extra, so a hand-built Render
		// replaces picking from the list.
		Render r = new Render();
		r.id = 1;
		r.brand = "梅赛德斯-奔驰";
		r.series = "C级";
		ActivityWyzcOrder o = start(ActivityWyzcOrder.class, new Intent().putExtra("WYZC_DETAIL", r));
		type(o, R.id.owner_bxxb_srpp, "张三");
		type(o, R.id.owner_bxxb_series, "13900001111");
		click(o, R.id.exchange_submit);
		// The dates are left unset; the start date is the first field reported.
		awaitToast("预约失败！请填写开始日期");
		assertFalse(o.isFinishing());
	}

	/** The rescue screen shows the server's number; its rows dial it, 122 and 95518. */
	@Test
	public void rescueRowsDial() {
		ActivityRescue r = start(ActivityRescue.class);
		// The rescue number comes from the server, so it is polled for.
		await(() -> text(r, R.id.owner_rescue_phone).equals("4008181234"));
		assertEquals("tel:4008181234", dialed(r, R.id.LinearLayout02));
		assertEquals("tel:122", dialed(r, R.id.LinearLayout01));
		assertEquals("tel:95518", dialed(r, R.id.owner_bxxb));
	}

	/**
	 * The handbook lists the server's books; pulling up adds the next page below the first, then finds no more;
	 * a failed pull is told and the next pull asks for the page after those shown.
	 */
	@Test
	public void handbookListsBooksPaged() {
		ActivityCzbd c = start(ActivityCzbd.class);
		ListView lv = ptr(c, R.id.listview_boutique).getRefreshableView();
		await(() -> count(lv) == 10);
		c.onPullUpToRefresh(ptr(c, R.id.listview_boutique));
		// Ten books on the first page and one more on the second: eleven in all.
		await(() -> count(lv) == 11);
		// Row 0 is unchanged, so the second page went below the first.
		assertEquals("首次保养（5000公里）", row(lv, 0, R.id.boutique_title));
		c.onPullUpToRefresh(ptr(c, R.id.listview_boutique));
		awaitToast("没有更多数据了");
		assertEquals(11, count(lv));
		String url = ServiceHelper.OwnerCzbd;
		// Same shared static swap as the rental test; finally puts it back for later tests.
		ServiceHelper.OwnerCzbd = ServiceHelper.ServerBase + "no/such/path";
		try {
			c.onPullDownToRefresh(ptr(c, R.id.listview_boutique));
			awaitToast("获取车主宝典失败Not Found");
		} finally {
			ServiceHelper.OwnerCzbd = url;
		}
		c.onPullUpToRefresh(ptr(c, R.id.listview_boutique));
		awaitToast("没有更多数据了");
		// The failed refresh did not clear the list or reset the paging: the pull still asks past
		// the eleven shown.
		assertEquals(11, count(lv));
	}
}
