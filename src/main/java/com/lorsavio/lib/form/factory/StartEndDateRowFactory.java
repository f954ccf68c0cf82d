/*
 * Creates a new DateTimeSelectionRow on every call and binds it to the given form view and row
 * info, so the returned row is ready to build its view.
 */
package com.lorsavio.lib.form.factory;

import com.lorsavio.lib.form.RowFactory;
import com.lorsavio.lib.form.row.DateTimeSelectionRow;
import com.lorsavio.lib.form.row.Row;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.view.FormView;

/**
 * 开始结束日期行
 */
public class StartEndDateRowFactory implements RowFactory {
    @Override
    public Row createRow(FormView formView, AbstractRowInfo rowInfo) {
        DateTimeSelectionRow row = new DateTimeSelectionRow();
        row.bindInfo(formView, rowInfo);
        return row;
    }
}
