/*
 * Stores a group and its membership in local tables and reads the members back by joining the
 * membership table with the local contact table.
 */
package com.lorsavio.lib.im.utils;

import android.content.Context;

import com.lorsavio.lib.im.entity.IMGroup;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.database.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群的本地保存：群信息(im_group)与成员关系(im_user_group)
 */
public class ImGroupUtil {

    /**
     * Replaces the group row, then deletes all of the group's membership rows before
     * batch-inserting the new list, so members left out of the list are dropped; a null or empty
     * list leaves none. Creator falls back to createrCode when null.
     */
    public static void saveGroup(Context context, String groupId, List<IMUser> members, String createrCode, String creator,
                                 String name, boolean important, String icon, boolean realName, long createTime) {
        IMGroup group = new IMGroup();
        group.setId(groupId);
        group.setName(name);
        group.setCreator(creator == null ? createrCode : creator);
        group.setImportant(important);
        group.setIcon(icon);
        group.setIsrealname(realName);
        group.setCreateTime(createTime);
        group.setCount(members == null ? 0 : members.size());
        DatabaseUtil.save(group);

        DatabaseUtil.execute("delete from " + IMGroup.TABNAME_RELATION + " where groupid=?", new Object[]{groupId});
        if (members != null && !members.isEmpty()) {
            List<Object[]> rows = new ArrayList<>();
            for (IMUser member : members) {
                rows.add(new Object[]{groupId, member.getGuid(), member.getMobile()});
            }
            DatabaseUtil.executeSql("insert or replace into " + IMGroup.TABNAME_RELATION + " (groupid,userid,mobile) values (?,?,?)", rows);
        }
    }

    /**
     * 群成员，按通讯录补全信息
     */
    public static List<IMUser> getMembers(String groupId) {
        // Rows match a contact by guid or by mobile; members with no contact row are not returned.
        return DatabaseUtil.queryList(IMUser.class, "select u.* from im_user u, " + IMGroup.TABNAME_RELATION
                + " r where r.groupid=? and (u.guid=r.userid or u.mobile=r.mobile)", new String[]{groupId});
    }
}
