// Stand-in for Android-PickerView's OnOptionsSelectListener (library not served): gets the indexes chosen in an
// OptionsPickerView. Callers of up to three columns take the three-index form, the four-column city picker the other.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    default void onOptionsSelect(int options1, int options2, int options3, View v) {
    }

    default void onOptionsSelect(int options1, int options2, int options3, int options4, View v) {
        onOptionsSelect(options1, options2, options3, v);
    }
}
