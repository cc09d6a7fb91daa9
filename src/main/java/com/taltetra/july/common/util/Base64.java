/*
 * Encodes a whole byte array through android.util.Base64 and returns the ASCII bytes, not a
 * String.
 */
package com.taltetra.july.common.util;

/**
 * Base64（RFC 4648 标准字母表，不换行）
 */
public class Base64 {

	public static byte[] encodeBase64(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}
}
