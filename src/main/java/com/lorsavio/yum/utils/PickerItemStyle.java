/*
 * Describes picker look: selected-state styling, visible item count, item padding and text color.
 */
package com.lorsavio.yum.utils;

import android.view.View;

public interface PickerItemStyle {
    void updateItemState(View view, boolean selected);

    int getVisibleItemCount();

    int getItemPadding();

    int getTextColor();
}
