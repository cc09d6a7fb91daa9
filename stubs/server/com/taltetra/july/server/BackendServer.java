// Stand-in for July's backend server: a small HTTP server on this machine (JDK com.sun.net.httpserver, org.json).
// It answers each configured weidu.* path from its seed data (seed/*.json beside it) and what earlier requests stored,
// in the envelope {"code":0,"msg":"...","data":...}; a refusal has a code other than 0 and a readable msg.
package com.taltetra.july.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

public class BackendServer {
	/** One request: its parameters from the query and the form body. */
	public static class Call {
		public final Map<String, String> params = new HashMap<String, String>();

		public String get(String name) {
			return params.get(name);
		}

		public String need(String name) throws Refused {
			String value = params.get(name);
			if (value == null || value.trim().isEmpty()) {
				throw new Refused("缺少参数" + name);
			}
			return value.trim();
		}

		public int number(String name, int fallback) {
			try {
				return (int) Double.parseDouble(params.get(name));
			} catch (Exception e) {
				return fallback;
			}
		}
	}

	/** A refusal: answered with code 1 and this message. */
	public static class Refused extends Exception {
		public Refused(String message) {
			super(message);
		}
	}

	/** A reply sent as it is, without the envelope (third-party stand-ins). */
	public static class Raw {
		final JSONObject body;

		public Raw(JSONObject body) {
			this.body = body;
		}
	}

	public interface Api {
		Object answer(Call call) throws Exception;
	}

	private static BackendServer running;
	private volatile boolean stopped;

	private final HttpServer http;
	private final Map<String, Api> apis = new HashMap<String, Api>();
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	public final String base;
	public final JSONObject store = new JSONObject();

	/**
	 * Starts the server once per class loader, on the port of weidu.server in the app's settings. A server
	 * started by another class loader (another Robolectric sandbox) is stopped first: one port, one server.
	 */
	public static synchronized BackendServer start() throws Exception {
		if (running == null || running.stopped) {
			running = new BackendServer();
		}
		return running;
	}

	private BackendServer() throws Exception {
		Properties settings = new Properties();
		InputStream in = new FileInputStream("src/main/assets/config.properties");
		settings.load(in);
		in.close();
		base = settings.getProperty("weidu.server");
		URI uri = URI.create(base);
		reset();
		App.register(this);
		Account.register(this);
		Shop.register(this);
		Order.register(this);
		Mine.register(this);
		for (String key : settings.stringPropertyNames()) {
			if (apis.containsKey(key)) {
				apis.put(settings.getProperty(key), apis.remove(key));
			}
		}
		Object other = System.getProperties().get("july.server");
		if (other instanceof Runnable) {
			((Runnable) other).run();
		}
		http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				serve(exchange);
			}
		});
		http.start();
		System.getProperties().put("july.server", new Runnable() {
			public void run() {
				stopped = true;
				http.stop(0);
			}
		});
		log("listening on " + base);
	}

	/** Puts the store back to its seed data. */
	public synchronized void reset() throws Exception {
		images.clear();
		JSONArray names = store.names();
		for (int i = 0; names != null && i < names.length(); i++) {
			store.remove(names.getString(i));
		}
		for (String area : new String[] { "app", "account", "shop", "order", "mine" }) {
			InputStream seed = getClass().getResourceAsStream("seed/" + area + ".json");
			if (seed != null) {
				JSONObject tables = new JSONObject(new String(read(seed), "utf-8").replace("{base}", base));
				for (Iterator<String> keys = tables.keys(); keys.hasNext();) {
					String key = keys.next();
					store.put(key, tables.get(key));
				}
			}
		}
	}

	/** Registers the answer to a settings key such as "weidu.login.url". */
	public void on(String key, Api api) {
		apis.put(key, api);
	}

	public static void log(String text) {
		System.out.println("[server] " + text);
	}

	/** The rows of a table in the store, made empty when absent. */
	public synchronized JSONArray table(String name) throws JSONException {
		JSONArray rows = store.optJSONArray(name);
		if (rows == null) {
			rows = new JSONArray();
			store.put(name, rows);
		}
		return rows;
	}

	/** The first row of a table whose field equals the value (compared as text), or null. */
	public synchronized JSONObject find(String table, String field, Object value) throws JSONException {
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.has(field) && String.valueOf(row.get(field)).equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	/** The user that the call's userId and psw (the stored userPsw) name; refused otherwise. */
	public synchronized JSONObject user(Call call) throws Exception {
		JSONObject user = find("users", "id", call.number("userId", 0));
		if (user == null || !user.optString("userPsw").equals(call.get("psw"))) {
			throw new Refused("请先登录");
		}
		return user;
	}

	/** One more than the largest "id" in the table. */
	public synchronized int nextId(String table) throws JSONException {
		int id = 0;
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			id = Math.max(id, rows.getJSONObject(i).optInt("id"));
		}
		return id + 1;
	}

	private void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				String name = path.substring(5).split("!")[0];
				byte[] image = images.containsKey(name) ? images.get(name) : Placeholder.png(name);
				send(exchange, 200, "image/png", image);
				return;
			}
			Call call = new Call();
			parse(exchange.getRequestURI().getRawQuery(), call);
			parse(new String(read(exchange.getRequestBody()), "utf-8"), call);
			Api api = apis.get(path);
			JSONObject reply;
			if (api == null) {
				reply = envelope(404, "没有这个接口：" + path, null);
			} else {
				try {
					Object data;
					synchronized (this) {
						data = api.answer(call);
					}
					reply = data instanceof Raw ? ((Raw) data).body : envelope(0, "成功", data);
				} catch (Refused refused) {
					reply = envelope(1, refused.getMessage(), null);
				}
			}
			log(path + " " + call.params + " -> " + reply);
			send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(exchange, 500, "application/json; charset=utf-8",
						envelope(500, "服务器错误：" + e, null).toString().getBytes("utf-8"));
			} catch (Exception ignored) {
			}
		}
	}

	private static JSONObject envelope(int code, String msg, Object data) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("code", code);
		reply.put("msg", msg);
		reply.put("data", data == null ? new JSONObject() : data);
		return reply;
	}

	private static void parse(String text, Call call) throws Exception {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				call.params.put(URLDecoder.decode(pair.substring(0, eq), "utf-8"),
						URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
			}
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
