/*
 * Serializable holder for one goods line: a guid, the wares code and name, a quantity, and both a
 * single snid and a list of snIds. The setters set snid and snIdList independently of each other.
 */
package com.lorsavio.yum.allocategoods.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class AllocateGoodsInfo implements Serializable {
    /**
     * The UID is fixed so that serialized copies stay readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 6979802674894987088L;
    private String guid;
    private String waresCode;
    private String waresName;
    private String snid;
    private int quantity;
    private List<String> snIdList;

    public String getGuid() {
        return guid;
    }

    public int getQuantity() {
        return quantity;
    }

    public List<String> getSnIdList() {
        return snIdList;
    }

    public String getSnid() {
        return snid;
    }

    public String getWaresCode() {
        return waresCode;
    }

    public String getWaresName() {
        return waresName;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSnIdList(List<String> snIdList) {
        this.snIdList = snIdList;
    }

    public void setSnid(String snid) {
        this.snid = snid;
    }

    public void setWaresCode(String waresCode) {
        this.waresCode = waresCode;
    }

    public void setWaresName(String waresName) {
        this.waresName = waresName;
    }
}
