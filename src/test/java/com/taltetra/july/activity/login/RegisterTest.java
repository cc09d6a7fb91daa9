/*
 * Walks through registration by SMS code. QueryActivity checks the phone, GetYzmActivity takes the
 * code, LoginPswActivity sets the password, and QuickLoginActivity logs in and opens the main
 * tabs. Each next screen is started by hand from the intent the previous one fired, read with
 * waitForNext, and the code is read from the fake server's codes table. The second test shows each
 * step refusing bad input, with no user created.
 */
package com.taltetra.july.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taltetra.july.AppHarness;
import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.FruitMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/** A3: register by SMS code, from the login screen's register button to the main tabs, then log in. */
public class RegisterTest extends AppHarness {
	/**
	 * The phone has no seeded user, so it can register; the refusal test asserts that no user for
	 * it exists at the end.
	 */
	private static final String PHONE = "13900000009";

	private GetYzmActivity askCode(String phone) throws Exception {
		QueryActivity query = start(QueryActivity.class, new Intent(app, QueryActivity.class));
		type(query, R.id.reg_name, phone);
		click(query, R.id.loadbut);
		return start(GetYzmActivity.class, waitForNext(query));
	}

	@Test
	public void registerBySmsCodeThenLogIn() throws Exception {
		GetYzmActivity yzm = askCode(PHONE);
		// The code is the one the fake server stored for this phone when askCode requested it.
		type(yzm, R.id.yzm_name, server.find("codes", "account", PHONE).getString("code"));
		click(yzm, R.id.yzm_but);
		LoginPswActivity psw = start(LoginPswActivity.class, waitForNext(yzm));
		type(psw, R.id.psw_name, "abc123");
		click(psw, R.id.psw_but);
		QuickLoginActivity quick = start(QuickLoginActivity.class, waitForNext(psw));
		// The success toast comes from the password step, so it is checked once the quick login
		// screen is reached.
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(text(quick, R.id.phoneNum).contains(PHONE));
		click(quick, R.id.login_btn);
		assertEquals(FruitMainActivity.class.getName(), waitForNext(quick).getComponent().getClassName());
		assertTrue(app.isLogin());
		assertEquals(PHONE, app.findLoginUserInfo().getTelephone());

		// Logging out and back in by password proves the account and password were stored; the
		// saved id must be that of the new users row.
		app.changeLogin(false);
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("flags", 1));
		type(login, R.id.loginname, PHONE);
		type(login, R.id.loginpsw, "abc123");
		click(login, R.id.loadbut);
		waitForToast("登录成功");
		assertTrue(app.isLogin());
		assertEquals(server.find("users", "userName", PHONE).getInt("id"), app.findLoginUserInfo().getUserId());
	}

	@Test
	public void registeredPhoneWrongCodeAndShortPasswordAreRefused() throws Exception {
		QueryActivity query = start(QueryActivity.class, new Intent(app, QueryActivity.class));
		type(query, R.id.reg_name, "13800000001");
		click(query, R.id.loadbut);
		// An already registered phone is refused at the first step.
		waitForToast("该手机号已注册，请直接登录");

		GetYzmActivity yzm = askCode(PHONE);
		type(yzm, R.id.yzm_name, "abcdef");
		click(yzm, R.id.yzm_but);
		waitForToast("验证码错误");
		assertNull(shadowOf(yzm).getNextStartedActivity());

		// The password screen is started directly with the teleNum extra, as the code step would
		// pass it. Five characters are refused because at least six are required, and no users row
		// is created.
		LoginPswActivity psw = start(LoginPswActivity.class, new Intent(app, LoginPswActivity.class).putExtra("teleNum", PHONE));
		type(psw, R.id.psw_name, "abc12");
		click(psw, R.id.psw_but);
		waitForToast("请输入6位数以上的密码！");
		assertNull(server.find("users", "userName", PHONE));
	}
}
