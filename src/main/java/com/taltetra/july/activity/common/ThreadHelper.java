/*
 * Runs one remote request as a Callable and closes the caller's progress dialog when it ends,
 * whether the request succeeded or failed. Callers attach a dismiss listener to that dialog and
 * read the result there from the returned Future.
 */
package com.taltetra.july.activity.common;

import android.app.ProgressDialog;
import android.util.Log;

import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;

import java.util.concurrent.Callable;

public class ThreadHelper implements Callable<Response> {
   private ProgressDialog progressDialog;
   private Request request;
public ThreadHelper(ProgressDialog progressDialog,Request request) {
	this.progressDialog =progressDialog;
	this.request=request;
}
@Override
public Response call() throws Exception {
	Response response;
	try {
		 //和服务器交互
		 RemoteManager remoteManager = RemoteManager.getFullFeatureRemoteManager();
		 response = remoteManager.execute(request);
         progressDialog.setProgress(100);
         Thread.sleep(200);
	} catch (Exception e) {
		Log.e("ThreadHelper", e.getMessage(), e);
		// The failure is logged and rethrown unchecked, so a caller's Future.get throws
		// ExecutionException.
		throw new RuntimeException(e);
	}finally{
		progressDialog.dismiss();
	}
	return response;
}
}
