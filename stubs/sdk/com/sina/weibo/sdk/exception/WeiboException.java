// Stand-in for the Sina Weibo SDK: a sign-in failure (never produced by the stand-in).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
