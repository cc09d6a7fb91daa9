/*
 * Resets a password by phone and by e-mail. The phone path runs BackPasswordActivity, then
 * GetBackPswVerfyActivity for the SMS code, then ResetPswActivity, ending logged in on the main
 * tabs. The e-mail path runs BackPswBymailboxActivity, then ResetPswByMailBoxMainActivity. code()
 * reads what the fake server stored for an account, and reset() asserts that the main tabs open
 * exactly once and that the user is logged in. Each screen is started by hand from the intent its
 * predecessor fires.
 */
package com.taltetra.july.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taltetra.july.AppHarness;
import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.FruitMainActivity;

import org.junit.Test;

/** A7 forgot password by phone, A8 by e-mail: from the login screen's "forgot password" link. */
public class ResetPswTest extends AppHarness {

	private BackPasswordActivity open() {
		return start(BackPasswordActivity.class, new Intent(app, BackPasswordActivity.class));
	}

	private GetBackPswVerfyActivity askCode(String phone) throws Exception {
		BackPasswordActivity back = open();
		type(back, R.id.phoneNum, phone);
		click(back, R.id.backPswbtn);
		return start(GetBackPswVerfyActivity.class, waitForNext(back));
	}

	private String code(String account) throws Exception {
		return server.find("codes", "account", account).getString("code");
	}

	/** Types the new password twice; the reset logs in and opens the main tabs, once. */
	private void reset(GetBackPswVerfyActivity verify, String psw) throws Exception {
		ResetPswActivity reset = start(ResetPswActivity.class, waitForNext(verify));
		type(reset, R.id.psw_new, psw);
		type(reset, R.id.psw_sure, psw);
		click(reset, R.id.resetSuccess);
		assertEquals(FruitMainActivity.class.getName(), waitForNext(reset).getComponent().getClassName());
		waitForToast("重置密码成功");
		// A second started activity would mean the reset opened more than the main tabs.
		assertNull(shadowOf(reset).getNextStartedActivity());
		assertTrue(app.isLogin());
	}

	/**
	 * Logs in by password and waits for the given toast, whether it reports success or refusal.
	 */
	private void logIn(String phone, String psw, String toast) throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("flags", 1));
		type(login, R.id.loginname, phone);
		type(login, R.id.loginpsw, psw);
		click(login, R.id.loadbut);
		waitForToast(toast);
	}

	@Test
	public void registeredPhoneResetsThenLogsInWithTheNewPasswordOnly() throws Exception {
		GetBackPswVerfyActivity verify = askCode("13800000002");
		type(verify, R.id.edit_verifyCode, code("13800000002"));
		click(verify, R.id.nextStep);
		reset(verify, "newpass1");
		assertEquals(2, app.findLoginUserInfo().getUserId());

		app.changeLogin(false);
		// After the reset only the new password works, and another one is refused.
		logIn("13800000002", "654321", "用户名或密码错误");
		logIn("13800000002", "newpass1", "登录成功");
	}

	@Test
	public void unregisteredPhoneNeedsTheRightCodeAndGetsAnAccount() throws Exception {
		GetBackPswVerfyActivity verify = askCode("13900000008");
		// A wrong code keeps the user on the code screen, and the right one then lets the flow
		// continue.
		type(verify, R.id.edit_verifyCode, "abcdef");
		click(verify, R.id.nextStep);
		waitForToast("验证码错误");
		assertNull(shadowOf(verify).getNextStartedActivity());

		type(verify, R.id.edit_verifyCode, code("13900000008"));
		click(verify, R.id.nextStep);
		reset(verify, "newpass1");
		// An unregistered phone gets an account from the reset: the logged-in id is that of the
		// users row created for that phone.
		assertEquals(server.find("users", "userName", "13900000008").getInt("id"), app.findLoginUserInfo().getUserId());
	}

	@Test
	public void knownMailGetsTheCountdownAndAnUnknownOneTheServersMessage() throws Exception {
		BackPasswordActivity back = open();
		click(back, R.id.mail_backPsw);
		BackPswBymailboxActivity mail = start(BackPswBymailboxActivity.class, waitForNext(back));
		// An address bound to no account gets the server's message and no next screen.
		type(mail, R.id.mail, "nobody@july.example");
		click(mail, R.id.backPswbtn);
		waitForToast("该邮箱未绑定任何账号");
		assertNull(shadowOf(mail).getNextStartedActivity());

		type(mail, R.id.mail, "xiaoqi@july.example");
		click(mail, R.id.backPswbtn);
		ResetPswByMailBoxMainActivity sent = start(ResetPswByMailBoxMainActivity.class, waitForNext(mail));
		// For the known address a code is stored, the next screen shows the address, and the
		// resend button shows a seconds countdown and is not clickable.
		assertNotNull(code("xiaoqi@july.example"));
		assertEquals("xiaoqi@july.example", text(sent, R.id.email));
		assertTrue(text(sent, R.id.backPswbtn).matches("重新发送\\(\\d+\\)秒"));
		assertFalse(sent.findViewById(R.id.backPswbtn).isClickable());
	}
}
