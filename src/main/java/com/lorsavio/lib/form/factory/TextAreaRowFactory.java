/*
 * Creates a new RemarkViewRow on every call and binds it to the given form view and row info, so
 * the returned row is ready to build its view.
 */
package com.lorsavio.lib.form.factory;

import com.lorsavio.lib.form.RowFactory;
import com.lorsavio.lib.form.row.RemarkViewRow;
import com.lorsavio.lib.form.row.Row;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.view.FormView;

/**
 * 备注行
 */
public class TextAreaRowFactory implements RowFactory {
    @Override
    public Row createRow(FormView formView, AbstractRowInfo rowInfo) {
        RemarkViewRow row = new RemarkViewRow();
        row.bindInfo(formView, rowInfo);
        return row;
    }
}
