/*
 * Keeps one process-wide callback in a lazily created singleton, so one component can register a
 * handler and another can fire it later.
 */
package com.taltetra.july.common;

public class ActivityCallBrige {
	private OnMethodCallback mCallback;
	private ActivityCallBrige(){
		
	}
	static ActivityCallBrige mBridge;
	public static ActivityCallBrige getInstance(){
		if(mBridge == null){
			mBridge = new ActivityCallBrige();
		}
		return mBridge;
	}
	public void invokeMethod(){
		if(mCallback != null){
			mCallback.doMethod();
		}
	}
	public void setOnMethodCallback(OnMethodCallback callback){
		// Replaces any earlier callback; null makes invokeMethod do nothing.
		this.mCallback = callback;
	}
	public interface OnMethodCallback{
		public void doMethod();
	}
}
