/*
 * Adds spacing and dividers to a RecyclerView using the theme's listDivider drawable.
 * getItemOffsets reserves a gap one divider high below items of view types 1 and 3. onDraw passes
 * every visible child to DividerDrawer whatever its type.
 */
package com.lorsavio.lib.component.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lib.component.stickyheader.DividerDrawer;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int[] dividerAttrs = {android.R.attr.listDivider};
    private Drawable divider;

    public  SpaceItemDecoration(Context context) {
        // The TypedArray must be recycled after the drawable has been read.
        TypedArray a = context.obtainStyledAttributes(dividerAttrs);
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only item view types 1 and 3 get a divider-high bottom offset
        try {
            RecyclerView.Adapter adapter = parent.getAdapter();
            int viewType = adapter.getItemViewType(parent.getChildAdapterPosition(view));
            if (viewType == 1 || viewType == 3){
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }
            else {
                outRect.set(0, 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childcount = parent.getChildCount();
        for (int i = 0; i < childcount; i++) {
            View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            DividerDrawer.drawDivider(c, divider, child, params);
        }
    }
}
