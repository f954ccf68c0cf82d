/*
 * Carries one store's profile as a plain serializable holder: location, mall and business-circle
 * names, brand data, status, and create/update audit fields. Each getter returns its field as
 * stored and each setter overwrites it, with no checks and no derived values, so whatever fills
 * the object decides every format. No serialVersionUID is declared, so the Java runtime computes
 * one from the class shape, and adding, removing or retyping a field makes older serialized
 * instances fail to deserialize.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class StoreInfoResponse implements Serializable{
    private String accountCenterCode;  //枢纽名称
    private String belongingCommercialCircle; // 所属商圈
    private String belongingShopMall; //所属商场
    private String commercialCircleName; //商圈名称
    /**
     * Create and update dates are raw strings; nothing here parses or compares them, so their
     * format is whatever the source supplies.
     */
    private String createDate;
    private String createUser;
    /**
     * The id is a String, while shopBrandId below is a primitive long.
     */
    private String id;
    /**
     * A primitive int, so an object never given this value reads 0, and callers cannot tell an
     * unset value from an explicit 0.
     */
    private int  isDeleted;
    /**
     * Kept apart from shopAddress; the two are stored and read independently and neither is filled
     * from the other.
     */
    private String shopAddAddress; //店铺地址
    private String shopAddress;
    /**
     * Held as text rather than a number, so arithmetic on the area needs parsing first, and a
     * non-numeric value only fails there.
     */
    private String shopAreaSize;   //店铺面积
    /**
     * Primitive long, defaulting to 0 when never set, unlike the String fields around it, which
     * default to null.
     */
    private long shopBrandId;
    private String shopBrandName; // 店铺中文名称
    private String shopBrandType; // 品牌类型 '(值域：KFC,PLZ,TACO）',
    private String shopCode; // 店铺代码
    /**
     * The position is a single string; splitting it into coordinates is left to whoever reads this
     * object.
     */
    private String shopGeoPosition; //店铺坐标位置
    private String shopLocation;
    private String shopName; //店铺英文名字
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int shopSerialNumber;
    /**
     * Independent of belongingShopMall; setting one does not change the other, so display code
     * must choose which field it reads.
     */
    private String shoppingMallName; // 所属商场
    /**
     * status holds the value and statusDesc its text; they are set separately and nothing keeps
     * them consistent.
     */
    private String status;
    private String statusDesc;
    private String updateDate;
    private String updateUser;

    public String getAccountCenterCode() {
        return accountCenterCode;
    }

    public String getBelongingCommercialCircle() {
        return belongingCommercialCircle;
    }

    public String getBelongingShopMall() {
        return belongingShopMall;
    }

    public String getCommercialCircleName() {
        return commercialCircleName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getId() {
        return id;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public String getShopAddAddress() {
        return shopAddAddress;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getShopAreaSize() {
        return shopAreaSize;
    }

    public long getShopBrandId() {
        return shopBrandId;
    }

    public String getShopBrandName() {
        return shopBrandName;
    }

    public String getShopBrandType() {
        return shopBrandType;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getShopGeoPosition() {
        return shopGeoPosition;
    }

    public String getShopLocation() {
        return shopLocation;
    }

    public String getShopName() {
        return shopName;
    }

    public int getShopSerialNumber() {
        return shopSerialNumber;
    }

    public String getShoppingMallName() {
        return shoppingMallName;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    /**
     * Setters replace the field with the argument as given, null included, and keep no other field
     * in step.
     */
    public void setAccountCenterCode(String accountCenterCode) {
        this.accountCenterCode = accountCenterCode;
    }

    public void setBelongingCommercialCircle(String belongingCommercialCircle) {
        this.belongingCommercialCircle = belongingCommercialCircle;
    }

    public void setBelongingShopMall(String belongingShopMall) {
        this.belongingShopMall = belongingShopMall;
    }

    public void setCommercialCircleName(String commercialCircleName) {
        this.commercialCircleName = commercialCircleName;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setShopAddAddress(String shopAddAddress) {
        this.shopAddAddress = shopAddAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public void setShopAreaSize(String shopAreaSize) {
        this.shopAreaSize = shopAreaSize;
    }

    public void setShopBrandId(long shopBrandId) {
        this.shopBrandId = shopBrandId;
    }

    public void setShopBrandName(String shopBrandName) {
        this.shopBrandName = shopBrandName;
    }

    public void setShopBrandType(String shopBrandType) {
        this.shopBrandType = shopBrandType;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public void setShopGeoPosition(String shopGeoPosition) {
        this.shopGeoPosition = shopGeoPosition;
    }

    public void setShopLocation(String shopLocation) {
        this.shopLocation = shopLocation;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopSerialNumber(int shopSerialNumber) {
        this.shopSerialNumber = shopSerialNumber;
    }

    public void setShoppingMallName(String shoppingMallName) {
        this.shoppingMallName = shoppingMallName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }
}
