/*
 * Serializable callback that receives the source row, the form view and the new value, letting an
 * implementation adjust other rows.
 */
package com.lorsavio.lib.form.link;

import android.content.Context;

import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.view.FormView;

import java.io.Serializable;

/**
 * 行联动的实现：源行的值改变后调整表单中的其它行
 */
public interface ILink extends Serializable {
    void link(Context context, FormRow source, FormView formView, Object value);
}
