package com.lorsavio.net.handle;

/**
 * SuccessCallback的另一个名称，供NetResultParser.setSuccessHandler使用
 */
public interface SuccessHandler extends SuccessCallback {
}
