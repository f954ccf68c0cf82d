/*
 * Serializable name and id pair; the no-argument constructor leaves both null until the setters
 * run, and serialVersionUID is fixed at 1.
 */
package com.lorsavio.lib.form.bean;

import java.io.Serializable;

/**
 * 名称-id对（多选的选项）
 */
public class PandBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String id;

    public PandBean() {
    }

    public PandBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
