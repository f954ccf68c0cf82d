/*
 * Requires each address book entry to answer a text filter and report isEmpInfo().
 */
package com.lorsavio.yum.bean;

public abstract class YumBaseAddressBookItemInfo {
    public abstract boolean filter(String filter);
    public abstract boolean isEmpInfo();
}
