/*
 * Formats amounts held in fen as yuan strings by dividing by 100 in double arithmetic, then adding
 * a yuan suffix, the ¥ sign or nothing.
 */
package com.taltetra.july.common.util;

/**
 * 金额相关工具方法
 *
 */
public class PriceUtil {

    /**
     * 将以分为单位的金额显示为元,带单位*/
    public static String showPrice(int price) {
        double result = Double.valueOf(price);
        // Double division keeps the fraction: 1234 becomes "12.34元" and 100 becomes "1.0元",
        // because Java prints a double with at least one decimal digit.
        return (result / 100) + "元";
    }

    /**
     * 将以分为单位的金额显示为元,不带单位
     */
    public static String showPriceNonUnit(int price) {
        double result = Double.valueOf(price);
        return "" + (result / 100);
    }
    /**
     * 将以分为单位的金额显示为元,不带单位
     */
    public static String showPriceNonUnit(double price) {
        return "" + (price / 100);
    }
    /**
     * 将以分为单位的金额显示为元,带上人民币符号*/
    public static String showPriceYang(int price) {
        double result = Double.valueOf(price);
        return "\u00a5"+(result / 100);
    }
    /**
     * 将以分为单位的金额显示为元,带上人民币符号*/
    public static String showPriceYang(double price) {
        return "\u00a5"+(price / 100);
    }
}
