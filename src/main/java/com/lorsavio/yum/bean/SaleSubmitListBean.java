/*
 * Wraps a list of entries, each a DataDTO with its own fields; the outer class only holds the list
 * reference, the nested class carries the per-entry data, and both are Serializable.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class SaleSubmitListBean implements Serializable {

    /**
     * The setter stores the given list itself, not a copy, so later changes made through either
     * reference are seen by both; data is null until set.
     */
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an enclosing SaleSubmitListBean. Like
     * the outer class, it implements Serializable.
     */
    public static class DataDTO implements Serializable {

        private String commission;
        /**
         * A primitive int, so it reads 0 when never set.
         */
        private int identification;
        private String imei;
        private String model;
        /**
         * Declared as Object, so any value type may be stored here; code that reads it must check
         * the runtime type before treating it as a number or as text, unlike the String price in
         * SaleSubmitBean.
         */
        private Object sellingPrice;
        private String storeName;
        /**
         * Kept as a raw String, so its format is whatever the filling code supplies.
         */
        private String submitDate;
        private String submitEmpName;

        public String getCommission() {
            return commission;
        }

        public int getIdentification() {
            return identification;
        }

        public String getImei() {
            return imei;
        }

        public String getModel() {
            return model;
        }

        public Object getSellingPrice() {
            return sellingPrice;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getSubmitDate() {
            return submitDate;
        }

        public String getSubmitEmpName() {
            return submitEmpName;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public void setIdentification(int identification) {
            this.identification = identification;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setSellingPrice(Object sellingPrice) {
            this.sellingPrice = sellingPrice;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public void setSubmitDate(String submitDate) {
            this.submitDate = submitDate;
        }

        public void setSubmitEmpName(String submitEmpName) {
            this.submitEmpName = submitEmpName;
        }
    }
}
