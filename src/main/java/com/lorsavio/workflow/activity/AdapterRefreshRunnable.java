/*
 * Runnable that makes the sub-menu screen's grid adapter rebind every item, and does nothing while
 * that adapter has not yet been created by initViews.
 */
package com.lorsavio.workflow.activity;

import androidx.recyclerview.widget.RecyclerView;

class AdapterRefreshRunnable implements Runnable {
    final YumApproveManagerSubMenuActivity activity;

    AdapterRefreshRunnable(YumApproveManagerSubMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (null != activity.menuAdapter) {
            activity.menuAdapter.notifyDataSetChanged();
        }
    }
}
