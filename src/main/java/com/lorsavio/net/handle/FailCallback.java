package com.lorsavio.net.handle;

/**
 * NetResultParser passes the raw message here, which may be empty.
 */
public interface FailCallback {
	/**
	 * 失败时执行该方法
	 * @param errorCode 错误代码
	 * @param serverErrorMessage 返回的错误信息
	 */
	public void doWhenFail(String errorCode,String serverErrorMessage);
}
