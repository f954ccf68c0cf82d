/*
 * Plain gray View used as a thick divider, at least 10 dp tall; for example that is 20 px at
 * density 2.
 */
package com.lorsavio.yum.view;

import android.content.Context;
import android.view.View;

import com.lorsavio.yum.R;

/**
 * 表单中的宽分隔条
 */
public class DividerLineLargeView extends View {
    public DividerLineLargeView(Context context) {
        super(context);
        setBackgroundResource(R.color.panelbg_gray);
        setMinimumHeight((int) (10 * context.getResources().getDisplayMetrics().density));
    }
}
