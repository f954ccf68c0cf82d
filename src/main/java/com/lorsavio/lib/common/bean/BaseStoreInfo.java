/*
 * Abstract store model: subclasses supply every field through the abstract getters, and
 * setSortTime lets callers assign a sort key. The only concrete logic, isLocateValid, decides from
 * getLat and getLon whether the store has coordinates worth using.
 */
package com.lorsavio.lib.common.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 门店信息，StoreItemView和拜访界面通过它读取门店
 */
public abstract class BaseStoreInfo implements Serializable {

    public abstract String getGuid();

    public abstract String getCode();

    public abstract String getName();

    public abstract String getAddress();

    public abstract String getCapital();

    public abstract String getContact();

    public abstract String getMaster();

    public abstract String getLat();

    public abstract String getLon();

    public abstract String getProperty_guid();

    public abstract String getSale_time();

    public abstract int getStore_distance();

    public abstract String getStore_level();

    public abstract String getStore_type_name();

    public abstract void setSortTime(long sortTime);

    /**
     * 门店是否有有效的经纬度
     */
    public boolean isLocateValid() {
        String lat = getLat();
        String lon = getLon();
        // A missing or empty latitude or longitude means the store has no location.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            return false;
        }
        try {
            // Text such as "0" or "0.0" parses to zero and counts as unset, and unparseable text
            // is caught below, so lat "31.2" with lon "abc" gives false.
            return Double.parseDouble(lat) != 0 && Double.parseDouble(lon) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
