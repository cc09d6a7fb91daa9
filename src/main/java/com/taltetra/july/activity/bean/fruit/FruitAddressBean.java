package com.taltetra.july.activity.bean.fruit;

/**
 * 收货地址
 */
public class FruitAddressBean {
}
