/*
 * Describes a chat group stored in im_group, keyed by its id, with a name, creator, member count,
 * icon and two flags. The members list starts empty rather than null, so addMember can append at
 * once. That list is not a column and, like createTime, is not saved with the row.
 */
package com.lorsavio.lib.im.entity;

import com.lorsavio.database.annotation.DatabaseField;
import com.lorsavio.database.annotation.DatabaseTable;
import com.lorsavio.lib.tool.bean.IMUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 群组
 *
 **/

@DatabaseTable(tableName = IMGroup.TABNAME)
public class IMGroup implements Serializable {
    private static final long serialVersionUID = -8501288532590463144L;

    public static final String TABNAME = "im_group";

    public static final String TABNAME_RELATION = "im_user_group";

    // 人员列表
    @Getter@Setter
    private List<IMUser> members = new ArrayList<>();

    @Setter@Getter
    /** 群ID **/
    @DatabaseField(columnName = "id", id = true)
    private String id;

    /** 群名称 **/
    @DatabaseField(columnName = "name")
    @Setter
    @Getter
    private String name;

    /** 群创建者 **/
    @Getter@Setter
    @DatabaseField(columnName = "creator")
    private String creator;

    /** 群创建时间 **/
    @Getter@Setter
     private long createTime;

    /** 群成员数量 **/
    @Getter@Setter
    @DatabaseField(columnName = "count")
    private int count;

    @Getter@Setter
    @DatabaseField(columnName = "icon")
    private String icon;

    /**
     * Read and written through isIsrealname and setIsrealname, which map onto the isrealname
     * column.
     */
    @DatabaseField(columnName = "isrealname")
    private boolean realName;

    @Getter@Setter
    @DatabaseField(columnName = "important")
    private boolean important = false;

    public void addMember(IMUser member) {
        this.members.add(member);
    }

    public boolean isIsrealname() {
        return realName;
    }

    public void setIsrealname(boolean realName) {
        this.realName = realName;
    }
}
