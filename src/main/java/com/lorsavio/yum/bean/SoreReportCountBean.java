/*
 * Holds counts for one range label: a store count and three further counters, all boxed Long, plus
 * the rangeStr label itself.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class SoreReportCountBean implements Serializable {
    /**
     * Each counter is a Long object, so it stays null when unset and readers must check for null
     * before unboxing or adding; no code here keeps any sum in step with storeCount.
     */
    private Long honour;
    private Long oppo;
    private String rangeStr;
    private Long storeCount;
    private Long vivo;

    public Long getHonour() {
        return honour;
    }

    public Long getOppo() {
        return oppo;
    }

    public String getRangeStr() {
        return rangeStr;
    }

    public Long getStoreCount() {
        return storeCount;
    }

    public Long getVivo() {
        return vivo;
    }

    public void setHonour(Long honour) {
        this.honour = honour;
    }

    public void setOppo(Long oppo) {
        this.oppo = oppo;
    }

    public void setRangeStr(String rangeStr) {
        this.rangeStr = rangeStr;
    }

    public void setStoreCount(Long storeCount) {
        this.storeCount = storeCount;
    }

    public void setVivo(Long vivo) {
        this.vivo = vivo;
    }
}
