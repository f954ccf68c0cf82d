/*
 * Prepares the start of a store visit: it tracks the device position on an AMap map against the
 * store's fence, collects photos, and posts a begin_visit request. onCreate reads the store extras
 * and starts location once permission allows. onResume fetches the store's fence radius and
 * coordinates, and every successful fix in onLocationChanged redraws the map and the out-of-range
 * tip from those values. Photos return from CommonTakeImgActivity through onActivityResult into
 * selectedPaths, which the commit button requires to be non-empty. Commit uploads the files, then
 * startVisit sends the latest fix and address, and the activity finishes with the visit state,
 * guid and start time as its result.
 */
package com.lorsavio.yum.activity.visit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorsavio.base.click.CompletionCallback;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.CommonTakeImgActivity;
import com.lorsavio.lib.component.view.ImageOperateView;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.locate.support.AmapLocatable;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.YumVisitStatusSubmitActivity2;
import com.lorsavio.yum.bean.YumStoreInfo;
import com.lorsavio.yum.bean.visit.VisitPrePareLimitBean;
import com.lorsavio.yum.locateaction.YumCheckVisitLocateAction;
import com.lorsavio.yum.utils.YumTimeUtil;
import com.lorsavio.yum.utils.YumVisitUtils;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 拜访准备界面
 */
public class VisitPrepareActivity extends BaseActivity implements AMapLocationListener, AMap.OnMapLoadedListener, EasyPermissions.PermissionCallbacks {
    /**
     * Created lazily by startLocation with this activity as listener, so refreshes reuse one
     * client; onDestroy stops, destroys and nulls it.
     */
    private AMapLocationClient locationClient;
    /**
     * Read only by startVisit; when it is null, the locate type, province, city, county and street
     * fields are sent as empty strings.
     */
    private AMapLocation currentLocation;
    private AMap aMap;
    /**
     * Becomes true after the first successful fix, so only that fix moves the camera on its own;
     * later fixes leave the user's view alone unless a refresh is pending.
     */
    private boolean cameraAnimated;
    private MapView mapView = null;
    /**
     * Starts three levels below the map's maximum zoom and is replaced by the zoom of every
     * finished camera move, so refresh animations keep whatever zoom the user chose.
     */
    private float defaultZoom;

    /**
     * Radius reported by the last successful fix, in meters; a refresh checks it against 1000 to
     * decide whether to suggest precise location.
     */
    private float accuracy;
    /**
     * Zero until the first successful fix, then overwritten by each one; startVisit sends these as
     * the visit's start point and measures the store distance from them.
     */
    private double longitude;
    private double latitude;

    private TextView addressText;//当前地址
    private TextView redTipsText;//红色提示文字

    private TextView storeNameText;//门店名称
    private TextView outStoreAddressText;//门店地址

    private Button refreshButton;//刷新按钮

    /**
     * Holds the spinning loadingImage and replaces the address text while a manual refresh waits
     * for its next fix.
     */
    private View loadingLayout;
    private ImageView loadingImage;

    private Button commitButton;//提交按钮

    /**
     * Fence radius in meters from loadStoreLimit; 0, also the value before that request answers,
     * means no fence: no circle is drawn and the red tip stays hidden.
     */
    private int startLimit;//门店范围

    /**
     * Zero until loadStoreLimit answers; drawStoreMarker and both distance calculations use them.
     */
    private double storeLat;//门店经纬度
    private double storeLon;//门店经纬度

    private ImageView photoButton;//拍摄按钮

    /**
     * Photo file paths in the order taken; slot 1, 2 and 3 display indices 0, 1 and 2, and each
     * slot's tag holds its path so a tap can remove it.
     */
    private List<String> selectedPaths = new ArrayList<>();

    private ImageView image1;
    private ImageView image2;
    private ImageView image3;

    private ImageView deleteBtn1;
    private ImageView deleteBtn2;
    private ImageView deleteBtn3;

    private View photoLayout1;
    private View photoLayout2;
    private View photoLayout3;

    private static final String IMAGE_TEMP_DIR_NAME = "image_common_tempdir";
    /**
     * Set by launchCamera and used by handleCameraResult as the folder for re-encoded photos.
     */
    private File tempDir;

    private String storeName;//门店名称
    private String storeGuid;//门店guid
    private String empGuid;//用户guid
    private String userName;//用户姓名
    private String deptGuid;//部门guid
    /**
     * Replaced by each successful fix and, when that fix has no address, by the reverse geocode
     * result; startVisit sends the latest value as start_address.
     */
    private String address;//当前地址信息
    /**
     * From the visit_type extra, default 0; startVisit sends it unchanged as is_plan.
     */
    private int visitType;//拜访类型
    private YumStoreInfo storeInfo;

    /**
     * Set by the refresh button and cleared by the next location callback, success or failure, so
     * only that callback stops the spinner and shows the refreshed toast.
     */
    private boolean refreshing = false;//界面是否收到了刷新事件

    /**
     * The uri argument is not used; every caller passes null and only the toast appears.
     */
    private void showNoImageError(Uri uri) {
        ToastUtils.s(this, "没有获取到图片信息");

    }

    /**
     * Appends the non-null paths to selectedPaths, then redraws slots from the list by position.
     * Slots are refilled from the current list, not from the new uris, so after a removal the
     * remaining photos move forward: with [a,b,c], tapping slot 2 leaves [a,c]; a new photo d
     * gives [a,c,d] and case 3 shows a, c and d in slots 1 to 3.
     */
    private void showSelectedImages(Uri[] uris) {
        for (Uri uri : uris) {
            if (uri != null) {
                Log.d("notifyResults", uri.getPath());
                selectedPaths.add(uri.getPath());

            }

        }

        // Hides the camera button at three photos; tapping a slot shows it again.
        if (selectedPaths.size() >= 3) {
            this.photoButton.setVisibility(View.GONE);
        }


        // Only sizes 1 to 3 are drawn; case 1 touches slot 1 alone, so slots 2 and 3 keep whatever
        // visibility they had before.
        switch (selectedPaths.size()) {
            case 1:
                photoLayout1.setVisibility(View.VISIBLE);
                deleteBtn1.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> doRequestBuilder = Glide.with(this)
                        .load(selectedPaths.get(0));
                doRequestBuilder.apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(28)));
                doRequestBuilder.into(image1);
                photoLayout1.setTag(selectedPaths.get(0));

                break;

            case 2:
                photoLayout1.setVisibility(View.VISIBLE);
                deleteBtn1.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> doRequestBuilder1 = Glide.with(this)
                        .load(selectedPaths.get(0));
                doRequestBuilder1.apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(28)));
                doRequestBuilder1.into(image1);
                photoLayout1.setTag(selectedPaths.get(0));

                photoLayout2.setVisibility(View.VISIBLE);
                deleteBtn2.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> doRequestBuilder2 = Glide.with(this)
                        .load(selectedPaths.get(1));
                doRequestBuilder2.apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(28)));
                doRequestBuilder2.into(image2);
                photoLayout2.setTag(selectedPaths.get(1));
                // With two photos the third slot is hidden, which clears a slot left visible after
                // a removal from three.
                photoLayout3.setVisibility(View.GONE);
                break;

            case 3:
                photoLayout1.setVisibility(View.VISIBLE);
                deleteBtn1.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> doRequestBuilder3 = Glide.with(this)
                        .load(selectedPaths.get(0));
                doRequestBuilder3.apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(28)));
                doRequestBuilder3.into(image1);
                photoLayout1.setTag(selectedPaths.get(0));

                photoLayout2.setVisibility(View.VISIBLE);
                deleteBtn2.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> doRequestBuilder4 = Glide.with(this)
                        .load(selectedPaths.get(1));
                doRequestBuilder4.apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(28)));
                doRequestBuilder4.into(image2);
                photoLayout2.setTag(selectedPaths.get(1));

                photoLayout3.setVisibility(View.VISIBLE);
                deleteBtn3.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> doRequestBuilder5 = Glide.with(this)
                        .load(selectedPaths.get(2));
                doRequestBuilder5.apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(28)));
                doRequestBuilder5.into(image3);
                photoLayout3.setTag(selectedPaths.get(2));
                break;

        }


    }

    /**
     * Turns the camera screen's RESULT_DATA path list into file uris and hands them to
     * showSelectedImages. Any failure (no data, empty list, undecodable bitmap, no temp folder,
     * missing file) shows a toast and returns before anything is added, so a batch is added whole
     * or not at all.
     */
    private void handleCameraResult(int requestCode, Intent data) {
        if (data == null) {
            showNoImageError(null);
            return;
        }
        ArrayList<String> resultData = data.getStringArrayListExtra("RESULT_DATA");
        if (resultData == null || resultData.isEmpty()) {
            showNoImageError(null);
            return;
        }
        Uri[] uris = new Uri[resultData.size()];
        int index = 0;
        for (String path : resultData) {
            File file;
            // Camera shots are decoded through ImageHelper.decodeBitmap with 720 by 720 and
            // rewritten at quality 100 under a fresh guid name; other request codes use the
            // returned path as is.
            if (requestCode == 1936) {


                Bitmap bitmap = ImageHelper.decodeBitmap(path, 720, 720);
                if (bitmap == null) {
                    showNoImageError(null);
                    return;
                }
                String fileGuid = StringUtil.getGuid();
                // tempDir is set in launchCamera and looked up again here if this screen was
                // recreated meanwhile.
                if (tempDir == null) {
                    tempDir = getExternalFilesDir(IMAGE_TEMP_DIR_NAME);
                }
                if (tempDir == null) {
                    showNoImageError(null);
                    return;
                }
                // A new guid per photo keeps repeated shots from overwriting each other in the
                // shared temp folder.
                String filePath = tempDir.getPath() + File.separator + fileGuid + ".jpg";
                file = new File(filePath);
                ImageHelper.saveBitmap(bitmap, file, 100);
            } else {
                file = new File(path);

            }
            // Guards both branches, including a save that produced no file.
            if (!file.exists()) {
                showNoImageError(null);
                return;
            }
            uris[index] = Uri.fromFile(file);
            index++;
        }
        showSelectedImages(uris);

    }

    /**
     * 移除图片
     * */
    private void removeSelectedImage(String path) {
        // Removes the first equal path only; the caller has already hidden the tapped slot.
        selectedPaths.remove(path);
    }


    /*
     * 绘制门店电子围栏
     * */
    private void drawStoreMarker() {

        // Called right after aMap.clear on every successful fix, so the fence and store pin are
        // redrawn each time rather than kept.
        LatLng storePoint = new LatLng(storeLat, storeLon);
        // The circle radius is startLimit in meters around the store; with no fence configured
        // only the pin is drawn.
        if (startLimit != 0) {

            aMap.addCircle(new CircleOptions().
                    center(storePoint).
                    radius(startLimit).
                    fillColor(Color.parseColor("#1A375FFF"))
                    .strokeColor(Color.parseColor("#375FFF")).
                            strokeWidth(1));
        }


        MarkerOptions markerOption = new MarkerOptions();


        markerOption.icon(
                BitmapDescriptorFactory
                        .fromBitmap(
                                BitmapFactory.decodeResource(
                                        getResources(),
                                        R.drawable.store_loction_img)));


        markerOption.position(storePoint);
        // Centers the icon on the store point instead of pinning its bottom edge there.
        markerOption.anchor(0.5f, 0.5f);

        aMap.addMarker(markerOption);
    }

    /*
     * 刷新toast
     * */
    private void showRefreshedToast(String msg) {
        // Inflates the shared toast layout and hides its icon so only the message shows, centered
        // on screen.
        View view = LayoutInflater.from(VisitPrepareActivity.this).inflate(R.layout.toast_image_layout, null);
        TextView tv_message = view.findViewById(R.id.tv_message);
        ImageView iconImg = view.findViewById(R.id.icon);
        iconImg.setVisibility(View.GONE);
        tv_message.setText(msg);
        Toast toast = new Toast(VisitPrepareActivity.this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();


    }

    /**
     * 开始定位
     */
    private void startLocation() {

        Log.d("startMyLoction", "startMyLoction");
        // The client is created once; later calls, such as refreshes, only replace its options and
        // restart it.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(this);
        }

        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // 设置定位模式为Hight_Accuracy高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // Continuous updates every 5000 ms with the cache disabled, so each callback is a fresh
        // fix and the address is requested with it.
        locationOption.setOnceLocation(false);

        locationOption.setInterval(5000);
        locationOption.setLocationCacheEnable(false);
        locationOption.setNeedAddress(true);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);

        // 启动定位
        locationClient.stopLocation();
        // Stopping first makes a repeat call restart the client with the new options instead of
        // running twice.
        locationClient.startLocation();
    }

    /**
     * 先上传拜访图片，上传完成后再开始拜访
     */
    private void uploadImagesAndStartVisit(final String empGuid, final String userName, final String deptGuid, String storeId, String storeName,
                                           final YumStoreInfo storeInfo, boolean isCollect, boolean canSign, String remark,
                                           YumVisitStatusSubmitActivity2.IVisitCallback callback) {
        // Uploads every selected photo through NetWorkMgr.submitFile, and only after that
        // completes calls startVisit with the same File list so the visit record can name them. On
        // upload error a toast shows and the dialog closes without starting the visit.
        showProgressDialog("");
        final List<File> files = new ArrayList<>();
        for (int i = 0; i < selectedPaths.size(); i++) {
            files.add(new File(selectedPaths.get(i)));
        }
        NetPostMgr.NetWorkParam param = new NetPostMgr.NetWorkParam();
        param.setFileType(NetPostMgr.NetWorkParam.FILETYPE_FORM);
        param.setUrl(BaseApplication.getBaseUrl());
        param.setFiles(files);
        // A fresh guid per upload identifies this submission to NetWorkMgr.
        String submitGuid = StringUtil.getGuid();
        NetWorkMgr.INSTANCE.submitFile(submitGuid, param, new CompletionCallback() {
            @Override
            public void onCompleted() {
                dismissProgressDialog();
                // Passes the storeGuid and storeName fields, with collect and sign both false and
                // an empty remark, so startVisit sends no start_remark; the callback built here
                // sets the result extras and finishes the screen.
                startVisit(empGuid, userName, deptGuid, storeGuid, VisitPrepareActivity.this.storeName, storeInfo, false,
                        false, "", files, new YumVisitStatusSubmitActivity2.IVisitCallback() {
                    @Override
                    public void onComplete(int state, String guid, long startTime) {
                        Intent intent = new Intent();
                        intent.putExtra("visitState", state);
                        intent.putExtra("visitGuid", guid);
                        intent.putExtra("startTime", startTime);
                        setResult(Activity.RESULT_OK, intent);
                        finishSelf();
                    }
                });
            }

            @Override
            public void onError() {
                ToastUtils.s(VisitPrepareActivity.this, "图片上传失败");
                dismissProgressDialog();
            }
        });
    }

    /**
     * Builds the begin_visit JSON from the last fix, the stored address, the store distance and
     * several values saved in DbEditor, then posts it with the photo files. On success it records
     * the current visit locally, arms the end-of-visit alarm, checks the location and only then
     * calls back with state 1.
     */
    public void startVisit(String empGuid, String username, String deptGuid, String storeId, String storeName, YumStoreInfo store, boolean isCollect, boolean canSign,
                           String remark, List<File> files, YumVisitStatusSubmitActivity2.IVisitCallback callback) {
        showProgressDialog("上报中...");

        LatLng mPosition = new LatLng(latitude, longitude);

        Log.d("startVisit", latitude + "," + longitude + "," + storeLat + "," + storeLon);
        LatLng storePoint = new LatLng(storeLat, storeLon);
        // Straight-line distance from the store to the last fix, truncated to whole meters; it is
        // 0 fix and the store both at 0,0 before data arrives.
        int distance = (int) AMapUtils.calculateLineDistance(storePoint, mPosition);

        long startTime = ClockUtil.getCurrentTime();
        String visitDateStr = ClockUtil.getCurrentDate();
        JSONObject jsonObject = new JSONObject();
        final String guid = StringUtil.getGuid();
        jsonObject.put("guid", guid);
        jsonObject.put("is_plan", visitType);
        jsonObject.put("emp_guid", empGuid);
        jsonObject.put("emp_name", username);
        jsonObject.put("dept_guid", deptGuid);
        jsonObject.put("visit_date", visitDateStr);
        jsonObject.put("store_guid", storeId);
        jsonObject.put("start_time", DateUtil.formatDateTime(startTime));
        // Coordinates are sent as strings; both are 0.0 if no fix has succeeded yet.
        jsonObject.put("start_lng", longitude + "");
        jsonObject.put("start_lat", latitude + "");
        // 设置主岗位id
        jsonObject.put("mainPostId", DbEditor.INSTANCE.getString("yum_mainpost_id", ""));
        jsonObject.put("start_address", address);
        jsonObject.put("start_loc_type", currentLocation == null ? "" : AmapLocatable.getLocateTypeName(currentLocation.getLocationType()));
        jsonObject.put("province", currentLocation == null ? "" : currentLocation.getProvince());
        jsonObject.put("city", currentLocation == null ? "" : currentLocation.getCity());
        jsonObject.put("county", currentLocation == null ? "" : currentLocation.getDistrict());
        jsonObject.put("street", currentLocation == null ? "" : currentLocation.getStreet());
        jsonObject.put("start_dist_span", distance);

        JSONArray before = new JSONArray();
        before.add("before_begin_visit");
        jsonObject.put("before", before);
        // ImageOperateView.joinFileNames turns the uploaded File list into the start_img value.
        jsonObject.put("start_img", ImageOperateView.joinFileNames(files));
        // Only signed visits carry a remark; the commit path always passes false.
        if (canSign) {
            jsonObject.put("start_remark", remark);
        }
        jsonObject.put("user_name", username);
        jsonObject.put("store_name", storeName);

        jsonObject.put("perf_center_id", DbEditor.INSTANCE.getString("yum_performance_centerid", ""));
        jsonObject.put("acctg_center_id", DbEditor.INSTANCE.getString("yum_accounting_centerid", ""));
        jsonObject.put("accounting", DbEditor.INSTANCE.getString("yum_accounting_center", ""));
        jsonObject.put("performance", DbEditor.INSTANCE.getString("yum_performance_center", ""));
        jsonObject.put("visit_group_guid", DbEditor.INSTANCE.getString("step_guid", ""));

        NetResultParser parser = new NetResultParser(VisitPrepareActivity.this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                //启动成功
                dismissProgressDialog();
                // Clears saved visit data for this store before the new visit is recorded.
                YumVisitUtils.clearVisitData(storeId);
                long time;
                try {
                    JSONObject resultObj = JSON.parseObject(result);
                    // The callback's start time is the server's data_time; a non-JSON result
                    // throws and falls back to the device clock.
                    time = resultObj.getLongValue("data_time");
                } catch (Exception e) {
                    e.printStackTrace();
                    time = System.currentTimeMillis();
                }
                // The local record and the end alarm use the device clock at success, which can
                // differ from the server time passed to the callback.
                long start = System.currentTimeMillis();
                //存储当前拜访开始时间
                DbEditor.INSTANCE.put("yum_storename_currvisit", storeName);
                DbEditor.INSTANCE.put("yum_starttime_currvisit", start);
                // commit persists both puts before the alarm is scheduled from the same start
                // value.
                DbEditor.INSTANCE.commit();
                YumTimeUtil.initEndVisitAlarm(VisitPrepareActivity.this, start);
                //保存当前拜访门店id
                YumVisitUtils.setVisitStoreId(storeId);

                //开始拜访时判断定位是否异常
                final long finalTime = time;
                // The callback runs only from the Runnable given to checkVisitLocate, so the
                // screen does not finish until that check has run.
                YumCheckVisitLocateAction.checkVisitLocate(currentLocation, false, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(1, guid, finalTime);
                        }
                    }
                });


            }
        });

        // Sends the JSON text and the files together; only the success callback is set on the
        // parser here.
        NetWorkMgr.INSTANCE.postJson("mobi2", "begin_visit", jsonObject.toJSONString(), files, parser, null, true);
    }

    /**
     * Wires views and listeners, sets up the map, reads the store extras and starts location. A
     * missing EXTRA_DATA store closes the screen at once, before any permission request or
     * location start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_prepare_layout);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitPrepareActivity.this.finish();
            }
        });

        addressText = findViewById(R.id.my_address_tv);
        redTipsText = findViewById(R.id.red_tips_tv);
        storeNameText = findViewById(R.id.store_name_tv);
        outStoreAddressText = findViewById(R.id.out_store_address_tv);
        refreshButton = findViewById(R.id.loction_refresh_btn);

        loadingLayout = findViewById(R.id.loading_layout);
        loadingImage = findViewById(R.id.loading_img);

        commitButton = findViewById(R.id.commit_btn);
        photoButton = findViewById(R.id.photo_btn);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);

        deleteBtn1 = findViewById(R.id.deletebtn1);
        deleteBtn2 = findViewById(R.id.deletebtn2);
        deleteBtn3 = findViewById(R.id.deletebtn3);

        photoLayout1 = findViewById(R.id.photo_img_layout1);
        photoLayout2 = findViewById(R.id.photo_img_layout2);
        photoLayout3 = findViewById(R.id.photo_img_layout3);

        // 点击已选图片将其移除
        photoLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoLayout1.setVisibility(View.GONE);
                photoButton.setVisibility(View.VISIBLE);
                // Each slot removes the path in its own tag, so removal works whichever index it
                // held.
                removeSelectedImage(((String) photoLayout1.getTag()));

            }
        });

        photoLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoLayout2.setVisibility(View.GONE);
                photoButton.setVisibility(View.VISIBLE);
                removeSelectedImage(((String) photoLayout2.getTag()));
            }

        });

        photoLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoLayout3.setVisibility(View.GONE);
                photoButton.setVisibility(View.VISIBLE);
                removeSelectedImage(((String) photoLayout3.getTag()));
            }
        });


        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button refuses a fourth photo; each camera launch asks for one.
                if (selectedPaths.size() >= 3) {
                    ToastUtils.s(VisitPrepareActivity.this, "最多只能选择3张图片");
                    return;
                }
                launchCamera();
            }
        });

        //提交按钮点击
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //是否完成了拜访图片采集
                if (selectedPaths.size() == 0) {
                    ToastUtils.s(VisitPrepareActivity.this, "请选择拜访图片");
                    return;
                }else{
                    uploadImagesAndStartVisit(empGuid, userName, deptGuid, storeGuid, storeName, storeInfo, false, false, "", new YumVisitStatusSubmitActivity2.IVisitCallback() {
                        @Override
                        public void onComplete(int state, String guid, long startTime) {
                            Intent intent = new Intent();
                            intent.putExtra("visitState", state);
                            intent.putExtra("visitGuid", guid);
                            intent.putExtra("startTime", startTime);
                            setResult(Activity.RESULT_OK, intent);
                            finishSelf();
                        }
                    });
                }
            }

        });


        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag makes the next location callback end the spinner and show the refreshed
                // toast.
                refreshing = true;
                addressText.setVisibility(View.GONE);
                redTipsText.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);

                RotateAnimation animation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(2000);
                // It repeats forever at 2000 ms per turn. The animation is cleared in
                // onLocationChanged.
                animation.setRepeatCount(Animation.INFINITE);
                loadingImage.startAnimation(animation);

                // Restarting location forces a new fix instead of waiting out the 5000 ms
                // interval.
                startLocation();
            }


        });


        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Initial zoom is three levels below the map's maximum.
        defaultZoom = aMap.getMaxZoomLevel() - 3;
        aMap.setOnMapLoadedListener(this);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        // 监听地图的变化
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Saving the user's zoom here means refresh animations return to it instead of
                // resetting.
                defaultZoom = cameraPosition.zoom;

            }
        });


        //把位置控制在屏幕三分之一处
        aMap.setPointToCenter(ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenHeight(this) / 3);


        storeGuid = getIntent().getStringExtra("store_guid");
        storeName = getIntent().getStringExtra("store_name");
        storeNameText.setText(storeName);
        visitType = getIntent().getIntExtra("visit_type", 0);
        getIntent().getStringExtra("planguid");
        storeInfo = (YumStoreInfo) getIntent().getSerializableExtra("EXTRA_DATA");
        // Without store info the screen shows a toast and finishes, so nothing below runs.
        if (storeInfo == null) {
            CommonTools.showToast(this, "界面处理异常！");
            finishSelf();
            return;
        }

        // The user identity comes from DbEditor, not from the intent; missing keys become empty
        // strings.
        empGuid = DbEditor.INSTANCE.getString("userGuid", "");
        userName = DbEditor.INSTANCE.getString("userName", "");
        deptGuid = DbEditor.INSTANCE.getString("deptGuid", "");

        // Storage and phone state are requested under code 222, which only the EasyPermissions
        // callbacks handle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(VisitPrepareActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 222);
            }
        }

        // Location starts now only if both location permissions are held, or below Android M;
        // otherwise it waits for request code 111 in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(VisitPrepareActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 111);
            } else {
                startLocation();
            }
        } else {
            startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // The client must be stopped and released here or it keeps delivering fixes to a destroyed
        // screen.
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }

    /**
     * Each fix updates position and address, redraws the whole map (store fence, pin and user
     * marker), moves the camera on the first fix or after a refresh, and toggles the red tip by
     * whether the user is outside the store fence.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            // A failed fix still ends a refresh's spinner, but moves nothing.
            if (refreshing) {
                refreshing = false;
                loadingImage.clearAnimation();
                addressText.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
            return;
        }
        // Every successful fix overwrites the stored position and address that startVisit sends.
        accuracy = aMapLocation.getAccuracy();
        longitude = aMapLocation.getLongitude();
        latitude = aMapLocation.getLatitude();
        address = aMapLocation.getAddress();
        // A fix without an address falls back to reverse geocoding, which fills address later if
        // it succeeds.
        if (!TextUtils.isEmpty(address)) {
            addressText.setText(address);
        } else {
            addressText.setText("正在获取地址信息");
            LatLonPoint latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            reverseGeocode(latLonPoint);
        }


        LatLng myPoint = new LatLng(latitude, longitude);
        // Clearing removes the previous user marker and fence, which drawStoreMarker then redraws.
        aMap.clear();
        drawStoreMarker();
        View marker = LayoutInflater.from(this).inflate(R.layout.icon_marker, null);
        ImageView iconImg = marker.findViewById(R.id.marker_pic);
        iconImg.setImageResource(R.drawable.visit_user_icon);

        MarkerOptions markerPinOption = new MarkerOptions();
        markerPinOption.icon(BitmapDescriptorFactory.fromView(marker));
        markerPinOption.position(myPoint);
        markerPinOption.anchor(0.5f, 0.5f);
        aMap.addMarker(markerPinOption);
        // Only the first fix moves the camera automatically; a refresh moves it again further
        // down.
        if (!cameraAnimated) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myPoint, defaultZoom), 800, null);
        }
        cameraAnimated = true;
        LatLng storePoint = new LatLng(storeLat, storeLon);
        // Positive means outside the fence: a store 350 m away with startLimit 200 gives 150,
        // outside; 120 m away gives -80, inside.
        float distance = AMapUtils.calculateLineDistance(storePoint, myPoint) - startLimit;
        if (refreshing) {
            refreshing = false;
            loadingImage.clearAnimation();
            addressText.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myPoint, defaultZoom), 800, null);
            showRefreshedToast("已刷新");
            // Only on a refresh, and only when the fix is worse than 1000 m and lands outside a
            // configured fence, the dialog suggests precise location; confirm opens app settings,
            // cancel does nothing.
            if (accuracy > 1000 && distance > 0 && startLimit != 0) {
                CommonTools.showConfirmDialog(this,"请确认开启了定位权限的定位精度为\"精确定位\"",false, new Runnable() {
                    @Override
                    public void run() {
                        PermissionUtil.openAppSettings(VisitPrepareActivity.this);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                    }
                }, false, true, null, "去开启", "取消");

            }
        }


        // The tip hides inside the fence or when no fence is set; exactly on the edge (distance 0)
        // it shows.
        if (distance < 0 || startLimit == 0) {
            redTipsText.setVisibility(View.GONE);
        } else {
            redTipsText.setVisibility(View.VISIBLE);

        }


    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //（权限申请）
        if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
        //在activity执行onResume时执行mapView.onResume ()，实现地图生命周期管理
        mapView.onResume();

        // Runs on every resume, including return from the camera, so fence radius and store
        // coordinates are fetched again each time.
        loadStoreLimit();

    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * Sends the camera screen the temp folder as output and asks for one rear-camera shot without
     * watermark under request code 1936, which onActivityResult and handleCameraResult check.
     */
    private void launchCamera() {


        tempDir = getExternalFilesDir(IMAGE_TEMP_DIR_NAME);

        Intent intent = new Intent(this, CommonTakeImgActivity.class);
        intent.putExtra("output", tempDir.getPath());

        intent.putExtra("EXTRA_ISOPENFRONT", false);
        // One photo per launch; the three-photo limit is enforced by the button and the slot
        // layout.
        intent.putExtra("EXTRA_MAXCOUNT", 1);
        intent.putExtra("EXTRA_CAMERATYPE", 1);
        intent.putExtra("IS_NEED_WATER", false);
        this.startActivityForResult(intent, 1936);
    }

    /**
     * 根据经纬度获取地名
     */
    private void reverseGeocode(LatLonPoint latLonPoint) {
        // Asynchronous AMap reverse geocode; the result updates both the address label and the
        // address field that startVisit sends.
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (result != null) {
                    RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                    if (!TextUtils.isEmpty(regeocodeAddress.getFormatAddress())) {
                        addressText.setText(regeocodeAddress.getFormatAddress());
                        address = regeocodeAddress.getFormatAddress();
                    } else {
                        addressText.setText("暂时无法获取地址,请刷新再试");
                    }

                } else {
                    addressText.setText("暂时无法获取地址,请刷新再试");
                }

            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }


        });
        // Searches within 500 meters of the point in AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }


    /**
     * 获取门店信息
     */
    private void loadStoreLimit() {
        // Fetches the store's fence config; only setSuccessNewCallback handles data, filling
        // startLimit, store coordinates and the store address text.
        NetResultParser netresultParser = new NetResultParser(this);
        netresultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
            }
        });

        netresultParser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {

                // An empty result shows a toast and leaves the previous values unchanged.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.s(VisitPrepareActivity.this, "获取门店信息失败，请稍后再试");
                    return;
                }

                VisitPrePareLimitBean bean = JSON.parseObject(result, VisitPrePareLimitBean.class);
                // A null startLimit keeps the current value, which starts at 0 and so disables the
                // fence check.
                if (bean.getStartLimit() != null) {
                    startLimit = bean.getStartLimit();
                }

                storeLat = bean.getLat();
                storeLon = bean.getLon();
                outStoreAddressText.setText(bean.getAddress());


            }
        });

        netresultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String msgCode, String msgDesc) {
                Toast.makeText(VisitPrepareActivity.this, msgDesc != null ? msgDesc : msgCode, Toast.LENGTH_SHORT).show();
            }
        });

        netresultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });
        // The store guid from the intent is sent as storeCode.
        String url = "/jsbs-vmsg/sfa-visit/limit/config/getLimit?storeCode=" + storeGuid;

        NetWorkMgr.INSTANCE.execCloudInterfaceNew(documentCountUrl, url, null, netresultParser, false);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // EasyPermissions grant results are passed to PermissionUtil for any request code.
        PermissionUtil.handlePermissionGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Location code 111 denials get the location-specific handler; all others get the general
        // one.
        if (requestCode == 111) {
            PermissionUtil.handleLocationPermissionDenied(this, requestCode, perms);
        } else {
            PermissionUtil.handlePermissionDenied(this, requestCode, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful camera return under code 1936 is handled; cancellations and other
        // codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1936) {
            handleCameraResult(requestCode, data);
        }

    }
}
