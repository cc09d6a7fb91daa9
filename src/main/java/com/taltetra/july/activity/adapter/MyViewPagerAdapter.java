/*
 * Serves a ViewPager whose page keys are the views themselves: instantiateItem attaches the view
 * at a position and returns it, isViewFromObject matches by identity, and destroyItem detaches
 * that same view.
 */
package com.taltetra.july.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的页面就是所给列表中的 View；列表之后有变化时调用 notifyDataSetChanged
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private List<? extends View> views;

	public MyViewPagerAdapter(Context context, List<? extends View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A View can have only one parent, so a page must have been removed in destroyItem before
		// it can be added again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
