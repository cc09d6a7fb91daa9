// Part of the backend stand-in: the user's counters, messages, versions, avatars, nicknames, addresses, feedback, cooperation.
package com.taltetra.july.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Mine {
	static void register(final BackendServer server) {
		server.on("weidu.user.score.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject user = server.user(call);
				int id = user.getInt("id");
				return new JSONObject().put("user", new JSONObject().put("score", user.optInt("score"))
						.put("walletAmount", user.optInt("wallet"))
						.put("notReadMessageNum", count(server.table("messages"), id, "read", 0))
						.put("userOrderNum", count(server.table("orders"), id, null, 0)));
			}
		});
		server.on("weidu.exit.login.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject user = server.find("users", "userName", call.need("userName"));
				if (user == null || !user.optString("userPsw").equals(call.get("psw"))) {
					throw new BackendServer.Refused("请先登录");
				}
				user.remove("clientId");
				return null;
			}
		});
		server.on("weidu.message.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				int id = server.user(call).getInt("id");
				int from = (call.number("page", 1) - 1) * 10;
				JSONArray list = new JSONArray();
				JSONArray rows = server.table("messages");
				for (int i = 0, n = 0; i < rows.length() && list.length() < 10; i++) {
					JSONObject row = rows.getJSONObject(i);
					if (row.optInt("userId") == id && n++ >= from) {
						row.put("read", 1);
						list.put(new JSONObject().put("face", row.optString("face")).put("title", row.getString("title"))
								.put("date", row.getString("date")).put("content", row.getString("content")));
					}
				}
				return new JSONObject().put("messageList", list);
			}
		});
		server.on("weidu.version.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject last = null;
				JSONArray rows = server.table("versions");
				for (int i = 0; i < rows.length(); i++) {
					if (last == null || rows.getJSONObject(i).getInt("code") > last.getInt("code")) {
						last = rows.getJSONObject(i);
					}
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(bytes);
				zip.putNextEntry(new ZipEntry("version.txt"));
				zip.write(("July " + last.getString("name")).getBytes("utf-8"));
				zip.close();
				server.images.put(last.getString("file"), bytes.toByteArray());
				return new JSONObject().put("lastAndroidVersion", last.getInt("code"))
						.put("downAndroidUrl", server.base + "/img/" + last.getString("file"));
			}
		});
		server.on("weidu.update.userface.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject user = server.user(call);
				byte[] face;
				try {
					face = Base64.getDecoder().decode(call.need("userFaceFile"));
				} catch (IllegalArgumentException e) {
					throw new BackendServer.Refused("头像图片有误");
				}
				String name = "face-" + user.getInt("id") + "-" + (server.images.size() + 1) + ".jpg";
				server.images.put(name, face);
				user.put("userFace", server.base + "/img/" + name);
				return new JSONObject().put("userFace", user.getString("userFace"));
			}
		});
		server.on("weidu.update.nick.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject user = server.user(call);
				String nick = call.get("nick") == null ? "" : call.get("nick").trim();
				if (nick.isEmpty() || nick.length() > 12) {
					throw new BackendServer.Refused("昵称为1到12个字");
				}
				user.put("nick", nick);
				return new JSONObject().put("nick", nick);
			}
		});
		server.on("weidu.getlist.address.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				int id = server.user(call).getInt("id");
				JSONArray list = new JSONArray();
				JSONArray rows = server.table("addresses");
				for (int pass = 0; pass < 2; pass++) {
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						if (row.getInt("userId") == id && (row.getInt("defaultValue") == 0) == (pass == 0)) {
							list.put(row);
						}
					}
				}
				return list;
			}
		});
		server.on("weidu.getadd.address.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				int id = server.user(call).getInt("id");
				String name = call.need("consignee"), phone = call.need("cellphone"), place = call.need("address");
				JSONObject row;
				if (call.number("id", 0) == 0) {
					row = new JSONObject().put("id", server.nextId("addresses")).put("userId", id);
					server.table("addresses").put(row);
				} else {
					row = address(server, id, call.number("id", 0));
				}
				row.put("userName", name).put("cellphone", phone).put("address", place);
				row.put("defaultValue", call.number("defaultValue", 1) == 0 ? 0 : 1);
				oneDefault(server.table("addresses"), id, row.getInt("defaultValue") == 0 ? row : null);
				return row;
			}
		});
		server.on("weidu.delete.address.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				int id = server.user(call).getInt("id");
				JSONObject row = address(server, id, call.number("addressId", 0));
				JSONArray rows = server.table("addresses");
				for (int i = 0; i < rows.length(); i++) {
					if (rows.get(i) == row) {
						rows.remove(i);
						break;
					}
				}
				oneDefault(rows, id, null);
				return null;
			}
		});
		server.on("weidu.feed.back.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject row = new JSONObject().put("id", server.nextId("feedbacks")).put("userId", call.number("userId", 0))
						.put("content", call.need("content")).put("phone", call.need("phone"));
				server.table("feedbacks").put(row);
				return null;
			}
		});
		server.on("weidu.investmentcooperation.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject row = new JSONObject().put("id", server.nextId("cooperations")).put("userId", call.number("userId", 0))
						.put("content", call.need("content")).put("city", call.need("city")).put("telephone", call.need("telephone"));
				server.table("cooperations").put(row);
				return new BackendServer.Raw(new JSONObject().put("code", 0).put("msg", "提交成功，我们会尽快与您联系！")
						.put("data", new JSONObject()));
			}
		});
	}

	/** The user's rows in a table, those whose field equals the value when a field is named. */
	static int count(JSONArray rows, int userId, String field, int value) throws Exception {
		int n = 0;
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.optInt("userId") == userId && (field == null || row.optInt(field) == value)) {
				n++;
			}
		}
		return n;
	}

	/** The user's address of that id; refused otherwise. */
	static JSONObject address(BackendServer server, int userId, int id) throws Exception {
		JSONObject row = server.find("addresses", "id", id);
		if (row == null || row.getInt("userId") != userId) {
			throw new BackendServer.Refused("地址不存在");
		}
		return row;
	}

	/** Leaves the user one default address (defaultValue 0): the chosen one, else the one there is, else the first. */
	static void oneDefault(JSONArray rows, int userId, JSONObject chosen) throws Exception {
		JSONObject first = null;
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.getInt("userId") == userId) {
				if (chosen == null && row.getInt("defaultValue") == 0) {
					chosen = row;
				}
				first = first == null ? row : first;
				row.put("defaultValue", 1);
			}
		}
		if (chosen != null || first != null) {
			(chosen != null ? chosen : first).put("defaultValue", 0);
		}
	}
}
