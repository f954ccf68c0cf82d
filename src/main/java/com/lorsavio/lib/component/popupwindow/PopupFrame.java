/*
 * The host behind a popup: it supplies the context and parameters, reports validity and closes the
 * popup.
 */
package com.lorsavio.lib.component.popupwindow;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface PopupFrame {
    Context getContext();
    void close();
    boolean isValid();
    JSONObject getParam();
}
