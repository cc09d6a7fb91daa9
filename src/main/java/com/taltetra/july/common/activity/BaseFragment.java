/*
 * Same helpers as BaseActivity for fragments, except each one first checks getActivity, so toasts
 * and visibility changes asked for after the fragment is detached are dropped silently.
 */
package com.taltetra.july.common.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.taltetra.july.R;
import com.taltetra.july.utils.ChenApplication;

/**
 * 首页各标签页的基类。
 */
public class BaseFragment extends Fragment {
	protected ChenApplication chenApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity is set by this point, since onCreate runs after the fragment is attached.
		chenApplication = (ChenApplication) getActivity().getApplication();
	}

	protected ProgressDialog showProgressDialog(int messageId) {
		// Needs an attached fragment; getActivity and getString fail once it is detached.
		return ProgressDialog.show(getActivity(), getString(R.string.app_name), getString(messageId));
	}

	public void toastShort(String text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	public void toastLong(String text) {
		toast(text, Toast.LENGTH_LONG);
	}

	private void toast(final String text, final int duration) {
		// Read once so the check and the posted runnable use the same activity even if the
		// fragment detaches meanwhile.
		final android.app.Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, text, duration).show();
				}
			});
		}
	}

	public void logError(String message) {
		Log.e(getClass().getSimpleName(), String.valueOf(message));
	}

	public void setViewGoneBySynchronization(View... views) {
		setViewBySynchronization(View.GONE, views);
	}

	public void setViewVisiableBySynchronization(View... views) {
		setViewBySynchronization(View.VISIBLE, views);
	}

	private void setViewBySynchronization(final int visibility, final View... views) {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				for (View view : views) {
					// Null entries are skipped, so callers may pass views not yet inflated.
					if (view != null) {
						view.setVisibility(visibility);
					}
				}
			}
		});
	}
}
