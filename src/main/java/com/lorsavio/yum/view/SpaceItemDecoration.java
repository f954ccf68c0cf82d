/*
 * Item decoration that insets every item by half of space on all four sides, so two neighbours end
 * up space pixels apart; for example, 10 gives 5 on each side and 10 between items, with 5 at the
 * outer edges.
 */
package com.lorsavio.yum.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项四周各留出一半间距，相邻两项之间正好相隔space像素
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
