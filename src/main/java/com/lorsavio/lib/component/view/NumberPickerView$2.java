/*
 * Wheel selection listener that writes the chosen index into the picker's second input as decimal
 * text, so index 12 becomes "12".
 */
package com.lorsavio.lib.component.view;

import picker.wheel.listener.OnItemSelectedListener;

class NumberPickerView$2 implements OnItemSelectedListener
{
    final DualInputPickerView pickerView;

    NumberPickerView$2(DualInputPickerView pickerView)
    {
        this.pickerView = pickerView;
    }

    @Override
    public void onItemSelected(int index)
    {
        this.pickerView.secondInputView.setText(String.valueOf(index));
    }
}
