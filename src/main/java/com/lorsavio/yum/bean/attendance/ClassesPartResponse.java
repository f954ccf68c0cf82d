/*
 * Describes one class part: a nullable part id and group address id, a part name and time strings,
 * an int address type, a location name, and store code, name and address. The two boxed Long ids
 * can be null, while the primitive addressType reads 0 when unset. It is plain field access only.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;

public class ClassesPartResponse implements Serializable {

    /**
     * This is an int code; locationName and the store fields sit side by side, and nothing here
     * picks between them by addressType.
     */
    private int addressType;
    /**
     * This is a boxed Long, so null means not supplied, and unboxing it into a long would throw
     * NullPointerException.
     */
    private Long classesPartId;
    /**
     * This is held beside startTime and endTime; nothing here derives one from the others or
     * checks that they agree.
     */
    private String classesPartTime;
    private String endTime;
    /**
     * This is also a boxed Long and can be null, like classesPartId.
     */
    private Long groupAddressId;
    private String locationName;
    private String partName;
    private String startTime;
    /**
     * The store code, name and address are independent strings; none is filled from another here.
     */
    private String storeAddress;
    private String storeCode;
    private String storeName;

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public Long getClassesPartId() {
        return classesPartId;
    }

    public void setClassesPartId(Long classesPartId) {
        this.classesPartId = classesPartId;
    }

    public String getClassesPartTime() {
        return classesPartTime;
    }

    public void setClassesPartTime(String classesPartTime) {
        this.classesPartTime = classesPartTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Long getGroupAddressId() {
        return groupAddressId;
    }

    public void setGroupAddressId(Long groupAddressId) {
        this.groupAddressId = groupAddressId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
