/*
 * Serializable result of a per-employee query, holding three independent strings. No type value is
 * interpreted here, so callers compare type themselves before using message or url.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

/**
 * 按员工查询的权限结果：type决定是否可以进入，message是提示，url是要打开的页面
 */
public class HoseByEmpIdResp implements Serializable {
    private String type;
    private String message;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
