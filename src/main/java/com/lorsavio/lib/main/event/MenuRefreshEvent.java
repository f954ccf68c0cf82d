package com.lorsavio.lib.main.event;

/**
 * 菜单刷新通知事件
 */
public class MenuRefreshEvent {

}
