package com.taltetra.july.remote;

import com.taltetra.july.common.util.MessageCodes;

public class Response {
	private int code;
	private String message;
	private String body;
	private Object model;

	public Response(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/** 不带 code 的返回体，原文保存。 */
	public Response(String body) {
		this.body = body;
	}

	public boolean isSuccess() {
		return code == MessageCodes.SUCCESS;
	}

	public String getMessage() {
		return message;
	}

	public String getBody() {
		return body;
	}

	public Object getModel() {
		return model;
	}

	public void setModel(Object model) {
		this.model = model;
	}
}
