/*
 * Changes user 1's password through EditPswActivity against the fake server. fill logs in afresh,
 * types the current, new and confirm values, presses save and returns the screen. A success must
 * finish the screen, show a toast and store the same new value on the server and in the saved
 * login. Each refusal leaves the screen open and the stored value as it was.
 */
package com.taltetra.july.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.taltetra.july.AppHarness;
import com.taltetra.july.R;

import org.junit.Test;

import java.util.concurrent.Callable;

/** A9: a logged-in user changes the password from the user info screen. */
public class EditPswActivityTest extends AppHarness {
	/**
	 * This is user 1's stored userPsw as seeded, checked to be untouched after both refusals.
	 */
	private static final String OLD_PSW = "14e1b600b1fd579f47433b88e8d85291";

	private EditPswActivity fill(String now, String psw, String sure) throws Exception {
		login(1);
		EditPswActivity edit = start(EditPswActivity.class, new Intent(app, EditPswActivity.class));
		type(edit, R.id.now_psw, now);
		type(edit, R.id.new_psw, psw);
		type(edit, R.id.sure_psw, sure);
		click(edit, R.id.psw_save);
		return edit;
	}

	@Test
	public void rightCurrentPasswordChangesIt() throws Exception {
		final EditPswActivity edit = fill("123456", "newpass1", "newpass1");
		// The screen finishes only after the server answers, so finishing is polled before the
		// toast and stored value are read.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		waitForToast("修改用户密码成功");
		String stored = server.find("users", "id", 1).getString("userPsw");
		assertEquals("87b496b5c058456f7c099ec608e32f54", stored);
		// The saved login must hold the same value as the server; a mismatch makes the server
		// refuse the saved login, as the takeout review test shows.
		assertEquals(stored, app.findLoginUserInfo().getPassword());
	}

	@Test
	public void wrongCurrentPasswordOrMismatchedConfirmationIsRefused() throws Exception {
		// A wrong current password, and then a confirmation that differs, are each refused with
		// their own toast.
		EditPswActivity edit = fill("1234567", "newpass1", "newpass1");
		waitForToast("现在的密码输入不正确！");
		assertFalse(edit.isFinishing());
		edit = fill("123456", "newpass1", "newpass2");
		waitForToast("新密码与确认密码不一致");
		assertFalse(edit.isFinishing());
		assertEquals(OLD_PSW, server.find("users", "id", 1).getString("userPsw"));
	}
}
