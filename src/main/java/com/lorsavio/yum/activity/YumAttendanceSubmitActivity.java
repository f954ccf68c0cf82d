/*
 * Collects and sends one attendance clock-in or clock-out record. launch packs the sign number,
 * attendance type and time into a JSON extra, and onCreate unpacks them, reads the stored position
 * limit, sets up the views for that type, loads today's attendance records and starts locating
 * once coarse location permission is granted. Location fixes, the store picker result and today's
 * clock-in record all lead to refreshDistanceStatus, which measures the distance to the chosen
 * store and sets the status text. submitAttendance checks location, store, distance and photos in
 * turn, then posts the fields with the photo files and closes on success.
 */
package com.lorsavio.yum.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.FormSelectView;
import com.lorsavio.lib.component.view.FormTextView;
import com.lorsavio.lib.component.view.ImageOperateView;
import com.lorsavio.lib.component.view.LabelIconView;
import com.lorsavio.lib.component.view.LocateFrameView;
import com.lorsavio.lib.component.view.RemarkView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.locate.bean.LocationInfo;
import com.lorsavio.locate.util.LocationUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.JsonUtil;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.YumStoreInfo;

public class YumAttendanceSubmitActivity extends BaseActivity {
    /**
     * Read from the "param" extra; it decides the clock_type sent on submit, 0 when true and 1
     * when false.
     */
    private boolean isClockIn = true;
    private FormTextView attendanceVerifyView;
    private FormTextView attendanceTimeView;
    private FormSelectView storeSelectView;
    private LocateFrameView locateView;
    private FormTextView offsetDistanceView;
    private FormTextView dataStatusView;
    private ImageOperateView imageView;
    private RemarkView remarkView;


    /**
     * The first three come from the EXTRA_DATA JSON. currentLat and currentLng are set only by the
     * locate listener, so they stay null until the first fix.
     */
    private String signNum, kqType, kqTime, currentLat, currentLng;
    private YumStoreInfo storeInfo;
    /**
     * A limit of 0 or less turns the distance check off, both in the status text and on submit.
     */
    private int positionLimit = 0;
    /**
     * Reset to 0 on every refresh and sent as deviation_num, so it is 0 whenever no store or no
     * store coordinates are known.
     */
    private double deviation = 0;

    /**
     * 入口
     */
    public static void launch(Activity activity, String title, boolean isClockIn, int signNum, String kqType, String kqTime, Integer requestCode) {
        JSONObject data = new JSONObject();
        data.put("sign_num", signNum);
        data.put("kq_type", kqType);
        data.put("kq_time", kqTime);
        Intent intent = new Intent(activity, YumAttendanceSubmitActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("param", isClockIn);
        intent.putExtra("EXTRA_DATA", data.toJSONString());
        if (requestCode == null) activity.startActivity(intent);
        else activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yum_activity_attendance_submit);
        isClockIn = getIntent().getBooleanExtra("param", true);
        // If EXTRA_DATA is missing or unparsable to an object, the null check leaves signNum,
        // kqType and kqTime null, and the screen falls into free-attendance mode.
        JSONObject data = JSON.parseObject(this.getIntent().getStringExtra("EXTRA_DATA"));
        if (data != null) {
            signNum = data.getString("sign_num");
            kqType = data.getString("kq_type");
            kqTime = data.getString("kq_time");
        }
        // The limit must be loaded before anything refreshes the distance status, and initViews
        // must bind the views before updateViewsByType and loadKqData use them.
        loadPositionLimit();
        initViews(savedInstanceState);
        updateViewsByType();
        loadKqData();

        // Request code 111 is matched in onRequestPermissionsResult. If permission is denied,
        // locating never starts, and submitAttendance stops at the "located" check.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    111);
        } else startLocating();

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The locate view gets every lifecycle call of this activity (create, save, resume, pause,
        // destroy) forwarded to it.
        this.locateView.onSaveInstanceState(outState);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 111) {
            // grantResults is empty when the permission request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) startLocating();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the request code given to storeSelectView.setupSelect, and 1000 the one given to
        // imageView.setData. Photo results are passed on whatever the resultCode, so the image
        // view also sees cancels.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                storeSelectView.handleActivityResult(requestCode, resultCode, data);
                // The picked store replaces any store set from today's records, and the distance
                // is measured again against it.
                storeInfo = JSON.parseObject(data.getStringExtra("RESULT_DATA"), YumStoreInfo.class);
                refreshDistanceStatus();
            }
        } else if (requestCode == 1000) {
            imageView.onPhotoResult(requestCode, resultCode, data);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.locateView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.locateView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.locateView.onResume();
    }


    //refresh location deviation
    private void refreshDistanceStatus() {
        // Example with a limit of 300: a valid fix 450 m from the store shows "450米" and "异常",
        // while 120 m shows "正常". With limit 0, any valid fix is "正常".
        this.deviation = 0;
        if (storeInfo == null) return;
        String destLat = storeInfo.getLat();
        String destLng = storeInfo.getLon();
        if (LocationUtil.isValidLocationText(destLat, destLng)) {
            // The distance is computed before the current fix is checked, so with no valid fix the
            // shown distance is whatever getDistanceFromStrings returns, and the status is forced
            // to "异常".
            this.deviation = LocationUtil.getDistanceFromStrings(destLat, destLng, this.currentLat, this.currentLng);
            offsetDistanceView.setContent(StringUtil.formatNumber(this.deviation, 0) + "米");
            if (LocationUtil.isValidLocationText(this.currentLat, this.currentLng)) {
                if (this.positionLimit > 0 && this.deviation > this.positionLimit)
                    dataStatusView.setContent("异常");
                else dataStatusView.setContent("正常");
            } else dataStatusView.setContent("异常");
        } else {
            // A store without valid coordinates cannot be checked, so it shows 0 m and normal.
            offsetDistanceView.setContent("0米");
            dataStatusView.setContent("正常");
        }
    }


    private void loadKqData() {
        showProgressDialog("加载界面中...");
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String json) {
                String storeGuid = null;
                String storeName = null;
                // Keeps the last record whose clock_type is "0", the same code submit uses for
                // clock-in, so if there are several such records the last one wins.
                for (JSONObject data : JsonUtil.parseObjectList(json)) {
                    if ("0".equals(data.getString("clock_type"))) {
                        storeGuid = data.getString("store_guid");
                        storeName = data.getString("store_name");
                    }
                }
                // isShown is true only when the selector and its parents are visible;
                // updateViewsByType makes it visible for SHOP. Then the store already clocked in
                // at today is filled in and the selector is made read-only.
                if (storeSelectView.isShown()) {
                    if (TextUtils.isEmpty(storeName)) return;
                    storeSelectView.setContent(storeName);
                    storeSelectView.setReadOnly(true);
                    // The store is looked up locally by guid. If that gives null,
                    // refreshDistanceStatus leaves deviation at 0.
                    storeInfo = YumStoreInfo.getStoreWithGuid(storeGuid);
                    refreshDistanceStatus();
                }
            }
        });
        // Start and end are both today's date as yyyy-MM-dd, so the query covers one day.
        String startTime = DateUtil.format(ClockUtil.getCurrentTime(), "yyyy-MM-dd");
        String endTime = startTime;
        String url = "pssing-biz/attendance/get-kq-data?user_id=" + BaseApplication.getCurrentUserId()
                + "&tenant_id=" + BaseApplication.getTenantId() + "&start_time=" + startTime + "&end_time=" + endTime;
        NetWorkMgr.INSTANCE.execCloudInterface(url, true, parser);
    }


    private void updateViewsByType() {
        // Only SHOP shows the store selector along with distance and status. COMPANY and any other
        // value, null included, hide distance and status.
        if ("SHOP".equals(kqType)) {
            attendanceVerifyView.setContent("门店考勤");
            storeSelectView.setVisibility(View.VISIBLE);
        } else if ("COMPANY".equals(kqType)) {
            attendanceVerifyView.setContent("公司考勤");
            offsetDistanceView.setVisibility(View.GONE);
            dataStatusView.setVisibility(View.GONE);
        } else {
            attendanceVerifyView.setContent("自由考勤");
            offsetDistanceView.setVisibility(View.GONE);
            dataStatusView.setVisibility(View.GONE);
        }
        // The time view is overwritten only when a time was passed in.
        if (!TextUtils.isEmpty(kqTime))
            attendanceTimeView.setContent(kqTime);
    }

    private void loadPositionLimit() {
        // A missing key gives 0, which means no distance limit.
        positionLimit = DbEditor.INSTANCE.getInt("kq_position_limit", 0);
    }


    private void initViews(Bundle savedInstanceState) {
        TopBar topBar = findViewById(R.id.panel_top);
        attendanceVerifyView = findViewById(R.id.panel_attendance_verify);
        attendanceTimeView = findViewById(R.id.panel_attendance_time);
        storeSelectView = findViewById(R.id.panel_attendance_store);
        locateView = findViewById(R.id.panel_locate);
        offsetDistanceView = findViewById(R.id.panel_offset_distance);
        dataStatusView = findViewById(R.id.panel_data_status);
        imageView = findViewById(R.id.panel_image);
        remarkView = findViewById(R.id.panel_remark);
        LabelIconView submitBtn = findViewById(R.id.panel_submit);


        attendanceVerifyView.setLabel("考勤校验：");
        attendanceVerifyView.setDividerViewVisible(false);

        attendanceTimeView.setLabel("考勤时间：");
        attendanceTimeView.setDividerViewVisible(false);

        storeSelectView.setLabel("考勤门店：");
        storeSelectView.setRequired(true);
        storeSelectView.setDividerViewVisible(false);
        // 999 here must match the request code checked in onActivityResult.
        storeSelectView.setupSelect( this, "yum_store_info", "guid", "name", null, 999,"选择门店", true, "请输入门店名称");

        offsetDistanceView.setLabel("偏移距离：");
        offsetDistanceView.setDividerViewVisible(false);

        dataStatusView.setLabel("数据状态：");
        dataStatusView.setDividerViewVisible(false);

        imageView.setLabel("考勤照片");
        // 1000 is the request code onActivityResult forwards to onPhotoResult. The view allows up
        // to five watermarked photos, and at least one is required on submit.
        imageView.setData(1000);
        imageView.setDrawWatermark(true);
        imageView.setMaxImgCount(5);
        imageView.setRequired(true);


        remarkView.setLabel("备注");
        remarkView.setHint("请输入备注信息");
        remarkView.setMaxCount(150);

        // Falls back to "考勤打卡" when no title is set.
        topBar.setTitle(TextUtils.isEmpty(this.title) ? "考勤打卡" : this.title);
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void rightBtnClick() {
            }

            @Override
            public void leftBtnClick() {
                finishSelf();
            }
        });

        // A null fix keeps the previous coordinates. The distance is refreshed only in SHOP mode,
        // since the other modes hide the distance and status views.
        this.locateView.setmListener(new LocateFrameView.AfterLocateListener() {
            @Override
            public void onLocated(LocationInfo info) {
                if (info != null) {
                    YumAttendanceSubmitActivity.this.currentLat = info.getLat();
                    YumAttendanceSubmitActivity.this.currentLng = info.getLng();
                }
                if (YumAttendanceSubmitActivity.this.isShopMode()) {
                    YumAttendanceSubmitActivity.this.refreshDistanceStatus();
                }
            }
        });


        // The no-double-click listener keeps quick repeated taps from sending the record twice.
        submitBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submitAttendance();
            }
        });

        // Receives the state saved in onSaveInstanceState, completing the lifecycle forwarding.
        this.locateView.onCreate(savedInstanceState);
        this.locateView.setCanClickMapJump(false);


    }

    private boolean isShopMode() {
        return "SHOP".equals(kqType);
    }

    private void startLocating() {
        locateView.startLocate();
    }


    private void submitAttendance() {

        // Checks run in a fixed order and the first failure stops the submit: location, then store
        // and distance limit in SHOP mode only, then photos. Example: with a limit of 200 and a
        // deviation of 250.7, the alert shows and nothing is sent.
        if (this.locateView.isNotLocated()) {
            showToast("请先定位！");
            return;
        }

        if (isShopMode()) {
            if (storeInfo == null) {
                showToast("请选择门店！");
                return;
            } else if (positionLimit > 0 && deviation > positionLimit) {
                AbstractBasicActivity.showAlert(this, "提示", "拜访距离小于" + positionLimit + "m才能打卡!", false);
                return;
            }
        }

        if (this.imageView.isImageEmpty()) {
            showToast("请拍照！");
            return;
        }

        showProgressDialog("提交数据中...");


        JSONObject data = new JSONObject();
        data.put("sign_date", ClockUtil.getCurrentDate());
        data.put("sign_num", this.signNum);
        data.put("clock_type", this.isClockIn ? 0 : 1);
        // The coordinates and address sent are read from the locate view, not from currentLat and
        // currentLng.
        data.put("sign_lon", this.locateView.getmLng());
        data.put("sign_lat", this.locateView.getmLat());
        data.put("clock_picture", this.imageView.getAllFileNameList());
        data.put("address", this.locateView.getmAddr());
        data.put("remarks", this.remarkView.getContent());
        data.put("province", this.locateView.getProvince());
        data.put("city", this.locateView.getCity());
        data.put("county", this.locateView.getDistrict());
        data.put("deviation_num", this.deviation);

        // Store fields are added only when a store is known, that is from the picker or from
        // today's clock-in record.
        if (storeInfo != null) {
            data.put("store_guid", storeInfo.getGuid());
            data.put("store_name", storeInfo.getName());
        }

        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String json) {
                // A null response leaves the screen open. Otherwise the activity closes.
                if (json == null) return;
                YumAttendanceSubmitActivity.this.finishSelf();
            }
        });
        String url = "pssing-biz/attendance/emp_check_submit?" +
                "user_id=" + BaseApplication.getCurrentUserId() +
                "&tenant_id=" + BaseApplication.getTenantId() +
                "&account_id=" + DbEditor.INSTANCE.getString("yum_accounting_centerid", "");

        // The JSON fields and the photo files are sent together in one request.
        NetWorkMgr.INSTANCE.execCloudInterface(url, data, this.imageView.getAllFileList1(), NetPostMgr.NetWorkParam.FILETYPE_NORMAL, parser);


    }
}
