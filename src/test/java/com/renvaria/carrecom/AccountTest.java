package com.renvaria.carrecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.Spinner;

import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.ui.activity.ActivityLogin;
import com.renvaria.carrecom.ui.activity.ActivityMain;
import com.renvaria.carrecom.ui.activity.GuideActivity;
import com.renvaria.carrecom.ui.activity.account.ActivityGetPassword;
import com.renvaria.carrecom.ui.activity.account.ActivityGoRegister;
import com.renvaria.carrecom.ui.activity.more.ActivityModifierIcon;
import com.renvaria.carrecom.ui.activity.more.ActivityModifierPassword;
import com.renvaria.carrecom.ui.activity.more.ActivityValidePhoneAg;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** Start, login, registration, forgotten password and the account screens of 更多. */
public class AccountTest extends ServerTestBase {

	/**
	 * Appends the last nine digits of System.nanoTime(), zero-padded, so each run gets new names
	 * on the same server. For example, nanoTime 12345678901234 with prefix "u" gives "u678901234",
	 * and nanoTime 5 gives "u000000005".
	 */
	private static String unique(String prefix) {
		return prefix + String.format("%09d", System.nanoTime() % 1000000000L);
	}

	/**
	 * Only types and clicks. It does not wait for the reply, so callers await a toast or the user
	 * id themselves.
	 */
	private static ActivityLogin loginAs(String name, String pass) {
		ActivityLogin a = start(ActivityLogin.class);
		type(a, R.id.account, name);
		type(a, R.id.password, pass);
		click(a, R.id.login);
		return a;
	}

	/** Registers a new user through ActivityGoRegister (S3, S4) and logs them in; returns the name. */
	private static String registerAndLogin(String pass) {
		String name = unique("u");
		ActivityGoRegister r = start(ActivityGoRegister.class);
		type(r, R.id.et_rg_username, name);
		type(r, R.id.et_rg_pass, pass);
		type(r, R.id.et_rg_passag, pass);
		click(r, R.id.btn_rg_nextstep);
		Spinner cars = (Spinner) r.findViewById(R.id.spin_re_selectcar);
		// The car list comes from the server, so the selected item is read only once the adapter
		// is set.
		await(() -> cars.getAdapter() != null);
		assertEquals("奔驰C级", cars.getSelectedItem());
		// "13" plus nine digits makes an eleven-digit phone number that is new on every run.
		type(r, R.id.et_rg_phonenum, unique("13"));
		click(r, R.id.btn_rg_getvalidecode);
		// The server's code is written into the field, so submitting before it has six characters
		// would send an incomplete code.
		await(() -> text(r, R.id.et_rg_validecode).length() == 6);
		click(r, R.id.btn_rg_submit);
		awaitToast("注册账号成功，用户名为：" + name);
		assertTrue(r.isFinishing());
		ActivityLogin l = loginAs(name, pass);
		// The seed user "test" has id 1 (see loginFlow), so an id above 1 means the new user is
		// logged in.
		await(() -> AppContext.getInstance()._userId > 1);
		assertEquals(ActivityMain.class.getName(), next(l));
		return name;
	}

	/** First run shows the server's guide pages; the last page's image leads to the login. */
	@Test
	public void guideFirstRun() {
		GuideActivity g = start(GuideActivity.class);
		ViewPager vp = (ViewPager) g.findViewById(R.id.viewpager);
		await(() -> vp.getAdapter() != null);
		assertEquals(4, vp.getAdapter().getCount());
		// Jumps to the last page without animation, so the page is current at once.
		vp.setCurrentItem(3, false);
		// The pager adds its page views only when measured and laid out; without this the last
		// page's image is not found.
		vp.measure(480, 800);
		vp.layout(0, 0, 480, 800);
		vp.findViewById(R.id.guide_loading4).performClick();
		assertEquals(ActivityLogin.class.getName(), next(g));
		assertTrue(g.isFinishing());
	}

	/** A later start goes to the login, or with auto-login saved to ActivityMain. */
	@Test
	public void laterStart() {
		AppContext app = AppContext.getInstance();
		// Marks the guide as already shown, so the start goes on to the login.
		app.getSharedPreferences("nexttime", Activity.MODE_PRIVATE).edit().putBoolean("shownexttime", false).commit();
		assertEquals(ActivityLogin.class.getName(), next(start(GuideActivity.class)));
		app.saveLoginInfo("test", "123456", true);
		assertEquals(ActivityMain.class.getName(), next(start(GuideActivity.class)));
		// The saved login must not hold the password as a plain preference value.
		assertFalse(app.getSharedPreferences("login", Activity.MODE_PRIVATE).getAll().containsValue("123456"));
	}

	/** Good login sets the user id and starts ActivityMain; wrong password and empty fields are refused. */
	@Test
	public void loginFlow() {
		assertEquals(ActivityMain.class.getName(), next(ServerTestBase.login()));
		// The seed user "test" has id 1; registerAndLogin relies on this.
		assertEquals(1, AppContext.getInstance().getLoginUserId());
		assertEquals(AppContext.getInstance().getBaseContext().getUserId(), AppContext.getInstance().getUserId());
		assertFalse(AppContext.getInstance().getSharedPreferences("login", Activity.MODE_PRIVATE).getAll().containsValue("123456"));
		ActivityLogin bad = loginAs("test", "654321");
		awaitToast("登录失败");
		assertNull(next(bad));
		ActivityLogin noName = loginAs("", "123456");
		awaitToast(noName.getString(R.string.login_check_account));
		// The button still reads 登录, so no login request was started.
		assertEquals("登录", text(noName, R.id.login));
		ActivityLogin empty = loginAs("test", "");
		awaitToast(empty.getString(R.string.login_check_password));
		assertEquals("登录", text(empty, R.id.login));
	}

	/** The code is fetched for the seed phone and the submit succeeds; empty and unknown phones are refused. */
	@Test
	public void forgottenPassword() {
		ActivityGetPassword a = start(ActivityGetPassword.class);
		click(a, R.id.btn_submit);
		awaitToast("手机号不能为空！");
		type(a, R.id.et_phonenum, "19999999999");
		click(a, R.id.btn_submit);
		awaitToast("获取密码失败");
		type(a, R.id.et_phonenum, "13800000000");
		click(a, R.id.btn_getvalidecode);
		await(() -> text(a, R.id.et_validecode).length() == 6);
		String code = text(a, R.id.et_validecode);
		type(a, R.id.et_validecode, "12345");
		// The same text was toasted just before, and resetting lets the wait see only the new
		// toast.
		ShadowToast.reset();
		click(a, R.id.btn_submit);
		awaitToast("获取密码失败");
		type(a, R.id.et_validecode, code);
		click(a, R.id.btn_submit);
		awaitToast("获取密码成功！");
		assertTrue(a.isFinishing());
	}

	/** Registration through S3 and S4, then the new user logs in; S3 refuses mismatched passwords, S4 a wrong code. */
	@Test
	public void registration() {
		registerAndLogin("pw1");
		ActivityGoRegister w = start(ActivityGoRegister.class);
		type(w, R.id.et_rg_username, unique("u"));
		type(w, R.id.et_rg_pass, "pw");
		type(w, R.id.et_rg_passag, "pw");
		click(w, R.id.btn_rg_nextstep);
		type(w, R.id.et_rg_phonenum, unique("13"));
		click(w, R.id.btn_rg_getvalidecode);
		// Submit needs both the code and the car list, which load separately.
		await(() -> text(w, R.id.et_rg_validecode).length() == 6 && ((Spinner) w.findViewById(R.id.spin_re_selectcar)).getAdapter() != null);
		type(w, R.id.et_rg_validecode, "12345");
		click(w, R.id.btn_rg_submit);
		awaitToast("注册失败");
		assertFalse(w.isFinishing());
		ActivityGoRegister r = start(ActivityGoRegister.class);
		type(r, R.id.et_rg_username, unique("u"));
		type(r, R.id.et_rg_pass, "a");
		type(r, R.id.et_rg_passag, "b");
		click(r, R.id.btn_rg_nextstep);
		awaitToast("两次输入的密码不一致");
		// A mismatch keeps the user on S3, so S4's submit button is never inflated.
		assertNull(r.findViewById(R.id.btn_rg_submit));
	}

	/** A wrong old password is refused; the right one changes it and the new password logs in. */
	@Test
	public void changePassword() {
		String name = registerAndLogin("old1");
		// Kept to prove that the later login with the new password is the same user.
		int id = AppContext.getInstance()._userId;
		ActivityModifierPassword a = start(ActivityModifierPassword.class);
		assertEquals(name, text(a, R.id.et_mp_username));
		type(a, R.id.et_mp_oldpass, "wrong");
		type(a, R.id.et_mp_pass, "new1");
		type(a, R.id.et_mp_passag, "new1");
		click(a, R.id.btn_mp_submit);
		awaitToast("修改密码失败!原密码错误");
		type(a, R.id.et_mp_oldpass, "old1");
		click(a, R.id.btn_mp_submit);
		awaitToast("修改密码成功!");
		assertTrue(a.isFinishing());
		// Cleared so the wait below passes only after the new login sets the id again.
		AppContext.getInstance()._userId = 0;
		loginAs(name, "new1");
		await(() -> AppContext.getInstance()._userId == id);
	}

	/** A new phone is validated with its code; an empty phone and a wrong code are refused. */
	@Test
	public void validateNewPhone() {
		registerAndLogin("pw");
		ActivityValidePhoneAg a = start(ActivityValidePhoneAg.class);
		click(a, R.id.btn_ag_getvalidecode);
		awaitToast("手机号不能为空！");
		String phone = unique("15");
		type(a, R.id.et_ag_phonenum, phone);
		click(a, R.id.btn_ag_getvalidecode);
		await(() -> text(a, R.id.et_ag_validecode).length() == 6);
		String code = text(a, R.id.et_ag_validecode);
		// "x" in front makes a seven-character code, which the server refuses.
		type(a, R.id.et_ag_validecode, "x" + code);
		click(a, R.id.btn_ag_submit);
		awaitToast("验证码错误");
		// A refused code leaves mNewPhone unset.
		assertNull(a.mNewPhone);
		type(a, R.id.et_ag_validecode, code);
		click(a, R.id.btn_ag_submit);
		awaitToast("验证新手机成功！");
		assertEquals(phone, a.mNewPhone);
		assertTrue(a.isFinishing());
	}

	private static int iconWidth(Activity a) {
		Drawable d = ((ImageView) a.findViewById(R.id.more_icon)).getDrawable();
		// -1 when the icon is not a bitmap, which never equals the width 7 looked for.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	/** A picked image is uploaded, shown, and returned by the server at the next start. */
	@Test
	public void changeAvatar() throws Exception {
		registerAndLogin("pw");
		ActivityModifierIcon a = start(ActivityModifierIcon.class);
		await(() -> ((ImageView) a.findViewById(R.id.more_icon)).getDrawable() != null);
		// The current icon must not already be 7 wide, or the waits below would prove nothing.
		assertNotEquals(7, iconWidth(a));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 7 by 5 PNG, whose width of 7 identifies it once it comes back from the server.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		// A new URI each run, so the content resolver serves this image's bytes.
		Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		click(a, R.id.more_pick_icon);
		// The pick intent is answered below as if the user had chosen the image.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		awaitToast("上传头像成功！");
		await(() -> iconWidth(a) == 7);
		// A fresh screen loads the icon from the server, so width 7 here shows it was stored.
		ActivityModifierIcon again = start(ActivityModifierIcon.class);
		await(() -> iconWidth(again) == 7);
	}
}
