// Part of the backend stand-in: accounts, SMS and mail codes, third-party sign-in.
// Passwords: the app sends psw = md5 hex of the password; a user's userPsw is md5 hex of that.
// Codes ("codes": account, code, verified) are "sent" by printing them to the log.
package com.taltetra.july.server;

import com.taltetra.july.utils.MD5;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

class Account {
	private static final Random random = new Random();

	static void register(final BackendServer server) {
		server.on("weidu.login.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject user = server.find("users", "userName", call.need("userName"));
				if (user == null || !user.getString("userPsw").equals(md5(call.need("psw")))) {
					throw new BackendServer.Refused("用户名或密码错误");
				}
				return signIn(user, call);
			}
		});
		server.on("weidu.phonelink.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				int type = call.number("type", 0);
				String suid = call.need("suid");
				JSONArray socials = server.table("socials");
				for (int i = 0; i < socials.length(); i++) {
					JSONObject link = socials.getJSONObject(i);
					if (link.getInt("type") == type && link.getString("suid").equals(suid)) {
						return signIn(server.find("users", "id", link.get("userId")), call);
					}
				}
				JSONObject user = newUser(server, "", md5(Long.toHexString(random.nextLong())));
				socials.put(new JSONObject().put("type", type).put("suid", suid).put("userId", user.get("id")));
				return signIn(user, call);
			}
		});
		server.on("weidu.getveryfy.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				String telephone = call.need("telephone");
				if (server.find("users", "userName", telephone) != null) {
					throw new BackendServer.Refused("该手机号已注册，请直接登录");
				}
				issue(server, telephone, "短信");
				return new JSONObject();
			}
		});
		server.on("weidu.checkveryfy.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				check(server, call.need("telephone"), call.need("verifyCode"));
				return new JSONObject();
			}
		});
		server.on("weidu.checkusernamepassword", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				String telephone = call.need("telephone");
				if (server.find("users", "userName", telephone) != null) {
					throw new BackendServer.Refused("该手机号已注册，请直接登录");
				}
				verified(server, telephone);
				return data(newUser(server, telephone, md5(call.need("psw"))));
			}
		});
		server.on("weidu.getforgetpswcode.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				String account = call.need("account");
				if (call.number("type", 1) == 2) {
					if (server.find("users", "email", account) == null) {
						throw new BackendServer.Refused("该邮箱未绑定任何账号");
					}
					issue(server, account, "邮件");
					return new JSONObject();
				}
				issue(server, account, "短信");
				return new JSONObject().put("isRegister", server.find("users", "userName", account) == null ? "0" : "1");
			}
		});
		server.on("weidu.verifyforgetpswcode.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				check(server, call.need("account"), call.need("verifyCode"));
				return new JSONObject();
			}
		});
		server.on("weidu.resetpswword.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				String account = call.need("account");
				JSONObject user = server.find("users", "userName", account);
				if (user == null) {
					throw new BackendServer.Refused("该手机号未注册");
				}
				String psw = md5(call.need("newPsw"));
				verified(server, account);
				return data(user.put("userPsw", psw));
			}
		});
		server.on("weidu.psw.update.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject user = server.user(call);
				return data(user.put("userPsw", md5(call.need("newPsw"))));
			}
		});
		// Sign-in stand-ins (WeChat, QQ): raw replies in their own form, without a "code" key.
		server.on("weidu.wx.token", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				// Any non-empty code passes here, as often as it is sent, and the openid comes
				// from the app id alone, so every sign-in of one app gets the same openid.
				// WeChat's own token service accepts a code only once, gives each user their own
				// openid, and also answers a refresh_token and a scope.
				String code = call.get("code");
				if (code == null || code.isEmpty()) {
					return new BackendServer.Raw(new JSONObject().put("errcode", 40029).put("errmsg", "invalid code"));
				}
				JSONObject token = new JSONObject().put("access_token", "wx-token-" + md5(code))
						.put("openid", "wx-openid-" + (String.valueOf(call.get("appid")).hashCode() & 0x7fffffff));
				server.table("tokens").put(new JSONObject(token.toString()).put("nickname", "微信用户"));
				return new BackendServer.Raw(token.put("expires_in", 7200));
			}
		});
		server.on("weidu.wx.userinfo", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject token = server.find("tokens", "access_token", call.get("access_token"));
				if (token == null || !token.getString("openid").equals(call.get("openid"))) {
					return new BackendServer.Raw(new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential"));
				}
				return new BackendServer.Raw(new JSONObject().put("openid", token.get("openid")).put("nickname", token.get("nickname")));
			}
		});
		server.on("weidu.qq.userinfo", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				// The QQ sign-in stand-in hands out tokens "qq-token-..." itself.
				if (!String.valueOf(call.get("access_token")).startsWith("qq-token-")) {
					// Only the token's prefix is checked; the openid and app id the call sends are
					// not. QQ's own user-info service checks the token against both.
					return new BackendServer.Raw(new JSONObject().put("ret", 100016).put("msg", "access token check failed"));
				}
				return new BackendServer.Raw(new JSONObject().put("ret", 0).put("msg", "").put("nickname", "QQ用户"));
			}
		});
	}

	/** Keeps the client id the push service gave the device, and answers the user data. */
	private static JSONObject signIn(JSONObject user, BackendServer.Call call) throws Exception {
		if (call.get("clientId") != null) {
			user.put("clientId", call.get("clientId"));
		}
		return data(user);
	}

	private static JSONObject data(JSONObject user) throws Exception {
		return new JSONObject().put("userName", user.getString("userName")).put("userPsw", user.getString("userPsw"))
				.put("nick", user.getString("nick")).put("userFace", user.getString("userFace")).put("userId", user.getInt("id"));
	}

	private static JSONObject newUser(BackendServer server, String userName, String userPsw) throws Exception {
		int id = server.nextId("users");
		JSONObject user = new JSONObject().put("id", id).put("userName", userName).put("userPsw", userPsw).put("nick", "")
				.put("userFace", server.base + "/img/face-" + id + ".png").put("email", "").put("score", 0).put("wallet", 0);
		server.table("users").put(user);
		return user;
	}

	/** Makes a fresh 6-digit code for the account and "sends" it (by SMS or mail) to the log. */
	private static void issue(BackendServer server, String account, String by) throws Exception {
		JSONObject row = server.find("codes", "account", account);
		if (row == null) {
			row = new JSONObject().put("account", account);
			server.table("codes").put(row);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		row.put("code", code).put("verified", 0);
		BackendServer.log(by + "验证码 → " + account + "：" + code);
	}

	private static void check(BackendServer server, String account, String code) throws Exception {
		JSONObject row = server.find("codes", "account", account);
		if (row == null || !row.has("code")) {
			throw new BackendServer.Refused("请先获取验证码");
		}
		if (!row.getString("code").equals(code)) {
			throw new BackendServer.Refused("验证码错误");
		}
		row.put("verified", 1);
	}

	/** Refuses unless the account's code was checked; a checked code serves once. */
	private static void verified(BackendServer server, String account) throws Exception {
		JSONObject row = server.find("codes", "account", account);
		if (row == null || row.optInt("verified") != 1) {
			throw new BackendServer.Refused("请先验证手机号");
		}
		row.remove("code");
		row.put("verified", 0);
	}

	/** The app's own MD5 hex, so that both sides agree on the scheme. */
	static String md5(String text) throws Exception {
		return MD5.getMD5(text.getBytes("utf-8"));
	}
}
