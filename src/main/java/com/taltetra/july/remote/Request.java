package com.taltetra.july.remote;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次请求：地址、方式（查询或表单提交）和参数，任一 RemoteManager 都可执行。
 */
public class Request {
	final String url;
	final boolean post;
	final Map<String, Object> parameters = new LinkedHashMap<String, Object>();

	Request(String url, boolean post) {
		this.url = url;
		this.post = post;
	}

	/** 值为 null 的参数不发送。 */
	public void addParameter(String name, Object value) {
		if (value != null) {
			parameters.put(name, value);
		}
	}
}
