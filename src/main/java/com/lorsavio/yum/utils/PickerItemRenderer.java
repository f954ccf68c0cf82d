/*
 * Contract for a picker item: layout to inflate, data binding, and selected-state styling.
 */
package com.lorsavio.yum.utils;

import android.view.View;

import androidx.annotation.LayoutRes;

public interface PickerItemRenderer<T> {
    @LayoutRes
    int getLayoutId();

    void updateItemState(View view, boolean selected);

    void bindItem(View view, T data);
}
