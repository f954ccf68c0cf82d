/*
 * Wheel picker built on RecyclerView. setAdapter measures one item from the adapter's layout,
 * sizes the view to visibleItemNumber rows, sets the line colour and scrolls to the selected
 * offset. A LinearSnapHelper settles each scroll on an item, and whenever scrolling stops or
 * layout runs, the child nearest the vertical centre is passed to the adapter's
 * onCenterItemChanged. onDraw frames the centre row with two lines one item height apart. Only a
 * ScrollPickerAdapter with an item view provider gets this treatment; any other adapter acts as a
 * plain list.
 */
package com.lorsavio.yum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.adapter.ScrollPickerAdapter;

/**
 * 滚轮选择器：高度为可见行数乘行高，滚动停下时对齐到中间一行，中间一行上下各画一条分割线
 */
public class ScrollPickerView extends RecyclerView {
    private final Paint linePaint = new Paint();
    /**
     * Height of one item in pixels; it stays 0 until a picker adapter is set, and while it is 0
     * onDraw draws no lines.
     */
    private int itemHeight;

    public ScrollPickerView(Context context) {
        this(context, null);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new LinearSnapHelper().attachToRecyclerView(this);
        linePaint.setStrokeWidth(2);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (!(adapter instanceof ScrollPickerAdapter) || ((ScrollPickerAdapter) adapter).getItemViewProvider() == null) {
            return;
        }
        ScrollPickerAdapter pickerAdapter = (ScrollPickerAdapter) adapter;
        // 量出一行的高度，固定本控件高度
        View item = View.inflate(getContext(), pickerAdapter.getItemViewProvider().getLayoutId(), null);
        // Inflated with no parent, so the root's layout_height is ignored, and measured with no
        // limits, so the item's natural height is used.
        item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = item.getMeasuredHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Nothing is resized if the view has no layout params yet. Example: a 40 px item with 5
        // visible rows gives 200 px.
        if (lp != null && itemHeight > 0) {
            lp.height = itemHeight * pickerAdapter.getVisibleItemNumber();
            setLayoutParams(lp);
        }
        linePaint.setColor(pickerAdapter.getDivideLineColor());
        // 顶部为初始选中项时，它正好位于中间一行
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(pickerAdapter.getSelectedItemOffset(), 0);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            // Checked only at idle, after snapping has aligned a row, so the adapter is told once
            // per stop rather than during the scroll.
            updateCenterItem();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Also run after each layout, so the first centred item is reported before any scrolling.
        updateCenterItem();
    }

    /**
     * 找出中心离控件中线最近的一行，通知适配器
     */
    private void updateCenterItem() {
        // Nothing is reported for a foreign adapter or before any child exists.
        if (!(getAdapter() instanceof ScrollPickerAdapter) || getChildCount() == 0) {
            return;
        }
        int center = getHeight() / 2;
        View nearest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: a height of 300 gives center 150; children spanning 0-100, 100-200 and
            // 200-300 have centres 50, 150 and 250, so the middle child wins with distance 0, and
            // on a tie the strict less-than keeps the earlier child.
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - center);
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        int position = getChildAdapterPosition(nearest);
        // NO_POSITION, which a child whose adapter position is not known yet returns, is not
        // passed on.
        if (position != NO_POSITION) {
            ((ScrollPickerAdapter) getAdapter()).onCenterItemChanged(this, position);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        if (itemHeight > 0) {
            // With the 300 px view and 100 px items above, the lines fall at y 100 and y 200.
            float top = (getHeight() - itemHeight) / 2f;
            c.drawLine(0, top, getWidth(), top, linePaint);
            c.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }
}
