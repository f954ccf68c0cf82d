/*
 * Serializable store-address search hit made up of a name, an address, a float distance and an int
 * sort key.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

/**
 * 门店地址搜索结果
 */
public class StoreAddressSearchResult implements Serializable {
    private String name;
    private String address;
    /**
     * distance carries no unit in this class. sort is a plain int, and nothing here orders results
     * by it.
     */
    private float distance;
    private int sort;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
