package com.lorsavio.lib.form.link;

/**
 * 行联动的触发方式
 */
public enum LinkType {
    /**
     * 值改变时联动
     */
    VALUE_CHANGED
}
