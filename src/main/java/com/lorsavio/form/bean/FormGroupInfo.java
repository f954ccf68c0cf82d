package com.lorsavio.form.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 表单分组（子表单/可重复分组）：分组的提交键、名称、子行配置与是否只读
 */
public class FormGroupInfo {
    private String code;
    private String label;
    private List<JSONObject> subRows;
    private boolean readonly;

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
