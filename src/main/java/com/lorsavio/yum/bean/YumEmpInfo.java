/*
 * Employee entry in an address book, extending YumBaseAddressBookItemInfo with employee,
 * department, main-post, icon and mobile fields. filter decides whether the entry matches a search
 * text, and isEmpInfo returns true to mark the item as an employee. initIMUser turns the fields
 * into an IMUser once and reuses it on later calls.
 */
package com.lorsavio.yum.bean;

import android.text.TextUtils;

import com.lorsavio.lib.tool.bean.IMUser;

public class YumEmpInfo extends YumBaseAddressBookItemInfo{

    public static final int LEVEL_PROVINCE = 1;
    public static final int LEVEL_ACCOUNTING = 2;
    public static final int LEVEL_PERFORMANCE = 3;

    private String empId;
    private String empName;
    private String deptId;
    private String deptName;
    private String icon;
    private String deptType;
    private String mainPostId;
    private String mainPostName;
    private String mobile;
    /**
     * Cache filled by the first initIMUser call; it is not rebuilt when the fields change
     * afterwards.
     */
    private IMUser user;

    /**
     * An empty or null query matches every entry. Otherwise the query must appear as a
     * case-sensitive substring of empName or, failing that, of mainPostName, and null fields are
     * skipped instead of throwing. For example, query "Li" matches empName "Li Lei" but "li" does
     * not; department name and mobile are never searched.
     */
    @Override
    public boolean filter(String query) {
        boolean rs = false;
        if(TextUtils.isEmpty(query)) {
            rs = true;
        }else {
            if(empName != null && this.empName.contains(query)) {
                rs = true;
            }else if(mainPostName != null && this.mainPostName.contains(query)) {
                rs = true;
            }
        }
        return rs;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDeptType() {
        return deptType;
    }

    public String getEmpId() {
        return empId;
    }

    public String getEmpName() {
        return empName;
    }

    public String getIcon() {
        return icon;
    }

    public String getMainPostId() {
        return mainPostId;
    }

    public String getMainPostName() {
        return mainPostName;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Copies the fields into a new IMUser only while user is null, mapping empId to guid,
     * mainPostName to role name and deptId to dept guid. Setter calls made afterwards leave the
     * cached IMUser unchanged, so the fields must be set before the first call.
     */
    public IMUser initIMUser() {
        if(user == null) {
            user = new IMUser();
            user.setGuid(this.empId);
            user.setName(this.empName);
            user.setMobile(this.mobile);
            user.setRole_name(this.mainPostName);
            user.setDeptGuid(this.deptId);
            user.setDeptName(this.deptName);
            user.setIcon(this.icon);
        }

        return user;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDeptType(String deptType) {
        this.deptType = deptType;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMainPostId(String mainPostId) {
        this.mainPostId = mainPostId;
    }

    public void setMainPostName(String mainPostName) {
        this.mainPostName = mainPostName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public boolean isEmpInfo() {
        return true;
    }

}
