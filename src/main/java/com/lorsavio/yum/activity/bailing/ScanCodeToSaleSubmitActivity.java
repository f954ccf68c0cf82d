/*
 * Scans Code 128 barcodes, either live through a RemoteView over the camera or from a picture
 * picked in the gallery, and adds each new code to a list of sale entries passed in through the
 * intent. Both sources feed handleScanResult, which acts only when scanType is 1, rejects codes
 * already in the list and refuses new ones once the list holds listNum entries. A code that passes
 * goes to requestImeiCheck, which sends it to the server with the store code. When the answer is
 * not null, the entry is appended and the whole list is posted on the EventBus. The RemoteView is
 * built in onCreate, and every lifecycle method below forwards to it.
 */
package com.lorsavio.yum.activity.bailing;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.ReportCheckImei;
import com.lorsavio.yum.bean.ReportCheckImeiResp;
import com.lorsavio.yum.bean.SaleSubmitBean;
import com.lorsavio.yum.bean.visit.ScanCodeHandleSaleMsg;
import com.lorsavio.yum.utils.BitmapPathUtil;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import pub.devrel.easypermissions.EasyPermissions;

public class ScanCodeToSaleSubmitActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;
    private Button photoAlbumButton;
    private CheckBox flashlightCheckBox;
    private RemoteView remoteView;

    private FrameLayout zxingContainer;
    /**
     * Read only in onCreate, where they center the scan box on the screen.
     */
    private int screenWidth, screenHeight;
    /**
     * Taken from the "scanType" extra with default 0; only the value 1 loads the list extras and
     * lets scans add codes.
     */
    private int scanType;
    /**
     * Comes from the "saleSubmitBeanList" extra, and successful checks append to this same
     * instance.
     */
    private List<SaleSubmitBean> saleSubmitBeans;//扫码获取的销售数据
    /**
     * Taken from the "listNum" extra with default 0. A value of 0 or less makes every scan report
     * that the limit is reached.
     */
    private int listNum;//列表最大长度

    /**
     * Sent with every check request; null if the intent has no "storeCode" extra.
     */
    private String storeCode;


    /**
     * 校验扫描的串码
     *
     * @param code 串码
     */
    private void checkScannedImei(String code, boolean isScan) {
        requestImeiCheck(code, isScan);
    }

    /**
     * 验证串码
     * @param code
     */
    private void requestImeiCheck(final String code, boolean isScan) {
        // Serializing the bean to JSON text and parsing it back gives a JSONObject whose keys
        // follow the bean's JSON field names. If parsing throws, the empty object created here is
        // sent instead.
        JSONObject paramsObj = new JSONObject();
        try {
            ReportCheckImei req = new ReportCheckImei();
            req.setImei(code);
            req.setStoreCode(storeCode);
            paramsObj = JSON.parseObject(JSON.toJSONString(req));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String ret) {


            }
        });
        // The response is handled here. A non-null body is read as ReportCheckImeiResp, and the
        // new entry takes the scanned code, an empty selling price and the product name from the
        // response.
        resultParser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String ret) {
                if (ret != null) {
                    ReportCheckImeiResp resp = JSON.parseObject(ret, ReportCheckImeiResp.class);
                    SaleSubmitBean bean = new SaleSubmitBean();
                    bean.setImeis(code);
                    bean.setSellingPrice("");
                    bean.setPrdName(resp.getName());
                    // Appending to the shared list means later duplicate and limit checks in
                    // handleScanResult count this code.
                    saleSubmitBeans.add(bean);
                    showResultToast("串码添加成功", isScan, 0);

                    //给销售上传界面展示使用
                    ScanCodeHandleSaleMsg msg = new ScanCodeHandleSaleMsg();
                    // The whole list is posted, not just the new entry, so a subscriber always
                    // gets the full current list after each addition.
                    msg.setSaleSubmitBeanList(saleSubmitBeans);
                    EventBus.getDefault().post(msg);


                } else {
                    // A null body adds nothing to the list.
                    Toast.makeText(ScanCodeToSaleSubmitActivity.this, "串码添加失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
        resultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String code, String msg) {
                // Shows the server message, or the code when the message is null.
                Toast.makeText(ScanCodeToSaleSubmitActivity.this, msg != null ? msg : code, Toast.LENGTH_SHORT).show();
            }
        });
        resultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {

            }
        });

        // The check path is appended to documentCountUrl, and the scanned code and store code go
        // in paramsObj.
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(documentCountUrl, "/jsbs-vmsg/report/checkImei", paramsObj, resultParser, true);
    }

    /**
     * 处理扫码结果
     *
     * @param result 扫码结果
     */
    private void handleScanResult(String result, boolean isScan) {
        // For any scanType other than 1 the result is dropped without a message.
        if (scanType == 1) {

            if (listNum > 0) {
                // A null or empty list skips the duplicate check and sends the code straight to
                // the server.
                if (null != saleSubmitBeans && saleSubmitBeans.size() > 0) {
                    //真实上传数量
                    if (saleSubmitBeans.size() < listNum) {
                        //判断扫到的串码是否存在

                        boolean codeExist = false;
                        // Codes are compared with equals against each entry. The loop does not
                        // stop at a match, so every matching entry shows the toast. Example: with
                        // listNum 2 and list ["A"], scanning "A" reports a duplicate and scanning
                        // "B" is checked. After it is added, a scan of "C" hits the limit.
                        for (SaleSubmitBean saleSubmitBean : saleSubmitBeans) {
                            String imeis = saleSubmitBean.getImeis();
                            if (imeis.equals(result)) {
                                showResultToast("串码已添加", isScan, 1);
                                codeExist = true;
                            }

                        }

                        if (!codeExist) {
                            //串码验真
                            checkScannedImei(result, isScan);
                        }


                    } else {
                        // Reached when the list already holds listNum or more entries.
                        showResultToast("本次上传数量已达上限", isScan, 1);
                    }
                } else {
                    //串码验真
                    checkScannedImei(result, isScan);
                }
            } else {
                showResultToast("本次上传数量已达上限", isScan, 1);
            }
        }

    }

    /**
     * 打开相册
     */
    private void openGallery() {
        // Request code 1001 is the one onActivityResult matches to decode the picked image.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1001);
    }

    /**
     * 串码Toast
     *
     * @param msg
     */
    private void showResultToast(String msg, boolean isScan, int status) {

        // Status 0 shows the success icon and any other value shows the other icon. Callers here
        // pass 0 after a successful addition and 1 for a duplicate or a reached limit.
        View toastView = LayoutInflater.from(ScanCodeToSaleSubmitActivity.this).inflate(R.layout.toast_image_layout, null, false);
        TextView tv = toastView.findViewById(R.id.tv_message);
        ImageView icon = toastView.findViewById(R.id.icon);
        if (status == 0) {
            icon.setBackgroundResource(R.drawable.ic_biaoji_ok);
        } else {
            icon.setBackgroundResource(R.drawable.ic_biaoji_yibiaoji);
        }
        tv.setText(msg);
        // A Toast with a custom view, centered on the screen, replaces the plain text toast.
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, and a cancelled pick, go straight to super.
        if (RESULT_OK == resultCode && 1001 == requestCode) {
            if (null != data) {
                //选择从相册扫码

                String[] proj = {MediaStore.Images.Media.DATA};
                Uri uri = data.getData();
                ContentResolver resolver = getContentResolver();
                // The picked content URI is queried for its DATA column to get a file path, and
                // the first row's value is used.
                Cursor cursor = resolver.query(uri, proj, null, null, null);
                String path;
                try {
                    cursor.moveToFirst();
                    int column_index = cursor.getColumnIndex(proj[0]);
                    path = cursor.getString(column_index);
                } finally {
                    // The cursor is closed in finally so it is released even if reading the column
                    // throws.
                    cursor.close();
                }
                //图片压缩
                Bitmap bmp = BitmapPathUtil.decodeScaledBitmap(path);

                // Photo mode is used for a still image, and only Code 128 is searched, the same
                // format as the live scanner.
                HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(ScanCodeToSaleSubmitActivity.this, bmp,
                        new HmsScanAnalyzerOptions.Creator()
                                .setHmsScanTypes(HmsScan.CODE128_SCAN_TYPE)
                                .setPhotoMode(true)
                                .create());

                // Only the first decoded code is used. isScan false marks it as coming from the
                // gallery.
                if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                    handleScanResult(hmsScans[0].getOriginalValue(), false);
                } else {
                    Toast.makeText(ScanCodeToSaleSubmitActivity.this, this.getResources().getString(R.string.scan_fail), Toast.LENGTH_SHORT).show();
                }


            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();

        } else if (id == R.id.photo_album) {
            // Below API 23 permissions are granted at install, so the gallery opens directly. From
            // API 23 a missing permission is requested with code 222, and
            // onRequestPermissionsResult opens the gallery once it is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(ScanCodeToSaleSubmitActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ScanCodeToSaleSubmitActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                } else {
                    openGallery();
                }
            } else {
                openGallery();
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_phone_code_layout2);

        backButton = findViewById(R.id.back);
        photoAlbumButton = findViewById(R.id.photo_album);
        flashlightCheckBox = findViewById(R.id.flashlight);

        backButton.setOnClickListener(this);
        photoAlbumButton.setOnClickListener(this);

        zxingContainer = findViewById(R.id.fl_zxing_container);


        scanType = getIntent().getIntExtra("scanType", 0);

        if (scanType == 1) {
            listNum = getIntent().getIntExtra("listNum", 0);
            // The list and the limit are read only for scanType 1.
            saleSubmitBeans = (List<SaleSubmitBean>) getIntent().getSerializableExtra("saleSubmitBeanList");
        }

        storeCode = getIntent().getStringExtra("storeCode");

        // Each change of the box toggles the light through switchLight. isChecked is not read.
        flashlightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                remoteView.switchLight();

            }
        });
        // The scan box is a 240 dp square centered on the screen. Example: density 3 on a 1080 x
        // 2340 screen gives a half side of 360 px, so left 180, right 900, top 810 and bottom
        // 1530.
        float density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        Rect rect = new Rect();
        rect.left = screenWidth / 2 - (int) (240 * density / 2);
        rect.right = screenWidth / 2 + (int) (240 * density / 2);
        rect.top = screenHeight / 2 - (int) (240 * density / 2);
        rect.bottom = screenHeight / 2 + (int) (240 * density / 2);

        // Instantiate the RemoteView object.
        remoteView = new RemoteView.Builder().setContinuouslyScan(false).setContext(this).setBoundingBox(rect).setFormat(HmsScan.CODE128_SCAN_TYPE).build();
        // The view is built with continuous scanning off, and only the first code in a result is
        // used. A missing or empty value shows the not-found message instead.
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] scans) {
                if (scans != null && scans.length > 0 && scans[0] != null && !TextUtils.isEmpty(scans[0].getOriginalValue())) {
                    handleScanResult(scans[0].getOriginalValue(), true);
                } else {
                    Toast.makeText(ScanCodeToSaleSubmitActivity.this, ScanCodeToSaleSubmitActivity.this.getResources().getString(R.string.find_no_imeid), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The saved state is forwarded so the RemoteView's own lifecycle starts together with the
        // activity's.
        remoteView.onCreate(savedInstanceState);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The RemoteView fills the container added to the layout.
        zxingContainer.addView(remoteView, params);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded after super, like onStart, onResume, onPause and onStop below, so the scanner
        // follows the activity's lifecycle.
        remoteView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions also receives the result so it can handle requests made through it.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == 111) {
            int re = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;

        } else if (requestCode == 222) {
            // The gallery opens only when the permission is granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
        // The status bar color is set on the first resume that finds enabled true. Clearing the
        // flag keeps later resumes from setting it again.
        if (enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }
}
