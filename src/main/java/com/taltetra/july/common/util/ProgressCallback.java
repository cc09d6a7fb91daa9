/*
 * Listener that a long-running task reports to: a maximum size, progress steps, completion, or a
 * thrown exception.
 */
package com.taltetra.july.common.util;

public interface ProgressCallback {
	public void onSetMaxSize(int maxSize);

	public void onProgress(int progress);

	public void onFinish();
	
	public void onException(Exception e);
}
