/*
 * init builds two separate instances that work the same way. execute encodes the parameters once,
 * sends them in the address or as a form body, reads the whole reply, and hands the bytes and
 * charset to the parser; a failure becomes a CONNECT_FAILED Response instead of an exception.
 */
package com.taltetra.july.remote;

import android.content.Context;

import com.taltetra.july.common.util.MessageCodes;
import com.taltetra.july.remote.parser.JsonResponseParser;
import com.taltetra.july.remote.parser.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 和服务器交互：查询请求的参数放在地址中，提交请求的参数作为表单发送，返回体由 JsonResponseParser 解析。
 */
public class RemoteManager {
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;
	private static RemoteManager postOnceRemoteManager;
	private static RemoteManager fullFeatureRemoteManager;
	private final ResponseParser parser = new JsonResponseParser();

	/**
	 * Until this runs both getters return null.
	 */
	public static void init(Context context) {
		postOnceRemoteManager = new RemoteManager();
		fullFeatureRemoteManager = new RemoteManager();
	}

	public static RemoteManager getPostOnceRemoteManager() {
		return postOnceRemoteManager;
	}

	public static RemoteManager getFullFeatureRemoteManager() {
		return fullFeatureRemoteManager;
	}

	public Request createQueryRequest(String url) {
		return new Request(url, false);
	}

	public Request createPostRequest(String url) {
		return new Request(url, true);
	}

	public Response execute(Request request) {
		try {
			String query = encode(request.parameters);
			String url = request.url;
			if (!request.post && query.length() > 0) {
				// Example: "a?x=1" with query "b=2" becomes "a?x=1&b=2", and "a" becomes "a?b=2".
				url += (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (request.post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("utf-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			// Replies of 400 and above are read from the error stream, which may be null, and are
			// still parsed.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			if (in != null) {
				in.close();
			}
			connection.disconnect();
			// The charset is null when the header names none.
			return parser.parse(bytes.toByteArray(), charset(connection.getContentType()), null);
		} catch (Exception e) {
			// Timeouts and unreachable hosts end up here too, reported as a Response rather than
			// thrown.
			return new Response(MessageCodes.CONNECT_FAILED, "无法连接服务器：" + e.getMessage());
		}
	}

	private static String encode(Map<String, Object> parameters) throws Exception {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			// URLEncoder writes a space as +, so key a with value "x y" becomes a=x+y; a null
			// value becomes the text null.
			query.append(URLEncoder.encode(parameter.getKey(), "utf-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(parameter.getValue()), "utf-8"));
		}
		return query.toString();
	}

	private static String charset(String contentType) {
		int i = contentType == null ? -1 : contentType.indexOf("charset=");
		// For "text/html; charset=utf-8" the match is at the word charset, and skipping its 8
		// characters leaves utf-8.
		return i < 0 ? null : contentType.substring(i + 8).trim();
	}
}
