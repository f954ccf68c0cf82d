/*
 * Looks up sales reports by a single IMEI, typed or scanned, and lists the records the server
 * returns. Nothing loads on start. The search button trims the typed text into imei, and a
 * successful camera scan fills imei and the search box; both paths then call queryByImei, which
 * replaces the results list that the adapter renders.
 */
package com.lorsavio.yum.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.yum.R;
import com.uuzuche.lib_zxing.activity.ScanCodeActivity;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;

public class YumSaleSubmitListActivity2 extends BaseActivity {

    private SearchLayoutView searchLayout;

    /**
     * Last IMEI entered or scanned. queryByImei reads this field rather than the search box, so
     * each caller must set it first.
     */
    private String imei;

    private CommonAdapter<JSONObject> adapter;

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place on each reply.
     */
    private List<JSONObject> results = new ArrayList<>();
    private void queryByImei() {
        // A blank IMEI is rejected with a toast before any loading indicator or request.
        if(TextUtils.isEmpty(this.imei)){
            showToast("请输入或扫描串码！");
            return;
        }
        showLoading("加载数据中...");
        NetResultParser netResultParser = new NetResultParser(this);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultStr) {
                // The reply is parsed as a JSON array of objects, and an empty array clears the
                // list and shows a not-found toast. adapter is set in initViews, which onCreate
                // runs before any query can start.
                List<JSONObject> list = JSON.parseArray(resultStr, JSONObject.class);
                results.clear();
                results.addAll(list);
                adapter.notifyDataSetChanged();
                if(list.isEmpty()){
                    showToast("串码不存在，请检查串码是否正确");
                }
            }
        });
        // The IMEI goes directly into the query string of this path.
        String url = "pssing-biz/sales/query/v2?imei="+this.imei;
        NetWorkMgr.INSTANCE.execCloudInterface(url,true,netResultParser);
    }

    private void initViews() {
        View parent = findViewById(R.id.panel_frame);
        TopBar topBar = findViewById(R.id.panel_top);
        searchLayout = findViewById(R.id.panel_search);
        ImageView emptyView = findViewById(R.id.panel_emptyview);
        ListView listView = findViewById(R.id.panel_listview);
        // 对根布局应用水印
        WatermarkUtil.applyMobileWatermark(this, parent, Color.WHITE);
        topBar.setTitle("串码查询");
        searchLayout.setHint("请输入串码");
        searchLayout.setIconVisible(true);
        searchLayout.setSearchBtnText("查询");

        listView.setEmptyView(emptyView);
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });

        searchLayout.setOnIconClickListener(new SearchLayoutView.OnIconClickListener() {
            @Override
            public void onClick() {
                startScan();
            }
        });

        searchLayout.setOnSearchBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imei = searchLayout.getContent().trim();
                queryByImei();
            }
        });

        // Rows are rendered straight from JSON fields, including the submitter's name; only model
        // and commission fall back to empty text when absent.
        listView.setAdapter(adapter = new CommonAdapter<JSONObject>(this, R.layout.yum_item_salesubmit_list, results) {
            @Override
            public void convert(ViewHolder holder, JSONObject data, int position) {
                TextView leftTV = holder.getView(R.id.itemContentView);
                TextView topTV = holder.getView(R.id.itemContentView2);
                TextView bottomTV = holder.getView(R.id.itemContentView3);
                TextView rightTV1 = holder.getView(R.id.itemContentView4);
                TextView bottomTV2 = holder.getView(R.id.itemContentView5);
                TextView bottomTV3 = holder.getView(R.id.itemContentView6);

                bottomTV3.setVisibility(View.VISIBLE);

                //对可能为null的数据进行处理
                String model=data.getString("model");
                if (model==null){
                    model="";
                }
                String commission=data.getString("commission");
                if (commission==null){
                    commission="";
                }
                leftTV.setText(data.getString("storeName"));
                topTV.setText("串码: " + data.getString("imei"));
                bottomTV.setText("机型: " + model);
                rightTV1.setText("提成: " + commission);
                bottomTV2.setText("时间: " + data.getString("submitDate"));
                bottomTV3.setText("上报人名称: " + data.getString("submitEmpName"));

            }
        });
    }

    private void startScan() {
        // Asks for camera permission through PermissionUtil. The runnable checks the permission
        // again before opening the scanner, so the scanner starts only when access is granted;
        // 2223 is the request code that onActivityResult matches.
        PermissionUtil.requestPermissions(this, new String[]{Manifest.permission.CAMERA}
                , "此功能需要拍照权限，否则无法正常使用，是否打开设置", new Runnable() {
                    @Override
                    public void run() {
                        if (EasyPermissions.hasPermissions(YumSaleSubmitListActivity2.this, Manifest.permission.CAMERA)) {
                            Intent intent = new Intent(YumSaleSubmitListActivity2.this, ScanCodeActivity.class);
                            startActivityForResult(intent, 2223);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result with request code 2223, result code 1212 and result_type 1 is handled. The
        // scanned string is put into the search box with the cursor at its end and queried at
        // once; other types and empty strings are ignored.
        if(null != data) {

            if(requestCode == 2223 && resultCode == 1212) {
                int type = data.getIntExtra("result_type", 0);

                switch(type) {

                    case 1:
                        this.imei = data.getStringExtra("result_string");
                        if(!TextUtils.isEmpty(this.imei)){
                            searchLayout.setContent(this.imei);
                            searchLayout.setSelection(this.imei.length());
                            queryByImei();
                        }

                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No query runs on creation; the list stays empty until a search or a scan.
        setContentView(R.layout.common_querylist_layout2);
        initViews();
    }
}
