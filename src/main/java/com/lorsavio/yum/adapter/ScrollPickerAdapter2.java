/*
 * Scroll-picker adapter that adds no behaviour of its own to ScrollPickerAdapter. Its nested
 * builder exists so that the generic Builder's newAdapter step produces this subtype.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;

/**
 * 与ScrollPickerAdapter相同的滚轮适配器，通过getSelectedItem取选中的数据
 */
public class ScrollPickerAdapter2<T> extends ScrollPickerAdapter<T> {

    protected ScrollPickerAdapter2(Context context) {
        super(context);
    }

    public static class ScrollPickerAdapterBuilder<T> extends Builder<T, ScrollPickerAdapterBuilder<T>, ScrollPickerAdapter2<T>> {
        public ScrollPickerAdapterBuilder(Context context) {
            super(context);
        }

        @Override
        protected ScrollPickerAdapter2<T> newAdapter() {
            // The inherited Builder calls this to create the instance, and it passes along the
            // builder's context field.
            return new ScrollPickerAdapter2<T>(context);
        }
    }
}
