/*
 * Loads visit summaries for the chosen date range from the server, keeps them in memory, and
 * narrows the shown list locally by store name and audit status; tapping a row opens the detail
 * screen. onActivityCreated builds the views, adapter and status options, and onResume then calls
 * loadData. A successful response refills allItems, and filterItems rebuilds filteredItems from it
 * whenever the search text or the status picker changes. listType picks whether the query matches
 * the submitter or the handler, and it is passed on to the detail screen.
 */
package com.lorsavio.yum.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.view.DateTimeSelectionView;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.yum.activity.YumVisitSummaryDetailActivity;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class YumVisitSummaryListFragment extends Fragment {

    /**
     * Cast from getActivity() in onActivityCreated, so it is null until then; every dialog, picker
     * and intent here uses it.
     */
    private BaseActivity activity;
    /**
     * 0 queries by submitter and any other value by handler; it must be set before onResume
     * triggers the first load.
     */
    private int listType;
    private TextView statusView;
    /**
     * Null means no status filter; otherwise it is compared with each item's audit status after
     * normalization.
     */
    private String statusFilter;
    private SearchLayoutView searchLayout;
    private DateTimeSelectionView timeSelectionView;

    /**
     * The adapter's backing list, so it is only cleared and refilled in place, never reassigned,
     * or the adapter would keep showing the old list.
     */
    private List<JSONObject> filteredItems;
    /**
     * Holds the full last server response; filterItems always rebuilds the shown list from here.
     */
    private List<JSONObject> allItems;
    private CommonAdapter<JSONObject> listAdapter;

    /**
     * Order matches the picker's indices, which the select listener uses to look up the chosen
     * label.
     */
    private List<String> statusOptions;
    /**
     * Maps each picker label to its filter value; the first label maps to null, which clears the
     * status filter.
     */
    private JSONObject statusMap;
    private OptionsPickerView<String> statusPicker;

    private int blueTextColor;
    private int redTextColor;
    private int greenTextColor;

    /**
     * The collections are created here so the adapter and the filter code can use them before any
     * data arrives.
     */
    public YumVisitSummaryListFragment() {
        statusMap = new JSONObject();
        statusOptions = new ArrayList<String>();
        filteredItems = new ArrayList<JSONObject>();
        allItems = new ArrayList<JSONObject>();
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = (BaseActivity) getActivity();

        Resources resources = activity.getResources();
        blueTextColor = resources.getColor(com.lorsavio.yum.R.color.text_blue);
        greenTextColor = resources.getColor(com.lorsavio.yum.R.color.text_green_2);
        redTextColor = resources.getColor(com.lorsavio.yum.R.color.text_red);

        // onActivityCreated runs after onCreateView, so getView() inside initUI already returns
        // the inflated layout.
        initUI();
        initStatusOptions();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(com.lorsavio.yum.R.layout.yum_fragment_visitsummary_list, null);
    }

    private void initStatusOptions() {
        // statusMap is not cleared, but repeated calls put the same keys again, so no duplicates
        // build up.
        this.statusOptions.clear();
        // add null item
        this.statusMap.put("全部", null);
        this.statusOptions.add("全部");

        this.statusMap.put("待审核", "待审核");
        statusOptions.add("待审核");

        this.statusMap.put("通过", "通过");
        statusOptions.add("通过");

        this.statusMap.put("未通过", "未通过");
        statusOptions.add("未通过");
    }

    private void initUI() {
        View view = getView();
        // If there is no view, all view fields stay null, and later calls such as loadData would
        // then fail.
        if (null == view) {
            return;
        }
        searchLayout = view.findViewById(R.id.searchView);
        timeSelectionView = view.findViewById(com.lorsavio.yum.R.id.panel_timeview);
        View statusLayout = view.findViewById(com.lorsavio.yum.R.id.statusLayout);
        statusView = view.findViewById(com.lorsavio.yum.R.id.statusView);
        ListView listView = view.findViewById(com.lorsavio.yum.R.id.panel_listview);
        listView.setEmptyView(view.findViewById(com.lorsavio.yum.R.id.panel_emptyview));

        searchLayout.setHint("请输入名称");
        statusLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showStatusPicker();
            }
        });
        // The query button reloads with the status and search conditions reset, unlike the reload
        // in onResume.
        timeSelectionView.setQueryBtnListener(new DateTimeSelectionView.OnQueryBtnClickListener() {
            @Override
            public void onQueryBtnClick(String startDate, String endDate) {
                // reload data
                loadData(true);
            }
        });
        searchLayout.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String key) {
                filterItems(key);
            }
        });
        // Bound to filteredItems, so notifyDataSetChanged after changing that list is enough to
        // refresh the rows.
        listAdapter = new CommonAdapter<JSONObject>(activity, com.lorsavio.yum.R.layout.yum_list_item_visitsummary, filteredItems) {
            @Override
            protected void convert(ViewHolder holder, final JSONObject item, int position) {
                TextView nameView = holder.getView(com.lorsavio.yum.R.id.nameView);
                TextView timeView = holder.getView(com.lorsavio.lib.im.R.id.timeView);
                TextView statusView = holder.getView(com.lorsavio.yum.R.id.statusView);

                String name = item.getString("storeName");
                String eventTime = item.getString("dataTime");
                String status = item.getString("auditStatus");
                // Two raw audit values are mapped to the picker's labels, so the display and the
                // status filter compare the same text; any other value is shown unchanged in blue.
                if ("合格".equals(status)) {
                    status = "通过";
                } else if ("不合格".equals(status)) {
                    status = "未通过";
                }

                nameView.setText(name);
                timeView.setText("提交时间: " + eventTime);
                statusView.setText(status);

                if ("通过".equals(status)) {
                    statusView.setTextColor(greenTextColor);
                } else if ("未通过".equals(status)) {
                    statusView.setTextColor(redTextColor);
                } else {
                    statusView.setTextColor(blueTextColor);
                }

                // The listener is set again on every bind because row views are recycled, so each
                // click opens the item currently shown.
                holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent intent = new Intent(activity, YumVisitSummaryDetailActivity.class);
                        intent.putExtra("EXTRA_TYPE", listType);
                        // The detail screen gets the whole item as a JSON string.
                        intent.putExtra("EXTRA_DATA", item.toJSONString());
                        startActivity(intent);
                    }
                });
            }
        };
        listView.setAdapter(listAdapter);
    }

    /**
     * Rebuilds the shown list from allItems. Example: with key "Mall" and a status filter, an item
     * named "City Mall" whose raw status maps to that label is kept, while a match on only one of
     * the two is dropped.
     */
    private void filterItems(String key) {
        filteredItems.clear();
        boolean keyEmpty = TextUtils.isEmpty(key);
        for (JSONObject item : allItems) {
            String storeName = item.getString("storeName");
            // A missing name counts as empty, so it matches only when the key is empty.
            if (null == storeName) {
                storeName = "";
            }
            String status = item.getString("auditStatus");
            if ("合格".equals(status)) {
                status = "通过";
            } else if ("不合格".equals(status)) {
                status = "未通过";
            }

            boolean nameMatched = true;
            if (!keyEmpty) {
                // The match is a case-sensitive substring test.
                nameMatched = storeName.contains(key);
            }
            boolean statusMatched = true;
            if (statusFilter != null) {
                statusMatched = statusFilter.equals(status);
            }
            if (nameMatched && statusMatched) {
                filteredItems.add(item);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    private void showStatusPicker() {
        // The picker is built once and reused; its options come from statusOptions as they were at
        // that time.
        if (null == statusPicker) {
            OptionsPickerBuilder builder = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    String status = statusOptions.get(options1);
                    // For the first label this gives null, which turns the status filter off.
                    statusFilter = statusMap.getString(status);
                    statusView.setText(status);

                    // Reapplies the current search text so both conditions hold together.
                    filterItems(searchLayout.getContent());
                }
            });
            builder.setCyclic(false, false, false);
            statusPicker = builder.build();
            statusPicker.setPicker(statusOptions);
        }
        // Checking isShowing avoids stacking a second show; hiding the keyboard first keeps it
        // from covering the picker.
        if (!statusPicker.isShowing()) {
            CommonTools.hideKeyboard(activity);
            statusPicker.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the current filters and reapplies them to the fresh
        // data.
        loadData(false);
    }

    private void loadData(final boolean revertCondition) {
        activity.showProgressDialog("加载界面中...");
        String api = NetConfig.getApiUrl();
        String url = "pssing-biz/visit-summary/list?start_date=" + timeSelectionView.getFormatStartDate() +
                "&end_date=" + timeSelectionView.getFormatEndDate();
        // The date range comes from the time selector, and the current user is sent as submitter
        // or handler based on listType.
        if (0 == this.listType) {
            url += "&submit_emp_guid=" + BaseApplication.getCurrentUserId();
        } else {
            url += "&handle_emp_guid=" + BaseApplication.getCurrentUserId();
        }

        NetResultParser parser = new NetResultParser(activity);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String json) {
                // Both lists are refilled with the same items, so the shown list starts out
                // unfiltered.
                List<JSONObject> items = JsonUtil.parseObjectList(json);
                filteredItems.clear();
                allItems.clear();
                filteredItems.addAll(items);
                allItems.addAll(items);

                // After a reset, filteredItems already holds every item. If the search box is
                // empty, only a refresh is needed; otherwise the box is cleared.
                if (revertCondition) {
                    statusFilter = null;
                    statusView.setText("全部");
                    if (searchLayout.isContentEmpty()) {
                        listAdapter.notifyDataSetChanged();
                    } else {
                        searchLayout.setContent("");
                    }
                } else {
                    // A normal reload reapplies the current search text and statusFilter to the
                    // new data.
                    filterItems(searchLayout.getContent());
                }
            }
        });

        NetWorkMgr.INSTANCE.execCloudInterface(api, url, false, parser);
    }
}
