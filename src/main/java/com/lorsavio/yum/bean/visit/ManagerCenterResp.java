/*
 * Serializable wrapper holding a list of ManagerCenterBean rows. The list stays null until setRows
 * is called.
 */
package com.lorsavio.yum.bean.visit;

import java.io.Serializable;
import java.util.List;

public class ManagerCenterResp implements Serializable {
    private List<ManagerCenterBean> rows;

    public List<ManagerCenterBean> getRows() {
        return rows;
    }

    public void setRows(List<ManagerCenterBean> rows) {
        this.rows = rows;
    }
}
