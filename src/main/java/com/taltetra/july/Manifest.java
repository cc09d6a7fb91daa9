/*
 * Keeps permission name strings as constants, so other code can name a permission by its field
 * instead of repeating the literal.
 */
package com.taltetra.july;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER="android.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final String GetuiService="getui.permission.GetuiService";
        public static final String JPUSH_MESSAGE="com.linkshop.client.uxiang.permission.JPUSH_MESSAGE";
    }
}
