package com.lorsavio.net.handle;

/**
 * In NetResultParser, onOffline's boolean decides whether the offline dialog is shown.
 */
public interface ResultListener {
	public void onSucc(String result);
	public void onSuccNew(String result);
	public void onFail(String errCode,String message);
	public void onBreak(String errMsg, String flag);
	public void onOffline(boolean errCode);
	public void onTimeout();
	
}
