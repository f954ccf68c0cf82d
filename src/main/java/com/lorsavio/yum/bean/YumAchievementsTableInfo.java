/*
 * Describes one row of the achievements table: an employee's identifiers, name, mobile, role and
 * store, with completion rate, sales estimate, target, volume and score. Every value, numeric ones
 * included, is a String passed through as given, so totals or sorting need parsing first.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class YumAchievementsTableInfo implements Serializable {
    /**
     * Declares its own fixed serialVersionUID so serialized rows stay readable across compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 8321617882699284623L;

    /**
     * The rate is not computed here; the sample values beside the fields agree with volume over
     * target, 13126 / 70053 ≈ 0.187, shown as 18.7%.
     */
    private String complete_rate;//"18.7%",
    private String emp_biz_guid;
    private String emp_guid;
    private String emp_name;
    private String mobile;
    private String role_name;
    private String sales_estimate;//"86062",
    private String sales_target;//"70053",
    private String sales_volume;//"13126",
    private String score;//"103.3",
    private String store_name;

    /**
     * Accessors keep the snake_case field names, so the bean properties are complete_rate,
     * emp_guid and so on rather than camelCase names.
     */
    public String getComplete_rate() {
        return complete_rate;
    }

    public String getEmp_biz_guid() {
        return emp_biz_guid;
    }

    public String getEmp_guid() {
        return emp_guid;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getSales_estimate() {
        return sales_estimate;
    }

    public String getSales_target() {
        return sales_target;
    }

    public String getSales_volume() {
        return sales_volume;
    }

    public String getScore() {
        return score;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setComplete_rate(String complete_rate) {
        this.complete_rate = complete_rate;
    }

    public void setEmp_biz_guid(String emp_biz_guid) {
        this.emp_biz_guid = emp_biz_guid;
    }

    public void setEmp_guid(String emp_guid) {
        this.emp_guid = emp_guid;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setSales_estimate(String sales_estimate) {
        this.sales_estimate = sales_estimate;
    }

    public void setSales_target(String sales_target) {
        this.sales_target = sales_target;
    }

    public void setSales_volume(String sales_volume) {
        this.sales_volume = sales_volume;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }
}
