package com.taltetra.july.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 第三方登录的结果提示框
 */
public class Util {

	private static AlertDialog dialog;

	public static void showResultDialog(Context context, String message, String title) {
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).create();
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
