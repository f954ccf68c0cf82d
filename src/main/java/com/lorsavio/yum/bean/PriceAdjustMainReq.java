/*
 * Serializable paging request for the price-adjustment list.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

/**
 * 调价列表分页查询
 */
public class PriceAdjustMainReq implements Serializable {
    /**
     * current and size are plain ints that read 0 when unset, and no bounds are enforced here.
     */
    private int current;
    private int size;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
