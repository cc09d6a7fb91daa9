package com.taltetra.july.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Account rules the app's own screens never put to the test: a code is needed, and serves once; sign-ins keep their account. */
public class AccountTest {
	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start();
		server.reset();
		RemoteManager.init(null);
	}

	private Response ask(String path, String... params) {
		Request request = RemoteManager.getPostOnceRemoteManager().createQueryRequest(server.base + path);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		return RemoteManager.getFullFeatureRemoteManager().execute(request);
	}

	@Test
	public void registerAndResetNeedACheckedCodeThatServesOnce() throws Exception {
		assertEquals("请先验证手机号", ask("/checkusernamepassword", "telephone", "13900000007", "psw", "x").getMessage());
		assertEquals("请先验证手机号", ask("/resetpswword", "account", "13800000002", "newPsw", "x").getMessage());

		ask("/getforgetpswcode", "account", "13800000002", "type", "1");
		String code = server.find("codes", "account", "13800000002").getString("code");
		assertEquals("成功", ask("/verifyforgetpswcode", "account", "13800000002", "verifyCode", code).getMessage());
		assertEquals("成功", ask("/resetpswword", "account", "13800000002", "newPsw", "x").getMessage());
		assertEquals("请先验证手机号", ask("/resetpswword", "account", "13800000002", "newPsw", "y").getMessage());
		assertEquals(Account.md5("x"), server.find("users", "id", 2).getString("userPsw"));
	}

	@Test
	public void signInAgainGetsTheSameAccount() throws Exception {
		int first = userId(ask("/phonelink", "type", "101", "suid", "qq-1"));
		assertEquals(first, userId(ask("/phonelink", "type", "101", "suid", "qq-1")));
		assertNotEquals(first, userId(ask("/phonelink", "type", "5", "suid", "qq-1")));
	}

	private static int userId(Response response) throws Exception {
		return ((JSONObject) response.getModel()).getJSONObject("data").getInt("userId");
	}
}
