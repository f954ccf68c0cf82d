/*
 * Serializable carrier for a single pending-item count. The int reads 0 when it has never been
 * set.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

/**
 * 待办数量
 */
public class CountBean implements Serializable {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
