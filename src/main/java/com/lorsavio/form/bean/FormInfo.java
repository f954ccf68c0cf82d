/*
 * Plain holder for a form description: a list of row objects and a rules object. Both are null
 * until set, and FormModuleView builds an empty form from a null row list.
 */
package com.lorsavio.form.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 表单描述：行配置（data-service/comm-form/get-config 的 items）与规则（rules）
 */
public class FormInfo {
    private List<JSONObject> rows;
    private JSONObject rules;

    public List<JSONObject> getRows() {
        return rows;
    }

    public void setRows(List<JSONObject> rows) {
        this.rows = rows;
    }

    public JSONObject getRules() {
        return rules;
    }

    public void setRules(JSONObject rules) {
        this.rules = rules;
    }
}
