/*
 * Shows a tree of nodes fetched from a cloud interface as a drill-down list with checkboxes, lets
 * the user select nodes, and hands the selection to a listener. The flat response is indexed once
 * into a guid lookup, a parent-to-children map and a root list. The recycler's displayList then
 * holds either the current level's children or keyword matches from across the whole tree.
 * Checking a node also checks its subtree and its ancestors, and unchecking removes an ancestor
 * only when nothing below it is still selected. Title, hint, tip, listener and interface name must
 * be set before the activity is created, because initUI and initData read them at that point.
 */
package com.lorsavio.yum.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.CheckableImageView;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumAddressBookItemInfo;
import com.lorsavio.yum.bean.YumAddressBookLevel;
import com.lorsavio.yum.view.YumDeptTabView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class YumTreeSelectFragment extends Fragment {

    private BaseActivity activity;

    private YumDeptTabView deptTabView;
    private SearchLayoutView searchLayout;
    private View emptyView;

    /**
     * Guid whose children are listed; null means the root list is shown.
     */
    private String currentParentGuid;
    /**
     * Backing list of the adapter; it is cleared and refilled in place so the adapter keeps
     * working on the same instance.
     */
    private List<JSONObject> displayList = new ArrayList<>();
    /**
     * Every loaded node keyed by guid; insertion follows the name-sorted load order, which is also
     * the order of search results.
     */
    private LinkedHashMap<String, JSONObject> nodesByGuid = new LinkedHashMap<>();
    private List<JSONObject> rootList = new ArrayList<>();
    /**
     * Selected nodes keyed by guid, so a node appears once however often it is checked; ancestors
     * checked implicitly are included.
     */
    private HashMap<String, JSONObject> selectedMap = new HashMap<>();
    /**
     * Children grouped by their parentGuid value; a node with a missing or empty list here is
     * treated as a leaf.
     */
    private HashMap<String, List<JSONObject>> childrenMap = new HashMap<>();
    private CommonAdapter<JSONObject> adapter;

    private String cloudInterface;
    private String title;
    private String searchHint;
    private String selectTip;
    private OnSelectListener listener;

    /**
     * Binds one row: the check state comes from selectedMap and the arrow icon shows only for
     * nodes with children. A tap on the row toggles a leaf or drills into a branch, while a tap on
     * the check area always toggles.
     */
    private void renderItem(ViewHolder holder, final JSONObject object, int pos) {
        TextView treeNodeName = holder.getView(R.id.deptView);
        TextView storeCount = holder.getView(com.vivojsft.vmail.R.id.queryBtn);
        View checkLayout = holder.getView(R.id.checkLayout);
        CheckableImageView checkbox = holder.getView(R.id.checkbox);
        View iconView = holder.getView(R.id.iconView);
        View dividerView = holder.getView(R.id.dividerView);

        final String guid = object.getString("guid");
        final String parentGuid = object.getString("parentGuid");
        final String name = object.getString("name");

        dividerView.setVisibility(View.GONE);
        treeNodeName.setText(name);
        storeCount.setVisibility(View.GONE);
        checkLayout.setVisibility(View.VISIBLE);


        checkbox.setChecked(selectedMap.containsKey(guid));

        final List<JSONObject> childList = childrenMap.get(guid);
        if (childList != null && !childList.isEmpty()) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space reserved on leaf rows.
            iconView.setVisibility(View.INVISIBLE);
        }

        holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Branches push a breadcrumb tab and become the new current parent instead of
                // being toggled.
                if (childList == null || childList.isEmpty()) {
                    toggleCheck(checkbox, parentGuid, guid, object);
                } else {
                    YumAddressBookItemInfo item = new YumAddressBookItemInfo();
                    item.setGuid(guid);
                    item.setName(name);
                    deptTabView.pushItem(item);

                    currentParentGuid = guid;
                    //非搜索状态直接刷新列表，搜索状态则清空搜索内容
                    if (searchLayout.isContentEmpty()) {
                        refreshList();
                    } else {
                        searchLayout.setContent("");
                    }
                }
            }
        });

        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheck(checkbox, parentGuid, guid, object);
            }
        });
    }

    /**
     * A part-checked box becomes fully checked; otherwise the state flips. In both cases the
     * subtree gets the new state first, then ancestors are reconciled, and the box is updated last
     * to match.
     */
    private void toggleCheck(CheckableImageView checkbox, String parentGuid, String guid, JSONObject checkObject) {
        if (checkbox.isPartChecked()) {
            // 当前为未选择子结点 转为全部子结点选中
            setSubtreeChecked(guid, true, checkObject);
            updateParentChecked(parentGuid, true);
            checkbox.setChecked(true);
        } else {
            boolean select = !checkbox.isChecked();
            setSubtreeChecked(guid, select, checkObject);
            updateParentChecked(parentGuid, select);
            checkbox.setChecked(select);
        }
    }

    /**
     * Empty text restores the current level. Otherwise every node whose name contains the text,
     * case-sensitively, is listed flat regardless of depth, e.g. "Sales" matches both "East Sales"
     * and "Sales Team 2" wherever they sit.
     */
    private void filterByKeyword(String content) {
        if (TextUtils.isEmpty(content)) {
            refreshList();
        } else {
            displayList.clear();
            for (JSONObject object : nodesByGuid.values()) {
                String name = object.getString("name");
                if (name != null && name.contains(content)) {
                    displayList.add(object);
                }
            }
            if (displayList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts selected nodes anywhere below guid, excluding guid itself: for A with children B
     * (selected) and C, where C has a selected child D, the result is 2.
     */
    private int countSelectedDescendants(String guid) {
        List<JSONObject> children = childrenMap.get(guid);
        int sum = 0;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                JSONObject item = children.get(i);
                String id = item.getString("guid");
                if (selectedMap.containsKey(id)) {
                    sum += 1;
                }
                List<JSONObject> list = childrenMap.get(id);
                if (list != null && !list.isEmpty()) {
                    sum += countSelectedDescendants(id);
                }
            }
        }
        return sum;
    }

    /**
     * Writes the same state to guid and, depth-first, to every descendant; recursion stops at
     * nodes without a child list.
     */
    private void setSubtreeChecked(String guid, boolean checked, JSONObject object) {
        if (checked) {
            selectedMap.put(guid, object);
        } else {
            selectedMap.remove(guid);
        }

        List<JSONObject> children = childrenMap.get(guid);
        if (children != null && !children.isEmpty()) {
            if (checked) {
                for (JSONObject child : children) {
                    setSubtreeChecked(child.getString("guid"), true, child);
                }
            } else {
                for (JSONObject child : children) {
                    setSubtreeChecked(child.getString("guid"), false, child);
                }
            }
        }
    }

    /**
     * Walks up from guid; an unknown guid, such as the parent of a root, ends the walk.
     */
    private void updateParentChecked(String guid, boolean checked) {
        JSONObject object = nodesByGuid.get(guid);
        if (object == null) {
            return;
        }
        // Checking anything below makes each ancestor selected too, up to the top.
        if (checked) {
            selectedMap.put(guid, object);
            updateParentChecked(object.getString("parentGuid"), true);
        } else {
            // An ancestor is dropped only when nothing beneath it is still selected, and only then
            // does the walk continue upward. With A over selected B and C, unchecking B keeps A
            // because C still counts 1; unchecking C afterwards brings the count to 0 and removes
            // A.
            int sum = countSelectedDescendants(guid);
            if (sum == 0) {
                selectedMap.remove(guid);
                updateParentChecked(object.getString("parentGuid"), false);
            }
        }
    }

    /**
     * With no selection the tip is toasted and the listener is not called; the list passed on
     * follows HashMap order, not tree or name order.
     */
    private void confirmSelection() {
        if (selectedMap.isEmpty()) {
            CommonTools.showToast(activity, selectTip);
        } else {
            if (listener != null) {
                ArrayList<JSONObject> selectedList = new ArrayList<>(selectedMap.values());
                listener.onSelect(selectedList);
            }
        }
    }

    /**
     * The dialog shown here is hidden at the end of onDataLoaded, after parsing and indexing have
     * run off the main thread through AsyncTask.execute.
     */
    private void initData() {
        activity.showLoadingDialog("加载数据中...");
        NetResultParser parser = new NetResultParser(activity);
        parser.setKeepLoading(true);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<JSONObject> list = JsonUtil.parseList(result);
                        onDataLoaded(list);
                    }
                });
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterface(cloudInterface, false, parser);
    }

    /**
     * Sorts by name first, so rootList and every children list come out in name order; a failed
     * comparison, such as a null name, is printed and indexing carries on. This runs on a
     * background thread, so the adapter update is posted to the UI thread.
     */
    private void onDataLoaded(List<JSONObject> list){
        try {
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject o1, JSONObject o2) {
                    String name1 = o1.getString("name");
                    String name2 = o2.getString("name");
                    return name1.compareTo(name2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (JSONObject object : list) {
            String guid = object.getString("guid");
            nodesByGuid.put(guid, object);

            String parentGuid = object.getString("parentGuid");
            int isRoot = object.getIntValue("isRoot");
            if (isRoot == 1) {
                //顶级根节点
                rootList.add(object);
            }

            // Roots are also grouped under their own parentGuid; a null parentGuid becomes a null
            // key, which HashMap accepts.
            List<JSONObject> children = childrenMap.get(parentGuid);
            if (children == null) {
                children = new ArrayList<>();
                childrenMap.put(parentGuid, children);
            }
            children.add(object);
        }
        // The shared list is filled on the UI thread after all maps are complete, so the adapter
        // sees the whole root level in one update.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayList.addAll(rootList);
                adapter.notifyDataSetChanged();
                activity.hideProgressDialog();
            }
        });
    }

    /**
     * Rebuilds the visible level from currentParentGuid and shows the empty view when that level
     * has no entries.
     */
    private void refreshList() {
        displayList.clear();
        if (currentParentGuid == null) {
            displayList.addAll(rootList);
        } else {
            List<JSONObject> children = childrenMap.get(currentParentGuid);
            if (children != null) {
                displayList.addAll(children);
            }
        }
        if (displayList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true when the back press was consumed: a non-empty search is cleared first,
     * otherwise the tab view decides whether it stepped back a level. False lets the caller close
     * the screen.
     */
    public boolean handleBack() {
        if (searchLayout.isContentEmpty()) {
            if (deptTabView != null) {
                return deptTabView.goBack();
            }
        } else {
            searchLayout.setContent("");
            return true;
        }
        return false;
    }

    /**
     * Seeds selectedMap by guid without touching ancestors or descendants; rows bound later render
     * as checked. clear() empties the map, so a preselection does not survive a later clear.
     */
    public void preselect(List<JSONObject> selected) {
        if (selected == null || selected.isEmpty()) {
            return;
        }
        for (JSONObject object : selected) {
            String guid = object.getString("guid");
            selectedMap.put(guid, object);
        }
    }

    public void setSelectTip(String selectTip) {
        this.selectTip = selectTip;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setSearchHint(String searchHint) {
        this.searchHint = searchHint;
    }

    /**
     * Needs getView, so it runs after onCreateView. It must also run before initData, because
     * onDataLoaded notifies the adapter created here.
     */
    private void initUI() {
        View rootView = getView();
        TopBar topBar = rootView.findViewById(com.lorsavio.workflow.R.id.topBar);
        searchLayout = rootView.findViewById(com.lorsavio.lib.core.R.id.searchView);
        deptTabView = rootView.findViewById(R.id.deptTabView);
        RecyclerView recyclerView = rootView.findViewById(com.lorsavio.lib.main.R.id.recyclerView);
        emptyView = rootView.findViewById(R.id.emptyView);

        topBar.setTitle(title);
        topBar.setRightText("确认");
        searchLayout.setHint(searchHint);
        deptTabView.setFirstData(title);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                // Back first unwinds the search and the tree levels; only when neither applies is
                // all loaded state dropped and the hosting activity finished.
                if (!handleBack()) {
                    clear();
                    activity.finishSelf();
                }
            }

            @Override
            public void rightBtnClick() {
                confirmSelection();
            }
        });

        searchLayout.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String content) {
                filterByKeyword(content);
            }
        });

        deptTabView.setListener(new YumDeptTabView.OnItemClickListener() {
            @Override
            public void onItemClick(YumAddressBookItemInfo item, int pos) {
                // The Default level resets to the root list; any other tab shows that node's
                // children.
                if (item.getLevel() == YumAddressBookLevel.Default) {
                    currentParentGuid = null;
                } else {
                    currentParentGuid = item.getGuid();
                }
                if (searchLayout.isContentEmpty()) {
                    refreshList();
                } else {
                    searchLayout.setContent("");
                }
            }
        });

        // The adapter is bound to displayList itself, so in-place edits followed by
        // notifyDataSetChanged update the rows.
        adapter = new CommonAdapter<JSONObject>(activity, R.layout.yum_recycle_item_dept, displayList) {
            @Override
            protected void convert(ViewHolder holder, JSONObject object, int pos) {
                renderItem(holder, object, pos);
            }
        };

        recyclerView.setAdapter(adapter);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCloudInterface(String cloudInterface) {
        this.cloudInterface = cloudInterface;
    }

    /**
     * Drops the tree and the selection together; nothing is shown again until data is loaded anew.
     */
    public void clear() {
        displayList.clear();
        nodesByGuid.clear();
        rootList.clear();
        selectedMap.clear();
        childrenMap.clear();
    }

    /**
     * Casts the host to BaseActivity, so the fragment must be attached to one.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        initUI();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yum_activity_address_book, null);
    }

    public interface OnSelectListener{
        void onSelect(List<JSONObject> list);
    }
}
