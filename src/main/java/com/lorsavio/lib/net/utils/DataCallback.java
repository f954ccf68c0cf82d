package com.lorsavio.lib.net.utils;

/**
 * Callers pass a type key and the source flag. The meaning of the returned boolean is up to each
 * implementation.
 */
public interface DataCallback
{
	/**
	 * 可以从网络或者本地获取数据进行显示
	 * @param type
	 * @param isNetwork
	 */
	public boolean getData(String type, boolean isNetwork);
}
