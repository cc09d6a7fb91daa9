/*
 * Single shared instance whose Properties stay empty until init loads the asset, so lookups made
 * earlier find nothing.
 */
package com.taltetra.july.config;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 配置文件：assets/config.properties 中的接口地址、版本和功能设置。
 * 以 "/" 开头的接口地址前加 weidu.server。
 */
public class Config {
	private static final Config config = new Config();
	private final Properties properties = new Properties();

	public static Config getConfig() {
		return config;
	}

	public void init(Context context) {
		try {
			InputStream in = context.getAssets().open("config.properties");
			properties.load(in);
			in.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String getProperty(String key) {
		String value = properties.getProperty(key);
		// A value "/a" with weidu.server "S" gives "S/a"; other values come back as stored, and a
		// missing weidu.server yields "null/a".
		return value != null && value.startsWith("/") ? properties.getProperty("weidu.server") + value : value;
	}

	public String getVersionPerperty(String key) {
		return properties.getProperty(key);
	}

	public String getFeatureProperties(String key) {
		// A missing key returns the text null, not a null reference.
		return properties.getProperty(key, "null");
	}
}
