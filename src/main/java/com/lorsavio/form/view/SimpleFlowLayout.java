/*
 * A FlexboxLayout that builds one child view per item of a BaseAdapter. setAdapter stores the
 * adapter and rebuilds at once, and refresh rebuilds later. Each rebuild removes every child and
 * asks the adapter for fresh views, with no convertView, so no views are reused. The adapter's
 * data changes are not watched, so refresh must be called by hand. setFlexShrink and
 * setItemSpreadOut only take effect on the next rebuild, so set them before setAdapter or call
 * refresh afterwards.
 */
package com.lorsavio.form.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.android.flexbox.FlexboxLayout;
import com.lorsavio.form.R;

/**
 * 流式布局
 */
public class SimpleFlowLayout extends FlexboxLayout {

    private BaseAdapter adapter;

    /**
     * Kept so setUIMode can load the divider drawable from resources.
     */
    private Context context;

    /**
     * Applied to every item unless itemSpreadOut is set.
     */
    private float flexShrink = 1;
    /**
     * 是否每个元素占满整行
     */
    private boolean itemSpreadOut = false;

    public SimpleFlowLayout(Context context) {
        this(context, null);
    }

    public SimpleFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void populateViews() {
        removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, null, null);
            // Spread-out items take the full parent width, so each sits on its own line and
            // flexShrink is ignored.
            if (itemSpreadOut) {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else {
                // 1 matches the flexbox default shrink, so a plain addView is enough; any other
                // value needs explicit params.
                if (flexShrink == 1) {
                    addView(view);
                } else {
                    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    lp.setFlexShrink(flexShrink);
                    addView(view, lp);
                }
            }
        }
    }

    public boolean hasAdapter() {
        return this.adapter != null;
    }

    public void refresh() {
        if (adapter != null) {
            populateViews();
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void setFlexShrink(float flexShrink) {
        this.flexShrink = flexShrink;
    }

    public void setItemSpreadOut(boolean itemSpreadOut) {
        this.itemSpreadOut = itemSpreadOut;
    }

    /**
     * Mode 0 wraps items onto new lines and mode 1 keeps them on one line. Both put the divider
     * between items, and any other mode changes nothing.
     */
    public void setUIMode(int mode) {
        if (mode == 0) { //换行
            Drawable dividerDrawable = context.getResources().getDrawable(R.drawable.form_divider_shape);
            setFlexWrap(com.google.android.flexbox.FlexWrap.WRAP);
            setShowDivider(SHOW_DIVIDER_MIDDLE);
            setDividerDrawable(dividerDrawable);
        } else if (mode == 1) { //不换行
            Drawable dividerDrawable = context.getResources().getDrawable(R.drawable.form_divider_shape);
            setFlexWrap(com.google.android.flexbox.FlexWrap.NOWRAP);
            setShowDivider(SHOW_DIVIDER_MIDDLE);
            setDividerDrawable(dividerDrawable);
        }
    }
}
