/*
 * Employee picker that lists departments and switches to a list of matching employees while a
 * search keyword is present. onCreate reads the permission type and the own department from the
 * intent, falling back to no authorization and the stored deptGuid. Unless told to ignore it, it
 * builds the visible-department sets from the stored emp_dept_guid, then computes all, which
 * loadDepts and search use for filtering. Picking an employee returns it at once. Picking a
 * department opens DeptUserSelectActivity, and the IMUser it returns is forwarded. One adapter
 * switches between users and depts according to the searching flag.
 */
package com.lorsavio.lib.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.R;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.DepartmentInfo;
import com.lorsavio.lib.tool.bean.IMUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 选择员工：列出有权限的部门，进入部门选择员工，或按姓名、手机号搜索员工；
 * 选中的员工以json放在"userinfo"中返回
 */
public class ContactsSelectActivity extends BaseActivity {
    public static final String EXTRA_CUS_EMP_PERMISSION = "EXTRA_CUS_EMP_PERMISSION";
    public static final String EXTRA_IGNORE_DEPTGUID_CFG = "EXTRA_IGNORE_DEPTGUID_CFG";
    public static final String EXTRA_DEPT_GUID = "EXTRA_DEPT_GUID";
    /**
     * onActivityResult handles only results that come back with this request code.
     */
    private static final int REQUESTCODE_DEPTUSER = 1601;

    private String permission;
    private String ownDept;
    /**
     * True only when the permission type is no authorization and idSet is empty; departments are
     * then listed without a permission type, and every searched user is shown without a check.
     */
    private boolean all;
    /**
     * Filled by initPermissionSet from emp_dept_guid, together with parentToChildDeptIds. Both
     * stay empty when that setting is blank or the ignore extra is set.
     */
    private HashSet<String> idSet = new HashSet<>();
    private HashMap<String, HashSet<String>> parentToChildDeptIds = new HashMap<>();

    private List<DepartmentInfo> depts = new ArrayList<>();
    private List<IMUser> users = new ArrayList<>();
    /**
     * 有检索词时显示员工，否则显示部门
     */
    private boolean searching = false;
    private ListAdapter adapter = new ListAdapter();

    /**
     * @param cusEmpPermission  部门权限类型，为空时不限制
     * @param ignoreDeptGuidCfg 是否忽略员工配置的可见部门（emp_dept_guid）
     * @param deptGuid          按权限查找部门时的本部门，为空时为登录员工的部门
     */
    public static void startSelectForResult(Activity activity, String title, String cusEmpPermission, boolean ignoreDeptGuidCfg, String deptGuid, int requestCode) {
        Intent intent = new Intent(activity, ContactsSelectActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra(EXTRA_CUS_EMP_PERMISSION, cusEmpPermission);
        intent.putExtra(EXTRA_IGNORE_DEPTGUID_CFG, ignoreDeptGuidCfg);
        intent.putExtra(EXTRA_DEPT_GUID, deptGuid);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 有权限的部门
     */
    private void loadDepts() {
        List<DepartmentInfo> list;
        if (all) {
            list = DepartmentInfo.getDeptInfo(DepartmentInfo.PERMISSION_NO_AUTHORIZATION, ownDept);
        } else if (getIntent().getBooleanExtra(EXTRA_IGNORE_DEPTGUID_CFG, false)) {
            list = new ArrayList<>();
            for (DepartmentInfo dept : DepartmentInfo.getDeptInfo(DepartmentInfo.PERMISSION_NO_AUTHORIZATION, ownDept)) {
                if (DepartmentInfo.isPermissionPermit(permission, dept.getGuid(), ownDept, idSet, parentToChildDeptIds, null)) {
                    list.add(dept);
                }
            }
        } else {
            // In this branch, the permission filtering is left to getDeptInfo.
            list = DepartmentInfo.getDeptInfo(permission, ownDept);
        }
        // The list is refilled in place because the adapter reads this same object; loadDepts does
        // not notify the adapter itself.
        depts.clear();
        depts.addAll(list);
    }

    private void search(String keyword) {
        // A null or empty keyword switches back to the department list; users is cleared either
        // way.
        searching = !TextUtils.isEmpty(keyword);
        users.clear();
        if (searching) {
            for (IMUser user : UserUtils.getLocalUsers(null, keyword)) {
                // Each local match is kept only if its department and guid pass the permission
                // check, unless all is true.
                if (all || DepartmentInfo.isPermissionPermit(permission, user.getDeptGuid(), ownDept, idSet, parentToChildDeptIds, user.getGuid())) {
                    users.add(user);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 返回选中的员工
     */
    protected void returnUser(IMUser user) {
        Intent intent = new Intent();
        intent.putExtra("userinfo", JSON.toJSONString(user));
        setResult(RESULT_OK, intent);
        finishSelf();
    }

    private void initViews() {
        TopBar topBar = findViewById(R.id.panel_top);
        ListView listView = findViewById(R.id.panel_listview);
        SearchLayoutView searchBar = findViewById(R.id.panel_search);
        listView.setEmptyView(findViewById(R.id.panel_emptyview));
        topBar.setTitle(TextUtils.isEmpty(title) ? "选择人员" : title);
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });
        searchBar.setHint("请输入员工姓名或手机号");
        searchBar.setVisibility(View.VISIBLE);
        searchBar.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String text) {
                search(text);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searching) {
                    // position refers to whichever list the adapter is showing, so the searching
                    // flag selects the same list here.
                    returnUser(users.get(position));
                } else {
                    // The department screen reports its choice through onActivityResult under
                    // REQUESTCODE_DEPTUSER.
                    DeptUserSelectActivity.start(ContactsSelectActivity.this, null, depts.get(position), null, true, REQUESTCODE_DEPTUSER);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_DEPTUSER && resultCode == RESULT_OK && data != null) {
            // The department screen returns an IMUser under RESULT_DATA. It is sent on as JSON
            // under "userinfo", so both paths give the caller the same format.
            IMUser user = (IMUser) data.getSerializableExtra("RESULT_DATA");
            if (user != null) {
                returnUser(user);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_querylist_layout2);
        permission = getIntent().getStringExtra(EXTRA_CUS_EMP_PERMISSION);
        // An empty permission type is treated as no authorization.
        if (TextUtils.isEmpty(permission)) {
            permission = DepartmentInfo.PERMISSION_NO_AUTHORIZATION;
        }
        ownDept = getIntent().getStringExtra(EXTRA_DEPT_GUID);
        if (TextUtils.isEmpty(ownDept)) {
            ownDept = DbEditor.INSTANCE.getString("deptGuid", "");
        }
        String deptIds = DbEditor.INSTANCE.getString("emp_dept_guid", "");
        if (!getIntent().getBooleanExtra(EXTRA_IGNORE_DEPTGUID_CFG, false) && !TextUtils.isEmpty(deptIds)) {
            DepartmentInfo.initPermissionSet(deptIds, idSet, parentToChildDeptIds);
        }
        // For example, no permission extra and a blank emp_dept_guid give all = true, and any
        // stored visible departments make it false.
        all = DepartmentInfo.PERMISSION_NO_AUTHORIZATION.equals(permission) && idSet.isEmpty();
        initViews();
        loadDepts();
        // The explicit notify draws the departments that loadDepts has just loaded.
        adapter.notifyDataSetChanged();
    }

    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return searching ? users.size() : depts.size();
        }

        @Override
        public Object getItem(int position) {
            return searching ? users.get(position) : depts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ContactsSelectActivity.this).inflate(R.layout.common_select_item, parent, false);
            }
            TextView nameView = convertView.findViewById(R.id.name);
            TextView descView = convertView.findViewById(R.id.desc);
            if (searching) {
                IMUser user = users.get(position);
                nameView.setText(user.getName());
                descView.setText(user.getMobile());
            } else {
                nameView.setText(depts.get(position).getName());
                // desc is cleared for departments because a recycled row may still show an
                // employee's mobile.
                descView.setText("");
            }
            return convertView;
        }
    }
}
