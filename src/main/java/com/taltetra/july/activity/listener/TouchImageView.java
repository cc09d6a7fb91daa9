/*
 * A ScaleGestureDetector sees every touch first; on the first pinch it moves the view to a matrix
 * seeded from its fitted display, and one-finger drags then pan that matrix while zoomed.
 */
package com.taltetra.july.activity.listener;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可双指缩放（最大 setMaxZoom 倍）、放大后可拖动的 ImageView；未缩放也未拖动的轻触仍是点击
 */
public class TouchImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private ScaleType fitType;
	private float maxZoom = 3f;
	/**
	 * Zoom relative to the fitted display, kept from 1 to maxZoom.
	 */
	private float scale = 1f;
	private float downX, downY, lastX, lastY;
	private int touchSlop;
	private boolean moved;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// With scale 2 and maxZoom 3, factor 2 gives min(3, 4) = 3 and factor 0.4 gives
				// max(1, 0.8) = 1.
				float next = Math.max(1f, Math.min(maxZoom, scale * detector.getScaleFactor()));
				if (getScaleType() != ScaleType.MATRIX) {
					// 从当前的适配显示开始缩放
					matrix.set(getImageMatrix());
					fitType = getScaleType();
					setScaleType(ScaleType.MATRIX);
				}
				// Scales by the new-to-old ratio, so going from 2 to 3 applies 1.5.
				matrix.postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
				scale = next;
				if (scale > 1f) {
					setImageMatrix(matrix);
				} else {
					// Restoring the fit type drops any pan; the next pinch reseeds the matrix from
					// getImageMatrix.
					setScaleType(fitType);
				}
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			// 放大时由本 View 处理拖动，不让 ViewPager 翻页
			getParent().requestDisallowInterceptTouchEvent(scale > 1f);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			moved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Pans on with the finger that stays: if index 0 lifts, index 1 is used, otherwise
			// index 0.
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(rest);
			lastY = event.getY(rest);
			break;
		case MotionEvent.ACTION_MOVE:
			if (scale > 1f && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
				moved |= Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop;
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (moved) {
				// Turning the up into a cancel makes ImageView drop the pending click.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		super.onTouchEvent(event);
		// Claims every gesture so its later events keep arriving here.
		return true;
	}
}
