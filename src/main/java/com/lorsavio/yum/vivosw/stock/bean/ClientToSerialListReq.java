/*
 * Carries request parameters that pair a client code with a single employee id, a list of employee
 * ids and a list of serials. The setters keep the given list references as they are, so later
 * changes to a caller's list show through this object.
 */
package com.lorsavio.yum.vivosw.stock.bean;

import java.io.Serializable;
import java.util.List;

public class ClientToSerialListReq implements Serializable {
    private String clientCode;
    private String empId;
    private List<String> empIds;
    private List<String> serialList;

    public String getClientCode() {
        return clientCode;
    }

    public String getEmpId() {
        return empId;
    }

    public List<String> getEmpIds() {
        return empIds;
    }

    public List<String> getSerialList() {
        return serialList;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setEmpIds(List<String> empIds) {
        this.empIds = empIds;
    }

    public void setSerialList(List<String> serialList) {
        this.serialList = serialList;
    }
}
