/*
 * Holds the fields of a shopping-mall record: a commercial-circle id, a numeric id, and the mall's
 * address, area size, geographic position and name, with plain getters and setters and no checks.
 * It implements Serializable, so instances can be passed whole through Java serialization.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class shoppingMallAaddReq implements Serializable {
    private String commercialCircleId;
    /**
     * id is a primitive long, so it reads 0 until it is set and can never be null, unlike the
     * String fields.
     */
    private long id;
    private String mallAddress;
    /**
     * mallAreaSize and mallGeoPosition are held as strings, so this class enforces no unit or
     * coordinate format.
     */
    private String mallAreaSize;
    private String mallGeoPosition;
    private String mallName;

    public String getCommercialCircleId() {
        return commercialCircleId;
    }

    public long getId() {
        return id;
    }

    public String getMallAddress() {
        return mallAddress;
    }

    public String getMallAreaSize() {
        return mallAreaSize;
    }

    public String getMallGeoPosition() {
        return mallGeoPosition;
    }

    public String getMallName() {
        return mallName;
    }

    public void setCommercialCircleId(String commercialCircleId) {
        this.commercialCircleId = commercialCircleId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMallAddress(String mallAddress) {
        this.mallAddress = mallAddress;
    }

    public void setMallAreaSize(String mallAreaSize) {
        this.mallAreaSize = mallAreaSize;
    }

    public void setMallGeoPosition(String mallGeoPosition) {
        this.mallGeoPosition = mallGeoPosition;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }
}
