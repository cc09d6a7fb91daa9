package com.taltetra.july.utils;

import java.util.List;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 按分隔符原样拆分，去掉首尾空白，丢弃空段。 */
	public static List<String> splitTrim(String s, String separator) {
		List<String> list = CollectionUtil.newArrayList();
		if (s == null) {
			return list;
		}
		int start = 0;
		while (start <= s.length()) {
			int end = s.indexOf(separator, start);
			if (end < 0) {
				end = s.length();
			}
			String piece = s.substring(start, end).trim();
			if (piece.length() > 0) {
				list.add(piece);
			}
			start = end + separator.length();
		}
		return list;
	}
}
