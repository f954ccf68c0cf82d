/*
 * Holds one client row: client code and name, employee id and name, level and role name, plus a
 * select flag. Every field is reached through a plain getter and setter with no validation, so the
 * String fields stay null until set. The class implements Serializable, so all seven fields take
 * part in Java serialization.
 */
package com.lorsavio.yum.vivosw.stock.bean;

import java.io.Serializable;

public class ClientDtoListItemBean implements Serializable {
    private String clientCode;
    private String clientName;
    private String empId;
    private String empName;
    private String level;
    private String roleName;
    /**
     * This is a primitive boolean, so it defaults to false and never holds null, unlike the String
     * fields.
     */
    private boolean select;

    public String getClientCode() {
        return clientCode;
    }

    public String getClientName() {
        return clientName;
    }

    public String getEmpId() {
        return empId;
    }

    public String getEmpName() {
        return empName;
    }

    public String getLevel() {
        return level;
    }

    public String getRoleName() {
        return roleName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
