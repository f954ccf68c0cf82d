/*
 * Drives drag-to-reorder for an ItemTouchHelper attached to a RecyclerView whose adapter is a
 * PeopleSeletDragItemAdapter. While a row is dragged, onSelectedChanged tints it, and clearView
 * sets it back to white when the gesture ends. Each onMove call reorders the adapter's user list
 * in place and then tells the adapter which row moved, so the list and the screen stay in step.
 * Grid layouts may drag in all four directions; linear layouts only up and down.
 */
package com.lorsavio.yum.adapter;

import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

public class PeopleSelectDragCallback extends ItemTouchHelper.Callback {

    /**
     * Held as the base adapter type; onMove casts it back to PeopleSeletDragItemAdapter to reach
     * getUsers().
     */
    RecyclerView.Adapter adapter;

    // when set, long-press drag is off and no item may be moved to the first position
    boolean firstItemLocked;



    public PeopleSelectDragCallback(PeopleSeletDragItemAdapter adapter) {
        this.adapter = adapter;
        this.firstItemLocked=false;
    }



    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setBackgroundColor(Color.WHITE);
    }

    /**
     * The swipe flags returned for linear layouts are never used by a gesture, because
     * isItemViewSwipeEnabled returns false.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return firstItemLocked ? false : true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        if (firstItemLocked && toPosition == 0) {
            return false;
        }

        // Adjacent swaps shift the whole block between the two positions instead of exchanging
        // only the ends. Moving 1 to 3 swaps (1,2) and then (2,3), so the old items 2 and 3 slide
        // up to 1 and 2 and the dragged user lands at 3. This matches the single notifyItemMoved
        // call below.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(((PeopleSeletDragItemAdapter) adapter).getUsers(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(((PeopleSeletDragItemAdapter) adapter).getUsers(), i, i - 1);
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#f8f9fc"));
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
