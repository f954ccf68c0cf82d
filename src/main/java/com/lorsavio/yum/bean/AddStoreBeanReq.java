/*
 * Serializable request describing one store to add: name, brand, channel, commercial circle,
 * region code, address parts, geo position, area and mall, plus an id and a status. It has plain
 * getters and setters, with no checks or conversions between fields.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class AddStoreBeanReq implements Serializable {

    /**
     * 门店id
     */
    private long id;
    /**
     * 门店名称
     */
    private String shopName;
    /**
     * 门店品牌id
     */
    private long shopBrandId;
    /**
     * 门店渠道
     */
    private String channel;
    /**
     * 商圈
     */
    private long commercialCircleId;
    /**
     * 省市区code
     */
    private String provCityDist;
    /**
     * 具体地址
     */
    private String shopAddress;
    /**
     * 区域划分
     */
    private String shopAddAddress;
    /**
     * 经纬度
     */
    private String shopGeoPosition;
    /**
     * 门店面积
     */
    private BigDecimal shopAreaSize;
    /**
     * 商场id
     */
    private Long shoppingMallId;
    /**
     * 状态
     */
    private String status;

    public String getChannel() {
        return channel;
    }

    public long getCommercialCircleId() {
        return commercialCircleId;
    }

    /**
     * The id is a primitive long, so an unset id reads as 0 rather than null. The same holds for
     * the brand id and the commercial circle id.
     */
    public long getId() {
        return id;
    }

    public String getProvCityDist() {
        return provCityDist;
    }

    public String getShopAddAddress() {
        return shopAddAddress;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    /**
     * BigDecimal keeps the area as an exact decimal; it is null until set.
     */
    public BigDecimal getShopAreaSize() {
        return shopAreaSize;
    }

    public long getShopBrandId() {
        return shopBrandId;
    }

    public String getShopGeoPosition() {
        return shopGeoPosition;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * Unlike the other ids, this one is a boxed Long, so it returns null when unset, and assigning
     * that null to a long throws NullPointerException.
     */
    public Long getShoppingMallId() {
        return shoppingMallId;
    }

    public String getStatus() {
        return status;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCommercialCircleId(long commercialCircleId) {
        this.commercialCircleId = commercialCircleId;
    }

    /**
     * Setters store values as given; nothing here checks ranges, so negative ids or areas pass
     * through.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setProvCityDist(String provCityDist) {
        this.provCityDist = provCityDist;
    }

    public void setShopAddAddress(String shopAddAddress) {
        this.shopAddAddress = shopAddAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public void setShopAreaSize(BigDecimal shopAreaSize) {
        this.shopAreaSize = shopAreaSize;
    }

    public void setShopBrandId(long shopBrandId) {
        this.shopBrandId = shopBrandId;
    }

    /**
     * The position is kept as a single string; this class does not parse or validate it.
     */
    public void setShopGeoPosition(String shopGeoPosition) {
        this.shopGeoPosition = shopGeoPosition;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShoppingMallId(Long shoppingMallId) {
        this.shoppingMallId = shoppingMallId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
