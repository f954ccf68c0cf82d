/*
 * Describes one scheduled time slot at a store. It holds the slot's id, name and time range, and
 * the store's code, name, address, location and type. startTime, endTime and classesPartTime are
 * separate Strings, and none is derived from the others. A caller that changes the time range must
 * therefore update each of them. Every field has a plain getter and setter with no checks.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class PartByDateItemBean implements Serializable {
    private long classesPartId;//排班上午/下午ID号
    private String classesPartTime;//上午/下午时间段
    /**
     * No ordering between startTime and endTime is checked, so an end earlier than the start is
     * stored as given.
     */
    private String endTime;
    /**
     * groupAddressId is a boxed Long, so it reads null when unset, and unboxing it into a long
     * then throws NullPointerException. classesPartId is a primitive long and reads 0 instead.
     */
    private Long groupAddressId;
    /**
     * As a primitive int, groupAddressType reads 0 when it was never set.
     */
    private int groupAddressType;//门店类型
    private String locationName;//门店位置
    private String partName;//上午/下午
    private String startTime;
    private String storeAddress;//门店地址
    private String storeCode;
    private String storeName;//门店名称

    public long getClassesPartId() {
        return this.classesPartId;
    }

    public String getClassesPartTime() {
        return this.classesPartTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public Long getGroupAddressId() {
        return this.groupAddressId;
    }

    public int getGroupAddressType() {
        return this.groupAddressType;
    }

    public String getLocationName() {
        return this.locationName;
    }

    public String getPartName() {
        return this.partName;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getStoreAddress() {
        return this.storeAddress;
    }

    public String getStoreCode() {
        return this.storeCode;
    }

    public String getStoreName() {
        return this.storeName;
    }

    public void setClassesPartId(long classesPartId) {
        this.classesPartId = classesPartId;
    }

    public void setClassesPartTime(String classesPartTime) {
        this.classesPartTime = classesPartTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGroupAddressId(Long groupAddressId) {
        this.groupAddressId = groupAddressId;
    }

    public void setGroupAddressType(int groupAddressType) {
        this.groupAddressType = groupAddressType;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

}
