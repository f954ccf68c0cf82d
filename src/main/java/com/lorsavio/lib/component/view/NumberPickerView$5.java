/*
 * Focus listener for the second input. When the field gains focus while it holds exactly "0", all
 * its text is selected, so the next digit typed replaces the zero instead of following it.
 */
package com.lorsavio.lib.component.view;

import android.text.Selection;
import android.view.View;

class NumberPickerView$5 implements View.OnFocusChangeListener
{
    final DualInputPickerView pickerView;

    NumberPickerView$5(DualInputPickerView pickerView)
    {
        this.pickerView = pickerView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if ((hasFocus) && ("0".equals(this.pickerView.secondInputView.getText().toString()))) {
            Selection.selectAll(this.pickerView.secondInputView.getText());
        }
    }
}
