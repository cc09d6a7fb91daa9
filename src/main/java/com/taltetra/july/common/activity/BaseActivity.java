/*
 * Caches the application object and this activity as a Context, and gives subclasses helpers that
 * move toasts and visibility changes onto the UI thread so they can be called from worker threads
 * such as a ThreadAid listener.
 */
package com.taltetra.july.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.taltetra.july.R;
import com.taltetra.july.utils.ChenApplication;

/**
 * 所有页面的基类：不设置内容视图，子类在 super.onCreate 之后调用 requestWindowFeature。
 */
public class BaseActivity extends Activity {
	protected ChenApplication shenApplication;
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the manifest names ChenApplication as the
		// application class.
		shenApplication = (ChenApplication) getApplication();
		mContext = this;
	}

	/**
	 * The dialog shows at once; the caller keeps the returned object to dismiss it.
	 */
	protected ProgressDialog showProgressDialog(int messageId) {
		return ProgressDialog.show(this, getString(R.string.app_name), getString(messageId));
	}

	public void toastShort(final String text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	public void toastLong(final String text) {
		toast(text, Toast.LENGTH_LONG);
	}

	private void toast(final String text, final int duration) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, text, duration).show();
			}
		});
	}

	public void logError(String message) {
		// String.valueOf turns a null message into the text null.
		Log.e(getClass().getSimpleName(), String.valueOf(message));
	}

	/**
	 * Unlike the synchronized variants, this one must already run on the UI thread.
	 */
	public void setViewGone(View view) {
		view.setVisibility(View.GONE);
	}

	public void setViewGoneBySynchronization(View... views) {
		setViewBySynchronization(View.GONE, views);
	}

	public void setViewVisiableBySynchronization(View... views) {
		setViewBySynchronization(View.VISIBLE, views);
	}

	private void setViewBySynchronization(final int visibility, final View... views) {
		runOnUiThread(new Runnable() {
			public void run() {
				for (View view : views) {
					if (view != null) {
						view.setVisibility(visibility);
					}
				}
			}
		});
	}

	/** 把号码交给拨号界面。 */
	public void call(String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; it places no call itself.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
