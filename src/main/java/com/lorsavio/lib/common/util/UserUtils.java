/*
 * Static helpers over the local employee table. They cover lookup by guid with a mobile fallback,
 * name and guid resolution that echo the input when no employee matches, parameterized queries
 * filtered by department, keyword or distributor and sorted by full_pinyin, an in-memory keyword
 * and permission filter, and an icon update by mobile number.
 */
package com.lorsavio.lib.common.util;

import android.text.TextUtils;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.DepartmentInfo;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.database.DatabaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 本地通讯录（im_user表）中员工的查询
 */
public class UserUtils {

    /**
     * 按员工guid查找，找不到时按手机号查找
     */
    public static IMUser getUser(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // The id is tried as a guid first, then passed to IMUser.getUser, which the method comment
        // describes as the mobile lookup.
        IMUser user = IMUser.getUserById(id);
        if (user == null) {
            user = IMUser.getUser(id);
        }
        return user;
    }

    public static IMUser getUserById(String guid) {
        return IMUser.getUserById(guid);
    }

    /**
     * 员工姓名，本地没有该员工时返回id本身
     */
    public static String getUserName(String id) {
        IMUser user = getUser(id);
        if (user == null || TextUtils.isEmpty(user.getName())) {
            // Falls back to the raw id, so a missing employee shows as its id; a null or empty id
            // comes back unchanged.
            return id;
        }
        return user.getName();
    }

    /**
     * 消息对象（手机号或guid）对应的员工guid，本地没有该员工时返回id本身
     */
    public static String getEmpGuid(String id) {
        IMUser user = getUser(id);
        if (user == null || TextUtils.isEmpty(user.getGuid())) {
            return id;
        }
        return user.getGuid();
    }

    /**
     * 本地员工，按部门和姓名/手机号关键字筛选，参数为空时不筛选
     */
    public static List<IMUser> getLocalUsers(String deptGuid, String keyword) {
        // The "where 1=1" lets each optional filter be appended with " and", whichever ones apply.
        StringBuilder sql = new StringBuilder("select * from im_user where 1=1");
        List<String> args = new ArrayList<>();
        if (!TextUtils.isEmpty(deptGuid)) {
            sql.append(" and deptId=?");
            args.add(deptGuid);
        }
        if (!TextUtils.isEmpty(keyword)) {
            sql.append(" and (name like ? or mobile like ?)");
            // The keyword can match anywhere in name or mobile: "138" binds "%138%" to both
            // placeholders. Values are bound as arguments, not pasted into the SQL.
            args.add("%" + keyword + "%");
            args.add("%" + keyword + "%");
        }
        sql.append(" order by full_pinyin");
        List<IMUser> users = DatabaseUtil.queryForList(IMUser.class, sql.toString(), args.toArray(new String[0]));
        // A null query result becomes an empty list.
        return users == null ? new ArrayList<IMUser>() : users;
    }

    /**
     * 当前登录的员工
     */
    public static String getStaffGuid() {
        return BaseApplication.getUserId_2();
    }

    /**
     * 部门下的员工，不含staffGuid本人；distributorGuid不为空时只取该经销商的员工
     */
    public static List<IMUser> queryDeptUsers(String deptGuid, String distributorGuid, String staffGuid) {
        StringBuilder sql = new StringBuilder("select * from im_user where deptId=?");
        List<String> args = new ArrayList<>();
        // deptGuid is always bound, unlike the optional filters after it.
        args.add(deptGuid);
        if (!TextUtils.isEmpty(distributorGuid)) {
            sql.append(" and distributor_guid=?");
            args.add(distributorGuid);
        }
        if (!TextUtils.isEmpty(staffGuid)) {
            // Excludes the given employee, for example the current user from getStaffGuid.
            sql.append(" and guid<>?");
            args.add(staffGuid);
        }
        sql.append(" order by full_pinyin");
        List<IMUser> users = DatabaseUtil.queryForList(IMUser.class, sql.toString(), args.toArray(new String[0]));
        return users == null ? new ArrayList<IMUser>() : users;
    }

    /**
     * 按关键字（姓名或手机号）和部门权限筛选员工
     *
     * @param all                  true时不做部门权限限制
     * @param idSet                有权限的部门
     * @param parentToChildDeptIds 部门下有权限的员工
     */
    public static List<IMUser> filterUsers(String keyword, List<IMUser> users, boolean all, HashSet<String> idSet, HashMap<String, HashSet<String>> parentToChildDeptIds) {
        List<IMUser> result = new ArrayList<>();
        // The current user's department, read from DbEditor, feeds the permission check.
        String ownDept = DbEditor.INSTANCE.getString("deptGuid", "");
        for (IMUser user : users) {
            if (!TextUtils.isEmpty(keyword)) {
                String name = user.getName();
                String mobile = user.getMobile();
                // Plain contains, so matching is case-sensitive; a user is dropped only when
                // neither name nor mobile contains the keyword.
                if ((name == null || !name.contains(keyword)) && (mobile == null || !mobile.contains(keyword))) {
                    continue;
                }
            }
            // When all is true this check is skipped; otherwise DepartmentInfo.isPermissionPermit
            // decides from the user's department, the own department, idSet and
            // parentToChildDeptIds.
            if (!all && !DepartmentInfo.isPermissionPermit(DepartmentInfo.PERMISSION_NO_AUTHORIZATION, user.getDeptGuid(), ownDept, idSet, parentToChildDeptIds, user.getGuid())) {
                continue;
            }
            // The input order is kept.
            result.add(user);
        }
        return result;
    }

    /**
     * 更新本地员工的头像
     */
    public static void updateUserIcon(String mobile, String iconKey) {
        // Updates every row with that mobile number.
        DatabaseUtil.execute("update im_user set icon=? where mobile=?", new String[]{iconKey, mobile});
    }
}
