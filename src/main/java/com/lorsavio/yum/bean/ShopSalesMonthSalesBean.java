/*
 * Holds one row of sales figures: a brand String, three int ids and a Long volume, with plain
 * accessors.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class ShopSalesMonthSalesBean implements Serializable {
    private String brand;
    private int id;
    private int parentId;
    private int priceRangeId;
    /**
     * salesVolume is a boxed Long, so unlike the int ids it stays null when unset and must be
     * checked before unboxing to avoid a NullPointerException.
     */
    private Long salesVolume;

    public String getBrand() {
        return brand;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public int getPriceRangeId() {
        return priceRangeId;
    }

    public Long getSalesVolume() {
        return salesVolume;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPriceRangeId(int priceRangeId) {
        this.priceRangeId = priceRangeId;
    }

    public void setSalesVolume(Long salesVolume) {
        this.salesVolume = salesVolume;
    }
}
