/*
 * Serializable wrapper around a list of SaleSubmitBean entries from the parent bean package. The
 * list is read and replaced whole through its getter and setter.
 */
package com.lorsavio.yum.bean.visit;

import com.lorsavio.yum.bean.SaleSubmitBean;

import java.io.Serializable;
import java.util.List;

public class ScanCodeHandleSaleMsg  implements Serializable {
    private List<SaleSubmitBean> saleSubmitBeanList;

    public List<SaleSubmitBean> getSaleSubmitBeanList() {
        return saleSubmitBeanList;
    }

    public void setSaleSubmitBeanList(List<SaleSubmitBean> saleSubmitBeanList) {
        this.saleSubmitBeanList = saleSubmitBeanList;
    }
}
