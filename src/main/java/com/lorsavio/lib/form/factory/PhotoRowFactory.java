/*
 * Creates a new PhotoRow on every call and binds it to the given form view and row info, so the
 * returned row is ready to build its view.
 */
package com.lorsavio.lib.form.factory;

import com.lorsavio.lib.form.RowFactory;
import com.lorsavio.lib.form.row.PhotoRow;
import com.lorsavio.lib.form.row.Row;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.view.FormView;

/**
 * 拍照行
 */
public class PhotoRowFactory implements RowFactory {
    @Override
    public Row createRow(FormView formView, AbstractRowInfo rowInfo) {
        PhotoRow row = new PhotoRow();
        row.bindInfo(formView, rowInfo);
        return row;
    }
}
