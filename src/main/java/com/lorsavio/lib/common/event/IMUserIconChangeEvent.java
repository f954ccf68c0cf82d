/*
 * Immutable event carrying the new icon value, set in the constructor.
 */
package com.lorsavio.lib.common.event;

/**
 * 用户头像变更事件
 */
public class IMUserIconChangeEvent {
    private String icon;

    public IMUserIconChangeEvent(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }
}
