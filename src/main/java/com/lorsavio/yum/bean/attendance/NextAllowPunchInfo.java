/*
 * Describes one punch window: start and end time strings, a currentPuch flag, and the list of
 * AttendanceLocation entries allowed for it. AttendanceIndexResp keeps a list of these, and the
 * flag reads false until set.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;
import java.util.List;

public class NextAllowPunchInfo implements Serializable {
    private String endTime;
    /**
     * This has the same spelling as the AttendanceInfo field, so both expose a bean property named
     * currentPuch.
     */
    private boolean currentPuch;
    private String startTime;
    /**
     * The list is stored by reference and stays null until set.
     */
    private List<AttendanceLocation> locations;

    public String getEndTime() {
        return endTime;
    }

    public List<AttendanceLocation> getLocations() {
        return locations;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isCurrentPuch() {
        return currentPuch;
    }

    public void setCurrentPuch(boolean currentPuch) {
        this.currentPuch = currentPuch;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLocations(List<AttendanceLocation> locations) {
        this.locations = locations;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
