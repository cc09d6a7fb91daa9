/*
 * Pages a ViewPager through the given ImageViews by passing them, with a null Context, to
 * MyViewPagerAdapter, which does all page handling.
 */
package com.taltetra.july.activity.adapter;

import android.widget.ImageView;

import com.taltetra.july.activity.bean.fruit.preference.BannerBean;

import java.util.List;

/**
 * 广告图轮播：每个 BannerBean 一张 ImageView
 */
public class MyAdapter extends MyViewPagerAdapter {

	public MyAdapter(List<BannerBean> banners, List<ImageView> imageViews) {
		super(null, imageViews);
	}
}
