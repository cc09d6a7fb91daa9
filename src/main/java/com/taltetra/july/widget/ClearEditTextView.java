package com.taltetra.july.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框
 */
public class ClearEditTextView extends EditText {

	public ClearEditTextView(Context context) {
		super(context);
	}

	public ClearEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClearEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
