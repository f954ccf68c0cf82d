/*
 * Picker view built on BasePickerView that holds a selected index and start and end text inputs;
 * its constructor passes null to the base class and onClick has an empty body.
 */
package com.lorsavio.lib.component.view;

import android.view.View;
import android.widget.EditText;

import com.bigkoo.pickerview.view.BasePickerView;

public class DualInputPickerView extends BasePickerView implements View.OnClickListener
{
    int selectedIndex;
    EditText startInput;
    EditText endInput;

    protected DualInputPickerView() {
        super(null);
    }

    @Override
    public void onClick(View v) {
    }
}
