/*
 * Refreshes a sub-menu activity's list by telling its adapter the data changed, doing nothing
 * while no adapter exists.
 */
package com.lorsavio.yum.activity;

class MenuRefreshRunnable implements Runnable {
    final AbstractSubMenuActivity activity;

    MenuRefreshRunnable(AbstractSubMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.adapter != null)
            activity.adapter.notifyDataSetChanged();
    }
}
