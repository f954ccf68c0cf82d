/*
 * Wraps a start-visit call as a Runnable: when run, it passes the location captured at
 * construction to the activity's submitVisitStatus.
 */
package com.lorsavio.yum.activity;

import com.lorsavio.locate.bean.LocationInfo;

class SubmitVisitStatusRunnable implements Runnable {
    final LocationInfo location;
    final YumStoreVisitActivity activity;
    SubmitVisitStatusRunnable(YumStoreVisitActivity activity, LocationInfo location) {
        this.activity = activity;
        this.location = location;
    }
    @Override
    public void run() {
        //提交拜访状态
        activity.submitVisitStatus(location);
    }
}
