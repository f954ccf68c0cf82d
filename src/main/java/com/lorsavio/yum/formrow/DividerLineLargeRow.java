/*
 * Form row that displays a DividerLineLargeView: each createView call builds a new view and keeps
 * it, so getView returns the latest one and is null before createView runs.
 */
package com.lorsavio.yum.formrow;

import android.content.Context;
import android.view.View;

import com.lorsavio.form.row.Row;
import com.lorsavio.yum.view.DividerLineLargeView;

public class DividerLineLargeRow extends Row {
    private DividerLineLargeView view;

    @Override
    public View createView(Context context) {
        view = new DividerLineLargeView(context);
        return view;
    }

    @Override
    public View getView() {
        return view;
    }
}
