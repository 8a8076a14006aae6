package com.renvaria.carrecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.bean.Boutique;
import com.renvaria.carrecom.ui.activity.ActivitySelectCommon;
import com.renvaria.carrecom.ui.activity.buy.*;
import com.renvaria.carrecom.ui.activity.myclub.ActivityMyCollection;
import com.renvaria.carrecom.ui.activity.owner.ActivityMessage;
import com.renvaria.carrecom.ui.view.InfiniteIndicatorLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class BuyTest extends ServerTestBase {

	/**
	 * The rows live in the ListView that PullToRefreshListView wraps.
	 */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Opens the selection list of a row, picks name there and hands the result back; the list's size. */
	private static int choose(Activity a, int row, String title, String name) {
		click(a, row);
		Intent it = started(a);
		assertEquals(title, it.getStringExtra("title"));
		ActivitySelectCommon s = start(ActivitySelectCommon.class, it);
		ListView lv = (ListView) s.findViewById(R.id.citys_list);
		// Clicks the row whose boutique_title is name, as a user tap would.
		lv.performItemClick(null, find(lv, R.id.boutique_title, name), 0);
		// Returns the selection's result code and intent to a, as if ActivitySelectCommon had
		// finished.
		shadowOf(a).receiveResult(it, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		return count(lv);
	}

	private static void awaitMessage(String type, String part) {
		ActivityMessage m = start(ActivityMessage.class);
		ListView lv = list(m, R.id.listview_messages);
		await(() -> find(lv, R.id.boutique_desc, part) >= 0);
		assertEquals(type, textOf(items(lv).getView(find(lv, R.id.boutique_desc, part), null, lv), R.id.boutique_title));
	}

	/** Each row of the buy menu opens its screen. */
	@Test
	public void buyMenuOpensItsScreens() {
		ActivityBuy a = start(ActivityBuy.class);
		click(a, R.id.buy_newcar);
		assertEquals(ActivityNewCar.class.getName(), next(a));
		click(a, R.id.more_suggestion);
		assertEquals(ActivityExchange.class.getName(), next(a));
		click(a, R.id.more_modifierpass);
		assertEquals(ActivityBoutique.class.getName(), next(a));
	}

	/** Brand, series and model from the server's lists; price and picture shown; booking refused without phone, then in the message center. */
	@Test
	public void newCarIsChosenBookedAndShownInMessageCenter() {
		// Signed in so the booking lands in this user's message center.
		signIn();
		ActivityNewCar a = start(ActivityNewCar.class);
		click(a, R.id.calculator);
		// Refused at once, without a server call, so the latest toast can be read without waiting.
		assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
		assertEquals(3, choose(a, R.id.buy_newcar, "品牌选择", "梅赛德斯-奔驰"));
		assertEquals(3, choose(a, R.id.newcar_serial, "系列选择", "C级"));
		assertEquals(2, choose(a, R.id.newcar_type, "款型选择", "C 200 L 运动版"));
		assertEquals("梅赛德斯-奔驰", text(a, R.id.exchange_brand));
		assertEquals("C 200 L 运动版", text(a, R.id.exchange_type));
		// The price of the chosen model comes from the server's model list.
		assertEquals("35.8万", text(a, R.id.newcar_price));
		assertEquals("全款", text(a, R.id.newcar_paytype));
		ImageView img = (ImageView) a.findViewById(R.id.newcar_carimg);
		// The picture loads asynchronously, and its width of 32 identifies the server's image.
		await(() -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 32);
		click(a, R.id.calculator);
		Intent fee = shadowOf(a).getNextStartedActivity();
		assertEquals("35.8万", fee.getStringExtra("price"));
		assertEquals("C级", fee.getStringExtra("serial"));

		// A unique note, so the message row is found even after earlier runs.
		String note = "买车" + System.nanoTime();
		type(a, R.id.newcar_name, "张三");
		type(a, R.id.more_sug5, note);
		click(a, R.id.newbuy_submit);
		// Refused for the missing phone; name and note stay typed for the retry.
		awaitToast("预约失败！请填写电话");
		type(a, R.id.newcar_phone, "13912345678");
		click(a, R.id.newbuy_submit);
		awaitToast("预约成功！");
		assertTrue(a.isFinishing());
		awaitMessage("买车预约", "车型：C 200 L 运动版；价格：35.8万；付款方式：全款；姓名：张三；电话：13912345678；留言：" + note);
	}

	/** Another brand or series clears the series, model and price chosen before; the model list is the new brand's. */
	@Test
	public void newCarOtherBrandOrSeriesClearsModel() {
		ActivityNewCar a = start(ActivityNewCar.class);
		choose(a, R.id.buy_newcar, "品牌选择", "梅赛德斯-奔驰");
		choose(a, R.id.newcar_serial, "系列选择", "C级");
		choose(a, R.id.newcar_type, "款型选择", "C 200 L 运动版");
		choose(a, R.id.buy_newcar, "品牌选择", "梅赛德斯-AMG");
		// Empty when series, model and price were all cleared.
		assertEquals("", text(a, R.id.exchange_serial) + text(a, R.id.exchange_type) + text(a, R.id.newcar_price));
		// With no series chosen, the model list is the whole new brand's, one entry here.
		assertEquals(1, choose(a, R.id.newcar_type, "款型选择", "AMG GT 50 四门跑车"));
		choose(a, R.id.newcar_serial, "系列选择", "AMG GT");
		// A series change clears model and price but keeps the brand.
		assertEquals("", text(a, R.id.exchange_type) + text(a, R.id.newcar_price));
	}

	/** The full-payment and loan pages show the server's lines for the price; the tabs switch pages. */
	@Test
	public void feeCalculatorShowsFullAndLoanLines() {
		// "35.8万" is 35.8 × 10000 = 358000 元, so a 30% down payment is 358000 × 0.3 = 107400 元.
		Intent in = new Intent().putExtra("price", "35.8万").putExtra("serial", "C级");
		ActivityFeeCalculator a = start(ActivityFeeCalculator.class, in);
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>".
		String tag = "android:switcher:" + R.id.id_main_viewpager + ":";
		await(() -> page(a, tag + 0).startsWith("裸车价：358000元\n购置税：30598元") && page(a, tag + 1).startsWith("首付（30%）：107400元"));
		ViewPager pager = (ViewPager) a.findViewById(R.id.id_main_viewpager);
		click(a, R.id.ll_getrecord);
		assertEquals(1, pager.getCurrentItem());
		// The selected tab takes this color.
		assertEquals(Color.parseColor("#ff1b9be5"), ((TextView) a.findViewById(R.id.tv_getrecord)).getCurrentTextColor());
		click(a, R.id.ll_mypoint);
		assertEquals(0, pager.getCurrentItem());
	}

	private static String page(ActivityFeeCalculator a, String tag) {
		return textOf(a.getSupportFragmentManager().findFragmentByTag(tag).getView(), R.id.tv_pay_detail);
	}

	/** Evaluation and exchange with a picked date are accepted and listed as 二手车评估 / 二手车置换; no brand is refused. */
	@Test
	public void tradeInRequestsAreShownInMessageCenter() {
		signIn();
		String note = "置换" + System.nanoTime();
		int[] buttons = {R.id.exchange_evaluation, R.id.exchange_submit};
		for (int k = 0; k < 2; k++) {
			ActivityExchange a = start(ActivityExchange.class);
			type(a, R.id.exchange_serial, "C级");
			type(a, R.id.exchange_type, "C 200 L");
			type(a, R.id.exchange_length, "30000");
			type(a, R.id.more_sug5, note + k);
			// DatePicker months are 0-based, so month 4 is shown as 5, and the date has no zero
			// padding.
			a.onDateSet(null, 2020, 4, 6);
			assertEquals("2020-5-6", text(a, R.id.exchange_date));
			click(a, buttons[k]);
			// k 0 is evaluation and k 1 is exchange; both refuse a missing brand.
			awaitToast("失败！请填写品牌");
			type(a, R.id.exchange_brand, "梅赛德斯-奔驰");
			click(a, buttons[k]);
			awaitToast("成功！");
			assertTrue(a.isFinishing());
		}
		// The button pressed decides the type label of the message.
		awaitMessage("二手车评估", "购车日期：2020-5-6；里程：30000；留言：" + note + 0);
		awaitMessage("二手车置换", "留言：" + note + 1);
	}

	/**
	 * The boutique list shows the first page, pull up adds the next one below it; past the last page a tap still
	 * opens the tapped boutique; a failed pull is told and the next pull reloads the first page.
	 */
	@Test
	public void boutiqueListPagesAndOpensDetail() {
		ActivityBoutique a = start(ActivityBoutique.class);
		ListView lv = list(a, R.id.listview_boutique);
		// The first page holds 10 boutiques and the next one 2, 12 in all.
		await(() -> count(lv) == 10);
		assertEquals(0, find(lv, R.id.boutique_name, "C 200 L 运动版"));
		a.onPullUpToRefresh((PullToRefreshListView) a.findViewById(R.id.listview_boutique));
		await(() -> count(lv) == 12);
		// Still at position 0: the second page is appended below, not in place of the first.
		assertEquals(0, find(lv, R.id.boutique_name, "C 200 L 运动版"));
		a.onPullUpToRefresh((PullToRefreshListView) a.findViewById(R.id.listview_boutique));
		awaitToast("没有更多数据了");
		// Position 11 is the last boutique, whose id is 12.
		Intent it = tap(a, lv, 11);
		assertEquals(ActivityBoutiqueDetail.class.getName(), it.getComponent().getClassName());
		assertEquals(12, ((Boutique) it.getSerializableExtra("BOUTIQUE_DETAIL")).id);

		String url = ServiceHelper.BuyNewCarBoutique;
		// An unknown path makes the server answer 404. The static URL is restored in finally so
		// later tests use the real one.
		ServiceHelper.BuyNewCarBoutique = ServiceHelper.ServerBase + "no/such/path";
		try {
			a.onPullDownToRefresh((PullToRefreshListView) a.findViewById(R.id.listview_boutique));
			awaitToast("获取精品失败Not Found");
		} finally {
			ServiceHelper.BuyNewCarBoutique = url;
		}
		// After the failure a pull down loads the first page again, not a further one.
		a.onPullDownToRefresh((PullToRefreshListView) a.findViewById(R.id.listview_boutique));
		await(() -> count(lv) == 10);
	}

	/**
	 * Pictures; collect lists it in my collection (a tap opens it); back on the detail the pictures are
	 * not added again and cancel cancels; my collection drops it, and empties when the last one is cancelled; share; buy.
	 */
	@Test
	public void boutiqueDetailCollectShareAndBuy() {
		signIn();
		Boutique b = new Boutique();
		b.id = 5;
		b.title = "SUV精品";
		b.name = "GLC 260 L 4MATIC 动感型";
		b.price = "42.9万";
		b.desc = "四驱，空间宽敞";
		// Kept as a controller so the screen can be paused and resumed below.
		ActivityController<ActivityBoutiqueDetail> dc = Robolectric.buildActivity(ActivityBoutiqueDetail.class,
				new Intent().putExtra("BOUTIQUE_DETAIL", b)).setup();
		ActivityBoutiqueDetail d = dc.get();
		InfiniteIndicatorLayout pics = (InfiniteIndicatorLayout) d.findViewById(R.id.infinite_anim_circle);
		// Child 1 of the indicator is the "current/total" page label.
		TextView page = (TextView) pics.getChildAt(1);
		await(() -> ((ViewPager) pics.getChildAt(0)).getAdapter().getCount() == 2);
		assertEquals("1/2", page.getText().toString());

		click(d, R.id.boutique_collect);
		awaitToast("收藏成功");
		assertEquals("取消收藏", text(d, R.id.boutique_collect_text));
		ActivityController<ActivityMyCollection> cc = Robolectric.buildActivity(ActivityMyCollection.class).setup();
		ListView lv = list(cc.get(), R.id.listview_boutique);
		await(() -> count(lv) == 2); // the seed user's boutique 2 and this one
		Intent it = tap(cc.get(), lv, find(lv, R.id.boutique_name, b.name));
		assertEquals(ActivityBoutiqueDetail.class.getName(), it.getComponent().getClassName());
		assertTrue(((Boutique) it.getSerializableExtra("BOUTIQUE_DETAIL")).collect);

		// Blanked so the wait sees the label set again on resume; "1/2" then shows the pictures
		// were not added a second time.
		page.setText("");
		dc.pause().resume();
		await(() -> page.getText().length() > 0);
		assertEquals("1/2", page.getText().toString());
		click(d, R.id.boutique_collect);
		awaitToast("取消收藏成功");
		assertEquals("收藏", text(d, R.id.boutique_collect_text));
		// Resuming my collection reloads it from the server.
		cc.pause().resume();
		await(() -> find(lv, R.id.boutique_name, b.name) < 0);
		assertEquals(1, count(lv));
		ActivityBoutiqueDetail last = start(ActivityBoutiqueDetail.class, tap(cc.get(), lv, 0));
		// "取消收藏成功" was toasted just before; the reset makes the wait see only the new one.
		ShadowToast.reset();
		click(last, R.id.boutique_collect);
		awaitToast("取消收藏成功");
		cc.pause().resume();
		await(() -> count(lv) == 0);
		click(last, R.id.boutique_collect); // the seed user's collection as it was
		awaitToast("收藏成功");

		click(d, R.id.boutique_share);
		Intent share = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我是分享文本"));

		click(d, R.id.boutique_buy);
		PayDemoActivity p = start(PayDemoActivity.class, shadowOf(d).getNextStartedActivity());
		assertEquals(b.title, text(p, R.id.pay_name));
		assertEquals(b.desc, text(p, R.id.pay_desc));
		assertEquals(b.price, text(p, R.id.pay_price));
	}

	/** Collects (or cancels) boutique id through its detail screen. */
	private static void collect(int id, boolean collected) {
		Boutique b = new Boutique();
		b.id = id;
		b.collect = collected;
		ShadowToast.reset();
		click(start(ActivityBoutiqueDetail.class, new Intent().putExtra("BOUTIQUE_DETAIL", b)), R.id.boutique_collect);
		awaitToast(collected ? "取消收藏成功" : "收藏成功");
	}

	/** With eleven collected, pull up adds the eleventh below the first page, back on the screen the first page shows; the ten collected here are cancelled. */
	@Test
	public void myCollectionPagesOn() {
		signIn();
		// Ten collected here plus the seed user's boutique 2 make eleven, one past a page of ten.
		for (int id = 3; id <= 12; id++) {
			collect(id, false);
		}
		ActivityController<ActivityMyCollection> cc = Robolectric.buildActivity(ActivityMyCollection.class).setup();
		ListView lv = list(cc.get(), R.id.listview_boutique);
		await(() -> count(lv) == 10);
		cc.get().onPullUpToRefresh((PullToRefreshListView) cc.get().findViewById(R.id.listview_boutique));
		await(() -> count(lv) == 11);
		// Listed by ascending id, so the seed's 2 comes first and 12 last.
		assertEquals(2, ((Boutique) items(lv).getItem(0)).id);
		assertEquals(12, ((Boutique) items(lv).getItem(10)).id);
		cc.pause().resume(); // back from a detail: the first page again, not the second once more
		await(() -> count(lv) == 10);
		for (int id = 3; id <= 12; id++) {
			collect(id, true);
		}
	}
}
