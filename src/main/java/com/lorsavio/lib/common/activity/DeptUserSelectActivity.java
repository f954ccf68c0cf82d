/*
 * Shows the users of one department, loaded by a local query and narrowed by the caller's keyword
 * and the stored department permissions, and acts on a single tap on a row. start puts the
 * department, the keyword and a returnResult flag into the Intent. onCreate reads them, binds the
 * views and then calls loadUsers, which fills allUsers and displayList. The search bar narrows
 * displayList by name. A tap either returns the tapped IMUser under "RESULT_DATA" and finishes,
 * or, when returnResult is false, resolves an HTML page for that user and opens it in a web view
 * activity.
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
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.html.view.NvWebViewActivity;
import com.lorsavio.lib.common.R;
import com.lorsavio.lib.common.html.CommonHtmlZipResLoadable;
import com.lorsavio.lib.common.html.HtmlResourceHelper;
import com.lorsavio.lib.common.util.UserUtils;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.bean.DepartmentInfo;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.utils.DateUtil;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DeptUserSelectActivity extends BaseActivity {

    private DepartmentInfo department;
    /**
     * True means a tap returns the tapped user to the caller; false means a tap opens the HTML
     * page for that user.
     */
    private boolean returnResult;
    /**
     * Applied only once, in loadUsers through UserUtils.filterUsers; later search text goes to the
     * filterUsers parameter, which shadows this field and never changes it.
     */
    private String keyword;
    private List<IMUser> displayList = new ArrayList<>();

    private List<IMUser> allUsers = new ArrayList<>();

    private CommonAdapter<IMUser> adapter;

    /**
     * Works only on allUsers, which already passed the keyword and permission filtering. An empty
     * keyword restores all of them; otherwise matching is a case-sensitive substring test on the
     * name, and users with a null name are dropped.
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
     * The keyword travels under "param" and the flag under "EXTRA_CONTENT". A non-null fragment
     * receives the result; otherwise the activity does.
     */
    public static void start(Activity activity, Fragment fragment, DepartmentInfo department, String keyword, boolean returnResult, int requestCode) {
        Intent intent = new Intent(activity, DeptUserSelectActivity.class);
        intent.putExtra("EXTRA_DATA", department);
        intent.putExtra("param", keyword);
        intent.putExtra("EXTRA_CONTENT", returnResult);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private void loadUsers() {
        // An empty stored department-id string means no restriction: all is true and both sets
        // stay empty. Otherwise initPermissionSet fills idSet and the parent-to-child map from
        // that string.
        String deptIds = DbEditor.INSTANCE.getString("emp_dept_guid", "");
        boolean all = TextUtils.isEmpty(deptIds);
        // 有权限的部门的id
        HashSet<String> idSet = new HashSet<>();
        HashMap<String, HashSet<String>> parentToChildDeptIds = new HashMap<>();
        if (!all) {
            DepartmentInfo.initPermissionSet(deptIds, idSet, parentToChildDeptIds);
        }
        String staffGuid = UserUtils.getStaffGuid();
        String distributorGuid = DbEditor.INSTANCE.getString("distributorGuid", "");
        // Users are queried by the department guid, the distributor and the current staff guid,
        // then filtered by keyword and permissions; an empty result shows a toast and ends the
        // screen.
        List<IMUser> userList = UserUtils.queryDeptUsers(department.getGuid(), distributorGuid, staffGuid);
        List<IMUser> filteredList = UserUtils.filterUsers(keyword, userList, all, idSet, parentToChildDeptIds);
        if (filteredList.isEmpty()) {
            showToast("此部门下无员工");
            finishSelf();
            return;
        }
        // Both lists are filled from the same filtered result, so clearing the search shows
        // everything that passed loading.
        displayList.clear();
        allUsers.clear();
        displayList.addAll(filteredList);
        allUsers.addAll(filteredList);
        adapter.notifyDataSetChanged();
    }

    private void bindViews() {
        TopBar topBar = findViewById(R.id.panel_top);
        ListView listView = findViewById(R.id.panel_listview);
        ImageView emptyView = findViewById(R.id.panel_emptyview);
        SearchLayoutView searchBar = findViewById(R.id.panel_search);
        // No right-button text is set here, and the right-button handler below does nothing.
        topBar.setTitle(department.getName());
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
                String name = item.getName();
                String mobile = item.getMobile();
                String icon = item.getIcon();
                nameView.setText(name);
                phoneView.setText(mobile);
                imageView.setPhone(mobile);
                imageView.setCircularImage(true);
                // The avatar placeholder is the last character of the name, or "#" when the name
                // is empty.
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
                // Rebound on every bind so the tap acts on this row's item rather than on the
                // recycled view's earlier one.
                holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // putExtra compiles only if IMUser is Serializable or Parcelable; the
                        // caller receives the whole user object.
                        if (returnResult) {
                            Intent intent = new Intent();
                            intent.putExtra("RESULT_DATA", item);
                            setResult(RESULT_OK, intent);
                            finishSelf();
                        } else {
                            String date = DateUtil.getCurrentDate();
                            // For guid "g1" the query becomes "?guid=g1&date=" plus the current
                            // date plus "&fromNative=true".
                            String param = "?guid=" + item.getGuid() + "&date=" + date + "&fromNative=true";
                            String url = HtmlResourceHelper.resolveUrl(DeptUserSelectActivity.this, "/D5437101EBD149F4ADF071084D085BFD/time_line.html", param);
                            // A null URL means the page could not be resolved, so the screen stays
                            // open and only shows a toast.
                            if (url == null) {
                                showToast("资源加载失败，请重新登录");
                                return;
                            }
                            // Asset URLs open directly. Any other URL is opened with a loadable
                            // that carries the same key and page path used in resolveUrl.
                            if (url.startsWith("file:///android_asset")) {
                                NvWebViewActivity.open(DeptUserSelectActivity.this, url, false);
                            } else {
                                CommonHtmlZipResLoadable loadable = new CommonHtmlZipResLoadable();
                                loadable.setKey("D5437101EBD149F4ADF071084D085BFD");
                                loadable.setPath("/D5437101EBD149F4ADF071084D085BFD/time_line.html");
                                NvWebViewActivity.openWithLoadable(DeptUserSelectActivity.this, url, false, false, loadable);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_querylist_layout2);
        // Extras are read before the null check. A missing flag defaults to false, which means a
        // tap opens the page.
        department = (DepartmentInfo) getIntent().getSerializableExtra("EXTRA_DATA");
        keyword = getIntent().getStringExtra("param");
        returnResult = getIntent().getBooleanExtra("EXTRA_CONTENT", false);
        if (department == null) {
            finishSelf();
            return;
        }
        bindViews();
        loadUsers();
    }
}
