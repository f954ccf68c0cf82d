/*
 * Serializable id/name pair for one option of a single or multiple choice; both fields are plain
 * mutable strings with no checks, and either may be null.
 */
package com.lorsavio.base.bean;

import java.io.Serializable;

/**
 * id-名称对（单选、多选的选项）
 */
public class IdName implements Serializable {
    private static final long serialVersionUID = 1L;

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
