/*
 * Serializable page request defaulting to page 1 with 20 items; the setters accept any value
 * unchecked.
 */
package com.lorsavio.lib.net.bean;

import java.io.Serializable;

/**
 * 分页信息，随查询请求发送（pageNumber从1开始）
 */
public class Pager implements Serializable {
    /**
     * Fixed so the serialized form stays compatible when fields are added.
     */
    private static final long serialVersionUID = 2957613346012405418L;
    private int pageNumber = 1;
    private int pageSize = 20;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
