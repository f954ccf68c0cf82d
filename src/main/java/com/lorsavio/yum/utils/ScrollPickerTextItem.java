/*
 * Renders picker entries as plain strings in the text view of the default picker item layout, at
 * text size 18 scaled units.
 */
package com.lorsavio.yum.utils;

import android.view.View;
import android.widget.TextView;

import com.lorsavio.yum.R;

public class ScrollPickerTextItem implements PickerItemRenderer<String> {

    @Override
    public int getLayoutId() {
        return R.layout.scroll_picker_default_item_layout;
    }

    @Override
    public void updateItemState(View item, boolean isSelected) {
        TextView textView = item.findViewById(R.id.tv_content);
    }

    @Override
    public void bindItem(View view, String data) {
        TextView textView = view.findViewById(R.id.tv_content);
        textView.setText(data);
        // The string is also stored as the view's tag, so the shown value can be read back from
        // the view itself.
        view.setTag(data);
        textView.setTextSize(18);
    }


}
