/*
 * Creates a new TreeSelectRow on every call and binds it to the given form view and row info, so
 * the returned row is ready to build its view.
 */
package com.lorsavio.lib.form.factory;

import com.lorsavio.lib.form.RowFactory;
import com.lorsavio.lib.form.row.TreeSelectRow;
import com.lorsavio.lib.form.row.Row;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.view.FormView;

/**
 * 树形选择行
 */
public class TreeSelectRowFactory implements RowFactory {
    @Override
    public Row createRow(FormView formView, AbstractRowInfo rowInfo) {
        TreeSelectRow row = new TreeSelectRow();
        row.bindInfo(formView, rowInfo);
        return row;
    }
}
