/*
 * Carries the data for one employee-care popup as plain getter/setter pairs: a background image
 * given by URL and an integer type, the employee code, a title and a content title, the popup
 * body, an info string, a date kept as text and a subtype. It holds no logic, and each setter just
 * stores its argument. Being Serializable, it can be written with Java serialization.
 */
package com.lorsavio.lib.im.entity;

import java.io.Serializable;

public class EmpCarePopDto implements Serializable {

    private String bgImgUrl;

    private String empCode;

    private String info;

    private String date;

    private String title;

    private String popContent;

    private String subType;

    private String contentTitle;

    /**
     * A boxed Short, so it reads null until set, whereas the primitive bgImgType below reads 0.
     */
    private Short combineType;

    private int bgImgType;

    public int getBgImgType() {
        return bgImgType;
    }

    public void setBgImgType(int bgImgType) {
        this.bgImgType = bgImgType;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public Short getCombineType() {
        return combineType;
    }

    public void setCombineType(Short combineType) {
        this.combineType = combineType;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPopContent() {
        return popContent;
    }

    public void setPopContent(String popContent) {
        this.popContent = popContent;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
