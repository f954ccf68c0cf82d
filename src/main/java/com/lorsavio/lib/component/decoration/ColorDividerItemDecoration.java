/*
 * Draws plain colour dividers in a RecyclerView. getItemOffsets makes room after each item: below
 * it in a vertical list, to its right otherwise. onDraw fills that room with the paint colour.
 * Both methods use the same orientation test, so any value other than VERTICAL is treated as
 * horizontal.
 */
package com.lorsavio.lib.component.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 纯色分隔线：纵向列表画在每项下方，横向列表画在每项右侧
 */
public class ColorDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int dividerSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorDividerItemDecoration(Context context, int orientation, int dividerSize, int color) {
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item, including the last, gets the gap, so a divider follows the last item
            // too.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider starts just below the child's bottom margin, e.g. bottom 100, margin
                // 4, size 2 fills rows 104 to 106. It spans the list width between its paddings.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + dividerSize, paint);
            } else {
                // Same rule sideways: it starts just right of the child's right margin and spans
                // the height between the paddings.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + dividerSize, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
