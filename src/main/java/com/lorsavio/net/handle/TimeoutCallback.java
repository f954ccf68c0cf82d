/*
 * Lets a caller replace the default timeout alert with its own handling.
 */
package com.lorsavio.net.handle;

public interface TimeoutCallback {
	/**
	 * 超时的时候执行该函数
	 */
	public void doWhenTimeout();
}
