/*
 * Shows a list of id/name rows for the user to pick one, and returns the pick to the caller as
 * result extras. Intent extras read in onCreate set the keys, the modes and the data source.
 * loadData picks the source: the static selectedResults preset, a QueryInfo network query, a
 * server query by code, or local SQL. allList holds every loaded row, and dataList is what the
 * adapter renders, rebuilt from allList by filterList or replaced on each load. Paging, network
 * search and pull-to-refresh all go through queryNetwork and share pageNumber, hasMore, seenIds
 * and queryCnd between calls.
 */
package com.lorsavio.lib.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.bean.Pager;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.Parameter;
import com.lorsavio.lib.net.querymodule.bean.QueryCnd;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.util.OkHttpMgr;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SelectInfoActivity extends BaseActivity{
    /**
     * 预置的选择数据，不为空时直接作为列表数据使用
     */
    public static List<Map<String,String>> selectedResults = new ArrayList<>();

    /**
     * Key of each row's display name; defaults to "name". Rows with an empty name are dropped by
     * the network loaders, and this key is also the local filter field and the default SQL sort
     * column.
     */
    private String nameKey;
    /**
     * Key of each row's id; defaults to "id". It is used to de-duplicate paged rows and is
     * returned as "infoid".
     */
    private String idKey;
    /**
     * Read from the "select_remark" extra; when set, the adapter shows that value as a second line
     * under the name.
     */
    private String remarkKey;
    /**
     * Full SQL from the "sql" extra; when set, it takes precedence over tableName in
     * loadFromDatabase.
     */
    private String sqlText;
    private String tableName;
    private String conditionSql;
    private String orderbyKey;
    /**
     * When non-empty and there is no queryInfo, loadData uses loadFromServer.
     */
    private String code;
    /**
     * When true, finishWithResult also returns the whole row as JSON under "RESULT_DATA".
     */
    private boolean returnDetail;
    //是否使用分页查询，默认不使用
    private boolean usePage;

    /**
     * Rows the adapter renders; it may start with noneItem, and list click positions index into
     * it.
     */
    private ArrayList<Map<String,String>> dataList = new ArrayList<>();
    /**
     * Every loaded row without noneItem; filterList always rebuilds dataList from this list.
     */
    private ArrayList<Map<String,String>> allList = new ArrayList<>();

    private CommonAdapter<Map<String,String>> adapter;
    private SearchLayoutView searchLayout;
    private EditText contentEditText;

    /**
     * 是否通过服务端搜索
     */
    private boolean filterByNet;
    /**
     * 是否在选择列表中有空内容的选择项
     */
    private boolean showNoneOption;

    /**
     * Deserialized from the intent; when non-null it selects the network path. queryNetwork
     * rewrites its conditions, pager and parameters in place before every request.
     */
    private QueryInfo queryInfo;
    /**
     * Last tapped row, read by the confirm button in canInputNew mode.
     */
    private Map<String,String> selectedItem;

    private String noneName;

    /**
     * Built in onCreate with id "{"+noneName+"}" and name noneName; with the default "无" the id is
     * "{无}".
     */
    private Map<String,String> noneItem = new HashMap<>();

    //分页
    private int pageNumber = 1;
    /**
     * Cleared when a page returns fewer than 20 rows; load-more then only shows a toast.
     */
    private boolean hasMore = true;
    /**
     * Ids already added to allList across pages, so a row repeated on a later page is not added
     * twice; it is cleared whenever pageNumber is reset.
     */
    private HashSet<String> seenIds = new HashSet<>();
    /**
     * Reusable name "like" condition for server-side search; it is removed from the condition list
     * before being re-added with the current search text.
     */
    private QueryCnd queryCnd = new QueryCnd();

    /**
     * 是否可以输入非列表中项，在此种模式下，同时使用了名称模糊匹配
     */
    private boolean canInputNew;
    /**
     * Initial text of the input box; onCreate turns null or empty into "".
     */
    private String inputNewValue;

    /**
     * 启动公共Info选择的Activity
     * @param activity 启动activity
     * @param tableName 数据库表名
     * @param idKey 结果map的key中对应id的key（比如"id"）
     * @param nameKey 结果map的key中对应名称的key（比如"name"）
     * @param conditionSql 查询数据库的sql中where字句内容
     * @param requestCode 启动带回调参数
     * @param title 页面的大标题
     * @param isGetDetail 是否返回详细的结果map
     * @param searchHint 搜索的Hint
     */
    public static void launch(Context activity, String tableName, String idKey, String nameKey, String conditionSql, Integer requestCode, String title, boolean isGetDetail, String searchHint){
        // Fills the extras for the local table mode; tableName, conditionSql and nameKey become
        // the SQL built in loadFromDatabase.
        Intent intent = new Intent(activity, SelectInfoActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("tableName", tableName);
        intent.putExtra("nameKey", nameKey);
        intent.putExtra("idKey", idKey);
        intent.putExtra("condition", conditionSql);
        intent.putExtra("EXTRAKEY_ISGETDETAIL", isGetDetail);
        intent.putExtra("searchHint", searchHint);
        // With no request code the caller gets no result back.
        if (requestCode == null){
            activity.startActivity(intent);
        }else {
            // startActivityForResult exists only on Activity, so any other context starts the
            // screen without a result.
            if (activity instanceof Activity){
                ((Activity)(activity)).startActivityForResult(intent, requestCode);
            }else {
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void finishSelf() {
        // The preset is static, so it is cleared to keep these rows out of the next launch.
        selectedResults.clear();
        super.finishSelf();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_info);
        idKey = getIntent().getStringExtra("idKey");
        nameKey = getIntent().getStringExtra("nameKey");
        // Each of these extras may be absent; the defaults below and the order in loadData decide
        // what happens then.
        sqlText = getIntent().getStringExtra("sql");
        tableName = getIntent().getStringExtra("tableName");
        code = getIntent().getStringExtra("CODE");
        conditionSql = getIntent().getStringExtra("condition");
        orderbyKey = getIntent().getStringExtra("orderbyKey");
        remarkKey = getIntent().getStringExtra("select_remark");

        // The default keys must be set before noneItem is built below and before any loader reads
        // them.
        if (TextUtils.isEmpty(idKey)){
            idKey = "id";
        }

        if (TextUtils.isEmpty(nameKey)){
            nameKey = "name";
        }
        // Whether this is null decides whether loadData takes the network query path.
        queryInfo = (QueryInfo) getIntent().getSerializableExtra("EXTRAKEY_QUERYINFO");
        returnDetail = getIntent().getBooleanExtra("EXTRAKEY_ISGETDETAIL", false);
        usePage = getIntent().getBooleanExtra("EXTRAKEY_USEPAGE", false);
        filterByNet = getIntent().getBooleanExtra("EXTRAKEY_FILTERBYNET", false);
        showNoneOption = getIntent().getBooleanExtra("EXTRAKEY_SELECTNONE", false);
        noneName = getIntent().getStringExtra("EXTRAKEY_NONENAME");
        canInputNew = getIntent().getBooleanExtra("EXTRAKEY_CANINPUTNEW", false);
        inputNewValue = getIntent().getStringExtra("EXTRAKEY_CANINPUTNEW_VALUE");
        if (TextUtils.isEmpty(inputNewValue)){
            inputNewValue = "";
        }
        if (noneName == null){
            noneName = "无";
        }

        // Must come after the key defaults, or noneItem would be stored under null keys.
        noneItem.put(idKey, "{"+noneName+"}");
        noneItem.put(nameKey, noneName);

        // initViews must run first, because every loader touches searchLayout and the adapter it
        // creates.
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Clears the preset again for exits that do not go through finishSelf.
        selectedResults.clear();
        super.onDestroy();
    }

    /**
     * 加载查询的数据
     */
    private void loadData() {
        // Priority: a non-empty preset wins, then queryInfo, then code, then the local database.
        if (selectedResults.isEmpty()) {
            if (queryInfo != null) {
               queryNetwork(null, false);
            } else if (!TextUtils.isEmpty(code)) {
                loadFromServer();
            } else {
                loadFromDatabase();
            }
        }else{
            // Preset rows are shown as given, so search is hidden.
            searchLayout.setVisibility(View.GONE);
            dataList.clear();
            if (showNoneOption){
                dataList.add(noneItem);
            }
            allList.clear();
            dataList.addAll(selectedResults);
            allList.addAll(selectedResults);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 从网络获取
     */
    private void queryNetwork(Runnable onFinish, boolean isSearch) {
        // isSearch true disables paging, and the result then replaces both lists instead of being
        // appended; onFinish is handed to the parser.
        showProgressDialog("加载数据中...");
        NetQueryResultParser parser = new NetQueryResultParser(SelectInfoActivity.this);
        parser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo result) {
                List<Map<String, String>> allResults = result.fetchListMapResult();

                // Paged loading appends to allList, which is cleared only for page 1. A page of 20
                // rows sets hasMore and moves pageNumber from 1 to 2 for the next load-more; a
                // page of 7 rows clears hasMore and leaves pageNumber unchanged.
                if (usePage && !isSearch) {
                    if (allResults != null) {
                        if (pageNumber == 1) {
                            allList.clear();
                        }
                        // 20 matches the page size sent in the Pager below.
                        if (allResults.size() < 20) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                            pageNumber++;
                        }
                        for (Map<String, String> item : allResults) {
                            if (TextUtils.isEmpty(item.get(nameKey))) {
                                continue;
                            }
                            if (TextUtils.isEmpty(idKey)) {
                                allList.add(item);
                            } else {
                                // Rows whose id is already in seenIds are skipped, so overlapping
                                // pages add each id once.
                                String thisId = item.get(idKey);
                                if (!seenIds.contains(thisId)) {
                                    seenIds.add(thisId);
                                    allList.add(item);
                                }
                            }
                        }
                        // dataList is rebuilt from allList when searching by network or when the
                        // search box is empty; with local filtering and text in the box, the box
                        // is cleared instead.
                        if (filterByNet || TextUtils.isEmpty(searchLayout.getContent())) {
                            filterList(null);
                        } else {
                            searchLayout.setContent("");
                        }
                    }
                } else {
                    // Non-paged or search result: both lists are replaced, with noneItem kept
                    // first in dataList only.
                    dataList.clear();
                    if (showNoneOption){
                        dataList.add(noneItem);
                    }
                    allList.clear();
                    for (Map<String, String> item : allResults) {
                        if (TextUtils.isEmpty(item.get(nameKey))) {
                            continue;
                        }
                        dataList.add(item);
                        allList.add(item);
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });
        // Refresh and load-more pass runnables here that stop their animations.
        parser.setFinishRunnable(onFinish);
        // Conditions bound to a shared key take their value from the stored string on every
        // request, defaulting to "".
        List<QueryCnd> cndList = queryInfo.getConditions();
        if (cndList != null && !cndList.isEmpty()) {
            for (QueryCnd queryCnd : cndList) {
                String sharedKey = queryCnd.getSharedKey();
                if (sharedKey != null) {
                    queryCnd.setValue(DbEditor.INSTANCE.getString(sharedKey, ""));
                }
            }
        }
        String searchContent = searchLayout.getContent();
        // With network search text, the name "like" condition is attached. Without an existing
        // list, a new list holding only queryCnd becomes the query's conditions; otherwise
        // queryCnd is moved to the end of the list with the new value.
        if (filterByNet && !TextUtils.isEmpty(searchContent)) {
            if (cndList == null) {
                cndList = new ArrayList<>();
                queryCnd.setCode(nameKey);
                queryCnd.setOp("like");
                queryCnd.setValue(searchContent);
                cndList.add(queryCnd);
                queryInfo.setConditions(cndList);
            } else {
                cndList.remove(queryCnd);
                queryCnd.setValue(searchContent);
                cndList.add(queryCnd);
            }
        } else {
            // No search text: the search condition is dropped, so clearing the box goes back to
            // the unfiltered query.
            if (cndList != null) {
                cndList.remove(queryCnd);
            }
        }
        // Only paged, non-search requests carry a Pager; other requests have it set to null.
        if (usePage && !isSearch) {
            Pager pager = new Pager();
            pager.setPageNumber(pageNumber);
            pager.setPageSize(20);
            queryInfo.setPager(pager);
        } else {
            queryInfo.setPager(null);
        }
        // Parameters bound to a shared key are filled the same way as conditions.
        List<Parameter> paramList = queryInfo.getParameters();
        if (paramList != null && !paramList.isEmpty()) {
            for (Parameter parameter : paramList) {
                String sharedKey = parameter.getSharedKey();
                if (sharedKey != null) {
                    parameter.setValue(DbEditor.INSTANCE.getString(sharedKey, ""));
                }
            }
        }
        // The request starts here, and rows arrive in doWhenSucc above.
        NetQueryMgr.queryList(queryInfo, parser);
    }

    /**
     * Resets the paging state and queries with isSearch true. A later load-more asks for page 1
     * again, which clears allList first.
     */
    private void searchNetwork() {
        pageNumber = 1;
        seenIds.clear();
        queryNetwork(null, true);
    }

    /**
     * Pull-to-refresh starts from page 1, so doWhenSucc clears allList; clearing seenIds lets the
     * same ids be added again.
     */
    private void refreshNetwork(Runnable onFinish) {
        pageNumber = 1;
        seenIds.clear();
        queryNetwork(onFinish, false);
    }

    /**
     * 从数据库获取
     */
    private void loadFromDatabase() {
        searchLayout.setVisibility(View.VISIBLE);
        // sqlText wins over tableName; with neither set nothing is loaded, and the list stays
        // empty with its empty view.
        if (!TextUtils.isEmpty(sqlText)) {
            List<Map<String, String>> infoList = DatabaseUtil.queryListMap(sqlText, null);
            dataList.clear();
            if (showNoneOption){
                dataList.add(noneItem);
            }
            allList.clear();
            dataList.addAll(infoList);
            allList.addAll(infoList);
            adapter.notifyDataSetChanged();
        } else if (!TextUtils.isEmpty(tableName)) {
            String sql;
            if (TextUtils.isEmpty(conditionSql)) {
                // Example: table "t", condition "a=1" and no orderbyKey give "select * from t
                // where a=1 order by name ASC" when nameKey is "name".
                sql = "select * from " + tableName;
            } else {
                sql = "select * from " + tableName + " where " + conditionSql;
            }
            if (TextUtils.isEmpty(orderbyKey)) {
                sql += " order by " + nameKey + " ASC";
            } else {
                sql += " order by " + orderbyKey;
            }
            List<Map<String, String>> infoList = DatabaseUtil.queryListMap(sql, null);
            dataList.clear();
            if (showNoneOption){
                dataList.add(noneItem);
            }
            allList.clear();
            dataList.addAll(infoList);
            allList.addAll(infoList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 从服务器获取
     */
    private void loadFromServer(){
        // Search is hidden in this mode; the server rows are parsed as a JSON array.
        searchLayout.setVisibility(View.GONE);
        NetResultParser parser = new NetResultParser(SelectInfoActivity.this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String response){
                JSONArray dataArray = JSON.parseArray(response);
                ArrayList<Map<String,String>> infoList = new ArrayList<>();
                // Each element is reduced to just its id and name, so remark and detail fields are
                // not kept; elements with an empty name are skipped.
                for (int i = 0, size = dataArray.size(); i < size; i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    String idValue = jsonObject.getString(idKey);
                    String nameValue = jsonObject.getString(nameKey);
                    if (!TextUtils.isEmpty(nameValue)) {
                        Map<String, String> map = new HashMap<>();
                        map.put(idKey, idValue);
                        map.put(nameKey, nameValue);
                        infoList.add(map);
                    }
                }

                dataList.clear();
                if (showNoneOption){
                    dataList.add(noneItem);
                }
                allList.clear();
                dataList.addAll(infoList);
                allList.addAll(infoList);
                adapter.notifyDataSetChanged();
            }
        });
        // Queries by code under "mobi2"; rows arrive in doWhenSucc above.
        NetWorkMgr.INSTANCE.queryData("mobi2", code, null, null, null, parser, null);
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        TopBar topBar = findViewById(R.id.panel_top);
        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.panel_refresh);
        ListView infoListview = findViewById(R.id.info_listview);
        ImageView emptyView = findViewById(R.id.panel_emptyview);
        searchLayout = findViewById(R.id.panel_search);
        View contentLayout = findViewById(R.id.panel_content_layout);
        contentEditText = findViewById(R.id.panel_content);
        TextView confirmText = findViewById(R.id.panel_confirm);

        String title = getIntent().getStringExtra("EXTRA_TITLE");
        String search_hint = getIntent().getStringExtra("searchHint");
        // Falls back to "数据选择" when no title extra is given.
        topBar.setTitle(TextUtils.isEmpty(title) ? "数据选择" : title);
        searchLayout.setHint(search_hint);
        infoListview.setEmptyView(emptyView);

        // Input mode shows the edit box prefilled with inputNewValue, and taps then fill it
        // instead of finishing.
        if (canInputNew){
            contentLayout.setVisibility(View.VISIBLE);
            contentEditText.setHint(search_hint);
            contentEditText.setText(inputNewValue);
        }

        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                // Pending requests tagged for this activity are cancelled before leaving.
                OkHttpMgr.getInstance().cancelByTag(getRequestTag());
                finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });

        // Network search runs only when the "查询" text is tapped; otherwise every search event
        // filters allList locally.
        if (filterByNet) {
            searchLayout.setAlert("查询");
            searchLayout.setAlertVisible(true);
            searchLayout.setRightTextClickListener(new SearchLayoutView.OnRightTextClickListener() {
                @Override
                public void onClick() {
                    searchNetwork();
                }
            });
        } else {
            searchLayout.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
                @Override
                public void onSearch(String text) {
                    if (!filterByNet){
                        filterList(text);
                    }
                    // The search text is copied into the input box, so in input mode confirm can
                    // return it.
                    contentEditText.setText(text);
                }
            });
        }

        // Paging turns on pull-to-refresh and manual load-more; auto load-more stays off, so each
        // further page needs a pull.
        if (usePage) {
            smartRefreshLayout.setEnableRefresh(true);
            smartRefreshLayout.setEnableLoadMore(true);
            smartRefreshLayout.setEnableAutoLoadMore(false);
            smartRefreshLayout.setDragRate(0.5f);
            BezierRadarHeader header = new BezierRadarHeader(this);
            header.setPrimaryColor(getResources().getColor(R.color.text_blue));
            smartRefreshLayout.setRefreshHeader(header);

            smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(final RefreshLayout refreshLayout) {
                    refreshNetwork(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefresh();
                        }
                    });
                }
            });
            smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(final RefreshLayout refreshLayout) {
                    // With no more pages the footer is closed at once after the toast, so it does
                    // not keep spinning.
                    if (hasMore) {
                        queryNetwork(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishLoadMore();
                            }
                        }, false);
                    } else {
                        showToast("无更多数据！");
                        refreshLayout.finishLoadMore();
                    }
                }
            });
        }
        // Binds the name, and the remark when remarkKey is set and the row's value is non-empty.
        // Otherwise the remark is blanked and hidden, so a reused row view does not keep an old
        // remark.
        adapter = new CommonAdapter<Map<String, String>>(this, R.layout.item_select_info, dataList) {
            @Override
            protected void convert(ViewHolder holder, Map<String, String> item, int position) {
                holder.setText(R.id.select_name, item.get(nameKey));
                String remark = null;
                if (!TextUtils.isEmpty(remarkKey)){
                    remark = item.get(remarkKey);
                }
                if (!TextUtils.isEmpty(remark)) {
                    holder.setText(R.id.select_remark, remark);
                    holder.setVisible(R.id.select_remark, true);
                } else {
                    holder.setText(R.id.select_remark, "");
                    holder.setVisible(R.id.select_remark, false);
                }
            }
        };
        infoListview.setAdapter(adapter);
        infoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataList, so noneItem can be picked too; in input mode the
                // tap only fills the box and confirm finishes.
                selectedItem = dataList.get(position);
                if (canInputNew){
                    contentEditText.setText(selectedItem.get(nameKey));
                }else {
                    finishWithResult(selectedItem);
                }
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> infoMap = new HashMap<>();
                String inputValue = contentEditText.getText().toString();
                //如果选项为null或者选项内容为空或者输入内容不包含选项中选项则直接使用输入内容，否则返回选项内容
                if (selectedItem == null || TextUtils.isEmpty(selectedItem.get(nameKey)) || !inputValue.contains(selectedItem.get(nameKey))){
                    infoMap.put(nameKey, inputValue);
                }else {
                    infoMap.putAll(selectedItem);
                }
                finishWithResult(infoMap);
            }
        });
    }

    /**
     * Returns "infoid" and "infoname" from the row, plus the row as JSON when returnDetail is set;
     * picking noneItem returns an id such as "{无}".
     */
    private void finishWithResult(Map<String, String> itemMap){
        Intent intent = new Intent();
        intent.putExtra("infoid", itemMap.get(idKey));
        intent.putExtra("infoname", itemMap.get(nameKey));
        if (returnDetail) {
            intent.putExtra("RESULT_DATA", JSON.toJSONString(itemMap));
        }
        setResult(Activity.RESULT_OK, intent);
        finishSelf();
    }

    /**
     * 本地过滤
     * @param text 过滤文本，为空时显示全部
     */
    private void filterList(String text) {
        // Plain case-sensitive substring match on the name; noneItem stays first whatever the text
        // is.
        if (TextUtils.isEmpty(text)) {
            dataList.clear();
            if (showNoneOption){
                dataList.add(noneItem);
            }
            dataList.addAll(allList);
        } else {
            dataList.clear();
            if (showNoneOption){
                dataList.add(noneItem);
            }
            for (Map<String, String> item : allList) {
                String name = item.get(nameKey);
                if (name != null && name.contains(text)) {
                    dataList.add(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 启动公共Info选择的Activity
     * @param activity 启动activity
     * @param queryInfo 查询的参数信息
     * @param idKey map结果中id对应的Key
     * @param nameKey map结果中name对应的Key
     * @param requestCode 启动带回调参数
     * @param title 页面的大标题
     */
    public static void launchWithQuery(Context activity, QueryInfo queryInfo, String idKey, String nameKey, Integer requestCode, String title){
        // Network mode with only title and keys; with a null queryInfo the extra is left out, and
        // loadData falls through to the local database path.
        Intent intent = new Intent(activity, SelectInfoActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("nameKey", nameKey);
        intent.putExtra("idKey", idKey);
        if (queryInfo != null) {
            intent.putExtra("EXTRAKEY_QUERYINFO", queryInfo);
        }
        if (requestCode == null){
            activity.startActivity(intent);
        }else {
            if (activity instanceof Activity){
                ((Activity)(activity)).startActivityForResult(intent, requestCode);
            }else {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 创建公共Info选择的Activity Intent
     * @param activity 启动activity
     * @param queryInfo 查询的参数信息
     * @param idKey map结果中id对应的Key
     * @param nameKey map结果中name对应的Key
     * @param title 页面的大标题
     * @param searchHint 查询的Hint
     * @param isGetDetail 是否返回详细的结果map
     * @param canInputNew 是否可以输入非供选择的项
     * @param inputNewValue 默认输入值，在canInputNew为true下有效
     */
    public static Intent createIntent(Context activity, QueryInfo queryInfo, String idKey, String nameKey, String title, String searchHint, boolean isGetDetail, boolean canInputNew, String inputNewValue){
        // Returns the intent for the caller to start, adding input mode and detail output; a null
        // inputNewValue becomes "" in onCreate.
        Intent intent = new Intent(activity, SelectInfoActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("nameKey", nameKey);
        intent.putExtra("idKey", idKey);
        intent.putExtra("EXTRAKEY_ISGETDETAIL", isGetDetail);
        intent.putExtra("EXTRAKEY_CANINPUTNEW", canInputNew);
        intent.putExtra("EXTRAKEY_CANINPUTNEW_VALUE", inputNewValue);
        intent.putExtra("searchHint", searchHint);
        if (queryInfo != null) {
            intent.putExtra("EXTRAKEY_QUERYINFO", queryInfo);
        }
        return intent;
    }
}
