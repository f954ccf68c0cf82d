/*
 * Serializable per-menu count: an int menuId paired with an int num, both 0 when unset.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class CornerNumResp implements Serializable {

    private int menuId;
    private int num;

    public int getMenuId() {
        return menuId;
    }

    public int getNum() {
        return num;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
