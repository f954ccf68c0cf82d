package com.lorsavio.lib.im.handler;

/**
 * 通讯录数据监听标记接口
 */
public interface IMDataListener {
}
