/*
 * Holds one request from the offline library as a row of table offlinedatainfo, with guid as the
 * id column and every other field a plain column read and written through its get/set pair. flag
 * gives the row's state: FLAG_CACHE while the request still waits to be submitted, FLAG_ERROR once
 * the server has rejected it, with the reason kept in message. param holds the request as JSON, so
 * the row carries what is needed to send it again.
 */
package com.lorsavio.lib.net.offline;

import com.lorsavio.database.annotation.DatabaseField;
import com.lorsavio.database.annotation.DatabaseTable;

/**
 * 离线库中的一条请求：flag为cache时待提交，为errordata时服务器已拒绝（message为原因）
 */
@DatabaseTable(tableName = "offlinedatainfo")
public class OfflineInfo {

    /**
     * flag is stored and compared as a plain string, so use these constants rather than other
     * spellings.
     */
    public static final String FLAG_CACHE = "cache";
    public static final String FLAG_ERROR = "errordata";

    /**请求id，提交时作为guid*/
    @DatabaseField(columnName = "guid", id = true)
    private String guid;
    @DatabaseField(columnName = "flag")
    private String flag;
    @DatabaseField(columnName = "offlinetime")
    private long offlinetime;
    @DatabaseField(columnName = "showname")
    private String showname;
    @DatabaseField(columnName = "comments")
    private String comments;
    /**NetPostMgr.NetWorkParam的json*/
    @DatabaseField(columnName = "param")
    private String param;
    @DatabaseField(columnName = "message")
    private String message;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public long getOfflinetime() {
        return offlinetime;
    }

    public void setOfflinetime(long offlinetime) {
        this.offlinetime = offlinetime;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
