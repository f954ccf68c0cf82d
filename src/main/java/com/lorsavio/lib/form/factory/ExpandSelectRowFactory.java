/*
 * Creates a new ExpandRow on every call and binds it to the given form view and row info, so the
 * returned row is ready to build its view.
 */
package com.lorsavio.lib.form.factory;

import com.lorsavio.lib.form.RowFactory;
import com.lorsavio.lib.form.row.ExpandRow;
import com.lorsavio.lib.form.row.Row;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.view.FormView;

/**
 * 下拉单选行
 */
public class ExpandSelectRowFactory implements RowFactory {
    @Override
    public Row createRow(FormView formView, AbstractRowInfo rowInfo) {
        ExpandRow row = new ExpandRow();
        row.bindInfo(formView, rowInfo);
        return row;
    }
}
