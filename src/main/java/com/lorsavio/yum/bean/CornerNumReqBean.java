/*
 * Serializable request naming a tenant id and a list of Long menu ids. The matching response,
 * CornerNumResp, holds its menu id as an int.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class CornerNumReqBean implements Serializable {
    private List<Long> menuIds ;
    private String tenantId ;

    public List<Long> getMenuIds() {
        return menuIds;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setMenuIds(List<Long> menuIds) {
        this.menuIds = menuIds;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
