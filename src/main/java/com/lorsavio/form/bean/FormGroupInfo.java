/*
 * Config of a group or clone item. It keeps the submit key, label and parsed child row objects,
 * plus a read-only flag combined from the parent form and the item.
 */
package com.lorsavio.form.bean;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.utils.JsonUtil;

import java.util.List;

/**
 * 表单分组（子表单/可重复分组）：分组的提交键、名称、子行配置与是否只读
 */
public class FormGroupInfo {
    private String code;
    private String label;
    private List<JSONObject> subRows;
    private boolean readonly;

    /**
     * 服务器表单中viewType为GroupView或CloneView的一项：key为提交键，items为子行配置
     */
    public static FormGroupInfo parse(JSONObject item, boolean readonly) {
        FormGroupInfo groupInfo = new FormGroupInfo();
        groupInfo.code = item.getString("key");
        groupInfo.label = item.getString("label");
        // Child rows are parsed from the item's "items" text into a list of row objects.
        groupInfo.subRows = JsonUtil.parseJsonObjectList(item.getString("items"));
        // Read-only if either source says so. For example, an editable parent with
        // unInteractionEnabled true gives true, and a read-only parent always gives true.
        groupInfo.readonly = readonly || item.getBooleanValue("unInteractionEnabled");
        return groupInfo;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public List<JSONObject> getSubRows() {
        return subRows;
    }

    public boolean isReadonly() {
        return readonly;
    }
}
