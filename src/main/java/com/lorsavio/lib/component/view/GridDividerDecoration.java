/*
 * RecyclerView decoration that spaces grid items and paints the gaps between them. getItemOffsets
 * reserves space for each item from its column and the span count of a GridLayoutManager or
 * StaggeredGridLayoutManager, and uses the row helpers to add top space to the first row. onDraw
 * then fills bars of the same thickness under and to the right of each visible child, all with one
 * shared paint.
 */
package com.lorsavio.lib.component.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * description：网格分割线
 *
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels, used both for the reserved offsets and for the thickness of the painted bars.
     */
    private int spacing;
    private Paint dividerPaint;

    public GridDividerDecoration(int spacing, @ColorInt int color) {
        this.spacing=spacing;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * For each attached child, paints a bar below it, starting after its bottom margin and as wide
     * as the child, and a bar to its right, starting after its right margin. The right bar runs
     * down to bottom + spacing so it also fills the corner where the two bars meet. Only attached
     * children are visited, not every adapter item.
     */
    private void drawDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft();
            int right = child.getRight();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + spacing;
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
            top = child.getTop();
            bottom = child.getBottom() + spacing;
            left = child.getRight() + params.rightMargin;
            right = left + spacing;
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * 获取列数
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        // Any other layout manager, or none at all, leaves the result at -1.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }


    /**
     * 判断是否是最后一行
     *
     * @param pos         位置
     * @param spanCount   跨度（有几列）
     * @param childCount  item的总数
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        // Grid case: rowCount is the ceiling of childCount / spanCount. For example, 7 items in 3
        // columns give 3 rows, and position 6 gives 6 / 3 + 1 = 3, so it is on the last row.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        //判断是GridLayoutManager还是StaggeredGridLayoutManager，分开设置
        if (layoutManager instanceof GridLayoutManager) {
            //计算出所有的行数
            int rowCount = childCount % spanCount != 0 ? childCount / spanCount + 1 : childCount / spanCount;
            //判断当前position是否在最后一行
            return rowCount == pos / spanCount + 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Vertical staggered: childCount is cut to the first position of the trailing partial
            // row (7 items and 3 spans give 6), and positions at or past it count as last.
            // Horizontal staggered counts each position that ends a group of spanCount as last.
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                //计算最后一行的起始position
                childCount = childCount - childCount % spanCount;
                //如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else if ((pos + 1) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是第一行
     *
     * @param pos         位置
     * @param spanCount   跨度（有几列）
     * @param childCount  item的总数
     */
    private boolean isFirstRow(RecyclerView parent, int pos, int spanCount,
                               int childCount) {
        // For a grid, pos / spanCount + 1 equals 1 only for positions 0 to spanCount - 1; with 3
        // columns those are positions 0, 1 and 2.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            childCount = childCount - childCount % spanCount;
            if (pos / spanCount + 1 == 1) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Vertical staggered uses the same pos < spanCount test. Horizontal staggered counts
            // positions that start a group of spanCount (pos % spanCount == 0) as first.
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                if (pos < spanCount)
                    return true;
            } else if (pos % spanCount == 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //得到itemPosition
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams())
                .getViewLayoutPosition();
        int spanCount = getSpanCount(parent);
        // The item total comes from the adapter, so an adapter must be attached before layout.
        int childCount = parent.getAdapter().getItemCount();
        //是否为最后一行
        boolean isLastRow = isLastRow(parent, itemPosition, spanCount, childCount);
        boolean isFirstRow = isFirstRow(parent, itemPosition, spanCount, childCount);
        //计算要设置的offset
        int totalSpace = (spanCount - 1) * spacing;
        int eachSpace = totalSpace / spanCount;
        int column = itemPosition % spanCount;
        int left = column * (spacing - eachSpace);
        int right = eachSpace - left;
        outRect.set(left, isFirstRow ? totalSpace / spanCount : 0, right,
                spacing);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // ItemDecoration.onDraw runs before the children are drawn, so the bars sit beneath the
        // items and show only in the reserved gaps.
        drawDividers(c, parent);
    }
}
