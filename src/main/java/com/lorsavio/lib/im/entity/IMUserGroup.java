/*
 * Bundles the data for a group-membership event: the users on each side, the linked group, its
 * members and one linked user, text content, a command code, the group name, a conversation id and
 * the resulting message.
 */
package com.lorsavio.lib.im.entity;

import com.lorsavio.lib.tool.bean.IMUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 组与用户关系实体
 *
 **/
public class IMUserGroup implements Serializable {
    private static final long serialVersionUID = 1673652250141942458L;

    @Getter@Setter
    private String fromUser;
    @Getter@Setter
    private String toUser;
    // 群信息
    @Getter
    @Setter
    private IMGroup linkGroup;
    // 群成员信息
    @Getter
    @Setter
    private List<IMUser> linkMembers;
    @Setter
    private IMUser linkUser;
    @Getter
    @Setter
    private String content;
    // 命令编码，参照NotificationsInfo
    @Getter
    @Setter
    private String cmdCode;
    @Getter
    @Setter
    private String groupName;
    @Getter
    @Setter
    private String conversationId;// 会话id
    @Setter
    @Getter
    private IMMessage message;
    @Getter
    @Setter
    private boolean addMsg = true;

    public IMUser getLinkUser() {
        return linkUser;
    }

    public void addLinkMember(IMUser user) {
        // linkMembers starts null. This creates the list on the first add, but getLinkMembers
        // still returns null if nothing was added.
        if (this.linkMembers == null) {
            this.linkMembers = new ArrayList<IMUser>();
        }
        this.linkMembers.add(user);
    }
}
