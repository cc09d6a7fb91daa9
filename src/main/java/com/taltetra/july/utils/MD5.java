package com.taltetra.july.utils;

import java.security.MessageDigest;

public class MD5 {

	/** 32 位小写十六进制摘要。 */
	public static String getMD5(byte[] source) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(source)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
