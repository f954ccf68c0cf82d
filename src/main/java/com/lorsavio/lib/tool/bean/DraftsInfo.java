/*
 * Serializable holder for a form draft: the form data as a JSON string plus a description, with no
 * checks on either.
 */
package com.lorsavio.lib.tool.bean;

import java.io.Serializable;

/**
 * 表单草稿：表单数据(JSON)和草稿说明
 */
public class DraftsInfo implements Serializable {
    private String jsondata;
    private String comments;

    public String getJsondata() {
        return jsondata;
    }

    public void setJsondata(String jsondata) {
        this.jsondata = jsondata;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
