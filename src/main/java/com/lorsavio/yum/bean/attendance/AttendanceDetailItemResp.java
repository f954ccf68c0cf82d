/*
 * Holds one employee's row for one date: identity strings (name, postName, org, icon, empId), a
 * list of AttendanceStatusDTO entries, a list of result codes, and separate start and end punch
 * result codes. The accessors only store and return values, and nothing keeps the result list in
 * step with the two punch results.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;
import java.util.List;

public class AttendanceDetailItemResp implements Serializable {
    private String date;
    private String name;
    private String postName;
    private String org;
    private String icon;
    /**
     * This is kept as a String, so no numeric form or range applies to it here.
     */
    private String empId;
    private List<AttendanceStatusDTO> list;
    /**
     * The elements are boxed Short, so the list can hold null entries. This differs from
     * punchStartResult and punchEndResult, which read 0 when unset.
     */
    private List<Short> result;
    /**
     * The field is declared short, so Java code passing an int variable to the setter must cast it
     * down, and values beyond 32767 do not fit.
     */
    private short punchStartResult;
    private short punchEndResult;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<AttendanceStatusDTO> getList() {
        return list;
    }

    public void setList(List<AttendanceStatusDTO> list) {
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public List<Short> getResult() {
        return result;
    }

    public void setResult(List<Short> result) {
        this.result = result;
    }

    public short getPunchStartResult() {
        return punchStartResult;
    }

    public void setPunchStartResult(short punchStartResult) {
        this.punchStartResult = punchStartResult;
    }

    public short getPunchEndResult() {
        return punchEndResult;
    }

    public void setPunchEndResult(short punchEndResult) {
        this.punchEndResult = punchEndResult;
    }
}
