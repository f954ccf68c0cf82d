/*
 * Lists the stores tied to the logged-in user's code and lets the user filter them by name or
 * code. Tapping a store opens its location page in a web view after a location permission check.
 * onCreate reads the user code and builds the views, and onResume fetches the store list. The
 * views therefore exist before the first response arrives, and the list is reloaded each time the
 * screen returns to the foreground. allStores holds every loaded store, while displayedStores, the
 * list bound to the adapter, holds the current filter result.
 */
package com.lorsavio.yum.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.view.StoreItemView;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.config.NetConfig;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.bailing.StroePurchaseWebViewActivity;
import com.lorsavio.yum.bean.YumStoreInfo;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class YumEmpStoreListActivity extends BaseActivity implements ButtonClickListener {
    private String userCode;
    private CommonAdapter<YumStoreInfo> storeAdapter;
    private SearchLayoutView searchView;
    private ArrayList<YumStoreInfo> displayedStores = new ArrayList<>();  // 当前显示的门店
    private ArrayList<YumStoreInfo> allStores = new ArrayList<>();         // 所有门店数据
    /**
     * Set by a row click before the permission check, so it is still there when the permission
     * result arrives and openStoreLocation runs.
     */
    private YumStoreInfo selectedStore;

    public static void start(Context context, String userCode) {
        Intent intent = new Intent(context, YumEmpStoreListActivity.class);
        intent.putExtra("EXTRA_DATA", userCode);
        context.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadStores();
    }

    private void loadStores() {
        showProgressDialog("加载界面中...");
        String url = NetConfig.getApiUrl();
        String serviceUrl = "pssing-biz/v2/emp-store-entity?emp_code=" + userCode + "&is_entity=1";
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String s) {
                // Both lists are cleared and refilled in place rather than replaced, because the
                // adapter holds a reference to displayedStores.
                displayedStores.clear();
                allStores.clear();
                JSONArray storeArray = JSON.parseArray(s);
                if (storeArray != null) {
                    for (int i = 0; i < storeArray.size(); i++) {
                        JSONObject storeInfo = storeArray.getJSONObject(i);
                        YumStoreInfo store = new YumStoreInfo(storeInfo);
                        // Entries with an empty name are dropped from both lists, so they never
                        // appear and are not counted.
                        if (TextUtils.isEmpty(store.getName())) {
                            continue;
                        }
                        displayedStores.add(store);
                        allStores.add(store);
                    }
                }
                storeAdapter.notifyDataSetChanged();
                searchView.setAlert("门店总数:" + displayedStores.size());
                searchView.setAlertVisible(true);
                // The saved count is the number of named stores, after empty names were skipped.
                DbEditor.INSTANCE.putPromptly("yum_maincount_store", displayedStores.size());
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterface(url, serviceUrl, false, parser);
    }

    private void initViews() {
        TopBar topBar = this.findViewById(R.id.panel_top);
        searchView = this.findViewById(R.id.panel_search);
        ListView listView = this.findViewById(R.id.panel_listview);
        View emptyLayout = this.findViewById(R.id.panel_emptyview);
        if (title == null) {
            title = "门店列表";
        }
        topBar.setTitle(title);
        topBar.setTopBarClickListener(this);
        listView.setEmptyView(emptyLayout);
        // 搜索条件
        String param = this.getIntent().getStringExtra("param");
        // A caller may pass its own search hint in the "param" extra. start never sets that extra,
        // so screens opened through start get the default hint.
        if (param == null) {
            param = "请输入门店名称或者编码";
        }
        searchView.setHint(param);
        searchView.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                filterStores(keyword);
            }
        });
        storeAdapter = new CommonAdapter<YumStoreInfo>(this, R.layout.item_outplan_store, displayedStores) {
            @Override
            public void convert(ViewHolder viewHolder, YumStoreInfo store, int i) {
                StoreItemView storeItemView = (StoreItemView) viewHolder.getView(R.id.panel_storeitem);
                storeItemView.setDistanceViewVisbile(false);
                storeItemView.setStateViewVisbile(false);
                storeItemView.setStoreInfo(YumEmpStoreListActivity.this, store, 0, 0);
                storeItemView.setCaptitalViewVisible(false);
                storeItemView.setSaleTimeSegViewVisible(true);
                storeItemView.setLoctionIconVisible(true);
                storeItemView.setSaleTimeSegViewText("客户级别:" + store.getCustom_level());
                // A new listener is attached on every bind, so a recycled row always opens the
                // store it currently shows.
                storeItemView.setListener(new StoreItemView.OnItemClickListener(){
                    @Override
                    public void onClick() {
                        selectedStore = store;
                        checkLocationPermissionAndNavigate();
                    }
                });
            }
        };
        listView.setAdapter(storeAdapter);
    }

    private void checkLocationPermissionAndNavigate() {
        // When fine location is not granted, both location permissions are requested under code
        // 111. Navigation continues in onRequestPermissionsResult once the user answers.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 111);
            return;
        }
        openStoreLocation();
    }

    private void openStoreLocation() {
        Intent intent = new Intent(this, StroePurchaseWebViewActivity.class);
        // The page address is the stored visit_webview_url plus a hash route. For a base "B" and
        // store code "S01" the result is "B#/storeLocation?type=1&storeGuid=S01".
        String url = PrefUtils.getString(this, "visit_webview_url", "");
        url += "#/storeLocation?type=1&storeGuid=" + selectedStore.getCode();
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被取消时结果数组为空
        if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Index 0 is the first permission in the request array, so the page opens only when
            // that one was granted. Otherwise the user stays on the list.
            openStoreLocation();
        }
    }

    private void filterStores(String keyword) {
        // Filters in place on the list the adapter is bound to. An empty or null keyword restores
        // every store; otherwise matching is a case-sensitive substring test on the name, then on
        // the code.
        displayedStores.clear();
        if (TextUtils.isEmpty(keyword)) {
            displayedStores.addAll(allStores);
        } else {
            for (YumStoreInfo store : allStores) {
                String name = store.getName();
                if (name != null && name.contains(keyword)) {
                    displayedStores.add(store);
                } else {
                    String code = store.getCode();
                    if (code != null && code.contains(keyword)) {
                        displayedStores.add(store);
                    }
                }
            }
        }
        storeAdapter.notifyDataSetChanged();
        searchView.setAlert("门店总数:" + displayedStores.size());
        searchView.setAlertVisible(true);
    }

    @Override
    public void leftBtnClick() {
        this.finishSelf();
    }

    @Override
    public void rightBtnClick() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Granted and denied callbacks are passed straight to PermissionUtil with the request code
        // and permission names.
        PermissionUtil.handlePermissionsGranted(requestCode, list);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        PermissionUtil.handlePermissionsDenied(this, requestCode, list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_querylist_layout2);
        // The user code comes from DbEditor, falling back to an empty string, and is used in the
        // store query built by loadStores.
        this.userCode = DbEditor.INSTANCE.getString("userCode", "");
        initViews();
    }
}
