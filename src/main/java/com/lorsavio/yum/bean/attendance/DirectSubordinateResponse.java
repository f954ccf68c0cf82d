/*
 * Serializable profile of one direct subordinate. Identifiers, display data and organisational
 * labels are all held as plain strings, with no validation.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;

/**
 * 直属下级人员
 */
public class DirectSubordinateResponse implements Serializable {
    /**
     * empId and empCode are two separate identifiers, and nothing here links them or derives one
     * from the other.
     */
    private String empId;
    private String empCode;
    private String name;
    private String icon;
    /**
     * mobile is stored exactly as given, so any formatting or masking is up to the caller.
     */
    private String mobile;
    /**
     * deptName and roleName are names only, with no matching ids stored alongside them.
     */
    private String deptName;
    private String roleName;

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
