/*
 * Serializable paged result: rows holds the FeedBackItemBean entries returned, and total holds an
 * int count. This class does not require total to match the size of rows.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class FeedBackItemResp implements Serializable {

    private List<FeedBackItemBean> rows ;
    private int total ;

    public List<FeedBackItemBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setRows(List<FeedBackItemBean> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
