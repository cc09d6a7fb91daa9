/*
 * Logs in through LoginActivity by password, QQ, WeChat and Weibo. It checks the login saved in
 * the app's preferences against the fake server's users and socials tables. open() passes flags 1,
 * under which a success finishes the screen instead of starting another, and waitForFinish polls
 * for that. The WeChat path needs a fake installed WeChat package and its entry screen started by
 * hand, with the entry screen's result handed back to the login screen.
 */
package com.taltetra.july.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.taltetra.july.AppHarness;
import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.preference.UserInfoDao;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** A2 login with phone and password; A4-A6 QQ, WeChat and Weibo sign-in, each ending logged in through phonelink. */
public class LoginActivityTest extends AppHarness {

	/** The login screen as the "mine" tab opens it: back to the caller afterwards. */
	private LoginActivity open() {
		return start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("flags", 1));
	}

	/**
	 * Sign-in answers come back after the click, so finishing is polled rather than checked once.
	 */
	private void waitForFinish(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** The signed-in user saved in the preferences is the account the server bound to this sign-in. */
	private void assertLinked(int type, String nick) throws Exception {
		// The socials row for this sign-in type names the user the server bound. The saved user
		// id, stored password value and nickname must all match it.
		JSONObject link = server.find("socials", "type", type);
		UserInfoDao user = app.findLoginUserInfo();
		assertTrue(app.isLogin());
		assertEquals(link.getInt("userId"), user.getUserId());
		assertEquals(server.find("users", "id", user.getUserId()).getString("userPsw"), user.getPassword());
		assertEquals(nick, user.getNickName());
	}

	@Test
	public void rightPasswordLogsInAndReturnsToTheCaller() throws Exception {
		LoginActivity login = open();
		type(login, R.id.loginname, "13800000001");
		type(login, R.id.loginpsw, "123456");
		click(login, R.id.loadbut);
		waitForFinish(login);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// No next activity is started: with flags 1 the screen only finishes, returning to
		// whatever opened it.
		assertNull(shadowOf(login).getNextStartedActivity());
		UserInfoDao user = app.findLoginUserInfo();
		assertTrue(app.isLogin());
		assertEquals(1, user.getUserId());
		assertEquals("13800000001", user.getTelephone());
		assertEquals("小七", user.getNickName());
		assertEquals(server.find("users", "id", 1).getString("userPsw"), user.getPassword());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		LoginActivity login = open();
		// The checks run in order: an empty name first, then an empty password, then the server's
		// refusal of a wrong one. After them the screen stays open and nobody is logged in.
		click(login, R.id.loadbut);
		waitForToast("请输入用户名！");
		type(login, R.id.loginname, "13800000001");
		click(login, R.id.loadbut);
		waitForToast("请输入密码！");
		type(login, R.id.loginpsw, "1234567");
		click(login, R.id.loadbut);
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertFalse(app.isLogin());
	}

	@Test
	public void qqSignInLogsIn() throws Exception {
		LoginActivity login = open();
		click(login, R.id.qqimg);
		waitForFinish(login);
		// 101 is the socials type the fake server stores for this sign-in; Weibo and WeChat use
		// 100 and 5.
		assertLinked(101, "QQ用户");
	}

	/** With WeChat installed, taps its button: the intent of the WeChat entry screen it opens. */
	private Intent tapWeChat(LoginActivity login) throws Exception {
		// Registering a package under WeChat's name lets the screen treat WeChat as installed
		// before it opens the entry screen.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);
		click(login, R.id.weixinimg);
		return waitForNext(login);
	}

	@Test
	public void weChatSignInLogsIn() throws Exception {
		LoginActivity login = open();
		Intent next = tapWeChat(login);
		final WXEntryActivity entry = start(WXEntryActivity.class, next);
		// The entry screen must finish with RESULT_OK, and that result is then passed to the login
		// screen by hand.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return entry.isFinishing() && shadowOf(entry).getResultCode() == Activity.RESULT_OK;
			}
		});
		shadowOf(login).receiveResult(next, Activity.RESULT_OK, null);
		waitForFinish(login);
		assertLinked(5, "微信用户");
	}

	/** A5 cancelled in WeChat, which answers by opening the entry screen again: no token is asked for, nobody is logged in. */
	@Test
	public void weChatSignInCancelledLogsNobodyIn() throws Exception {
		// A token from an earlier sign-in is seeded, so the test can show it is not reused: no
		// 授权成功 toast appears.
		ChenApplication.access_token = "wx-token-of-an-earlier-sign-in";
		LoginActivity login = open();
		Intent next = tapWeChat(login);
		// With isFirst false, the entry screen starts as one opened again, as WeChat does after a
		// cancelled sign-in.
		ChenApplication.isFirst = false;
		WXEntryActivity entry = start(WXEntryActivity.class, next);
		SendAuth.Resp cancelled = new SendAuth.Resp();
		// errCode -2 is the WeChat SDK's user-cancel code.
		cancelled.errCode = -2;
		entry.onResp(cancelled);
		shadowOf(login).receiveResult(next, Activity.RESULT_CANCELED, null);
		waitForToast("授权失败，请尝试其他第三方登录");
		assertFalse(ShadowToast.showedToast("授权成功"));
		assertFalse(app.isLogin());
	}

	@Test
	public void weiboSignInLogsIn() throws Exception {
		LoginActivity login = open();
		click(login, R.id.weiboimg);
		waitForFinish(login);
		// Weibo sign-in leaves an empty nickname.
		assertLinked(100, "");
	}
}
