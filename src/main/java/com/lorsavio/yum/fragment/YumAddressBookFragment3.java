/*
 * Browses a department tree and its employees from the local t_auth_dept and im_user tables, and
 * lets the user view, pick or return contacts. Loaders and searches rebuild the shared displayList
 * and notify the adapter, whose two row delegates split items by isEmpInfo and call bindDeptRow or
 * bindEmpRow. Tapping a department pushes it onto deptTabView, makes it currentDept and reloads
 * through initData. Tapping an employee acts by mode: it toggles the person in selectedUsers,
 * opens their profile, or returns them as JSON to the host. The search listener picks between
 * filtering cachedEmpList in memory and querying the database.
 */
package com.lorsavio.yum.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.CheckableImageView;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.im.handler.IMDataListener;
import com.lorsavio.lib.im.ui.activity.UserInfoActivity;
import com.lorsavio.lib.im.ui.fragment.AbstractIMContactsSelectFragment;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.DepartmentInfo;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumAddressBookItemInfo;
import com.lorsavio.yum.bean.YumBaseAddressBookItemInfo;
import com.lorsavio.yum.bean.YumEmpInfo;
import com.lorsavio.yum.view.YumDeptTabView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通讯录页面
 *
 */
public class YumAddressBookFragment3 extends AbstractIMContactsSelectFragment implements IMDataListener {

    /**
     * Tab strip that receives each tapped department through pushItem.
     */
    private YumDeptTabView deptTabView;
    /**
     * Its content decides whether initData loads the current level directly and which path the
     * search listener takes.
     */
    SearchLayoutView searchLayout;

    public boolean canGoBack() {
        throw null;
    }

    /** 当前选中的部门，null 表示在根目录 */
    YumAddressBookItemInfo currentDept;
    /** 当前显示的列表数据（部门 / 员工 混合） */
    private List<YumBaseAddressBookItemInfo> displayList = new ArrayList<>();
    /**
     * Rendered from displayList; every loader and filter calls notifyDataSetChanged after
     * rebuilding that list, so the positions handed to the delegates index into it.
     */
    private MultiItemTypeAdapter<YumBaseAddressBookItemInfo> adapter;
    /**
     * Made visible by loadCurrentLevel and searchEmployees when their result list is empty, hidden
     * otherwise.
     */
    private View emptyView;
    /** 模式：0 查看用户信息，1、3 勾选用户，其他值 点击后直接返回该用户 */
    int mode;
    /**
     * Mobile stored under the "mobile" key, read once at construction with an empty default;
     * compared with each user's mobile to hide that row when showSelf is false and to flag the
     * matching profile in mode 0.
     */
    private String currentMobile = DbEditor.INSTANCE.getString("mobile", "");
    /**
     * In-memory employee list that filterCachedEmps searches when hasSelection is true; it must
     * hold only YumEmpInfo items because the filter casts each one.
     */
    private List<YumBaseAddressBookItemInfo> cachedEmpList = new ArrayList<>();

    /**
     * Binds a department row: its name, a hidden query button, the divider, and a click that
     * descends into it. The cast assumes DeptRowDelegate routes only non-employee items here.
     */
    final void bindDeptRow(ViewHolder holder, YumBaseAddressBookItemInfo imAddressBookItemInfo, int position) {
        final YumAddressBookItemInfo info = (YumAddressBookItemInfo) imAddressBookItemInfo;
        TextView deptView = holder.getView(R.id.deptView);
        TextView queryBtn = holder.getView(com.vivojsft.vmail.R.id.queryBtn);
        View dividerView = holder.getView(R.id.dividerView);
        deptView.setText(info.getName());
        queryBtn.setVisibility(View.GONE);

        // The divider shows only where departments end and employees start, which works because
        // loadCurrentLevel adds all departments first. For [deptA, deptB, emp1]: row 0 is followed
        // by a department so it is hidden, row 1 is followed by emp1 so it shows, row 2 is last so
        // it is hidden.
        if (position >= displayList.size() - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            YumBaseAddressBookItemInfo nextInfo = displayList.get(position + 1);
            if (!imAddressBookItemInfo.isEmpInfo() && nextInfo.isEmpInfo()) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }

        // 点击部门进入下一级
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 把部门添加到tab条上
                deptTabView.pushItem(info);
                // currentDept must be set before initData so that loadCurrentLevel queries this
                // department's children and staff.
                currentDept = info;
                initData();
            }
        });
    }

    /**
     * Binds an employee row and its click behaviour; the listener captures the values read here,
     * and each rebind replaces it with one for the current item.
     */
    final void bindEmpRow(ViewHolder holder, YumBaseAddressBookItemInfo imAddressBookItemInfo, int position) {
        YumEmpInfo empInfo = (YumEmpInfo) imAddressBookItemInfo;
        CommonImageView imageView = holder.getView(R.id.image);
        TextView tv_name = holder.getView(R.id.name);
        TextView tv_phone = holder.getView(R.id.phone);
        TextView roleName = holder.getView(R.id.roleName);
        CheckableImageView checkboxView = holder.getView(R.id.checkbox);

        final String emp_number = empInfo.getEmpId();
        final String emp_name = empInfo.getEmpName();
        final String emp_mobile = empInfo.getMobile();
        final String roleNameVal = empInfo.getMainPostName();
        final String deptName = empInfo.getDeptName();
        final IMUser userInfo = empInfo.initIMUser();

        tv_name.setText(emp_name);
        // The view named roleName shows the mobile, while tv_phone shows "dept-post", or the post
        // alone when the department name is empty.
        roleName.setText(emp_mobile);
        roleName.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(deptName)) {
            tv_phone.setText(roleNameVal);
        } else {
            tv_phone.setText(deptName+"-"+roleNameVal);
        }
        imageView.setPhone(emp_mobile);
        imageView.setCircularImage(true);
        // The avatar text is the last character of the name, so "abc" gives "c"; an empty name
        // gives "#".
        if (TextUtils.isEmpty(emp_name)) {
            imageView.setText("#");
        } else {
            int len = emp_name.length();
            if (len > 1) {
                imageView.setText(emp_name.substring(len - 1, len));
            } else {
                imageView.setText(emp_name);
            }
        }

        imageView.loadUserIcon(userInfo);

        // Only mode 1 shows the checkbox; mode 3 binds its state without showing it.
        if (mode == 1 || mode == 3) {
            checkboxView.setVisibility(mode == 1 ? View.VISIBLE : View.INVISIBLE);
            checkboxView.setUnCheckedBgDrawableResId(R.drawable.checkbox_normal_1);

            // Users already in existingUsers are drawn always-checked. Other users reflect
            // selectedUsers, which is keyed by mobile, so two users with the same mobile share one
            // entry.
            if (existingUsers != null && existingUsers.contains(userInfo)) {
                // 原始值中存在
                checkboxView.setCheckedBgDrawableResId(R.drawable.checkbox_alwayschecked_1);
                checkboxView.setChecked(true);
            } else {
                checkboxView.setCheckedBgDrawableResId(R.drawable.checkbox_checked_1);
                if (selectedUsers.get(emp_mobile) == null)
                    checkboxView.setChecked(false);
                else
                    checkboxView.setChecked(true);
            }
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1 || mode == 3) {
                    // checked is the state the user is asking for, the opposite of what is shown
                    // now.
                    boolean checked = !checkboxView.isChecked();
                    // Users in existingUsers cannot be unchecked; the box is forced back on.
                    if (existingUsers.contains(userInfo)) {
                        // 原始值中存在
                        checkboxView.setChecked(true);
                    } else if (emp_number != null && emp_number.equals(BaseApplication.getUserId_2())) {
                        // For the row whose id equals BaseApplication.getUserId_2(), checking in
                        // mode 1 is undone with a toast; in mode 3, or when unchecking, the box
                        // and selectedUsers are left unchanged.
                        if (checked && mode == 1) {
                            checkboxView.setChecked(false);
                            CommonTools.showToast(hostActivity, "您不能同自己聊天！");
                        }
                    } else {
                        if (checked) {
                            // The icon is blanked on the IMUser before it is stored, so selected
                            // entries carry no icon into the JSON result. Keys are mobiles, so
                            // unchecking removes whichever user was stored under that mobile.
                            userInfo.setIcon("");
                            selectedUsers.put(emp_mobile, userInfo);
                        } else {
                            selectedUsers.remove(emp_mobile);
                        }
                        checkboxView.setChecked(checked);
                    }
                } else {
                    // 正常
                    if (mode == 0) {
                        // Mode 0 opens the profile, passing true only when the tapped mobile
                        // equals currentMobile.
                        String mobile = userInfo.getMobile();
                        if (currentMobile.equals(mobile))
                            UserInfoActivity.launch(hostActivity, userInfo.getGuid(), mobile, true, userInfo.getName());
                        else {
                            UserInfoActivity.launch(hostActivity, userInfo.getGuid(), mobile, false, userInfo.getName());
                        }
                    } else {
                        // Any mode other than 0, 1 or 3 returns this single user as a JSON object
                        // under "userinfo" and finishes the host.
                        Intent intent = new Intent();
                        userInfo.setIcon("");
                        intent.putExtra("userinfo", JSON.toJSONString(userInfo));
                        hostActivity.setResult(Activity.RESULT_OK, intent);
                        hostActivity.finishSelf();
                    }
                }
            }
        });
    }

    // ── 数据加载 ────────────────────────────────────────────────

    /** 加载当前级别的部门和员工（currentDept=null 表示顶级部门） */
    final void loadCurrentLevel() {
        // Clearing first makes each call fully replace what was shown.
        displayList.clear();

        // At the root only isroot=1 departments are listed, and no employees.
        if (currentDept == null) {
            // 顶级：加载根部门
            List<DepartmentInfo> depts = DatabaseUtil.queryList(DepartmentInfo.class,
                    "SELECT * FROM t_auth_dept WHERE isroot = 1 ORDER BY name", null);
            for (DepartmentInfo dept : depts) {
                YumAddressBookItemInfo info = new YumAddressBookItemInfo();
                info.setGuid(dept.getGuid());
                info.setName(dept.getName());
                info.setRoot(true);
                displayList.add(info);
            }
        } else {
            // 加载子部门
            List<DepartmentInfo> depts = DatabaseUtil.queryList(DepartmentInfo.class,
                    "SELECT * FROM t_auth_dept WHERE parent_guid = ? ORDER BY name", new String[]{currentDept.getGuid()});
            // Child departments are added before employees, each group ordered by name; the
            // divider in bindDeptRow relies on that order.
            for (DepartmentInfo dept : depts) {
                YumAddressBookItemInfo info = new YumAddressBookItemInfo();
                info.setGuid(dept.getGuid());
                info.setName(dept.getName());
                // isroot is copied from the row rather than assumed false for children.
                info.setRoot(dept.getIsroot() == 1);
                displayList.add(info);
            }

            // 从im_user加载本部门的员工
            List<IMUser> users = DatabaseUtil.queryList(IMUser.class,
                    "SELECT * FROM im_user WHERE deptId = ? ORDER BY name",
                    new String[]{currentDept.getGuid()});
            for (IMUser user : users) {
                YumEmpInfo emp = new YumEmpInfo();
                emp.setEmpId(user.getGuid());
                emp.setEmpName(user.getName());
                emp.setMobile(user.getMobile());
                emp.setDeptId(user.getDeptGuid());
                emp.setDeptName(user.getDeptName());
                emp.setMainPostName(user.getRole_name());
                emp.setIcon(user.getIcon());
                displayList.add(emp);
                // When showSelf is false, the row whose mobile equals currentMobile is removed
                // right after being added, so it never reaches the adapter.
                if (!showSelf && currentMobile.equals(user.getMobile())) {
                    displayList.remove(emp);
                }
            }
        }

        if (displayList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    /** 全局搜索员工（跨部门） */
    final void searchEmployees(String keyword) {
        displayList.clear();
        // 从im_user查询
        String roleNameSearch = String.format("%%%s%%", keyword);
        List<IMUser> users = DatabaseUtil.queryList(IMUser.class,
                "SELECT * FROM im_user WHERE name like ? or mobile like ? ORDER BY name",
                new String[]{roleNameSearch, roleNameSearch});
        for (IMUser user : users) {
            YumEmpInfo emp = new YumEmpInfo();
            emp.setEmpId(user.getGuid());
            emp.setEmpName(user.getName());
            emp.setMobile(user.getMobile());
            emp.setDeptId(user.getDeptGuid());
            emp.setDeptName(user.getDeptName());
            emp.setMainPostName(user.getRole_name());
            emp.setIcon(user.getIcon());
            displayList.add(emp);
            if (!showSelf && currentMobile.equals(user.getMobile())) {
                displayList.remove(emp);
            }
        }

        if (displayList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /** 在已增加的用户列表中做搜索 */
    final void filterCachedEmps(String keyword) {
        displayList.clear();
        // An empty keyword restores the whole cache.
        if (TextUtils.isEmpty(keyword)) {
            displayList.addAll(cachedEmpList);
        } else {
            for (YumBaseAddressBookItemInfo itemInfo : cachedEmpList) {
                YumEmpInfo empInfo = (YumEmpInfo) itemInfo;
                String empName = empInfo.getEmpName();
                String mobile = empInfo.getMobile();
                // Matching is a plain contains on the name first, then the mobile; the else-if
                // adds each employee at most once even when both match.
                if (!TextUtils.isEmpty(empName) && empName.contains(keyword)) {
                    displayList.add(empInfo);
                } else if (!TextUtils.isEmpty(mobile) && mobile.contains(keyword)) {
                    displayList.add(empInfo);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * This is true only when the search cache is enabled and existingUsers is non-empty. The
     * search listener then filters in memory instead of querying.
     */
    final boolean hasSelection() {
        if (showExistingOnly && existingUsers != null && existingUsers.size() > 0)
            return true;
        else
            return false;
    }

    /** 完成选择，返回 Intent 结果 */
    final void confirmSelection() {
        // Confirming is refused when nothing new is selected, even if existingUsers has entries.
        if (selectedUsers.isEmpty()) {
            CommonTools.showToast(hostActivity, "请选择用户！");
            return;
        }
        // The result is the original users followed by the new selections, built on a copy so
        // existingUsers is not modified. For example, 2 original and 3 new users give a 5-element
        // JSON array.
        List<IMUser> oldUserList = existingUsers == null ? new ArrayList<IMUser>() : new ArrayList<>(existingUsers);
        Collection<IMUser> newUserCollection = selectedUsers.values();
        oldUserList.addAll(newUserCollection);
        Intent intent = new Intent();
        // Same "userinfo" key as the single-user return in bindEmpRow, but here the value is a
        // JSON array.
        intent.putExtra("userinfo", JSON.toJSONString(oldUserList));
        hostActivity.setResult(Activity.RESULT_OK, intent);
        hostActivity.finishSelf();
    }

    /** 加载初始数据 */
    final void initData() {
        // With an empty search box the current level is loaded directly; otherwise only the text
        // is cleared and loadCurrentLevel is not called here.
        if (searchLayout.isContentEmpty()) {
            loadCurrentLevel();
        } else {
            searchLayout.setContent("");
        }
    }

    /**
     * Search callback that routes by hasSelection first, then by whether the search box is empty.
     */
    static class EmployeeSearchListener implements SearchLayoutView.OnSearchListener {
        final YumAddressBookFragment3 fragment;

        EmployeeSearchListener(YumAddressBookFragment3 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSearch(String keyword) {
            if (fragment.hasSelection()) {
                fragment.filterCachedEmps(keyword);
            } else {
                if (fragment.searchLayout.isContentEmpty()) {
                    fragment.loadCurrentLevel();
                } else {
                    // The query uses the box's current content rather than the keyword argument.
                    fragment.searchEmployees(fragment.searchLayout.getContent());
                }
            }
        }
    }

    /**
     * Claims every item whose isEmpInfo is false and binds it with the department layout.
     */
    static class DeptRowDelegate implements ItemViewDelegate<YumBaseAddressBookItemInfo> {
        final YumAddressBookFragment3 fragment;

        DeptRowDelegate(YumAddressBookFragment3 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void convert(ViewHolder holder, YumBaseAddressBookItemInfo imAddressBookItemInfo, int position) {
            fragment.bindDeptRow(holder, imAddressBookItemInfo, position);
        }

        @Override
        public boolean isForViewType(YumBaseAddressBookItemInfo imAddressBookItemInfo, int position) {
            return !imAddressBookItemInfo.isEmpInfo();
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.yum_recycle_item_dept;
        }
    }

    /**
     * Takes exactly the items DeptRowDelegate rejects, so each item matches one delegate.
     */
    static class EmpRowDelegate implements ItemViewDelegate<YumBaseAddressBookItemInfo> {
        final YumAddressBookFragment3 fragment;

        EmpRowDelegate(YumAddressBookFragment3 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void convert(ViewHolder holder, YumBaseAddressBookItemInfo imAddressBookItemInfo, int position) {
            fragment.bindEmpRow(holder, imAddressBookItemInfo, position);
        }

        @Override
        public boolean isForViewType(YumBaseAddressBookItemInfo imAddressBookItemInfo, int position) {
            return imAddressBookItemInfo.isEmpInfo();
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.user_select_fragment_item;
        }
    }
}
