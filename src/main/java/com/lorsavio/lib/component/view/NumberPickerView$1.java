/*
 * Wheel selection listener that writes the chosen index into the picker's first input as decimal
 * text, so index 7 becomes "7".
 */
package com.lorsavio.lib.component.view;

import picker.wheel.listener.OnItemSelectedListener;

class NumberPickerView$1 implements OnItemSelectedListener
{
    final DualInputPickerView pickerView;

    NumberPickerView$1(DualInputPickerView pickerView)
    {
        this.pickerView = pickerView;
    }

    @Override
    public void onItemSelected(int index)
    {
        this.pickerView.firstInputView.setText(String.valueOf(index));
    }
}
