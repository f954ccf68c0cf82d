/*
 * Form item contract: read or set a value, set the shown content, and toggle read-only.
 */
package com.lorsavio.form.util;

/**
 * 表单项：内容、值与只读状态
 */
public interface FormItem {

    Object getValue();

    void setValue(Object value);

    void setContent(String content);

    void setReadOnly(boolean readOnly);
}
