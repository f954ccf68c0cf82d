/*
 * Lays out children in a horizontal row that continues on a new line when space runs out.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

/**
 * 自动换行的横向布局
 */
public class WarpLinearLayout extends FlexboxLayout {

    public WarpLinearLayout(Context context) {
        this(context, null);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super has read the XML attributes, so it overrides any flexWrap given in XML;
        // a later setFlexWrap call can still change it.
        setFlexWrap(FlexWrap.WRAP);
    }
}
