/*
 * Serializable wrapper around a data list of FeedBackTypeItem entries; the list is null until set.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class FeedBackTypeResp implements Serializable {

    private List<FeedBackTypeItem> data ;

    public List<FeedBackTypeItem> getData() {
        return data;
    }

    public void setData(List<FeedBackTypeItem> data) {
        this.data = data;
    }
}
