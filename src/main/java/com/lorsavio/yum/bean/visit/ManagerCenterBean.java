/*
 * Serializable pair of an accounting center id and name, both strings, used as the row type inside
 * ManagerCenterResp. The getters and setters read and write the fields directly.
 */
package com.lorsavio.yum.bean.visit;

import java.io.Serializable;

public class ManagerCenterBean implements Serializable {

    private String acctgCenterId;
    private String acctgCenterName;

    public String getAcctgCenterId() {
        return acctgCenterId;
    }

    public String getAcctgCenterName() {
        return acctgCenterName;
    }

    public void setAcctgCenterId(String acctgCenterId) {
        this.acctgCenterId = acctgCenterId;
    }

    public void setAcctgCenterName(String acctgCenterName) {
        this.acctgCenterName = acctgCenterName;
    }
}
