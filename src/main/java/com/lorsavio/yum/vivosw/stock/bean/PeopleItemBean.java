/*
 * Serializable bean pairing a person's name with that person's list of ClientDtoListItemBean
 * entries; setClientDtoList keeps the given list object, not a copy.
 */
package com.lorsavio.yum.vivosw.stock.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 人员及其客户
 */
public class PeopleItemBean implements Serializable {
    private String name;
    private List<ClientDtoListItemBean> clientDtoList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ClientDtoListItemBean> getClientDtoList() {
        return clientDtoList;
    }

    public void setClientDtoList(List<ClientDtoListItemBean> clientDtoList) {
        this.clientDtoList = clientDtoList;
    }
}
