/*
 * Creates a new FormTextRow on every call and binds it to the given form view and row info, so the
 * returned row is ready to build its view.
 */
package com.lorsavio.lib.form.factory;

import com.lorsavio.lib.form.RowFactory;
import com.lorsavio.lib.form.row.FormTextRow;
import com.lorsavio.lib.form.row.Row;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.view.FormView;

/**
 * 文本行
 */
public class TextViewRowFactory implements RowFactory {
    @Override
    public Row createRow(FormView formView, AbstractRowInfo rowInfo) {
        FormTextRow row = new FormTextRow();
        row.bindInfo(formView, rowInfo);
        return row;
    }
}
