package com.taltetra.july.utils;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 高度：所有行的高度加分隔线
 */
public class LvHeightUtil {

	public static int getListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int widthSpec = listView.getWidth() > 0 ? MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.EXACTLY) : 0;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, 0);
			height += item.getMeasuredHeight();
		}
		return height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
	}

	/** 让 ScrollView 中的 ListView 显示全部行 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = getListViewHeight(listView);
		listView.setLayoutParams(params);
	}
}
