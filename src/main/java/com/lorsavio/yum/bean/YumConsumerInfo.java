/*
 * Holds one customer's code, level, name, id and address as plain strings behind getters and
 * setters. There are no annotations, persistence or checks, so each field stays null until it is
 * set and accepts any value.
 */
package com.lorsavio.yum.bean;

/**
 * 该类为客户数据对象
 */
public class YumConsumerInfo {

    private String cuscode;          //客户编号
    private String cuslevel;         //客户级别
    private String cusname;           //客户名称
    /**
     * cusid and cuscode are independent fields; nothing in the class links them or requires either
     * to be present or unique.
     */
    private String cusid;           //客户id
    private String address;         //客户地址


    public String getAddress() {
        return address;
    }

    public String getCuscode() {
        return cuscode;
    }

    public String getCusid() {
        return cusid;
    }

    public String getCuslevel() {
        return cuslevel;
    }

    public String getCusname() {
        return cusname;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public void setCuscode(String cuscode) {
        this.cuscode = cuscode;
    }

    public void setCusid(String cusid) {
        this.cusid = cusid;
    }

    public void setCuslevel(String cuslevel) {
        this.cuslevel = cuslevel;
    }

    public void setCusname(String cusname) {
        this.cusname = cusname;
    }
}
