/*
 * Lets the user tick several users from a list handed in by the caller and returns the mobiles of
 * the ticked users as a string list under "RESULT_DATA". start passes the user list through a
 * static field and only the department through the Intent. onCreate reads the department, builds
 * the views and adapter, and then loadUsers copies the static list into allUsers and displayList
 * and seeds selectedMap from users already flagged selected. Search rebuilds displayList from
 * allUsers by name, row taps toggle entries in selectedMap, and the top bar's right button
 * submits. The static list is cleared and nulled in finishSelf, and in onDestroy when finishing.
 */
package com.lorsavio.lib.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.common.R;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.CheckableImageView;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.DepartmentInfo;
import com.lorsavio.lib.tool.bean.IMUser;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeptUserMultiSelectActivity extends BaseActivity {

    /**
     * Holds the very list object the caller passed to start, not a copy, so clearing it in
     * finishSelf or onDestroy also empties the caller's list.
     */
    private static List<IMUser> sourceUsers;

    private DepartmentInfo department;

    /**
     * Backing list of the adapter; allUsers keeps the unfiltered users that filterUsers rebuilds
     * this list from.
     */
    private List<IMUser> displayList = new ArrayList<>();

    private List<IMUser> allUsers = new ArrayList<>();

    private CommonAdapter<IMUser> adapter;

    /**
     * Keyed by mobile, so two users sharing a mobile occupy one entry and a null mobile maps to
     * the HashMap null key; the key set becomes the result.
     */
    private HashMap<String, IMUser> selectedMap = new HashMap<>();

    /**
     * Always-selected users are in the result only if they were flagged selected at load time,
     * because taps on their rows are ignored and never add them.
     */
    private void submitSelection() {
        if (selectedMap.isEmpty()) {
            showToast("请选择员工");
            return;
        }
        ArrayList<String> mobiles = new ArrayList<>(selectedMap.keySet());
        Intent intent = new Intent();
        intent.putStringArrayListExtra("RESULT_DATA", mobiles);
        setResult(RESULT_OK, intent);
        finishSelf();
    }

    /**
     * A null or empty keyword restores the full list; otherwise it keeps names containing the
     * keyword (case-sensitive) and drops users with a null name. For example, "李" keeps "李四" and
     * "小李". The adapter must already exist, so this depends on bindViews having run.
     */
    private void filterUsers(String keyword) {
        displayList.clear();
        if (TextUtils.isEmpty(keyword)) {
            displayList.addAll(allUsers);
        } else {
            for (IMUser u: allUsers) {
                String name = u.getName();
                if (name != null && name.contains(keyword)) {
                    displayList.add(u);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The users are stored before the launch so loadUsers can read them in onCreate. A non-null
     * fragment receives the result in its own onActivityResult; activity is still required as the
     * Intent's context.
     */
    public static void start(Activity activity, Fragment fragment, DepartmentInfo department, List<IMUser> users, int requestCode) {
        sourceUsers = users;
        Intent intent = new Intent(activity, DeptUserMultiSelectActivity.class);
        intent.putExtra("EXTRA_DATA", department);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Must run after bindViews because it notifies the adapter. A null or empty list shows a toast
     * and ends the screen, and finishSelf also drops the static list.
     */
    private void loadUsers() {
        if (sourceUsers == null || sourceUsers.isEmpty()) {
            showToast("此部门下无员工");
            finishSelf();
            return;
        }
        displayList.clear();
        allUsers.clear();
        for (IMUser u: sourceUsers) {
            if (u.isSelected()) {
                selectedMap.put(u.getMobile(), u);
            }
            displayList.add(u);
            allUsers.add(u);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter field is assigned inline in setAdapter, and filterUsers and loadUsers rely on
     * that assignment.
     */
    private void bindViews() {
        TopBar topBar = findViewById(R.id.panel_top);
        ListView listView = findViewById(R.id.panel_listview);
        ImageView emptyView = findViewById(R.id.panel_emptyview);
        SearchLayoutView searchBar = findViewById(R.id.panel_search);
        topBar.setTitle(department.getName());
        topBar.setRightText("确定");
        searchBar.setHint("请输入员工名称");
        searchBar.setVisibility(View.VISIBLE);
        listView.setEmptyView(emptyView);
        // 绑定顶部导航条事件
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
                submitSelection();
            }
        });
        // 设置检索词
        searchBar.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String text) {
                filterUsers(text);
            }
        });
        // 构建用户列表
        listView.setAdapter(adapter = new CommonAdapter<IMUser>(this, R.layout.user_select_fragment_item, displayList) {
            @Override
            protected void convert(ViewHolder holder, IMUser item, int position) {
                TextView nameView = holder.getView(R.id.name);
                CommonImageView imageView = holder.getView(R.id.image);
                TextView phoneView = holder.getView(R.id.phone);
                CheckableImageView checkbox = holder.getView(R.id.checkbox);
                String name = item.getName();
                String mobile = item.getMobile();
                String icon = item.getIcon();
                nameView.setText(name);
                phoneView.setText(mobile);
                imageView.setPhone(mobile);
                imageView.setCircularImage(true);
                // 设置背景图
                checkbox.setCheckedBgDrawableResId(R.drawable.checkbox_checked_1);
                checkbox.setUnCheckedBgDrawableResId(R.drawable.checkbox_normal_1);
                checkbox.setVisibility(View.VISIBLE);
                // Always-selected rows get a fixed background and skip setChecked, so selectedMap
                // does not drive their checkbox.
                boolean alwaysChecked = item.isAlwaysSelected();
                if (alwaysChecked) {
                    checkbox.setBackgroundResource(R.drawable.checkbox_alwayschecked_1);
                } else {
                    checkbox.setChecked(selectedMap.containsKey(mobile));
                }
                // The avatar placeholder is the last character of the name, or "#" when the name
                // is empty; "张三" shows "三".
                if (          TextUtils.isEmpty(name))         {
                    imageView.setText("#");
                } else {
                    int len = name.length();
                    if( len > 1 ) {
                        imageView.setText(name.substring(len - 1, len));
                    } else {
                        imageView.setText(name);
                    }
                }
                imageView.loadUrl(icon);
                // The listener is reattached on every bind, so it captures this row's item, mobile
                // and checkbox rather than those of the recycled view's previous row.
                holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (item.isAlwaysSelected()) {
                            return;
                        }
                        // The new state comes from whether the mobile is in selectedMap, not from
                        // the checkbox, so the map stays the single source of truth.
                        boolean checked = !selectedMap.containsKey(mobile);
                        checkbox.setChecked(checked);
                        if (checked) {
                            selectedMap.put(mobile, item);
                        } else {
                            selectedMap.remove(mobile);
                        }
                    }
                });
            }
        });
    }

    /**
     * Also reached from loadUsers and from onCreate when the department is missing, so the static
     * list is released on those paths too.
     */
    @Override
    public void finishSelf() {
        if (sourceUsers != null) {
            sourceUsers.clear();
            sourceUsers = null;
        }
        super.finishSelf();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_querylist_layout2);
        // The title comes from the department's name, so a missing extra ends the screen before
        // any view is bound.
        department = (DepartmentInfo) getIntent().getSerializableExtra("EXTRA_DATA");
        if (department == null) {
            finishSelf();
            return;
        }
        bindViews();
        loadUsers();
    }

    @Override
    protected void onDestroy() {
        // Clearing only when finishing keeps the list across a configuration-change recreate,
        // where onCreate runs loadUsers again and reads it.
        if (isFinishing() && sourceUsers != null) {
            sourceUsers.clear();
            sourceUsers = null;
        }
        super.onDestroy();
    }
}
