package com.lorsavio.net.handle;

/**
 * NetResultParser uses it for both onSucc and onSuccNew.
 */
public interface SuccessCallback {
	/**
	 * 成功时执行该方法
	 * @param resultString 成功后返回的字符串
	 */
	public void doWhenSucc(String resultString);
}
