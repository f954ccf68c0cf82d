/*
 * Request body for a supplementary punch application: the employee, the shift and shift part, the
 * date and time, a remark and a list of attachment URLs. It only holds values; no field is
 * validated here.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;
import java.util.List;

public class SupplementaryApplyReq implements Serializable {


    /**
     * classes : 12
     * date : abc
     * empId : q
     * part : 12
     * remark : abc
     * time : abc
     * urlList : ["abc","abc"]
     */

    private int classes;
    private String date;
    private String empId;
    /**
     * A long while classes is an int, so the two ids take different ranges; when unset, both read
     * 0 rather than null.
     */
    private long part;
    private String remark;
    private String time;
    /**
     * Kept as the caller's list reference without copying.
     */
    private List<String> urlList;

    public int getClasses() {
        return classes;
    }

    public String getDate() {
        return date;
    }

    public String getEmpId() {
        return empId;
    }

    public long getPart() {
        return part;
    }

    public String getRemark() {
        return remark;
    }

    public String getTime() {
        return time;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setClasses(int classes) {
        this.classes = classes;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setPart(long part) {
        this.part = part;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
