/*
 * Carries a store's report result: store identity and display strings, a submitted flag, a range
 * id, several Long values, one SoreReportCountBean in coutn and a list of them in salseList.
 * Fields are stored and returned as given; nothing here derives one value from another, so
 * storeCount is not computed from salseList.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class StoreReportResponseBean implements Serializable {
    private SoreReportCountBean coutn;
    /**
     * The Long fields in this class are boxed, so they are null when never set, and unboxing one
     * into a long then throws NullPointerException.
     */
    private Long honour;
    /**
     * The accessors isSubmit() and setSubmit() name the bean property submit rather than isSubmit,
     * so a mapper that works through accessors and one that reads fields directly use different
     * keys.
     */
    private boolean isSubmit;
    private Long  oppo;
    /**
     * rangeId is a primitive int and reads 0 when never set.
     */
    private int rangeId;
    private List<SoreReportCountBean> salseList;
    private String storeAddress;
    private String storeCode;
    private Long storeCount;
    private String storeImage;
    private String storeLabel;
    private String storeName;
    private Long vivo;

    public SoreReportCountBean getCoutn() {
        return coutn;
    }

    public Long getHonour() {
        return honour;
    }

    public Long getOppo() {
        return oppo;
    }

    public int getRangeId() {
        return rangeId;
    }

    public List<SoreReportCountBean> getSalseList() {
        return salseList;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public Long getStoreCount() {
        return storeCount;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public String getStoreLabel() {
        return storeLabel;
    }

    public String getStoreName() {
        return storeName;
    }

    public Long getVivo() {
        return vivo;
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public void setCoutn(SoreReportCountBean coutn) {
        this.coutn = coutn;
    }

    public void setHonour(Long honour) {
        this.honour = honour;
    }

    public void setOppo(Long oppo) {
        this.oppo = oppo;
    }

    public void setRangeId(int rangeId) {
        this.rangeId = rangeId;
    }

    public void setSalseList(List<SoreReportCountBean> salseList) {
        this.salseList = salseList;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public void setStoreCount(Long storeCount) {
        this.storeCount = storeCount;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public void setStoreLabel(String storeLabel) {
        this.storeLabel = storeLabel;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    public void setVivo(Long vivo) {
        this.vivo = vivo;
    }
}
