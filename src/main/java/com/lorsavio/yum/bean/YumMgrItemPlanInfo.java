/*
 * Node in a tree of item-target entries, each with a guid, name, status and optional child nodes.
 * newInstance builds a node from one server JSON row, and addChild hangs other nodes beneath it,
 * so a tree is assembled by creating nodes and adding each one to its parent.
 */
package com.lorsavio.yum.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 陈列管理-品项目标对象
 */
public class YumMgrItemPlanInfo implements Serializable {

    private static final long serialVersionUID = -5352180523878274289L;
    private String guid;
    //名称
    private String name;
    //状态
    private String status;
    //子项
    private List<YumMgrItemPlanInfo> childList;

    //服务端json生成对象
    public static YumMgrItemPlanInfo newInstance(JSONObject rowObj) {
        // Reads the keys empId, empName and completeness into guid, name and status; fastjson's
        // getString gives null for a missing key, and childList stays null.
        YumMgrItemPlanInfo rs = new YumMgrItemPlanInfo();
        rs.guid = rowObj.getString("empId");
        rs.name = rowObj.getString("empName");
        rs.status = rowObj.getString("completeness");
        return rs;
    }

    /**
     * childList is created on the first addChild, so getChildList returns null rather than an
     * empty list for a node with no children. Duplicates are not checked.
     */
    public void addChild(YumMgrItemPlanInfo item) {
        if(this.childList == null) {
            this.childList = new ArrayList<YumMgrItemPlanInfo>();
        }
        this.childList.add(item);
    }

    /*************************************get and set******************************************/
    public List<YumMgrItemPlanInfo> getChildList() {
        return childList;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setChildList(List<YumMgrItemPlanInfo> childList) {
        this.childList = childList;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
