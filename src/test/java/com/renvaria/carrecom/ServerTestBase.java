package com.renvaria.carrecom;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.server.Benz4sServer;
import com.renvaria.carrecom.ui.activity.ActivityLogin;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Starts the server stand-in once per JVM and points the app at it; helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	static {
		// The property marks that the server is running. It starts only when the property is
		// unset, and tests read the base address from it.
		if (System.getProperty("carrecom.server") == null) {
			System.setProperty("carrecom.server", Benz4sServer.start(0).base());
		}
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	protected static void await(BooleanSupplier condition) {
		// Each round idles the main looper first, so callbacks that request threads posted run
		// before the check. It polls every 20 ms and fails after 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void awaitToast(String text) {
		// valueOf turns the CharSequence into a String, so equals compares text rather than types.
		await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	protected static <T extends Activity> T start(Class<T> type) {
		// setup() drives the activity through create, start, resume and visible, as a launch
		// would.
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String textOf(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Logs the seed user (test / 123456) in through the login screen, as a person would. */
	protected static ActivityLogin login() {
		ActivityLogin a = start(ActivityLogin.class);
		type(a, R.id.account, "test");
		type(a, R.id.password, "123456");
		click(a, R.id.login);
		// The seed user has id 1.
		await(() -> AppContext.getInstance()._userId == 1);
		return a;
	}

	protected static ListAdapter items(ListView lv) {
		ListAdapter x = lv.getAdapter();
		// Pull-to-refresh lists wrap the adapter with headers, so this unwraps it to count and
		// read only data rows.
		return x instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) x).getWrappedAdapter() : x;
	}

	protected static int count(ListView lv) {
		// No adapter yet counts as zero rows.
		return items(lv) == null ? 0 : items(lv).getCount();
	}

	/** Index of the row whose field id holds part, or -1. */
	protected static int find(ListView lv, int id, String part) {
		for (int i = 0; i < count(lv); i++) {
			if (textOf(items(lv).getView(i, null, lv), id).contains(part)) {
				return i;
			}
		}
		return -1;
	}

	protected static Intent tap(Activity a, ListView lv, int i) {
		// List positions include header views, so they are added to reach data row i.
		lv.performItemClick(null, lv.getHeaderViewsCount() + i, i);
		return shadowOf(a).getNextStartedActivity();
	}

	protected static Intent started(Activity a) {
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Logs in and drops the screen the login started. */
	protected static void signIn() {
		Activity l = login();
		while (shadowOf(l).getNextStartedActivity() != null) {
		}
	}

	/** The class of the next activity the given one started, or null. */
	protected static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Returns null when nothing was started or when the intent names no component.
		return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
	}
}
