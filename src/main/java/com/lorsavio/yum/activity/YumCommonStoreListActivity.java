/*
 * Lists the stores tied to the current employee and lets the user filter them by name or code. A
 * tap on a store is handed to a serializable listener passed in the Intent. onCreate reads the
 * listener and the stored userCode, then builds the views. onResume reloads from the server each
 * time the screen comes to the front. allStores keeps every named store from the last load.
 * displayedStores is the adapter's backing list, which filterStores rebuilds in place so the same
 * adapter only needs to be notified.
 */
package com.lorsavio.yum.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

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
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumStoreInfo;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;

public class YumCommonStoreListActivity extends BaseActivity implements ButtonClickListener {

    /**
     * This instance is the adapter's data. It is always cleared and refilled, never reassigned, so
     * notifyDataSetChanged sees the new contents.
     */
    private ArrayList<YumStoreInfo> displayedStores = new ArrayList<>();
    private ArrayList<YumStoreInfo> allStores = new ArrayList<>();
    private CommonAdapter<YumStoreInfo> storeAdapter;
    /**
     * Null when the Intent carries no listener; row taps are then ignored.
     */
    private OnItemClickListener itemClickListener;
    private SearchLayoutView searchLayout;
    /**
     * Read with an empty default, so with no stored code the request carries an empty emp_code.
     */
    private String userCode;

    /**
     * Shows a progress dialog and requests the employee's stores. On success both lists are
     * rebuilt from the returned JSON array and the count banner is updated.
     */
    private void loadStores() {
        showProgressDialog("加载界面中...");
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // Clearing both lists first makes each onResume reload replace the data instead of
                // appending. Any filter that was applied is also dropped from the displayed list.
                displayedStores.clear();
                allStores.clear();
                JSONArray jsonArray = JSON.parseArray(result);
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    YumStoreInfo store = new YumStoreInfo(obj);
                    // Stores with a null or empty name are skipped in both lists. For example,
                    // five entries with one unnamed give "门店总数:4".
                    if (!TextUtils.isEmpty(store.getName())) {
                        displayedStores.add(store);
                        allStores.add(store);
                    }
                }
                storeAdapter.notifyDataSetChanged();
                searchLayout.setAlert("门店总数:" + displayedStores.size());
                searchLayout.setAlertVisible(true);
            }
        });
        String base = NetConfig.getApiUrl();
        // The employee code is appended to the relative path as the emp_code query parameter.
        String url = "pssing-biz/v2/emp-store-entity?emp_code=" + userCode;
        NetWorkMgr.INSTANCE.execCloudInterface(base, url, false, parser);
    }

    /**
     * Rebuilds displayedStores from allStores; an empty or null query restores every store.
     * Otherwise a store matches if its name or code contains the query as a case-sensitive
     * substring. The continue after a name match stops a store from being added twice. Example:
     * query "01" matches a store named "门店01" with code "A01" and adds it once.
     */
    private void filterStores(String query) {
        displayedStores.clear();
        if (TextUtils.isEmpty(query)) {
            displayedStores.addAll(allStores);
        } else {
            for (YumStoreInfo store : allStores) {
                String name = store.getName();
                if (name != null && name.contains(query)) {
                    displayedStores.add(store);
                    continue;
                }
                String code = store.getCode();
                if (code != null && code.contains(query)) {
                    displayedStores.add(store);
                }
            }
        }
        storeAdapter.notifyDataSetChanged();
        // The banner shows the filtered count, not the total loaded.
        searchLayout.setAlert("门店总数:" + displayedStores.size());
        searchLayout.setAlertVisible(true);
    }

    private void initViews(){
        TopBar topBar = findViewById(R.id.out_order_topbar);
        ListView list = findViewById(R.id.out_order_list);
        searchLayout = findViewById(R.id.panel_search);
        // With no title set, the heading defaults to "门店列表".
        if(title == null){
            topBar.setTitle("门店列表");
        }else{
            topBar.setTitle(title);
        }
        topBar.setTopBarClickListener(this);

        searchLayout.setHint("请输入门店名称或门店编码");
        searchLayout.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String s) {
                filterStores(s);
            }
        });

        storeAdapter = new CommonAdapter<YumStoreInfo>(this,R.layout.item_outplan_store,displayedStores) {
            @Override
            public void convert(ViewHolder holder, final YumStoreInfo storeInfo, int position) {
                StoreItemView storeItemView = (StoreItemView) holder.getView(R.id.panel_storeitem);
                storeItemView.setDistanceViewVisbile(false);
                storeItemView.setStateViewVisbile(false);
                storeItemView.setStoreInfo(YumCommonStoreListActivity.this, storeInfo, 0, 0);
                storeItemView.setCaptitalViewVisible(false);
                storeItemView.setSaleTimeSegViewVisible(true);
                storeItemView.setSaleTimeSegViewText("客户级别:" + storeInfo.getCustom_level());
                // storeInfo is final so each row's click callback passes that row's own store.
                storeItemView.setListener(new StoreItemView.OnItemClickListener() {
                    @Override
                    public void onClick() {
                        if (itemClickListener != null) {
                            // The activity does not finish itself here; any closing or navigation
                            // is left to the listener.
                            itemClickListener.onItemClick(YumCommonStoreListActivity.this, storeInfo);
                        }
                    }
                });
            }
        };

        list.setAdapter(storeAdapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outorder);
        // The listener travels as a Serializable extra, which is why OnItemClickListener extends
        // Serializable.
        itemClickListener = (OnItemClickListener) getIntent().getSerializableExtra("EXTRA_DATA");
        userCode = DbEditor.INSTANCE.getString("userCode","");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadStores();
    }

    @Override
    public void leftBtnClick() {
        finishSelf();
    }

    @Override
    public void rightBtnClick() {

    }

    /** 门店选择事件监听 */
    public interface OnItemClickListener extends Serializable {
        /**
         * Called with this activity and the store of the tapped row.
         */
        void onItemClick(Activity activity, YumStoreInfo storeInfo);
    }
}
