/*
 * Maps the yum_clockin_rule table onto a plain object: each annotated field is bound to the column
 * of the same name, and every column is held as a String. getData runs an unfiltered select over
 * the table and lets DatabaseUtil.queryForObject turn the result into one instance. The remaining
 * methods are plain getters and setters with no parsing or validation, so callers must interpret
 * the stored strings themselves.
 */
package com.lorsavio.yum.bean;

import com.lorsavio.database.annotation.DatabaseField;
import com.lorsavio.database.annotation.DatabaseTable;
import com.lorsavio.lib.tool.database.DatabaseUtil;

/**
 * The annotation and getData both take the table name from TABNAME, so changing that constant
 * moves the mapping and the query together.
 */
@DatabaseTable(tableName = YumClockInRuleInfo.TABNAME)
public class YumClockInRuleInfo {
    public static final String TABNAME = "yum_clockin_rule";
    @DatabaseField(columnName = "guid")
    private String guid;
    /**
     * The seven per-day columns, mon_check through sun_check, are stored as raw strings; no method
     * in this class compares or converts them.
     */
    @DatabaseField(columnName = "mon_check")
    private String mon_check;
    @DatabaseField(columnName = "tue_check")
    private String tue_check;
    @DatabaseField(columnName = "wed_check")
    private String wed_check;
    @DatabaseField(columnName = "thu_check")
    private String thu_check;
    @DatabaseField(columnName = "fri_check")
    private String fri_check;
    @DatabaseField(columnName = "sat_check")
    private String sat_check;
    @DatabaseField(columnName = "sun_check")
    private String sun_check;
    /**
     * s1_check, e1_check, wt_s1 and wt_e1 are likewise kept as unparsed strings, and nothing here
     * reads them beyond their getters.
     */
    @DatabaseField(columnName = "s1_check")
    private String s1_check;
    @DatabaseField(columnName = "e1_check")
    private String e1_check;
    @DatabaseField(columnName = "wt_s1")
    private String wt_s1;
    @DatabaseField(columnName = "wt_e1")
    private String wt_e1;
    @DatabaseField(columnName = "validator_bean")
    private String validator_bean;

    /**
     * The query has no where clause, limit or placeholders, which is why the argument array is
     * null. If the table holds several rows, queryForObject decides which one becomes the result,
     * and for an empty table the result is whatever it returns when there are no rows.
     */
    public static YumClockInRuleInfo getData() {
        String sql = "select * from " + TABNAME;
        return DatabaseUtil.queryForObject(YumClockInRuleInfo.class, sql, null);
    }

    public String getE1_check() {
        return e1_check;
    }

    public String getFri_check() {
        return fri_check;
    }

    public String getGuid() {
        return guid;
    }

    public String getMon_check() {
        return mon_check;
    }

    public String getS1_check() {
        return s1_check;
    }

    public String getSat_check() {
        return sat_check;
    }

    public String getSun_check() {
        return sun_check;
    }

    public String getThu_check() {
        return thu_check;
    }

    public String getTue_check() {
        return tue_check;
    }

    public String getValidator_bean() {
        return validator_bean;
    }

    public String getWed_check() {
        return wed_check;
    }

    public String getWt_e1() {
        return wt_e1;
    }

    public String getWt_s1() {
        return wt_s1;
    }

    public void setE1_check(String e1_check) {
        this.e1_check = e1_check;
    }

    public void setFri_check(String fri_check) {
        this.fri_check = fri_check;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setMon_check(String mon_check) {
        this.mon_check = mon_check;
    }

    public void setS1_check(String s1_check) {
        this.s1_check = s1_check;
    }

    public void setSat_check(String sat_check) {
        this.sat_check = sat_check;
    }

    public void setSun_check(String sun_check) {
        this.sun_check = sun_check;
    }

    public void setThu_check(String thu_check) {
        this.thu_check = thu_check;
    }

    public void setTue_check(String tue_check) {
        this.tue_check = tue_check;
    }

    public void setValidator_bean(String validator_bean) {
        this.validator_bean = validator_bean;
    }

    public void setWed_check(String wed_check) {
        this.wed_check = wed_check;
    }

    public void setWt_e1(String wt_e1) {
        this.wt_e1 = wt_e1;
    }

    public void setWt_s1(String wt_s1) {
        this.wt_s1 = wt_s1;
    }
}
