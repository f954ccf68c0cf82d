/*
 * Records one device code for a store and reports it as a sale. A code comes either from the text
 * field through the confirm button or from the scanner through onActivityResult with request code
 * 1613. Both paths go through addDevice, which replaces whatever code was held before. imeiList
 * backs the adapter, and emptyView is shown whenever that list is emptied. The top-bar right
 * button calls submitDevices, which posts the store's dealer id, the user id, the code and the
 * stored region, and clears the list only on success. Deleting one code or clearing all codes asks
 * for confirmation first.
 */
package com.lorsavio.yum.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DensityUtil;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumStoreInfo;
import com.uuzuche.lib_zxing.activity.ScanCodeActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class YumSaleSubmitActivity extends BaseActivity {

    private View emptyView;
    private SwipeMenuRecyclerView deviceList;
    private EditText barcodeInput;

    /**
     * Taken from the "EXTRA_DATA" extra. submitDevices dereferences it, so the activity must be
     * launched with a store.
     */
    private YumStoreInfo store;

    /**
     * Holds zero or one code and is the adapter's backing list, so every change must be followed
     * by an adapter notify.
     */
    private List<String> imeiList = new ArrayList<>();

    private CommonAdapter<String> deviceAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_sale_submit);

        store = (YumStoreInfo) getIntent().getSerializableExtra("EXTRA_DATA");
        initViews();
    }

    // only one device code is kept at a time
    private void addDevice(String deviceCode) {
        // Clearing first replaces any earlier code rather than appending, so a scan overwrites a
        // typed code. The whole list is refreshed because a row may have been both removed and
        // added.
        imeiList.clear();
        imeiList.add(deviceCode);
        deviceAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
    }

    /**
     * idx is the adapter position passed by the swipe-menu click. Since the list holds at most one
     * entry, it is 0 in practice.
     */
    private void removeDevice(int idx) {
        deviceList.smoothCloseMenu();
        imeiList.remove(idx);
        deviceAdapter.notifyItemRemoved(idx);
        if (imeiList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        View frameLayout = findViewById(R.id.frameLayout);
        TopBar topBar = findViewById(com.lorsavio.workflow.R.id.topBar);
        View confirmBtn = findViewById(com.vivojsft.vmail.R.id.confirmBtn);
        View scanBtn = findViewById(com.vivojsft.vmail.R.id.scanBtn);
        View clearBtn = findViewById(R.id.clearBtn);
        emptyView = findViewById(R.id.emptyView);
        deviceList = findViewById(com.lorsavio.lib.main.R.id.recyclerView);
        barcodeInput = findViewById(R.id.barcodeView);

        // The 30-character cap and the character filter apply only to text typed or pasted into
        // the field. Scanned codes bypass them and go straight to addDevice.
        barcodeInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(30),
                StringUtil.getCharFilter()
        });

        WatermarkUtil.applyMobileWatermark(this, frameLayout, Color.WHITE);
        emptyView.setVisibility(View.VISIBLE);

        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
                submitDevices();
            }
        });

        confirmBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Input is trimmed, so whitespace-only text counts as empty. The field is cleared
                // only after a non-empty code is accepted.
                String deviceCode = barcodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(deviceCode)) {
                    showToast("请输入设备码！");
                } else {
                    barcodeInput.setText("");
                    addDevice(deviceCode);
                }
            }
        });

        clearBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CommonTools.showConfirmDialog(YumSaleSubmitActivity.this, null, "确认清空设备码", new Runnable() {
                    @Override
                    public void run() {
                        deviceList.smoothCloseMenu();
                        // Performs the same reset as a successful submit, but only after the user
                        // confirms.
                        imeiList.clear();
                        deviceAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        scanBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openScanner();
            }
        });

        deviceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        deviceList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        deviceList.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(YumSaleSubmitActivity.this);
                deleteItem.setText("删除");
                deleteItem.setBackgroundColor(Color.RED);
                deleteItem.setTextColor(Color.WHITE);
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem.setWidth(DensityUtil.dpToPx(YumSaleSubmitActivity.this, 50.0F));
                rightMenu.addMenuItem(deleteItem);
            }
        });

        deviceList.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int idx) {
                CommonTools.showConfirmDialog(YumSaleSubmitActivity.this, null, "确认删除设备码", new Runnable() {
                    @Override
                    public void run() {
                        removeDevice(idx);
                    }
                });
            }
        });

        // The adapter is created here, after the listeners. addDevice and removeDevice call it, so
        // they must not run before initViews.
        deviceAdapter = new CommonAdapter<String>(this, R.layout.item_simple_select2, imeiList) {
            @Override
            protected void convert(ViewHolder holder, String data, int position) {
                TextView contentView = holder.getView(R.id.item_content);
                View iconView = holder.getView(R.id.item_icon);

                contentView.setText("设备码: " + data);
                iconView.setVisibility(View.GONE);
            }
        };

        deviceList.setAdapter(deviceAdapter);
    }

    private void openScanner() {
        PermissionUtil.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                "此功能需要拍照权限，否则无法正常使用，是否打开设置", new Runnable() {
                    @Override
                    public void run() {
                        // The grant is checked again inside the callback, so the scanner opens
                        // only when camera permission is actually held.
                        if (EasyPermissions.hasPermissions(YumSaleSubmitActivity.this, Manifest.permission.CAMERA)) {
                            Intent intent = new Intent(YumSaleSubmitActivity.this, ScanCodeActivity.class);
                            // The request code 1613 must match the check in onActivityResult, or
                            // the scanned code is dropped.
                            startActivityForResult(intent, 1613);
                        }
                    }
                });
    }

    private void submitDevices() {
        // An empty list stops before the progress dialog is shown or any request is made.
        if (imeiList.isEmpty()) {
            showToast("请添加设备码");
            return;
        }

        showProgress("提交数据中...");

        JSONObject jsonSubmit = new JSONObject();
        jsonSubmit.put("dealerid", store.getDealerId());
        jsonSubmit.put("employeeid", BaseApplication.getUserId_2());
        // Only the first element is sent, which matches the single-code rule kept by addDevice.
        jsonSubmit.put("imeis", imeiList.get(0));
        // The region comes from the stored "yum_region_id" and is an empty string when none is
        // stored.
        jsonSubmit.put("region", DbEditor.INSTANCE.getString("yum_region_id", ""));
        NetResultParser netResultParser = new NetResultParser(this);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultData) {
                showErrorToast("销量上报成功");
                // Only the success callback clears the list. No failure callback is set here, so
                // after a failed request the code stays in the list and can be submitted again.
                imeiList.clear();
                deviceAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.VISIBLE);
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterface("pssing-biz/sales/report", jsonSubmit, netResultParser);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1613) {
            // Only result_type 1 with a non-empty "result_string" adds a code. A null intent, any
            // other type or an empty string is ignored.
            if (data != null) {
                int result_type = data.getIntExtra("result_type", 0);
                if (result_type == 1) {
                    String deviceCode = data.getStringExtra("result_string");
                    if (!TextUtils.isEmpty(deviceCode)) {
                        addDevice(deviceCode);
                    }
                }
            }
        }
    }
}
