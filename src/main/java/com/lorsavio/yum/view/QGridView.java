/*
 * Grid view that only forwards its two constructors to ExpandGridView, so all of its layout
 * behaviour comes from that class.
 */
package com.lorsavio.yum.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorsavio.lib.component.view.ExpandGridView;

/**
 * 嵌在列表中的网格，高度随内容全部展开
 */
public class QGridView extends ExpandGridView {
    public QGridView(Context context) {
        super(context);
    }

    public QGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
