package com.renvaria.carrecom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvaria.carrecom.ui.activity.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start (README): launches the app as the launcher does and prints the screen in front. Not a test. */
public class AppStart extends ServerTestBase {

	/**
	 * Marked as a test only so the runner launches it; it asserts nothing.
	 */
	@Test
	public void start() throws Exception {
		System.out.println("server stand-in: " + System.getProperty("carrecom.server"));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.setClassName("com.renvaria.carrecom", GuideActivity.class.getName());
		Activity front = Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();
		Intent next;
		// Follows each screen that finished after starting another, such as guide to login, until
		// one stays in front.
		while (front.isFinishing() && (next = shadowOf(front).getNextStartedActivity()) != null) {
			front = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		// Waits about three seconds in 100 ms steps through await, so server replies can reach the
		// screen before it is printed.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			await(() -> true);
			Thread.sleep(100);
		}
		System.out.println("screen in front: " + front.getClass().getSimpleName());
		print(front.getWindow().getDecorView(), "  ");
	}

	/**
	 * Prints visible text and pager page counts in tree order. A hidden view's whole subtree is
	 * skipped.
	 */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
			System.out.println(indent + "[pages: " + ((ViewPager) v).getAdapter().getCount() + "]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
