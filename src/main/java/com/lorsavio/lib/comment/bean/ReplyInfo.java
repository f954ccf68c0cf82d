/*
 * Serializable record of a comment or a reply, scoped by tenant, category and business guid and
 * addressed to a target employee. The two newInstance factories build a reply for the current
 * employee. One starts from a CommentInfo and the other from an existing ReplyInfo, and both share
 * create for the common fields. The comment guid and list position are inherited from the source
 * in both cases, so replies to replies stay attached to the original comment.
 */
package com.lorsavio.lib.comment.bean;

import java.io.Serializable;

/**
 * 评论的回复，也用于发表评论
 */
public class ReplyInfo implements Serializable {
    /**
     * 3：评论，1：回复评论，其他：回复回复
     */
    private int type;
    private String tenantId;
    private String category;
    private String bizGuid;
    /**
     * 所属评论
     */
    private String commentGuid;
    /**
     * 回复人
     */
    private String empGuid;
    private String empName;
    /**
     * 被回复人
     */
    private String targetGuid;
    /**
     * Neither factory sets content or phoneDesc; they stay null until set separately.
     */
    private String targetName;
    private String content;
    private String phoneDesc;
    /**
     * 所属评论在列表中的位置
     */
    private int commentPosition;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getCommentGuid() {
        return commentGuid;
    }

    public void setCommentGuid(String commentGuid) {
        this.commentGuid = commentGuid;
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

    public String getTargetGuid() {
        return targetGuid;
    }

    public void setTargetGuid(String targetGuid) {
        this.targetGuid = targetGuid;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoneDesc() {
        return phoneDesc;
    }

    public void setPhoneDesc(String phoneDesc) {
        this.phoneDesc = phoneDesc;
    }

    public int getCommentPosition() {
        return commentPosition;
    }

    public void setCommentPosition(int commentPosition) {
        this.commentPosition = commentPosition;
    }

    /**
     * 当前用户回复一条评论
     */
    public static ReplyInfo newInstance(String empGuid, String empName, CommentInfo comment) {
        // The comment must be non-null, because it is dereferenced at once. Tenant, category and
        // business guid are copied so the reply belongs to the same business record.
        ReplyInfo info = create(empGuid, empName, comment.getTenantId(), comment.getCategory(), comment.getBizGuid());
        // Type 1 is a reply to a comment. The target is the comment's author, so replying to a
        // comment written by employee X addresses X.
        info.setType(1);
        info.setCommentGuid(comment.getGuid());
        info.setTargetGuid(comment.getEmpGuid());
        info.setTargetName(comment.getEmpName());
        info.setCommentPosition(comment.getPosition());
        return info;
    }

    /**
     * 当前用户回复一条回复
     */
    public static ReplyInfo newInstance(String empGuid, String empName, ReplyInfo reply) {
        ReplyInfo info = create(empGuid, empName, reply.getTenantId(), reply.getCategory(), reply.getBizGuid());
        // Type 2 falls in the "other" range of the type field, which is a reply to a reply. The
        // target becomes the author of that reply, but the comment guid and position stay those of
        // the comment at the root of the chain.
        info.setType(2);
        info.setCommentGuid(reply.getCommentGuid());
        info.setTargetGuid(reply.getEmpGuid());
        info.setTargetName(reply.getEmpName());
        info.setCommentPosition(reply.getCommentPosition());
        return info;
    }

    /**
     * Shared setup for both factories. It fills only the replying employee and the business scope,
     * and leaves type at 0 and the comment link and target unset for the caller.
     */
    private static ReplyInfo create(String empGuid, String empName, String tenantId, String category, String bizGuid) {
        ReplyInfo info = new ReplyInfo();
        info.setEmpGuid(empGuid);
        info.setEmpName(empName);
        info.setTenantId(tenantId);
        info.setCategory(category);
        info.setBizGuid(bizGuid);
        return info;
    }

}
