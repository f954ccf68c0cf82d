/*
 * Employee picker in which each employee is a Map of string fields. onCreate builds the views and
 * then calls loadSupervisors. By default that method turns local users into maps and passes them
 * to updateUserList, which replaces allUsers and reruns filterUsers to rebuild the displayUsers
 * list that the adapter shows. In single-select mode a tap returns the employee at once through
 * onUserChosen and onUserSelected. In multi-select mode taps toggle entries in selectedUsers, and
 * the right title button returns all of them as a JSON array under "userinfo".
 */
package com.lorsavio.lib.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorsavio.lib.common.R;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.CheckableImageView;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.IMUser;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 员工选择界面：员工为guid、id、name、mobile、role_name组成的Map，默认列出本地通讯录，
 * 子类可在loadSupervisors中换成其他来源；可按姓名、手机号检索
 */
public abstract class AbstractUserSelectActivity extends BaseActivity {
    private List<Map<String, String>> allUsers = new ArrayList<>();
    private List<Map<String, String>> displayUsers = new ArrayList<>();
    /**
     * Membership is tested with contains and remove, which use Map equality, so two employees with
     * identical field values count as one selection. Selections are kept when updateUserList
     * reloads the list.
     */
    private List<Map<String, String>> selectedUsers = new ArrayList<>();
    private CommonAdapter<Map<String, String>> adapter;

    /**
     * 单选时点击即选中；多选时在标题栏右侧确认，选中的员工以json数组放在"userinfo"中返回
     */
    protected boolean isSingleSelect() {
        return true;
    }

    /**
     * 加载可选员工，完成后调用updateUserList
     */
    protected void loadSupervisors() {
        List<Map<String, String>> items = new ArrayList<>();
        for (IMUser user : UserUtils.getLocalUsers(null, null)) {
            Map<String, String> item = new HashMap<>();
            item.put("guid", user.getGuid());
            // id is filled with the guid as well, so both keys hold the same value.
            item.put("id", user.getGuid());
            item.put("name", user.getName());
            item.put("mobile", user.getMobile());
            item.put("role_name", user.getRole_name());
            items.add(item);
        }
        updateUserList(items);
    }

    /**
     * Must run after initViews, because filterUsers notifies the adapter; onCreate keeps that
     * order. The entries are copied into allUsers, so the caller's list can change afterwards.
     */
    protected void updateUserList(List<Map<String, String>> users) {
        hideProgressDialog();
        allUsers.clear();
        allUsers.addAll(users);
        filterUsers(null);
    }

    private void filterUsers(String keyword) {
        displayUsers.clear();
        for (Map<String, String> user : allUsers) {
            String name = user.get("name");
            String mobile = user.get("mobile");
            // Plain case-sensitive substring match; for example, the keyword "138" matches the
            // mobile "13812345678". A null or empty keyword keeps everyone, and a user missing a
            // name or mobile can still match on the other field.
            if (TextUtils.isEmpty(keyword) || (name != null && name.contains(keyword)) || (mobile != null && mobile.contains(keyword))) {
                displayUsers.add(user);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 选中员工，默认调用onUserSelected
     */
    protected void onUserChosen(Map<String, String> item) {
        onUserSelected(item);
    }

    /**
     * 默认把员工以json放在"userinfo"中返回
     */
    protected void onUserSelected(Map<String, String> item) {
        Intent intent = new Intent();
        intent.putExtra("userinfo", JSON.toJSONString(item));
        setResult(RESULT_OK, intent);
        finishSelf();
    }

    private void initViews() {
        TopBar topBar = findViewById(R.id.panel_top);
        SearchLayoutView searchBar = findViewById(R.id.panel_search);
        ListView listView = findViewById(R.id.panel_listview);
        listView.setEmptyView(findViewById(R.id.panel_emptyview));
        topBar.setTitle(TextUtils.isEmpty(title) ? "选择人员" : title);
        if (!isSingleSelect()) {
            topBar.setRightText("确定");
        }
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
                // In single-select mode the right button has no text and a click on it does
                // nothing.
                if (!isSingleSelect()) {
                    Intent intent = new Intent();
                    intent.putExtra("userinfo", JSON.toJSONString(selectedUsers));
                    setResult(RESULT_OK, intent);
                    finishSelf();
                }
            }
        });
        searchBar.setHint("请输入员工姓名或手机号");
        searchBar.setVisibility(View.VISIBLE);
        searchBar.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String text) {
                filterUsers(text);
            }
        });
        adapter = new CommonAdapter<Map<String, String>>(this, R.layout.user_select_fragment_item, displayUsers) {
            @Override
            protected void convert(ViewHolder holder, Map<String, String> item, int position) {
                String name = item.get("name");
                holder.setText(R.id.name, name);
                holder.setText(R.id.phone, item.get("mobile"));
                TextView roleView = holder.getView(R.id.roleName);
                roleView.setText(item.get("role_name"));
                CommonImageView imageView = holder.getView(R.id.image);
                imageView.setCircularImage(true);
                // The avatar shows the last character of the name, for example "c" for "abc", or
                // "#" when the name is empty.
                imageView.setText(TextUtils.isEmpty(name) ? "#" : name.substring(name.length() - 1));
                CheckableImageView checkbox = holder.getView(R.id.checkbox);
                checkbox.setVisibility(isSingleSelect() ? View.GONE : View.VISIBLE);
                checkbox.setBackgroundResource(selectedUsers.contains(item) ? R.drawable.checkbox_checked_1 : R.drawable.checkbox_normal_1);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes displayUsers directly, which matches the adapter because no
                // header views are added.
                Map<String, String> item = displayUsers.get(position);
                if (isSingleSelect()) {
                    onUserChosen(item);
                } else {
                    // remove returns false when the item was not selected, so the same tap adds
                    // it; a second tap removes it again.
                    if (!selectedUsers.remove(item)) {
                        selectedUsers.add(item);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_querylist_layout2);
        initViews();
        // loadSupervisors runs after initViews, so the adapter exists when updateUserList calls
        // filterUsers.
        loadSupervisors();
    }
}
