/*
 * Text watcher on the picker's second input that caps the typed number at the picker's maxValue by
 * rewriting the field. Empty text is left alone.
 */
package com.lorsavio.lib.component.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.lorsavio.utils.DateParser;

class NumberPickerView$3 implements TextWatcher
{
    final DualInputPickerView pickerView;

    NumberPickerView$3(DualInputPickerView pickerView)
    {
        this.pickerView = pickerView;
    }

    // Clamps the second input to the maximum value
    @Override
    public void afterTextChanged(Editable editable)
    {
        // Rewriting the field fires this watcher again, which ends the loop at once. With maxValue
        // 59, typing "75" sets "59", and 59 is not greater than 59.
        if ((!TextUtils.isEmpty(editable.toString())) && (DateParser.parseInt(editable.toString()) > this.pickerView.maxValue)) {
            this.pickerView.secondInputView.setText(this.pickerView.maxValue + "");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {}
}
