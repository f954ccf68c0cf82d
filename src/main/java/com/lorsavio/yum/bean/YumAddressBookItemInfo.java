/*
 * An address book entry whose isEmpInfo() is always false, holding a name, department id and type,
 * guid, level, count and root flag. Its filter matches every entry when the filter is null or
 * empty, and otherwise only when name contains the filter.
 */
package com.lorsavio.yum.bean;

import android.text.TextUtils;

public class YumAddressBookItemInfo extends YumBaseAddressBookItemInfo{
    private int count;
    private String deptId;
    private String deptType;
    private String guid;
    private boolean isRoot;
    private YumAddressBookLevel level;
    private String name;

    @Override
    public boolean filter(String filter) {
        // TextUtils.isEmpty is true for null as well as "", so no filter shows every entry.
        if (TextUtils.isEmpty(filter)) {
            return true;
        }

        // Only name is searched, case-sensitively: with name "Sales Dept", "Dept" matches but
        // "dept" does not, and a null name never matches.
        if (name != null && name.contains(filter)) {
            return true;
        }

        return false;
    }

    public int getCount() {
        return count;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptType() {
        return deptType;
    }

    public String getGuid() {
        return guid;
    }

    public YumAddressBookLevel getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptType(String deptType) {
        this.deptType = deptType;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setLevel(YumAddressBookLevel level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

    @Override
    public boolean isEmpInfo() {
        return false;
    }
}
