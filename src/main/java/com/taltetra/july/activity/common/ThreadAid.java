/*
 * Fits AsynchronizedInvoke.invoke, which takes a Callable; the returned Future yields the same
 * Response the listener saw.
 */
package com.taltetra.july.activity.common;

import android.util.Log;

import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;

import java.util.concurrent.Callable;

/**
 * 在后台线程执行请求，并在同一线程把结果交给 listener（失败时为 null）。
 */
public class ThreadAid implements Callable<Response> {
	private ThreadListener listener;
	private Request request;

	public ThreadAid(ThreadListener listener, Request request) {
		this.listener = listener;
		this.request = request;
	}

	@Override
	public Response call() throws Exception {
		Response response = null;
		try {
			// execute already turns its own failures into a Response, so null reaches the listener
			// only when this line throws, for example while RemoteManager.init has not run.
			response = RemoteManager.getFullFeatureRemoteManager().execute(request);
		} catch (Exception e) {
			Log.e("ThreadAid", e.getMessage(), e);
		}
		listener.onPostExecute(response);
		return response;
	}
}
