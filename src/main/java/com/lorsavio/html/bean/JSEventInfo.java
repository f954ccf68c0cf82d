package com.lorsavio.html.bean;

/**
 * 页面注册的原生事件，JSPluginManager按事件名保存
 */
public class JSEventInfo {
}
