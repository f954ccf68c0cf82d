/*
 * Serializable record of one comment on a business item, holding its author, text, images, time
 * and its list of replies. All fields are private and are reached only through the getters and
 * setters, which do no checks. ReplyInfo.newInstance(…, CommentInfo) reads this object's guid,
 * author guid and name, position, tenant, category and business guid to build a reply to it.
 * Because the class is Serializable, whatever list is stored in replies must also be serializable
 * for serialization to succeed.
 */
package com.lorsavio.lib.comment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 业务数据的一条评论及其回复
 */
public class CommentInfo implements Serializable {
    /**
     * Becomes commentGuid of any reply built by ReplyInfo.newInstance from this comment, which
     * links the reply back to it.
     */
    private String guid;
    private String tenantId;
    /**
     * 评论的业务类别
     */
    private String category;
    /**
     * 评论的业务数据
     */
    private String bizGuid;
    /**
     * 评论人
     */
    private String empGuid;
    /**
     * Copied into a reply's targetName when someone replies to this comment, just as empGuid
     * becomes its targetGuid.
     */
    private String empName;
    private String content;
    /**
     * 逗号分隔的图片名
     */
    private String images;
    private String address;
    /**
     * 发表评论的手机
     */
    private String phone_desc;
    private String type_str;
    /**
     * 详情，json：func为URL时value是详情页地址
     */
    private String detail;
    /**
     * 关注人的id，逗号分隔
     */
    private String attention;
    /**
     * 发表时间（毫秒）
     */
    private long data_time;
    /**
     * Stays null until setReplies is called. The getter returns this same list object, so changes
     * made through it change this comment.
     */
    private List<ReplyInfo> replies;
    /**
     * 在列表中的位置
     */
    private int position;
    /**
     * 当前用户是否已关注
     */
    private boolean attentioned;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBizGuid() {
        return bizGuid;
    }

    public void setBizGuid(String bizGuid) {
        this.bizGuid = bizGuid;
    }

    public String getEmpGuid() {
        return empGuid;
    }

    public void setEmpGuid(String empGuid) {
        this.empGuid = empGuid;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone_desc() {
        return phone_desc;
    }

    public void setPhone_desc(String phone_desc) {
        this.phone_desc = phone_desc;
    }

    public String getType_str() {
        return type_str;
    }

    public void setType_str(String type_str) {
        this.type_str = type_str;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    /**
     * Defaults to 0 when it was never set.
     */
    public long getData_time() {
        return data_time;
    }

    public void setData_time(long data_time) {
        this.data_time = data_time;
    }

    public List<ReplyInfo> getReplies() {
        return replies;
    }

    public void setReplies(List<ReplyInfo> replies) {
        this.replies = replies;
    }

    /**
     * Copied into ReplyInfo.commentPosition, so every reply in a chain carries the list index of
     * the comment it belongs to.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isAttentioned() {
        return attentioned;
    }

    public void setAttentioned(boolean attentioned) {
        this.attentioned = attentioned;
    }


}
