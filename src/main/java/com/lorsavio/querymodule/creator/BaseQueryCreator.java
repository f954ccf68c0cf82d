/*
 * Defines one query list: subclasses give the title and query key, may adjust the QueryInfo and
 * the fields to show, and getItemText turns one result row into its display text.
 */
package com.lorsavio.querymodule.creator;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;

import java.io.Serializable;

/**
 * 查询模块的列表定义：标题、查询参数和每行的显示文字。
 * 通过Intent以Serializable传给列表界面。
 */
public abstract class BaseQueryCreator implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 列表界面的标题 */
    public abstract String getTitle();

    /** 查询的key(服务端query_list按key分发) */
    public abstract String getQueryKey();

    /** 每次刷新都新建，NetQueryMgr会把默认的租户/员工/部门写进去 */
    public QueryInfo createQueryInfo() {
        return QueryInfo.Builder.create(getQueryKey()).build();
    }

    /** 列表每行显示的字段，依次取不为空的值 */
    public String[] getShowFields() {
        return new String[0];
    }

    /**
     * Values are joined with newlines; without show fields every non-null value is used in the
     * row's own order, otherwise only listed fields with non-empty text, e.g. fields {name, code}
     * and row {name:"A", code:""} give "A".
     */
    public String getItemText(JSONObject row) {
        StringBuilder sb = new StringBuilder();
        String[] fields = getShowFields();
        if (fields.length == 0) {
            for (Object value : row.values()) {
                if (value != null) {
                    if (sb.length() > 0) sb.append("\n");
                    sb.append(value);
                }
            }
        } else {
            for (String field : fields) {
                String value = row.getString(field);
                if (value != null && value.length() > 0) {
                    if (sb.length() > 0) sb.append("\n");
                    sb.append(value);
                }
            }
        }
        return sb.toString();
    }
}
