/*
 * Sends every message to Android's error log under one fixed tag, so all output from this helper
 * can be filtered together.
 */
package com.taltetra.july.common.util;

import android.util.Log;

public class LogUtil {
	public LogUtil(){}
	public static void logTagE(String message){
		Log.e("LOG_TAG", message);
	}
}
