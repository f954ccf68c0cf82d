/*
 * Holds the result of a check request as two lists of inner-class entries, one pairing a code with
 * a status String and one pairing a code with a second code String.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class ScanCheckWarehouseImeisResp implements Serializable {

    private List<ExistsImeiBean> existsImei;
    private List<ImeiResultsBean> imeiResults;

    public List<ExistsImeiBean> getExistsImei() {
        return existsImei;
    }

    public List<ImeiResultsBean> getImeiResults() {
        return imeiResults;
    }

    public void setExistsImei(List<ExistsImeiBean> existsImei) {
        this.existsImei = existsImei;
    }

    public void setImeiResults(List<ImeiResultsBean> imeiResults) {
        this.imeiResults = imeiResults;
    }

    /**
     * An inner class, not static, so each ExistsImeiBean instance needs an enclosing
     * ScanCheckWarehouseImeisResp and, when serialized, carries that enclosing object along;
     * ScanExistsImeiBean has the same two fields as a top-level class.
     */
    public class ExistsImeiBean implements Serializable {

        private String imei;
        private String imeiStatus;

        public String getImei() {
            return imei;
        }

        public String getImeiStatus() {
            return imeiStatus;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setImeiStatus(String imeiStatus) {
            this.imeiStatus = imeiStatus;
        }
    }

    /**
     * Also a non-static inner class, with the same enclosing-instance rule as ExistsImeiBean.
     */
    public class ImeiResultsBean implements Serializable {

        private String cinvCode;
        private String imei;

        public String getCinvCode() {
            return cinvCode;
        }

        public String getImei() {
            return imei;
        }

        public void setCinvCode(String cinvCode) {
            this.cinvCode = cinvCode;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }
    }
}
