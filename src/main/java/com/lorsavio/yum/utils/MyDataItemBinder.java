/*
 * Renders MyData entries as rows of the shared scroll picker layout. bindItem shows the entry's
 * text in tv_content and tags the row with the entry. updateItemState restyles that same label
 * depending on whether the row is the central one.
 */
package com.lorsavio.yum.utils;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.MyData;

public class MyDataItemBinder implements PickerItemRenderer<MyData>{
    @Override
    public void updateItemState(View popupItemView, boolean isCentralItem) {
        TextView tv = popupItemView.findViewById(R.id.tv_content);
        // The central row uses 15dp text and other rows use 13dp text, each with its own fixed
        // color.
        if (isCentralItem) {
            tv.setTextColor(Color.parseColor("#ff242733"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        } else {
            tv.setTextColor(Color.parseColor("#ff7a8199"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }
    }

    @Override
    public void bindItem(View itemView, MyData item) {
        TextView tv = itemView.findViewById(R.id.tv_content);
        tv.setText(item == null ? null : item.text);
        itemView.setTag(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_scroll_picker_item_layout;
    }
}
