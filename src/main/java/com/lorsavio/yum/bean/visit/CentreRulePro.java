/*
 * Serializable centre rule property described by three strings: a name, a title and a unit.
 */
package com.lorsavio.yum.bean.visit;

import java.io.Serializable;

/**
 * 中心规则属性
 */
public class CentreRulePro implements Serializable {
    /**
     * None of the three fields has a default, so each one reads as null until its setter is
     * called.
     */
    private String name;
    private String title;
    private String unit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
