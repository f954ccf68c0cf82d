/*
 * Creates a new CheckViewRow on every call and binds it to the given form view and row info, so
 * the returned row is ready to build its view.
 */
package com.lorsavio.lib.form.factory;

import com.lorsavio.lib.form.RowFactory;
import com.lorsavio.lib.form.row.CheckViewRow;
import com.lorsavio.lib.form.row.Row;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.view.FormView;

/**
 * 勾选行
 */
public class CheckRowFactory implements RowFactory {
    @Override
    public Row createRow(FormView formView, AbstractRowInfo rowInfo) {
        CheckViewRow row = new CheckViewRow();
        row.bindInfo(formView, rowInfo);
        return row;
    }
}
