/*
 * Callback contract for request outcomes: success, alternative success, failure, break, offline
 * with a dialog flag, and timeout.
 */
package com.lorsavio.net.handle;

public interface ResultListener {
	public void onSucc(String result);
	public void onSuccNew(String result);
	public void onFail(String errCode,String message);
	public void onBreak(String errCode, String message);
	public void onOffline(boolean showDialog);
	public void onTimeout();
	
}
