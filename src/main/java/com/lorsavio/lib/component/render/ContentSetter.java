/*
 * Display target that a render function hands its finished text to.
 */
package com.lorsavio.lib.component.render;

/**
 * 可设置显示内容的控件
 */
public interface ContentSetter {
    void setContent(String content);
}
