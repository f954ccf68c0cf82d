/*
 * Builds a Row for one row description within the given form view.
 */
package com.lorsavio.lib.form;

import com.lorsavio.lib.form.row.Row;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.view.FormView;

public interface RowFactory {
    Row createRow(FormView formView, AbstractRowInfo rowInfo);
}
