/*
 * Shared constants: the broadcast action plus the extra key and value that mark a notification,
 * and a count limit for the no-more-data toast.
 */
package com.taltetra.july.utils;

public class ActionConstant {
	
	/**
	 * 通知广播的action
	 */
	public static final String NOTIFICATION_ACTION="com.baibutao.apps.waibao.shenzhu.notification";
	/**
	 * 通知标识符的key
	 */
	public static final String NOTIFICATION_FLAG_KEY="notificationFlagKey";
	/**
	 * 通知标识符的value
	 */
	public static final int NOTIFICATION_FLAG_VALUE=1;
	
	/**
	 * 提示没有更多数据的次数
	 */
	public static final int TOAST_NOT_MORE_ITEMS_NUM = 5;
}
