/*
 * Holds one TextView added in the constructor, sized to its content and centered in the frame.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 包着一个居中TextView的容器（用作圆形打卡按钮等），文字通过getTextView设置
 */
public class MyTextView extends FrameLayout {

    private TextView textView;

    public MyTextView(Context context) {
        this(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        // Text gravity centers each line inside the child as well, so multi-line text stays
        // centered too.
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public TextView getTextView() {
        return textView;
    }
}
