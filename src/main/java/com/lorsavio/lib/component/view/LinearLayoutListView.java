/*
 * Lays out every adapter item in rows of a fixed column count inside a vertical LinearLayout,
 * using plain colored Views as dividers. Each setter and each adapter data change calls rebuild.
 * rebuild removes all children and creates every item view again through getView with no recycled
 * view, so each change costs work in proportion to the item count. setAdapter moves the observer
 * from the old adapter to the new one, so only the current adapter triggers rebuilds.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 不滚动的列表：把适配器的每一项按列数排成多行，行间、列间画分隔色。用在外层已可滚动的页面中
 */
public class LinearLayoutListView extends LinearLayout {

    private ListAdapter adapter;
    /**
     * Column count, kept at least 1 so the modulo in rebuild never divides by zero.
     */
    private int colunmCount = 1;
    /**
     * The default 0 is fully transparent, so dividers then take up space but show nothing.
     */
    private int dividerColor = 0;
    /**
     * Divider thickness in pixels; at 0 or less no dividers are added at all.
     */
    private int dividerHeight = 0;
    private ViewGroup parentScrollView;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public LinearLayoutListView(Context context) {
        this(context, null);
    }

    public LinearLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops a replaced adapter from still rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setColunmCount(int colunmCount) {
        this.colunmCount = Math.max(1, colunmCount);
        rebuild();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        rebuild();
    }

    /**
     * null：分隔线透明
     */
    public void setDividerColor(Integer dividerColor) {
        setDividerColor(dividerColor == null ? 0 : dividerColor.intValue());
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        rebuild();
    }

    public void setDividerHeight(float dividerHeight) {
        // The fraction is truncated, so 1.9 becomes 1 pixel.
        setDividerHeight((int) dividerHeight);
    }

    /**
     * 外层可滚动的容器：竖向拖动交给它处理
     */
    public void setParentScroolView(ViewGroup parent) {
        this.parentScrollView = parent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (parentScrollView != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On each new gesture this clears any earlier disallow request, so the outer scroll
            // container may intercept vertical drags again.
            parentScrollView.requestDisallowInterceptTouchEvent(false);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private View divider(int width, int height) {
        View v = new View(getContext());
        v.setBackgroundColor(dividerColor);
        v.setLayoutParams(new LayoutParams(width, height));
        return v;
    }

    /**
     * Worked example with 5 items, 2 columns and divider height 2: row 1 holds items 0 and 1 with
     * a 2 px vertical divider between them. A horizontal divider follows, then row 2 with items 2
     * and 3, another divider, and row 3 with item 4, which gets padded below.
     */
    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            int col = i % colunmCount;
            if (col == 0) {
                if (row != null && dividerHeight > 0) {
                    addView(divider(LayoutParams.MATCH_PARENT, dividerHeight));
                }
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else if (dividerHeight > 0) {
                row.addView(divider(dividerHeight, LayoutParams.MATCH_PARENT));
            }
            View item = adapter.getView(i, null, row);
            // With several columns each item gets width 0 and weight 1, so the columns share the
            // row width equally.
            LayoutParams lp = new LayoutParams(colunmCount == 1 ? LayoutParams.MATCH_PARENT : 0, LayoutParams.WRAP_CONTENT);
            if (colunmCount > 1) {
                lp.weight = 1;
            }
            row.addView(item, lp);
        }
        // 最后一行补空位，保持列宽一致
        if (row != null && colunmCount > 1 && count % colunmCount != 0) {
            // Continuing the example, 5 % 2 = 1, so one blank weighted cell, preceded by a
            // divider, fills column 2.
            for (int c = count % colunmCount; c < colunmCount; c++) {
                if (dividerHeight > 0) {
                    row.addView(divider(dividerHeight, LayoutParams.MATCH_PARENT));
                }
                View blank = new View(getContext());
                LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                row.addView(blank, lp);
            }
        }
    }
}
