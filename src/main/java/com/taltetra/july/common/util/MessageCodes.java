/*
 * Integer result codes shared across the app: zero marks success, negative values mark parsing,
 * network, login and signing failures, and one positive value stands apart from both groups.
 */
package com.taltetra.july.common.util;

public interface MessageCodes {

    int SUCCESS = 0;

    int UNKNOW_ERROR = -1;

    int JSON_PARSE_FAILED = -10;

    int CONNECT_FAILED = -20;
    int HAS_NOT_NETWORK=-21;

    int USER_NOT_LOGIN = -30;

    int SIGN_TIME_EXPIRE = -40;

    int INVALIDATE_SIGN = -50;

    int SSID_NOT_EXIST = 100;
}
