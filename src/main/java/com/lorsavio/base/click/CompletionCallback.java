/*
 * Callback pair that signals whether an operation finished or failed.
 */
package com.lorsavio.base.click;

/**
 * 完成回调方法
 */
public interface CompletionCallback {
	public void onCompleted();
	public void onError();
}
