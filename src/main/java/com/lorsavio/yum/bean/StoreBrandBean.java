/*
 * Holds one entry with thirteen fields, dictCode, dictSort and status as ints and the rest as
 * Strings, each read and written through a plain accessor with no checks.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class StoreBrandBean implements Serializable {
    /**
     * createBy and updateBy are free Strings set separately; nothing updates updateBy when other
     * fields change.
     */
    private String createBy;
    private String cssClass;
    /**
     * dictCode, dictSort and status are primitive ints, so they read 0 when unset; sorting entries
     * by dictSort would place unset ones together with those explicitly given 0.
     */
    private int dictCode;
    private String dictLabel;
    private int dictSort;
    private String dictType;
    private String dictValue;
    /**
     * isDefault is a String rather than a boolean, so its getter is getIsDefault and the bean
     * property is isDefault, and no value is parsed or limited to true or false.
     */
    private String isDefault;
    private String listClass;
    private String remark;
    private String searchValue;
    private int status;
    private String updateBy;

    public String getCreateBy() {
        return createBy;
    }

    public String getCssClass() {
        return cssClass;
    }

    public int getDictCode() {
        return dictCode;
    }

    public String getDictLabel() {
        return dictLabel;
    }

    public int getDictSort() {
        return dictSort;
    }

    public String getDictType() {
        return dictType;
    }

    public String getDictValue() {
        return dictValue;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getListClass() {
        return listClass;
    }

    public String getRemark() {
        return remark;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    public void setDictCode(int dictCode) {
        this.dictCode = dictCode;
    }

    public void setDictLabel(String dictLabel) {
        this.dictLabel = dictLabel;
    }

    public void setDictSort(int dictSort) {
        this.dictSort = dictSort;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setListClass(String listClass) {
        this.listClass = listClass;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }
}
