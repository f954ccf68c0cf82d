// Stand-in for Android-PickerView's OptionsPickerView (library not served): one to four linked wheels of options (each
// later list is indexed by the choices before it); confirm hands the chosen indexes to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private List<List<List<List<T>>>> options4;
    private final int[] selected = new int[4];
    private final NumberPicker[] wheels = new NumberPicker[4];

    public OptionsPickerView(Context context, PickerOptions options) {
        super(context);
        this.mPickerOptions = options;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3,
                          List<List<List<List<T>>>> options4) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        this.options4 = options4;
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3, int option4) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        selected[3] = option4;
    }

    /** The items of the given column under the current choices of the columns before it, or null. */
    private List<?> column(int index) {
        try {
            switch (index) {
                case 0:
                    return options1;
                case 1:
                    return options2 == null ? null : options2.get(selected[0]);
                case 2:
                    return options3 == null ? null : options3.get(selected[0]).get(selected[1]);
                default:
                    return options4 == null ? null : options4.get(selected[0]).get(selected[1]).get(selected[2]);
            }
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    @Override
    protected View createWheels() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        boolean[] cyclic = {mPickerOptions.cyclic1, mPickerOptions.cyclic2, mPickerOptions.cyclic3, false};
        for (int i = 0; i < 4; i++) {
            wheels[i] = null;
            if (i == 0 || (i == 1 && options2 != null) || (i == 2 && options3 != null) || (i == 3 && options4 != null)) {
                wheels[i] = WheelColumns.add(context, row, mPickerOptions, cyclic[i]);
                final int index = i;
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        selected[index] = newVal;
                        for (int j = index + 1; j < 4; j++) {
                            selected[j] = 0;
                        }
                        refreshFrom(index + 1);
                    }
                });
            }
        }
        refreshFrom(0);
        return row;
    }

    private void refreshFrom(int first) {
        for (int i = first; i < 4; i++) {
            if (wheels[i] == null) {
                continue;
            }
            List<?> items = column(i);
            int size = items == null ? 0 : items.size();
            if (selected[i] >= size) {
                selected[i] = 0;
            }
            String[] labels = new String[size];
            for (int k = 0; k < size; k++) {
                labels[k] = String.valueOf(items.get(k));
            }
            WheelColumns.setLabels(wheels[i], labels, selected[i]);
        }
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(selected[0], selected[1], selected[2], selected[3], clickView);
        }
    }
}
