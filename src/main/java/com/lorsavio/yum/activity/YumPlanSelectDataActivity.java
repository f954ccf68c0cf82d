/*
 * Lets the user pick one staff member or one store for a visit plan and passes the pick on to a
 * time-segment screen. The caller sends in the intent the kind of data, the guids already planned
 * and, for stores, the full row list; staff rows are fetched from the server for the plan date
 * instead. Rows live in two lists: allItems holds the full set, and displayItems is the filtered
 * view the adapter draws, which the search box rebuilds in place. A row click starts a child
 * screen for a result. A sale-time result edits the clicked row, while any other result with data
 * is passed back to the caller and the screen closes.
 */
package com.lorsavio.yum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.bean.DataInfo;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.view.StoreItemView;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumStoreInfo;

import com.zhy.adapter.abslistview.MultiItemTypeAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YumPlanSelectDataActivity extends BaseActivity {

    private SearchLayoutView searchLayout;
    private ListView listView;
    private ImageView noDataView;
    private MultiAdapter adapter;

    /**
     * Full row set, never filtered. Its row maps are shared by reference with displayItems, so an
     * edit made through one list shows in the other.
     */
    private List<Map<String, String>> allItems = new ArrayList<>();
    /**
     * The adapter was built on this exact instance, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<Map<String, String>> displayItems = new ArrayList<>();
    /**
     * 1 means staff rows loaded from the server; the store row delegate only matches 0.
     */
    private int dataType = 0;
    /**
     * For store rows, 1 opens the sale-time screen on click; any other value opens the
     * time-segment picker.
     */
    private int selectType = 0;
    /**
     * Forwarded unchanged to the time-segment screen; it is -1 when the caller sent none.
     */
    private int mainPosition;
    private String itemTypeLabel;
    private String week;
    private String visitPlanDate;
    /**
     * Read from DbEditor with a default of 2000 and only passed on to each StoreItemView.
     */
    private int listLimit;

    /**
     * Guids already planned, keyed by guid. Only containsKey is used, to mark rows as planned or
     * selected.
     */
    private Map<String, JSONObject> selectedGuids;

    private int blueTextColor;
    private int redTextColor;
    /**
     * Position of the last clicked row, set before a child screen is launched so onActivityResult
     * can find that row again. It indexes displayItems, so it refers to the filtered list as it
     * was at click time.
     */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_plan_select_data);

        blueTextColor = getResources().getColor(R.color.text_blue);
        redTextColor = getResources().getColor(R.color.text_red);
        mainPosition = getIntent().getIntExtra("mainPosition",-1);
        // Must run before initViews, which reads dataType for the title, hint and row layout and
        // wraps displayItems in the adapter.
        readIntentData();
        initViews();

        // Staff rows arrive asynchronously, so their count is updated in the success callback.
        // Store rows are already in displayItems, so their count can be shown now.
        if (dataType == 1) {
            loadRemoteData();
        } else {
            updateCountAlert();
        }
    }

    private void readIntentData() {
        listLimit = DbEditor.INSTANCE.getInt("bf_list_limit", 2000);
        dataType = getIntent().getIntExtra("data_type", 0);
        selectType = getIntent().getIntExtra("select_type",0);
        itemTypeLabel = (dataType == 1) ? "人员" : "门店";
        week = getIntent().getStringExtra("week");
        visitPlanDate = getIntent().getStringExtra("param");

        // The caller's DataInfo carries the planned guids as its map and, in store mode, the rows
        // as its list.
        DataInfo dataInfo = getIntent().getParcelableExtra("EXTRA_DATA");
        selectedGuids = (Map<String, JSONObject>) dataInfo.getMap();
        // An absent map becomes an empty one so that later containsKey checks need no null guard.
        if(selectedGuids == null){
            selectedGuids = new HashMap<>();
        }
        // In staff mode the rows come from loadRemoteData instead.
        if(dataType != 1){
            List tempSelectList = dataInfo.getList();
            allItems.addAll(tempSelectList);
            displayItems.addAll(allItems);
        }
    }

    private void loadRemoteData() {
        showProgress("加载界面中...");
        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                // Rows are appended to both lists, not swapped in. The adapter exists by this
                // point because onCreate calls initViews before this method.
                List<Map<String, String>> list = JsonUtil.parseMapList(s);
                allItems.addAll(list);
                displayItems.addAll(list);
                updateCountAlert();
                adapter.notifyDataSetChanged();
            }
        });

        String domain = NetConfig.getApiUrl();
        // The query asks for the current user's subordinates on the plan date taken from the param
        // extra.
        String url = "pssing-biz/visit-plan/ts-subordinate-emp?emp_id="+BaseApplication.getUserId_2()+"&visit_plan_date="+visitPlanDate;

        NetWorkMgr.INSTANCE.execCloudInterface(domain, url, false, resultParser);
    }

    private void initViews() {
        TopBar topBar = findViewById(R.id.panel_top);
        topBar.setTitle(dataType == 1 ? "人员列表" : "门店列表");
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });

        searchLayout = findViewById(R.id.panel_search);
        listView = findViewById(R.id.lv_plan_select_data);
        noDataView = findViewById(R.id.no_data);

        searchLayout.setHint(dataType == 1 ? "请输入人员名称或手机号" : "请输入门店名称或编码");
        searchLayout.setAlertVisible(true);

        adapter = new MultiAdapter(this, displayItems);
        listView.setAdapter(adapter);

        searchLayout.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // An empty keyword restores every row by copying allItems into displayItems.
                if (TextUtils.isEmpty(keyword)) {
                    refreshList(allItems);
                } else {
                    // Otherwise displayItems is rebuilt from allItems with a case-sensitive
                    // substring match: staff rows match on empName and then mobile, store rows on
                    // name and then code. A row is added at most once, because the second field is
                    // checked only when the first misses. For example, the keyword "13" keeps a
                    // store whose code is "A130" even if its name lacks "13".
                    displayItems.clear();
                    for (Map<String, String> item : allItems) {
                        if (dataType == 1) {
                            String name = item.get("empName");
                            if (!TextUtils.isEmpty(name) && name.contains(keyword)) {
                                displayItems.add(item);
                            } else {
                                String phone = item.get("mobile");
                                if (!TextUtils.isEmpty(phone) && phone.contains(keyword)) {
                                    displayItems.add(item);
                                }
                            }
                        } else {
                            String name = item.get("name");
                            if (!TextUtils.isEmpty(name) && name.contains(keyword)) {
                                displayItems.add(item);
                            } else {
                                String code = item.get("code");
                                if (!TextUtils.isEmpty(code) && code.contains(keyword)) {
                                    displayItems.add(item);
                                }
                            }
                        }
                    }
                    // Passing null tells refreshList to keep the freshly filtered displayItems
                    // rather than replace them.
                    refreshList(null);
                }
            }
        });

    }

    /**
     * Replaces displayItems with newData when given, or keeps its current contents. It then swaps
     * the list for the empty-state image when no rows are left, refreshes the count and redraws.
     */
    private void refreshList(List<Map<String, String>> newData) {
        if (adapter == null || displayItems == null) return;
        if (newData != null) {
            displayItems.clear();
            displayItems.addAll(newData);
        }

        if (displayItems == null || displayItems.isEmpty()) {
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }

        updateCountAlert();
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the row count after the type label; for example, five matching stores show the label
     * followed by 数:5.
     */
    private void updateCountAlert() {
        if (displayItems == null || displayItems.isEmpty()) {
            searchLayout.setAlert(itemTypeLabel + "数:0");
        } else {
            String content = itemTypeLabel + "数:"+displayItems.size();
            searchLayout.setAlert(content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 comes from the sale-time screen started from a store row. Its sale_time is
        // written into the clicked row's map, which allItems also holds, so the value survives
        // later searches.
        if(requestCode == 101){
            if(data!=null) {
                String saleTimes = data.getStringExtra("sale_time");
                Map<String,String> selectedRow = displayItems.get(selectedPosition);
                selectedRow.put("sale_time", saleTimes);
                adapter.notifyDataSetChanged();
            }
        }else if (data != null) {
            setResult(RESULT_OK, data);
            finishSelf();
        }
    }

    /**
     * Picks the row layout from dataType alone, not from the item: the contact layout for 1 and
     * the store layout for 0.
     */
    private class MultiAdapter extends MultiItemTypeAdapter<Map<String, String>> {
        MultiAdapter(Context context, List<Map<String, String>> list) {
            super(context, list);
            addItemViewDelegate(new ItemViewDelegate<Map<String, String>>() {
                @Override
                public int getItemViewLayoutId() {
                    return R.layout.adapter_contacts_list;
                }

                @Override
                public boolean isForViewType(Map<String, String> item, int position) {
                    return dataType == 1;
                }

                @Override
                public void convert(ViewHolder holder, final Map<String, String> dataMap, final int position) {
                    bindContactView(holder, dataMap, position);
                }
            });

            addItemViewDelegate(new ItemViewDelegate<Map<String, String>>() {
                @Override
                public int getItemViewLayoutId() {
                    return R.layout.item_outplan_store;
                }

                @Override
                public boolean isForViewType(Map<String, String> item, int position) {
                    return dataType == 0;
                }

                @Override
                public void convert(ViewHolder holder, Map<String, String> dataMap, final int position) {
                    // Each bind converts the row map to JSON and parses it into a YumStoreInfo, so
                    // changes to the map, such as a new sale_time, show on the next redraw.
                    YumStoreInfo storeInfo = JSON.parseObject(JsonUtil.toJsonString(dataMap), YumStoreInfo.class);
                    bindStoreView(holder, storeInfo, position);
                }
            });
        }
    }

    /**
     * Fills a staff row from an IMUser built on the row map and wires up its click.
     */
    private void bindContactView(ViewHolder holder, Map<String, String> dataMap, final int position) {
        final IMUser user = new IMUser(dataMap);
        holder.setText(R.id.name, user.getName());
        String phone = user.getMobile();
        if (TextUtils.isEmpty(phone)) {
            holder.setText(R.id.phone, "");
        } else {
            holder.setText(R.id.phone, phone);
        }
        CommonImageView nameImageView = (CommonImageView) holder.getView(R.id.name_view);
        nameImageView.setCircularImage(true);
        nameImageView.setTextAndPhone(user.getName(), phone);
        nameImageView.loadUrl(null);

        TextView roleText = (TextView) holder.getView(R.id.role);
        roleText.setVisibility(View.VISIBLE);
        roleText.setText(user.getRole_name());

        TextView statusText = (TextView) holder.getView(R.id.status);
        statusText.setVisibility(View.VISIBLE);

        // A getHadPlan value of 1 shows 已制定 in blue; any other value shows 未制定 in red.
        if (user.getHadPlan() == 1) {
            statusText.setText("已制定");
            statusText.setTextColor(blueTextColor);
        } else {
            statusText.setText("未制定");
            statusText.setTextColor(redTextColor);
        }

        TextView selectedView = (TextView) holder.getView(R.id.selected);
        selectedView.setVisibility(View.VISIBLE);

        // The selected marker is enabled only when this user's guid is among the planned guids
        // sent by the caller.
        if (selectedGuids.containsKey(user.getGuid())) {
            selectedView.setEnabled(true);
        }else{
            selectedView.setEnabled(false);
        }

        final LinearLayout panelLayout = (LinearLayout) holder.getView(R.id.panel_layout);
        panelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers the row, then opens the time-segment screen with type 1, no preset
                // time, position -1 and request 103. Its result is forwarded by onActivityResult.
                selectedPosition = position;
                YumPlanSelectTimeSegActivity.launchForContact(
                        YumPlanSelectDataActivity.this, week
                        , user.getGuid(), user.getName(),1, null,mainPosition,-1,103);
            }
        });
    }

    /**
     * Fills a store row and chooses the click target from selectType.
     */
    private void bindStoreView(ViewHolder holder, final YumStoreInfo storeInfo, final int position) {
        final StoreItemView storeView = (StoreItemView) holder.getView(R.id.panel_storeitem);
        storeView.setStoreInfo(this, storeInfo, listLimit, storeInfo.getState_check());
        storeView.setDistanceViewVisbile(false);
        storeView.setCaptitalViewVisible(false);
        storeView.setSaleTimeSegViewVisible(true);
        storeView.setSaleTimeSegViewText("客户级别:" + storeInfo.getCustom_level());
        // A store whose guid is in selectedGuids is labelled 已计划 on a green bubble; any other
        // store is labelled 未计划 on a red one.
        if (selectedGuids.containsKey(storeInfo.getGuid())) {
            storeView.setStateViewText("已计划");
            storeView.setStateViewBackground(R.drawable.labelicon_bubble_green);
        } else {
            storeView.setStateViewText("未计划");
            storeView.setStateViewBackground(R.drawable.labelicon_bubble_red);
        }

        storeView.setListener(new StoreItemView.OnItemClickListener() {
            @Override
            public void onClick() {
                selectedPosition = position;
                // With selectType 1, the store's sale time is edited on its own screen under
                // request 101. Otherwise the time-segment screen is opened with type 0, the
                // store's sale_time for display and request 102.
                if(selectType == 1){
                    Intent intent = new Intent(YumPlanSelectDataActivity.this, YumSaleTimeActivity.class);
                    intent.putExtra("EXTRA_DATA", storeInfo);
                    startActivityForResult(intent, 101);
                }else{
                    YumPlanSelectTimeSegActivity.launchForStore(
                            YumPlanSelectDataActivity.this, week
                            , storeInfo.getGuid(), storeInfo.getName(), storeInfo.getSale_time(),0, null,mainPosition,-1,102);
                }
            }
        });

    }

}
