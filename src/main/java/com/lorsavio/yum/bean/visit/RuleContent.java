/*
 * Serializable visit-rule entry made of a title string and a description string.
 */
package com.lorsavio.yum.bean.visit;

import java.io.Serializable;

/**
 * 拜访规则内容
 */
public class RuleContent implements Serializable {
    private String title;
    /**
     * desc has no length limit or default here, so it is null until set.
     */
    private String desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
