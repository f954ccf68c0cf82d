/*
 * Fragment for picking notice recipients. It fetches the employees for the configured region and
 * post ids and shows them in a multi-choice list, which the search box narrows by name or mobile;
 * it then pushes the notice to the chosen ids. The three setters must run before the view is
 * created, because onActivityCreated calls loadEmps, which builds its URL from regionIds and
 * postIds. Selections live in selectedIds rather than in the ListView, so they survive
 * refiltering. After a successful push it empties its own lists, calls the related pickers' static
 * clear methods and finishes the notice flow.
 */
package com.lorsavio.yum.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.YumNoticeEmpSelectActivity;
import com.lorsavio.yum.activity.YumNoticeSendActivity;
import com.lorsavio.yum.activity.YumPositionSelectActivity;
import com.lorsavio.yum.activity.YumRegionSelectActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 推送公告的人员选择：列出所选区域、岗位下的人员，按姓名或手机号搜索，勾选后把公告(extraData为公告guid)推送给所选人员，
 * 推送成功后关闭整个推送流程
 */
public class YumAddressBookFragment2 extends Fragment {

    private BaseActivity activity;
    private SearchLayoutView searchLayout;
    private ListView listView;
    private ArrayAdapter<String> adapter;

    /**
     * extraData is sent as notice_guid. regionIds and postIds are concatenated into the emps query
     * string exactly as given.
     */
    private String extraData;
    private String regionIds;
    private String postIds;
    /** 区域、岗位下的全部人员 */
    private final List<JSONObject> empList = new ArrayList<>();
    /** 当前显示的人员(搜索结果) */
    private final List<JSONObject> displayList = new ArrayList<>();
    /** 已勾选人员的empId，搜索切换时保留 */
    private final LinkedHashSet<String> selectedIds = new LinkedHashSet<>();

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setRegionIds(String regionIds) {
        this.regionIds = regionIds;
    }

    public void setPostIds(String postIds) {
        this.postIds = postIds;
    }

    /**
     * 返回键先清空搜索内容；返回false表示没有可撤销的，由页面退出
     */
    public boolean handleBackPressed() {
        // searchLayout is null until onActivityCreated runs, so a back press before then falls
        // through to the activity.
        if (searchLayout != null && !searchLayout.isContentEmpty()) {
            searchLayout.setContent("");
            return true;
        }
        return false;
    }

    /**
     * Empties the data only: the adapter and ListView keep showing their current rows until filter
     * runs again.
     */
    public void clear() {
        empList.clear();
        displayList.clear();
        selectedIds.clear();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yum_fragment_notice_emp_select, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a BaseActivity, otherwise this cast throws a ClassCastException. The
        // loading dialogs and toasts used below depend on it.
        activity = (BaseActivity) getActivity();
        View rootView = getView();
        TopBar topBar = rootView.findViewById(R.id.topBar);
        searchLayout = rootView.findViewById(R.id.searchView);
        listView = rootView.findViewById(R.id.listView);
        listView.setEmptyView(rootView.findViewById(R.id.emptyView));
        // Multiple-choice mode makes the ListView track checked rows, which the click listener
        // reads back.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        topBar.setTitle("人员选择");
        topBar.setRightText("推送");
        searchLayout.setHint("请输入姓名或手机号");
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                activity.onBackPressed();
            }

            @Override
            public void rightBtnClick() {
                pushNotice();
            }
        });
        searchLayout.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String content) {
                filter(content);
            }
        });
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes displayList, which filter keeps aligned with the adapter rows.
                // In multiple-choice mode the ListView toggles the row before this listener runs,
                // so isItemChecked reports the new state.
                String empId = displayList.get(position).getString("empId");
                if (listView.isItemChecked(position)) {
                    selectedIds.add(empId);
                } else {
                    selectedIds.remove(empId);
                }
            }
        });
        loadEmps();
    }

    private void loadEmps() {
        activity.showLoadingDialog("加载数据中...");
        NetResultParser parser = new NetResultParser(activity);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // A null parse result leaves empList empty instead of failing.
                List<JSONObject> list = JsonUtil.parseList(result);
                empList.clear();
                if (list != null) {
                    empList.addAll(list);
                }
                // Reapplies the current search text, so a keyword typed before the data arrived
                // still takes effect.
                filter(searchLayout.getContent());
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterface("pssing-biz/notice/emps?region_ids=" + regionIds + "&post_ids=" + postIds, false, parser);
    }

    /**
     * 姓名或手机号包含关键字的人员；关键字为空时显示全部
     */
    private void filter(String keyword) {
        // Matching is a case-sensitive substring test on name or mobile. For example, keyword "an"
        // keeps a name containing "an" but not one containing only "AN", and an empty keyword
        // keeps everyone.
        displayList.clear();
        for (JSONObject emp : empList) {
            String name = emp.getString("empName");
            String mobile = emp.getString("mobile");
            if (TextUtils.isEmpty(keyword) || (name != null && name.contains(keyword)) || (mobile != null && mobile.contains(keyword))) {
                displayList.add(emp);
            }
        }
        // Rows are rebuilt in displayList order as the name followed by the main post in
        // full-width brackets, so row i always belongs to displayList.get(i).
        adapter.clear();
        for (JSONObject emp : displayList) {
            adapter.add(emp.getString("empName") + "（" + emp.getString("mainPostName") + "）");
        }
        // Old checks are tied to row positions that shift after filtering, so they are dropped.
        // Checks are then restored by matching each row's empId against selectedIds.
        listView.clearChoices();
        for (int i = 0; i < displayList.size(); i++) {
            listView.setItemChecked(i, selectedIds.contains(displayList.get(i).getString("empId")));
        }
    }

    private void pushNotice() {
        if (selectedIds.isEmpty()) {
            activity.showToast("请选择人员！");
            return;
        }
        JSONObject param = new JSONObject();
        param.put("notice_guid", extraData);
        // The LinkedHashSet has already removed duplicates and keeps ids in the order they were
        // first checked. The emp_ids array carries that order.
        param.put("emp_ids", new JSONArray(new ArrayList<Object>(selectedIds)));
        activity.showLoadingDialog("推送中...");
        NetResultParser parser = new NetResultParser(activity);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                activity.showToast("推送成功");
                // This fragment's data is reset and the three picker classes' static clear methods
                // run before finishAll closes the notice screens.
                clear();
                YumRegionSelectActivity.clearSelectedRegions();
                YumPositionSelectActivity.clearSelection();
                YumNoticeEmpSelectActivity.clearSelection();
                YumNoticeSendActivity.finishAll();
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterface("pssing-biz/notice/push", param, parser);
    }
}
