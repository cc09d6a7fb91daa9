package com.taltetra.july.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 行为 SlideView 的 ListView：把触摸事件交给按下处的那一行
 */
public class ListViewCompat extends ListView {

	private SlideView focusedItemView;

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			View item = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			focusedItemView = item instanceof SlideView ? (SlideView) item : null;
		}
		if (focusedItemView != null) {
			focusedItemView.onRequireTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
