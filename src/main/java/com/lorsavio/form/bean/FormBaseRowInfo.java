/*
 * Config of a custom row. It reports RowType.CustomView and exposes code and readonly as aliases
 * that read and write the inherited key and read-only flag, so code becomes the row's submit key.
 * itemType is a separate plain string.
 */
package com.lorsavio.form.bean;

import com.lorsavio.lib.form.RowType;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;

/**
 * 自定义行（form.row.Row）的配置：code即行的提交键
 */
public class FormBaseRowInfo extends AbstractRowInfo {
    private static final long serialVersionUID = 1L;

    private String itemType;

    @Override
    public RowType getRowType() {
        return RowType.CustomView;
    }

    public String getCode() {
        return getKey();
    }

    public void setCode(String code) {
        setKey(code);
    }

    public boolean isReadonly() {
        return isReadOnly();
    }

    public void setReadonly(boolean readonly) {
        setReadOnly(readonly);
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
}
