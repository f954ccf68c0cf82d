/*
 * Callback that receives the changed row and its new value.
 */
package com.lorsavio.lib.form.link;

import com.lorsavio.lib.form.FormRow;

/**
 * 行的值改变时的回调
 */
public interface RowLinkListener {
    void onValueChanged(FormRow row, Object value);
}
