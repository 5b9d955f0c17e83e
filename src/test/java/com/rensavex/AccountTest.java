/*
 * Tests login, sign-up, password reset, the hotline dialog and logout against the ShopServer. It
 * drives the screens through their views, then checks toasts, started intents, stored preferences
 * and the server's merchant records.
 */
package com.rensavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.util.MdFive;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	MainActivity login(String phone, String password) {
		return login(open(MainActivity.class, null), phone, password);
	}

	/**
	 * If the click gave the WebView a client, the page-finished callback is fired by hand so the
	 * app continues as when the web login page loads; a login refused before sending leaves no
	 * client.
	 */
	MainActivity login(MainActivity main, String phone, String password) {
		type(main, R.id.num, phone);
		type(main, R.id.password, password);
		click(main, R.id.login);
		WebView web = main.findViewById(R.id.mywebview);
		if (shadowOf(web).getWebViewClient() != null) {
			// the host's part: the web login page has finished loading
			shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.shop.example/member.php");
		}
		return main;
	}

	@Test
	public void loginSavesAccountAndOpensDashboard() {
		login("13800138000", "123456");
		Intent next = awaitStarted(Shangjiaguanli.class);
		assertEquals("1", next.getStringExtra("sid"));
		assertEquals("李管家", next.getStringExtra("vipname"));
		assertEquals("13911112222", next.getStringExtra("viptel"));
		assertEquals("1", prefs().getString("sid", ""));
		assertEquals("13911112222", prefs().getString("viptel", ""));
		// 32 characters is the length of an MdFive digest.
		assertEquals(32, prefs().getString("token", "").length());
	}

	@Test
	public void loginChecksFieldsBeforeSending() {
		String[][] cases = { { "", "123456", "手机号不能为空" }, { "13800138000", "", "密码不能为空" },
				{ "1380013800", "123456", "请输入正确的手机号" } };
		for (String[] c : cases) {
			MainActivity main = login(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf((WebView) main.findViewById(R.id.mywebview)).getWebViewClient());
		}
	}

	@Test
	public void wrongPasswordShowsServerMessageThenRightOneLogsIn() {
		MainActivity main = login("13800138000", "654321");
		awaitToast("密码错误");
		assertEquals("", prefs().getString("token", ""));
		// Nothing has been started after the refusal, so the retry's intent is first in the queue.
		assertNull(shadowOf(app).getNextStartedActivity());
		// a second try in the same screen sends its own merlogin
		login(main, "13800138000", "123456");
		assertEquals("1", awaitStarted(Shangjiaguanli.class).getStringExtra("sid"));
	}

	@Test
	public void contactServiceDialogCallsHotline() {
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.lianxikefu);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.hujiao).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		// The hotline is dialled directly with ACTION_CALL, and the cancel view only closes the
		// dialog.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		dialog.findViewById(R.id.quxiao).performClick();
		assertFalse(dialog.isShowing());
	}

	/**
	 * Asks for a code on a sign-up or reset screen: the button turns disabled with a countdown
	 * text, and the code is read from what the server recorded for that phone.
	 */
	String requestCode(Activity screen, String phone) {
		type(screen, R.id.shoujihao, phone);
		click(screen, R.id.code);
		awaitToast("验证码已发送");
		Button code = screen.findViewById(R.id.code);
		assertFalse(code.isEnabled());
		assertTrue(code.getText().toString().endsWith("秒后重新获取"));
		return server.codes.get(phone);
	}

	/** A wrong code is refused; the right one leads back to login. */
	void submitWrongThenRightCode(Activity screen, int submit, String code) {
		type(screen, R.id.yanzhengma, "wrong");
		click(screen, submit);
		awaitToast("验证码错误");
		// After the refusal the latest dialog must be closed, so a failed check leaves no waiting
		// dialog up.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(screen, R.id.yanzhengma, code);
		click(screen, submit);
		awaitStarted(MainActivity.class);
	}

	@Test
	public void signUpThenLogIn() throws Exception {
		Zhuce zhuce = open(Zhuce.class, null);
		click(zhuce, R.id.code);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		String code = requestCode(zhuce, "13700000000");
		// Walks the checks in the app's order. The 0 means nothing is typed before the first
		// click, so the empty code is reported. Typing x into the code, then into the new
		// password, moves the refusal on to the next field.
		int[] filled = { 0, R.id.yanzhengma, R.id.newpwd };
		String[] toasts = { "请输入验证码", "请输入新密码", "请输入商店名称" };
		type(zhuce, R.id.yanzhengma, "");
		for (int i = 0; i < filled.length; i++) {
			if (filled[i] != 0) {
				type(zhuce, filled[i], "x");
			}
			click(zhuce, R.id.zhuce);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// The ampersand and space must reach the server unchanged, as the assertion on the
		// merchant record shows.
		type(zhuce, R.id.shopname, "老张&小李 茶铺");
		type(zhuce, R.id.newpwd, "secret");
		submitWrongThenRightCode(zhuce, R.id.zhuce, code);
		assertEquals("老张&小李 茶铺", server.merchants.get("13700000000").getString("shopname"));

		login("13700000000", "secret");
		// vipname comes from the server's record for the new phone, not from the seeded merchant.
		assertEquals("王管家", awaitStarted(Shangjiaguanli.class).getStringExtra("vipname"));
	}

	@Test
	public void signUpWithRegisteredPhoneIsRefused() {
		Zhuce zhuce = open(Zhuce.class, null);
		// 13800138000 already belongs to a merchant on the server, so sign-up is refused even with
		// a valid code.
		type(zhuce, R.id.yanzhengma, requestCode(zhuce, "13800138000"));
		type(zhuce, R.id.newpwd, "secret");
		type(zhuce, R.id.shopname, "重复");
		click(zhuce, R.id.zhuce);
		awaitToast("用户名已经存在");
	}

	@Test
	public void passwordResetReplacesOldPassword() throws Exception {
		Wangjimima reset = open(Wangjimima.class, null);
		String code = requestCode(reset, "13800138000");
		type(reset, R.id.newpwd, "newpass");
		submitWrongThenRightCode(reset, R.id.xiugai, code);
		// The record now holds the MdFive digest of the new password, and the old password is
		// refused afterwards.
		assertEquals(MdFive.MD5("newpass"), server.merchants.get("13800138000").getString("password"));

		login("13800138000", "123456");
		awaitToast("密码错误");
		login("13800138000", "newpass");
		awaitStarted(Shangjiaguanli.class);
	}

	@Test
	public void logoutClearsToken() {
		loggedIn();
		Shezhi shezhi = open(Shezhi.class, null);
		click(shezhi, R.id.tuichu);
		// The default x makes this pass only when token is stored as an empty string; a removed
		// key would read as x.
		assertEquals("", prefs().getString("token", "x"));
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(shezhi).getNextStartedActivity().getComponent().getClassName());
	}
}
