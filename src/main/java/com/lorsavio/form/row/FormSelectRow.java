/*
 * Single-select row. When a GotoActionListener is set, it builds the Intent for the select page
 * itself and hands it to the listener. Otherwise it keeps the base SelectRow behaviour.
 */
package com.lorsavio.form.row;

import android.content.Intent;
import android.view.View;

import com.lorsavio.form.view.contract.GotoActionListener;
import com.lorsavio.lib.component.activity.SelectInfoActivity;
import com.lorsavio.lib.form.row.SelectRow;
import com.lorsavio.lib.form.rowinfo.SelectViewRowInfo;

/**
 * 服务器表单的单选行：打开选择页面前可交给GotoActionListener改写启动的Intent
 */
public class FormSelectRow extends SelectRow {
    private GotoActionListener gotoActionListener;

    public void setGotoActionListener(GotoActionListener gotoActionListener) {
        this.gotoActionListener = gotoActionListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the base class handles the click unchanged.
        if (gotoActionListener == null) {
            super.onClick(v);
            return;
        }
        // Read-only rows ignore clicks only on this path.
        if (info.isReadOnly()) {
            return;
        }
        // The cast requires the row info to be a SelectViewRowInfo.
        SelectViewRowInfo selectInfo = (SelectViewRowInfo) info;
        Intent intent = new Intent(v.getContext(), SelectInfoActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("tableName", tableName);
        intent.putExtra("nameKey", selectInfo.getNameKey());
        intent.putExtra("idKey", selectInfo.getIdKey());
        intent.putExtra("condition", selectInfo.getCondition());
        intent.putExtra("EXTRAKEY_ISGETDETAIL", selectInfo.isGetDetail());
        intent.putExtra("searchHint", selectInfo.getSearchHint());
        // The listener decides how to start the Intent and receives requestCodeBase as the request
        // code to use.
        gotoActionListener.gotoAction(intent, requestCodeBase);
    }
}
