/*
 * Builds a custom-row config from one server item. key, label, required, emptyMsg and
 * unInteractionEnabled map onto the inherited fields, and rowClass and items are kept for
 * FormModuleView and the row class.
 */
package com.lorsavio.form.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器表单中viewType为CustomView的行：rowClass为生成该行的form.row.Row子类，items为该行自己的配置
 */
public class FormCustomViewRowInfo extends FormBaseRowInfo {
    private static final long serialVersionUID = 1L;

    private String rowClass;
    private String items;

    public static FormCustomViewRowInfo parse(JSONObject item) {
        FormCustomViewRowInfo rowInfo = new FormCustomViewRowInfo();
        rowInfo.setCode(item.getString("key"));
        rowInfo.setLabel(item.getString("label"));
        rowInfo.setRequired(item.getBooleanValue("required"));
        rowInfo.setEmptyMsg(item.getString("emptyMsg"));
        // When unInteractionEnabled or required is missing, getBooleanValue reads it as false, so
        // the row is editable and optional.
        rowInfo.setReadonly(item.getBooleanValue("unInteractionEnabled"));
        rowInfo.rowClass = item.getString("rowClass");
        // items is kept as raw JSON text for the row class to parse itself.
        rowInfo.items = item.getString("items");
        return rowInfo;
    }

    public String getRowClass() {
        return rowClass;
    }

    public String getItems() {
        return items;
    }
}
