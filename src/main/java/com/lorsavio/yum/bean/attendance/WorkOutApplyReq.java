/*
 * Request body for a field-work application: the employee, a reason, a start and end date-time, a
 * day count and attached images.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;
import java.util.List;

public class WorkOutApplyReq implements Serializable {


    /**
     * applyReason : abc
     * durationDay : 1
     * empId : q
     * endDate : 2020-04-16 00:01:30
     * startDate : 2020-04-16 00:01:30
     */

    private String applyReason;
    /**
     * Stored as given; it is not computed from startDate and endDate, so the sender must keep the
     * three consistent.
     */
    private int durationDay;
    private String empId;
    /**
     * Strings in the yyyy-MM-dd HH:mm:ss form shown in the sample above, with no parsing or format
     * check here.
     */
    private String endDate;
    /**
     * Absent from the sample above; the list reference is stored without copying.
     */
    private List<String> images;
    private String startDate;

    public String getApplyReason() {
        return applyReason;
    }

    public int getDurationDay() {
        return durationDay;
    }

    public String getEmpId() {
        return empId;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<String> getImages() {
        return images;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public void setDurationDay(int durationDay) {
        this.durationDay = durationDay;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
