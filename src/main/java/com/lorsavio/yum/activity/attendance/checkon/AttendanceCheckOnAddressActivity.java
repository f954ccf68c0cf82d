/*
 * Runs the attendance punch screen: it shows a map, tracks the device location every five seconds,
 * and lets the user punch in, optionally with up to three camera photos and a remark. Each fix in
 * onLocationChanged redraws the circles of the current punch slot, measures the device against
 * them, and sets inPunchRange and address. isPunchAllowed then reads those fields to choose
 * between a normal and a field punch, and that choice drives both the form validation and the
 * submission. Location starts only after the map has loaded and the location permission is
 * granted. A submit either uploads the photos and posts the punch, or, for a field punch, first
 * asks the server whether a record already exists.
 */
package com.lorsavio.yum.activity.attendance.checkon;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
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
import com.amap.api.services.core.AMapException;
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
import com.lorsavio.lib.component.activity.CommonTakeImgActivity;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.attendance.AttendanceIndexResp;
import com.lorsavio.yum.bean.attendance.AttendanceLocation;
import com.lorsavio.yum.bean.attendance.NextAllowPunchInfo;
import com.lorsavio.yum.bean.attendance.PunchDto;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 考勤签到 地图
 */
public class AttendanceCheckOnAddressActivity extends BaseActivity implements AMapLocationListener, AMap.OnMapLoadedListener, pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    private MapView mapView = null;
    private AMap map;
    /**
     * Longitude and latitude stay 0 until the first location fix, and isPunchAllowed rejects a
     * zero value, so punching stays disabled until a fix arrives.
     */
    private double longitude;
    private double latitude;
    private AMapLocationClient locationClient;
    private TextView myAddressTv, distanceTv;
    private Button commitBtn, locationBtn;
    private Calendar calendar;
    /**
     * Milliseconds taken from the launching intent, then advanced by 1000 on every tick of
     * timeHandler rather than read from the device clock.
     */
    private long currentTime;//当前时间
    /**
     * Set only in onDestroy; it stops timeHandler from scheduling its next tick.
     */
    private boolean timerStopped;
    protected ImageButton backBtn;
    /**
     * Requirement flags copied from indexData; they stay -1 when no indexData was passed. The
     * submit handler treats 0 as "required", and updatePunchButton hides the star when the value
     * is 1.
     */
    private int needImages = -1;
    private int needRemark = -1;
    private EditText remarkEdit;
    private ImageView brandStar, remarkStar;
    private int workOutNeedPhoto = -1;
    private int workOutNeedNote = -1;
    /**
     * Recomputed on every location fix; true once the device lies within the radius of at least
     * one location of the current punch slot.
     */
    private boolean inPunchRange = false;//在不在考勤范围内
    private ImageView photoBtn;
    /**
     * Written by isPunchAllowed as a side effect, and read by the submit click handler,
     * updatePunchButton and the punch request.
     */
    private int punchType; //0:正常打卡  1:外勤打卡
    /**
     * Follows the user's pinch zoom through the camera change listener, so that recentering keeps
     * the zoom the user chose.
     */
    private float zoomLevel;//地图的放大倍数
    private boolean locatedOnce = false;//打开页面第一次定位 移动地图到中心
    /**
     * Appended to the clock text on the commit button; isPunchAllowed switches it between the
     * normal and the field wording.
     */
    private String punchLabel = " 打卡";//按钮后面的文字
    private TextView distanceTipTv;
    private TextView timeTipTv;//提示手机时间不准
    private File imageTempDir;
    private AttendanceIndexResp indexData;//考勤首页数据
    private List<NextAllowPunchInfo> punchInfos;//当天所有的考勤打卡信息
    private int timeIntervalThreshold;//手机时间的阈值
    private String address;
    private ImageView photoView1, photoView2, photoView3;
    private ImageView deleteBtn1, deleteBtn2, deleteBtn3;
    private View photoLayout1, photoLayout2, photoLayout3;
    /**
     * Mirrors the commit button's enabled state, and also decides whether the ticking clock or the
     * out-of-range text is shown on the button.
     */
    private boolean canPunch;
    /**
     * File paths of the taken photos, in slot order; the photo button refuses to add more once
     * this list holds three.
     */
    private List<String> imagePaths = new ArrayList<>();

    /**
     * Self-rescheduling one-second tick that rewrites the commit button text with the advanced
     * time, for example "13:05:09 打卡". The format pattern "k" prints hours from 1 to 24.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull @NotNull Message msg) {
            super.handleMessage(msg);

            // The next tick is queued before the text is updated; once timerStopped is set, the
            // message already queued still runs one last time.
            if (!timerStopped) {
                timeHandler.sendEmptyMessageDelayed(1, 1000);
            }
            // The clock advances by a fixed 1000 ms per message, so any delay in message delivery
            // makes it fall behind real time.
            currentTime += 1000;
            calendar.setTimeInMillis(currentTime);

            if (canPunch) {
                commitBtn.setText(DateFormat.format("k:mm:ss", calendar) + punchLabel);
            } else {
                commitBtn.setText("不在打卡范围内");
            }
        }
    };


    /**
     * Builds the punch request from the current location, address, remark, photo names and
     * punchType, then posts it. On success the server's workOutNeedApprove flag decides between
     * the field-work dialog and finishing with RESULT_OK.
     */
    private void submitPunch() {
        JSONObject json = new JSONObject();
        List<File> files = new ArrayList<>();
        List<String> imgIds = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            files.add(new File(imagePaths.get(i)));
            // The server receives only file names, passed through toSafeFileName, not paths; they
            // are expected to match the files sent earlier by uploadImagesAndPunch.
            imgIds.add(FileUtil.toSafeFileName(new File(imagePaths.get(i)).getName()));
        }

        try {
            PunchDto punchDto = new PunchDto();
            punchDto.setRemark(remarkEdit.getText().toString());
            punchDto.setAddress(address);
            // Coordinates are sent as decimal strings built by concatenation, for example
            // "31.2304".
            punchDto.setLat(latitude + "");
            punchDto.setLon(longitude + "");
            punchDto.setImgs(imgIds);
            punchDto.setPunchType(punchType);
            // Round-trips the DTO through a JSON string so the request body is a fastjson
            // JSONObject. If this throws, json stays the empty object created above.
            json = JSON.parseObject(JSON.toJSONString(punchDto));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessHandler(new SuccessCallback() {
            @Override
            public void doWhenSucc(String data) {

            }
        });
        parser.setDataHandler(new SuccessCallback() {
            @Override
            public void doWhenSucc(String data) {
                if (data != null) {
                    //{"workOutNeedApprove":0}
                    JSONObject jsonObject = JSON.parseObject(data);
                    // getIntValue also yields 0 when the key is absent, so a response without the
                    // flag takes the field-work dialog branch as well.
                    if (jsonObject.getIntValue("workOutNeedApprove") == 0) {
                        showOutWorkDialog();
                    } else {
                        Toast.makeText(AttendanceCheckOnAddressActivity.this, "打卡成功", Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            }
        });
        parser.setFailHandler(new FailCallback() {
            @Override
            public void doWhenFail(String errCode, String errMsg) {
                Toast.makeText(AttendanceCheckOnAddressActivity.this, errMsg != null ? errMsg : errCode, Toast.LENGTH_SHORT).show();
            }
        });
        parser.setFinishHandler(new Runnable() {
            @Override
            public void run() {

            }
        });
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(documentCountUrl, "/jsbs-vmsg/attendance/punch", json, parser, true);
    }

    /**
     * Field punches only: asks the server whether a punch record already exists. An empty response
     * goes straight to upload and punch, and any content opens the replace dialog. The request
     * carries no body.
     */
    private void checkBeforePunch() {
        //重复打卡检测
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessHandler(new SuccessCallback() {
            @Override
            public void doWhenSucc(String data) {

            }
        });
        parser.setDataHandler(new SuccessCallback() {
            @Override
            public void doWhenSucc(String data) {
                Log.d("", data);
                if (TextUtils.isEmpty(data)) {
                    uploadImagesAndPunch();
                } else {
                    showReplaceDialog();
                }
            }
        });
        parser.setFailHandler(new FailCallback() {
            @Override
            public void doWhenFail(String errCode, String errMsg) {
                Toast.makeText(AttendanceCheckOnAddressActivity.this, errMsg != null ? errMsg : errCode, Toast.LENGTH_SHORT).show();
            }
        });
        parser.setFinishHandler(new Runnable() {
            @Override
            public void run() {

            }
        });
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(documentCountUrl, "/jsbs-vmsg/attendance/beforePunch", null, parser, false);
    }


    /**
     * Fallback used when a location fix carries no address: looks up an address within 500 metres
     * through the AMap geocoder. On success it stores the address and re-runs isPunchAllowed,
     * because that check fails while address is empty.
     */
    private void reverseGeocode(LatLonPoint latLonPoint) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
                    myAddressTv.setText("暂时无法获取地址,请刷新再试");
                    return;
                }
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                if (!TextUtils.isEmpty(regeocodeAddress.getFormatAddress())) {
                    myAddressTv.setText(regeocodeAddress.getFormatAddress());
                    address = regeocodeAddress.getFormatAddress();
                    // This call can also change punchType and punchLabel, but the required-field
                    // stars are refreshed only in updatePunchButton.
                    if (isPunchAllowed()) {
                        canPunch = true;
                        commitBtn.setEnabled(true);
                        commitBtn.setClickable(true);
                    } else {
                        canPunch = false;
                        commitBtn.setEnabled(false);
                        commitBtn.setClickable(false);
                    }
                } else {
                    myAddressTv.setText("暂时无法获取地址,请刷新再试");
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                //获取经纬度
            }
        });
        geocoderSearch.getFromLocationAsyn(query);

    }

    /**
     * Refreshes canPunch and the button state, then shows or hides the photo and remark stars. The
     * flags are taken from the field set when punchType is 1 and from the normal set otherwise, so
     * this must run after isPunchAllowed has picked the type.
     */
    private void updatePunchButton() {
        if (isPunchAllowed()) {
            canPunch = true;
            commitBtn.setEnabled(true);
            commitBtn.setClickable(true);
        } else {
            canPunch = false;
            commitBtn.setEnabled(false);
            commitBtn.setClickable(false);
        }
        if (punchType == 1) {
            if (workOutNeedPhoto == 1) {
                brandStar.setVisibility(View.GONE);
            } else {
                brandStar.setVisibility(View.VISIBLE);
            }
            if (workOutNeedNote == 1) {
                remarkStar.setVisibility(View.GONE);
            } else {
                remarkStar.setVisibility(View.VISIBLE);
            }
        } else {
            if (needImages == 1) {
                brandStar.setVisibility(View.GONE);
            } else {
                brandStar.setVisibility(View.VISIBLE);
            }
            if (needRemark == 1) {
                remarkStar.setVisibility(View.GONE);
            } else {
                remarkStar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Decides whether a punch may be made and, as a side effect, which kind. A valid coordinate
     * and a known address are required first. Out of range with allowWorkOut equal to 0 gives a
     * field punch. Otherwise it is a normal punch, allowed only inside a range.
     */
    private boolean isPunchAllowed() {
        // Any zero or negative coordinate, including the unset default of 0, counts as "no
        // location yet".
        if (latitude <= 0 || longitude <= 0 || TextUtils.isEmpty(address)) {
            return false;
        }
        if (indexData != null && indexData.getAllowWorkOut() == 0 && !inPunchRange) {
            punchType = 1;//外勤打卡
            // Only this branch changes the button background; the normal branch below leaves the
            // background as it is.
            commitBtn.setBackgroundResource(R.drawable.modify_password_btn_bg2);
            punchLabel = " 外勤打卡";
            return true;
        }
        //普通打卡
        punchLabel = " 打卡";
        punchType = 0;

        if (!inPunchRange) {
            return false;
        }

        return true;
    }

    private void showImageError(Uri imageUri) {
        ToastUtils.s(this, "没有获取到图片信息");
    }

    /**
     * Appends the non-null URIs to imagePaths, then redraws slots 1 to N, where N is the new
     * total. Earlier slots are reloaded too, so each slot's tag always matches imagePaths at the
     * same index.
     */
    private void showImages(Uri[] imageUri) {
        for (Uri uri : imageUri) {
            if (uri != null) {
                Log.d("notifyResults", uri.getPath());
                imagePaths.add(uri.getPath());
            }
        }
        // At three photos the add button is hidden; a slot's click listener in onCreate shows it
        // again.
        if (imagePaths.size() >= 3) {
            photoBtn.setVisibility(View.GONE);
        }
        // Totals above three match no case, so no slot is redrawn for them.
        switch (imagePaths.size()) {
            case 1:
                photoLayout1.setVisibility(View.VISIBLE);
                deleteBtn1.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> transition1 = Glide.with(this).load(imagePaths.get(0));
                transition1.apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(28)));
                transition1.into(photoView1);
                // The tag keeps the path so that the slot's click listener can remove exactly this
                // entry from imagePaths.
                photoLayout1.setTag(imagePaths.get(0));
                break;
            case 2:
                photoLayout1.setVisibility(View.VISIBLE);
                deleteBtn1.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> transition21 = Glide.with(this).load(imagePaths.get(0));
                transition21.apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(28)));
                transition21.into(photoView1);
                photoLayout1.setTag(imagePaths.get(0));
                photoLayout2.setVisibility(View.VISIBLE);
                deleteBtn2.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> transition22 = Glide.with(this).load(imagePaths.get(1));
                transition22.apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(28)));
                transition22.into(photoView2);
                photoLayout2.setTag(imagePaths.get(1));
                break;
            case 3:
                photoLayout1.setVisibility(View.VISIBLE);
                deleteBtn1.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> transition31 = Glide.with(this).load(imagePaths.get(0));
                transition31.apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(28)));
                transition31.into(photoView1);
                photoLayout1.setTag(imagePaths.get(0));
                photoLayout2.setVisibility(View.VISIBLE);
                deleteBtn2.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> transition32 = Glide.with(this).load(imagePaths.get(1));
                transition32.apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(28)));
                transition32.into(photoView2);
                photoLayout2.setTag(imagePaths.get(1));
                photoLayout3.setVisibility(View.VISIBLE);
                deleteBtn3.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> transition33 = Glide.with(this).load(imagePaths.get(2));
                transition33.apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(28)));
                transition33.into(photoView3);
                photoLayout3.setTag(imagePaths.get(2));
                break;
        }
    }

    /**
     * Turns the picker's RESULT_DATA path list into file URIs. For the camera request code, each
     * image is downscaled to fit 720 by 720 and saved as a new JPEG in imageTempDir. The first
     * path that fails aborts the whole batch, so no photo from that result is added.
     */
    private void handleImageResult(int requestCode, Intent data) {
        if (data == null) {
            showImageError(null);
            return;
        }

        List<String> list = data.getStringArrayListExtra("RESULT_DATA");
        if (list == null || list.isEmpty()) {
            showImageError(null);
            return;
        }

        Uri[] uriList = new Uri[list.size()];
        int index = 0;
        for (String path : list) {
            File file;
            if (requestCode == 1936) {
                Bitmap bitmap = ImageHelper.decodeSampledFile(path, 720, 720);
                if (bitmap == null) {
                    showImageError(null);
                    return;
                }
                String fileId = StringUtil.generateId();
                // A fresh generated id names each output file, so repeated shots never overwrite
                // each other in the temp directory.
                String outputPath = imageTempDir.getPath() + File.separator + fileId + ".jpg";
                file = new File(outputPath);
                ImageHelper.saveBitmapToFile(bitmap, file, 100);
            } else {
                file = new File(path);
            }

            if (!file.exists()) {
                showImageError(null);
                return;
            }
            uriList[index] = Uri.fromFile(file);
            index++;
        }
        showImages(uriList);
    }

    /**
     * Removes the first entry equal to the path. The remaining slots are not redrawn here; the
     * next showImages call redraws them from the list order.
     */
    private void removeImage(String path) {
        imagePaths.remove(path);
    }

    /**
     * Full-screen popup shown after a field punch when the server flag is 0. The left button just
     * closes the screen, and the right one opens the activity registered for the
     * "attendance_out_work_apply" action and then closes this screen.
     */
    private void showOutWorkDialog() {
        final View moreView = LayoutInflater.from(this).inflate(R.layout.ygh_base_mid_dialog_layout, null);

        final PopupWindow pop = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView leftBtn = ((TextView) moreView.findViewById(R.id.left_btn));
        TextView rightbtn = ((TextView) moreView.findViewById(R.id.right_btn));
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                finish();
            }
        });
        rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                Intent intent = new Intent("attendance_out_work_apply");
                startActivity(intent);
                finish();
            }
        });

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setClippingEnabled(false);
        pop.setBackgroundDrawable(null);

        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Draws a circle with a centre marker for each location of the punch slots marked current. The
     * radius is getRangeNum in metres, which is the same radius onLocationChanged uses for the
     * in-range test. Locations missing a coordinate string are skipped.
     */
    private void drawPunchRanges() {
        if (punchInfos == null) {
            return;
        }
        for (int i = 0; i < punchInfos.size(); i++) {
            NextAllowPunchInfo info = punchInfos.get(i);
            List<AttendanceLocation> locations = info.getLocations();
            // Only the current slot is drawn; other slots' locations are neither shown nor used in
            // the distance check.
            if (info.isCurrentPuch()) {
                for (AttendanceLocation location : locations) {
                    String lon = location.getLon();
                    String lat = location.getLat();
                    if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                        LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                        map.addCircle(new CircleOptions().center(latLng)
                                .radius(location.getRangeNum())
                                .fillColor(Color.parseColor("#1A375FFF"))
                                .strokeColor(Color.parseColor("#375FFF"))
                                .strokeWidth(1));
                        //画圆中心的标记
                        final MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.labelicon_distance)));
                        markerOptions.position(latLng);
                        markerOptions.anchor(0.5f, 0.5f);
                        map.addMarker(markerOptions);
                    }
                }
            }
        }

    }

    /**
     * Asks whether to replace the existing punch record. "替换" calls submitPunch directly, so on
     * this path no image upload runs before the request is sent.
     */
    private void showReplaceDialog() {
        final View moreView = LayoutInflater.from(this).inflate(R.layout.ygh_base_mid_dialog_layout, null);

        final PopupWindow pop = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView leftBtn = ((TextView) moreView.findViewById(R.id.left_btn));
        TextView rightbtn = ((TextView) moreView.findViewById(R.id.right_btn));
        TextView content = ((TextView) moreView.findViewById(R.id.content));
        content.setText("您是否要替换已有的打卡记录");
        leftBtn.setText("不替换");
        rightbtn.setText("替换");
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                submitPunch();
            }
        });

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setClippingEnabled(false);
        pop.setBackgroundDrawable(null);

        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Creates the location client on first use and keeps it. Settings: high-accuracy continuous
     * fixes every 5 seconds, no cached fix, an address with each result, and simulated locations
     * turned off. Results arrive in onLocationChanged.
     */
    private void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(this);
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(false);
        option.setInterval(5 * 1000);
        option.setLocationCacheEnable(false);
        option.setNeedAddress(true);
        option.setMockEnable(false);

        locationClient.setLocationOption(option);
        // Stopping before starting restarts the client, so the new options take effect even if it
        // was already running.
        locationClient.stopLocation();
        locationClient.startLocation();
    }

    /**
     * Uploads all photo files as one form post to the base URL under a new generated id, then
     * calls submitPunch on completion. An upload error only shows a toast, so no punch is sent.
     * The upload also runs when imagePaths is empty.
     */
    private void uploadImagesAndPunch() {
        showProgress("");
        List<File> images = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            images.add(new File(imagePaths.get(i)));
        }
        NetPostMgr.NetWorkParam param = new NetPostMgr.NetWorkParam();
        param.setFileType(NetPostMgr.NetWorkParam.FILETYPE_FORM);
        param.setUrl(BaseApplication.getBaseUrl());
        param.setFiles(images);

        String fileId = StringUtil.generateId();
        NetWorkMgr.INSTANCE.submitFile(fileId, param, new CompletionCallback() {
            @Override
            public void onCompleted() {
                submitPunch();
                hideProgress();
            }

            @Override
            public void onError() {
                ToastUtils.s(AttendanceCheckOnAddressActivity.this, "图片上传失败");
                hideProgress();
            }
        });
    }

    /**
     * Opens the shared camera screen for a single rear-camera shot without a watermark. Its output
     * goes to the app's external temp directory, and the result returns under the same request
     * code that onActivityResult and handleImageResult check.
     */
    private void openCamera() {
        // The directory is stored in a field because handleImageResult writes its downscaled
        // copies into it.
        imageTempDir = getExternalFilesDir("image_common_tempdir");
        Intent pictureIntent = new Intent(this, CommonTakeImgActivity.class);
        pictureIntent.putExtra("output", imageTempDir.getPath());
        pictureIntent.putExtra("EXTRA_ISOPENFRONT", false);
        pictureIntent.putExtra("EXTRA_MAXCOUNT", 1);
        pictureIntent.putExtra("EXTRA_CAMERATYPE", 1);
        pictureIntent.putExtra("IS_NEED_WATER", false);
        startActivityForResult(pictureIntent, 1936);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results, and any other request code, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1936) {
                handleImageResult(requestCode, data);
            }

        }
    }

    /**
     * Setup order matters here. The clock needs calendar and currentTime, isPunchAllowed needs
     * indexData and the requirement flags, and drawPunchRanges needs both map and punchInfos; each
     * of these is set before its first use below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorsavio.yum.R.layout.checkon_address_layout);
        distanceTv = findViewById(com.lorsavio.yum.R.id.distance_tv);
        myAddressTv = findViewById(com.lorsavio.yum.R.id.my_address_tv);
        commitBtn = findViewById(com.lorsavio.yum.R.id.commit_btn);
        backBtn = findViewById(com.lorsavio.yum.R.id.backBtn);
        distanceTipTv = findViewById(com.lorsavio.yum.R.id.distance_tip_tv);
        timeTipTv = findViewById(com.lorsavio.yum.R.id.time_tip_tv);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Validates the form against the flags of the current punchType, where 0 means required. A
        // field punch then runs the duplicate check, and a normal punch goes straight to upload
        // and submit.
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (punchType == 1) {
                    if (workOutNeedPhoto == 0 && imagePaths.size() == 0) {
                        Toast.makeText(AttendanceCheckOnAddressActivity.this, "请拍照", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (workOutNeedNote == 0 && TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {
                        Toast.makeText(AttendanceCheckOnAddressActivity.this, "请填写备注", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    checkBeforePunch();
                } else {
                    if (needImages == 0 && imagePaths.size() == 0) {
                        Toast.makeText(AttendanceCheckOnAddressActivity.this, "请拍照", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (needRemark == 0 && TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {
                        Toast.makeText(AttendanceCheckOnAddressActivity.this, "请填写备注", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    uploadImagesAndPunch();
                }
            }
        });
        photoBtn = findViewById(com.lorsavio.yum.R.id.photo_btn);
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagePaths.size() >= 3) {
                    ToastUtils.s(AttendanceCheckOnAddressActivity.this, "最多只能选择3张图片");
                    return;
                }
                openCamera();
            }
        });


        indexData = (AttendanceIndexResp) getIntent().getSerializableExtra("indexData");
        // Falls back to 0 when the extra is missing, which would start the clock at the epoch.
        currentTime = getIntent().getLongExtra("currentTimeLongs", 0);

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTimeInMillis(currentTime);
        // Clears any pending tick first so that only one self-rescheduling chain runs, which keeps
        // the clock at one step per second.
        if (timeHandler.hasMessages(1)) {
            timeHandler.removeMessages(1);
        }
        commitBtn.setText(DateFormat.format("k:mm:ss", calendar) + punchLabel);
        timeHandler.sendEmptyMessageDelayed(1, 1000);


        if (indexData != null) {
            needImages = indexData.getNeedImages();
            needRemark = indexData.getNeedRemark();
            punchInfos = indexData.getNextAllowPunchInfos();
            timeIntervalThreshold = indexData.getTimeIntervalThreshold();
            workOutNeedPhoto = indexData.getWorkOutNeedPhoto();
            workOutNeedNote = indexData.getWorkOutNeedNote();
        }

        mapView = findViewById(com.lorsavio.yum.R.id.map);
        mapView.onCreate(savedInstanceState);
        brandStar = findViewById(com.lorsavio.yum.R.id.brand_star);
        remarkStar = findViewById(com.lorsavio.yum.R.id.beizhu_star);
        locationBtn = findViewById(com.lorsavio.yum.R.id.loction_btn);
        // Recenter: tears down the location client and builds a new one, and clears locatedOnce so
        // the next fix also animates the camera. The immediate animation below uses the previous
        // fix's coordinates, or 0,0 before any fix.
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //以当前点为中心
                if (locationClient != null) {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                    locationClient = null;
                }
                locatedOnce = false;
                startLocation();
                LatLng latLng = new LatLng(latitude, longitude);
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel), 800, null);
            }
        });
        if (map == null) {
            map = mapView.getMap();
        }
        map.getUiSettings().setZoomControlsEnabled(false);  //去除放大缩小按钮

        // Starts three levels below the map's maximum zoom; the camera listener below then keeps
        // zoomLevel in step with user gestures.
        zoomLevel = map.getMaxZoomLevel() - 3;
        map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        map.setOnMapLoadedListener(this);
        map.setMapType(AMap.MAP_TYPE_NORMAL);
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                zoomLevel = position.zoom;
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {

            }
        });
        // Puts the map's centre point at half the screen width and a quarter of its height, so
        // recentred positions appear in the upper part of the screen.
        map.setPointToCenter(ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenHeight(this) / 4);


        photoView1 = findViewById(com.lorsavio.yum.R.id.image1);
        photoView2 = findViewById(com.lorsavio.yum.R.id.image2);
        photoView3 = findViewById(com.lorsavio.yum.R.id.image3);

        deleteBtn1 = findViewById(com.lorsavio.yum.R.id.deletebtn1);
        deleteBtn2 = findViewById(com.lorsavio.yum.R.id.deletebtn2);
        deleteBtn3 = findViewById(com.lorsavio.yum.R.id.deletebtn3);

        photoLayout1 = findViewById(com.lorsavio.yum.R.id.photo_img_layout1);
        photoLayout2 = findViewById(com.lorsavio.yum.R.id.photo_img_layout2);
        photoLayout3 = findViewById(com.lorsavio.yum.R.id.photo_img_layout3);

        photoLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoLayout1.setVisibility(View.GONE);
                photoBtn.setVisibility(View.VISIBLE);
                removeImage((String) photoLayout1.getTag());
            }
        });

        photoLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoLayout2.setVisibility(View.GONE);
                photoBtn.setVisibility(View.VISIBLE);
                removeImage((String) photoLayout2.getTag());
            }
        });

        photoLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoLayout3.setVisibility(View.GONE);
                photoBtn.setVisibility(View.VISIBLE);
                removeImage((String) photoLayout3.getTag());
            }
        });

        remarkEdit = findViewById(com.lorsavio.yum.R.id.remark_edt);
        // Remarks are capped at 30 characters, plus whatever the shared StringUtil filter rejects.
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), StringUtil.createInputFilter()});
        remarkEdit.setHintTextColor(Color.parseColor("#B1B7CC"));

        //画确定范围
        drawPunchRanges();
    }


    /**
     * Sets timerStopped and releases the map and the location client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
        timerStopped = true;
    }

    /**
     * Handles each location fix. It stores the address (falling back to reverseGeocode), redraws
     * the map with the user marker, and then tests the fix against every current-slot location.
     * Distance minus radius decides: with a centre 120 m away and a 100 m radius the result is 20,
     * so the device is out of range and 20 m is shown.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        address = aMapLocation.getAddress();
        if (!TextUtils.isEmpty(address)) {
            myAddressTv.setText(address);
        } else {
            myAddressTv.setText("正在获取地址信息");
            reverseGeocode(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
        }
        longitude = aMapLocation.getLongitude();
        latitude = aMapLocation.getLatitude();
        LatLng latLng = new LatLng(latitude, longitude);
        // clear removes the circles as well as the old user marker, so the ranges must be drawn
        // again each time.
        map.clear();
        drawPunchRanges();
        //标记自己的点
        View markerLayout = LayoutInflater.from(this).inflate(R.layout.icon_marker, null);
        ImageView markerImage = markerLayout.findViewById(R.id.marker_pic);
        markerImage.setBackgroundResource(R.drawable.location_marker);

        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromView(markerLayout));
        markerOptions.position(latLng);
        markerOptions.anchor(0.5f, 0.5f);
        map.addMarker(markerOptions);

        // Only the first fix after opening, or after a recenter, moves the camera; later fixes
        // leave the user's panning alone.
        if (!locatedOnce) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel), 800, null);

        }
        locatedOnce = true;


        // 判断哪些在其范围
        //不在范围内，标记到最近的一个的距离
        // 都不在；则标记为最近距离更小的我那个
        inPunchRange = false;
        float nearDistance = -1;
        String nearDisStr = "";
        if (punchInfos != null) {
            for (int i = 0; i < punchInfos.size(); i++) {
                NextAllowPunchInfo info = punchInfos.get(i);
                List<AttendanceLocation> locations = info.getLocations();
                if (info.isCurrentPuch()) {
                    for (AttendanceLocation location : locations) {
                        String lon = location.getLon();
                        String lat = location.getLat();
                        if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                            LatLng latLngLocation = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                            float distanceFrom = AMapUtils.calculateLineDistance(latLngLocation, latLng) - location.getRangeNum();
                            if (distanceFrom <= 0) {
                                inPunchRange = true;
                            } else {
                                // Once any range contains the device, the distances of later
                                // locations are no longer tracked.
                                if (!inPunchRange) {//在其中一个范围内后就不计算距离范围了
                                    if (nearDistance < 0) {
                                        nearDistance = distanceFrom;
                                    } else {
                                        nearDistance = Math.min(nearDistance, distanceFrom);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (inPunchRange) {
                distanceTv.setVisibility(View.GONE);
                distanceTipTv.setText("（您已进入考勤范围");
            } else {
                distanceTipTv.setText("（距离最近的考勤范围");
                distanceTv.setVisibility(View.VISIBLE);
                // Above 1000 m the distance is shown in km with one decimal, for example 1534.2
                // gives "1.5km". Up to 1000 m the raw float is printed, for example "20.0m". When
                // no location had coordinates, nearDistance stays -1 and the text is empty.
                if (nearDistance > 1000) {
                    DecimalFormat df = new DecimalFormat("0.0");
                    nearDisStr = df.format(nearDistance / 1000) + "km";
                } else if (nearDistance >= 0) {
                    nearDisStr = nearDistance + "m";
                }

                distanceTv.setText(nearDisStr);
            }
            // Runs only when punchInfos is set; without it the button keeps its earlier state and
            // stays disabled.
            updatePunchButton();
        }
    }

    /**
     * Location tracking starts only here, after the map has loaded. On Android 6 and later the
     * fine location permission is checked first, and if it is requested,
     * onRequestPermissionsResult starts tracking under the same request code.
     */
    @Override
    public void onMapLoaded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(AttendanceCheckOnAddressActivity.this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AttendanceCheckOnAddressActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 111);
                return;
            } else {
                startLocation();
            }
        } else {
            startLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers an empty result array
        if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // If the permission is denied, location never starts, so the coordinates stay 0 and
            // punching remains disabled.
            startLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the clock warning when the intent-supplied time, as advanced by the ticker,
        // differs from the device clock by more than timeIntervalThreshold seconds. A threshold of
        // 0 turns the check off. For example, with a threshold of 60, a difference of 90 s shows
        // the tip. The division truncates toward zero before the comparison.
        if (timeIntervalThreshold != 0 && Math.abs(((currentTime - System.currentTimeMillis()) / 1000)) > timeIntervalThreshold) {
            timeTipTv.setVisibility(View.VISIBLE);
        } else {
            timeTipTv.setVisibility(View.GONE);
        }

        if (enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
        mapView.onResume();
    }


}
