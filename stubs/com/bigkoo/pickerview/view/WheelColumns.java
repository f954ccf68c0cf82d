// Part of the Android-PickerView stand-in (library not served): makes the wheel columns (framework NumberPickers).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

final class WheelColumns {
    private WheelColumns() {
    }

    static NumberPicker add(Context context, LinearLayout row, PickerOptions options, boolean cyclic) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(cyclic);
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(options.textSizeContent * context.getResources().getDisplayMetrics().scaledDensity);
        }
        row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Shows the given labels, keeping the selection inside them. */
    static void setLabels(NumberPicker picker, String[] labels, int selected) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, labels.length - 1));
        picker.setDisplayedValues(labels.length == 0 ? new String[]{""} : labels);
        picker.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
    }
}
