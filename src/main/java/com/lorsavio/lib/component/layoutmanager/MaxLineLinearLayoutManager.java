/*
 * Vertical LinearLayoutManager whose height is capped at maxLine rows. The row height is taken
 * from the first item, and longer lists scroll inside that height.
 */
package com.lorsavio.lib.component.layoutmanager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 最多显示maxLine行高度的纵向列表，超过后在列表内滚动
 */
public class MaxLineLinearLayoutManager extends LinearLayoutManager {

    private final int maxLine;

    public MaxLineLinearLayoutManager(Context context, int orientation, boolean reverseLayout, int maxLine) {
        super(context, orientation, reverseLayout);
        this.maxLine = maxLine;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int count = state.getItemCount();
        // Normal measuring applies when the cap is off (0 or less), when the items fit, or when
        // the list is horizontal.
        if (maxLine <= 0 || count <= maxLine || getOrientation() != VERTICAL) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // The first item is measured as the height of every row, so rows of other heights make the
        // cap inexact.
        View child = recycler.getViewForPosition(0);
        measureChildWithMargins(child, 0, 0);
        int itemHeight = getDecoratedMeasuredHeight(child);
        // The measured view goes back to the recycler so layout can reuse it.
        recycler.recycleView(child);
        int width = View.MeasureSpec.getSize(widthSpec);
        // Example: 48 px rows, maxLine 3 and 8 px top and bottom padding give 160 px. The width is
        // the spec size, whatever its mode.
        setMeasuredDimension(width, itemHeight * maxLine + getPaddingTop() + getPaddingBottom());
    }
}
