/*
 * Groups a query context: empId, level, roleName and queryScopeType strings, a list of
 * ClientDtoListItemBean rows, a list of EmpInfoListBean entries and a list of serials. Every
 * accessor stores or returns its value directly, list references included. Unlike the other beans
 * in this package, it does not implement Serializable, so Java serialization cannot write it on
 * its own.
 */
package com.lorsavio.yum.vivosw.stock.bean;

import java.util.List;

public class SumListBean {
    /**
     * Each entry carries its own empId, level and roleName, separate from the fields of the same
     * names here.
     */
    private List<ClientDtoListItemBean> clientQueryList;
    private String empId;
    private List<EmpInfoListBean> empInfoList;
    private String level;
    private String queryScopeType;
    private String roleName;
    private List<String> serialList;

    public List<ClientDtoListItemBean> getClientQueryList() {
        return clientQueryList;
    }

    public String getEmpId() {
        return empId;
    }

    public List<EmpInfoListBean> getEmpInfoList() {
        return empInfoList;
    }

    public String getLevel() {
        return level;
    }

    public String getQueryScopeType() {
        return queryScopeType;
    }

    public String getRoleName() {
        return roleName;
    }

    public List<String> getSerialList() {
        return serialList;

    }

    public void setClientQueryList(List<ClientDtoListItemBean> clientQueryList) {
        this.clientQueryList = clientQueryList;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setEmpInfoList(List<EmpInfoListBean> empInfoList) {
        this.empInfoList = empInfoList;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setQueryScopeType(String queryScopeType) {
        this.queryScopeType = queryScopeType;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSerialList(List<String> serialList) {
        this.serialList = serialList;
    }
}
