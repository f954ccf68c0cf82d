/*
 * Serializable business-circle record holding an id and a display name as plain strings. Neither
 * field is validated or given a default, so both are null until set.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

/**
 * 商圈
 */
public class BusinessCircleBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
