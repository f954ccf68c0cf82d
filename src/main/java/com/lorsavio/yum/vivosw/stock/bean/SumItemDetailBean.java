/*
 * Describes one item in a summary: code, name and tagName strings, five int quantities, an int
 * limitFlag and a nested ExtInfoBean. SumListDataBean keeps a list of these as detail rows, next
 * to its own totals under the same quantity names. There are only getters and setters, and nothing
 * ties the quantities together or checks them.
 */
package com.lorsavio.yum.vivosw.stock.bean;

import java.io.Serializable;

public class SumItemDetailBean implements Serializable {

    /**
     * Int quantities default to 0 when never set, so a missing value cannot be told apart from a
     * real zero.
     */
    private int canOrderQty;
    private String code;
    private int downLevelQty;
    private ExtInfoBean extInfo;
    /**
     * Stored as a plain int; the code here gives particular values no meaning.
     */
    private int limitFlag;
    private String name;
    private int orderedQty;
    private int stockQty;
    private String tagName;
    private int upLevelQty;

    public int getCanOrderQty() {
        return canOrderQty;
    }

    public String getCode() {
        return code;
    }

    public int getDownLevelQty() {
        return downLevelQty;
    }

    public ExtInfoBean getExtInfo() {
        return extInfo;
    }

    public int getLimitFlag() {
        return limitFlag;
    }

    public String getName() {
        return name;
    }

    public int getOrderedQty() {
        return orderedQty;
    }

    public int getStockQty() {
        return stockQty;
    }

    public String getTagName() {
        return tagName;
    }

    public int getUpLevelQty() {
        return upLevelQty;
    }

    public void setCanOrderQty(int canOrderQty) {
        this.canOrderQty = canOrderQty;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDownLevelQty(int downLevelQty) {
        this.downLevelQty = downLevelQty;
    }

    public void setExtInfo(ExtInfoBean extInfo) {
        this.extInfo = extInfo;
    }

    public void setLimitFlag(int limitFlag) {
        this.limitFlag = limitFlag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderedQty(int orderedQty) {
        this.orderedQty = orderedQty;
    }

    public void setStockQty(int stockQty) {
        this.stockQty = stockQty;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setUpLevelQty(int upLevelQty) {
        this.upLevelQty = upLevelQty;
    }
}
