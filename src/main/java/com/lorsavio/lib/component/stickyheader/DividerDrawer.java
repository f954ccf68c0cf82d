/*
 * Draws a drawable divider as a strip directly under a RecyclerView child, spanning the child's
 * width plus its horizontal margins.
 */
package com.lorsavio.lib.component.stickyheader;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 在列表项下方画分隔线
 */
public class DividerDrawer {

    public static void drawDivider(Canvas c, Drawable divider, View child, RecyclerView.LayoutParams params) {
        if (divider == null || child == null) {
            return;
        }
        int left = child.getLeft() - params.leftMargin;
        int right = child.getRight() + params.rightMargin;
        // The divider starts below the bottom margin and is shifted by the child's translationY,
        // so it follows a child that is being moved by an animation.
        int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
        // Its height is the drawable's intrinsic height.
        int bottom = top + divider.getIntrinsicHeight();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }
}
