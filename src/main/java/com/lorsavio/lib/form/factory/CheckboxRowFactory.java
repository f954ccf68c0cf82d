/*
 * Creates a new CheckboxRow on every call and binds it to the given form view and row info, so the
 * returned row is ready to build its view.
 */
package com.lorsavio.lib.form.factory;

import com.lorsavio.lib.form.RowFactory;
import com.lorsavio.lib.form.row.CheckboxRow;
import com.lorsavio.lib.form.row.Row;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.view.FormView;

/**
 * 复选框行
 */
public class CheckboxRowFactory implements RowFactory {
    @Override
    public Row createRow(FormView formView, AbstractRowInfo rowInfo) {
        CheckboxRow row = new CheckboxRow();
        row.bindInfo(formView, rowInfo);
        return row;
    }
}
