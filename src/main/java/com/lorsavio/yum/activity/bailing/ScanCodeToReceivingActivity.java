/*
 * Runs a CODE 128 camera scanner, with decoding from an album image as a second source, and checks
 * each decoded code against the order data passed in the ScanTypeBean extra, choosing the rules by
 * the scanType extra. Camera and album results both go through handleScanResult. Depending on the
 * type, it returns the code to the caller, compares it with arrays held in the bean, or sends it
 * to a server check through NetWorkMgr. Accepted codes are posted as ScanCodeHandlerMsg events on
 * the default EventBus, sometimes with a financial code or ware id appended after commas. Rejected
 * codes show a toast or a full-screen PopupWindow, and the popups pause the scanner's continuous
 * scanning until they close. remoteView is built in onCreate, and every lifecycle method and popup
 * after that uses it.
 */
package com.lorsavio.yum.activity.bailing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.InventoryScanCodePrdItemAdapter;
import com.lorsavio.yum.bean.BLScanCode;
import com.lorsavio.yum.bean.BLScanSnListItemBean;
import com.lorsavio.yum.bean.BLcheckImeiWaresReq;
import com.lorsavio.yum.bean.BLcheckImeiWaresResp;
import com.lorsavio.yum.bean.BaiLingScanPrdBean;
import com.lorsavio.yum.bean.ScanCheckWarehouseImeisReq;
import com.lorsavio.yum.bean.ScanCheckWarehouseImeisResp;
import com.lorsavio.yum.bean.ScanCheckWarehouseImeisResp.ExistsImeiBean;
import com.lorsavio.yum.bean.ScanCheckWarehouseImeisResp.ImeiResultsBean;
import com.lorsavio.yum.bean.ScanCodeHandlerMsg;
import com.lorsavio.yum.bean.ScanExistsImeiBean;
import com.lorsavio.yum.bean.ScanTypeBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class ScanCodeToReceivingActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;
    private Button photoAlbumButton;
    private CheckBox flashlightBox;
    private FrameLayout zxingContainer;
    /**
     * Scanner view built in onCreate; the flashlight listener, the lifecycle forwarders and both
     * popups call it, so none of them may run before onCreate has assigned it.
     */
    private RemoteView remoteView;
    //屏幕分辨率,单位:px
    private int screenWidth;
    private int screenHeight;
    /**
     * Order data from the launching Intent, or null when the extra is absent. Most branches test
     * for null, but the scanType 7 and 8 branches and the product picker call its getters
     * directly, so callers using those types must pass it.
     */
    private ScanTypeBean scanTypeBean;

    /**
     * Backing list for the product picker adapter; one instance is reused, cleared when a picker
     * opens and refilled by the search filter from getCommodityArr.
     */
    private List<BaiLingScanPrdBean> prdList;
    private InventoryScanCodePrdItemAdapter adapter;
    private EditText searchEdit;
    /**
     * Position of the chosen product in the current, possibly filtered prdList, or -1 for none;
     * the commit button refuses to post while it is -1.
     */
    private int selectedIndex = -1;
    /**
     * Ware id of the last clicked product, kept so the search filter can find the same product
     * again after positions shift; showProductPicker resets selectedIndex but not this field.
     */
    private String selectedWaresId;
    /**
     * Selects the branch in handleScanResult; getIntExtra supplies 0 when the extra is missing,
     * and no branch there handles 0.
     */
    private int scanType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_phone_code_layout2);
        backButton = findViewById(R.id.back);
        photoAlbumButton = findViewById(R.id.photo_album);
        flashlightBox = findViewById(R.id.flashlight);
        backButton.setOnClickListener(this);
        photoAlbumButton.setOnClickListener(this);
        zxingContainer = findViewById(R.id.fl_zxing_container);
        // Both extras are read once here and stay fixed for the life of the screen; every later
        // check reads these fields.
        scanTypeBean = (ScanTypeBean) getIntent().getSerializableExtra("scanTypeBean");
        scanType = getIntent().getIntExtra("scanType",0);
        flashlightBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // switchLight toggles the torch without reading isChecked, so the box and the
                // light stay matched only while every change goes through this listener.
                remoteView.switchLight();
            }
        });

        // 获取分辨率
        final float scale = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        Rect rect = new Rect();
        // Centres a square of 240 dp around the screen centre. With density 3.0 on a 1080 x 2340
        // px screen, the side is 720 px and half of it is 360, giving left 180, right 900, top 810
        // and bottom 1530.
        rect.left = screenWidth / 2 - (int) (240 * scale) / 2;
        rect.right = screenWidth / 2 + (int) (240 * scale) / 2;
        rect.top = screenHeight / 2 - (int) (240 * scale) / 2;
        rect.bottom = screenHeight / 2 + (int) (240 * scale) / 2;

        // 1.初始化扫码view,参数初始化
        remoteView = new RemoteView.Builder().setContinuouslyScan(false).setContext(this).setBoundingBox(rect).setFormat(HmsScan.CODE128_SCAN_TYPE).build();
        // 2.设置回调以获取扫码结果
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                //判断拿到的结果是否正确
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    String code = result[0].getOriginalValue();
                    // true marks a camera scan; the album path passes false, and the toast helpers
                    // receive this flag.
                    handleScanResult(code,true);
                } else {
                    Toast.makeText(ScanCodeToReceivingActivity.this, getResources().getString(R.string.find_no_imeid), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // 3.生命周期绑定
        remoteView.onCreate(savedInstanceState);

        // 4.将remoteView添加到所创建的frameLayout中
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The view fills the container; the bounding box above is measured from the whole screen,
        // so the two line up only while the container covers the screen.
        zxingContainer.addView(remoteView, params);

    }

    /**
     * Opens the system image picker; the chosen image returns to onActivityResult under request
     * code 1001, the same number tested there.
     */
    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1001);
    }


    /**
     * Each lifecycle callback forwards to remoteView in the same order so the camera opens, pauses
     * and releases along with the activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
        // The status bar colour is applied only while enabled is true, and enabled is cleared
        // right after, so later resumes skip it.
        if (enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions lets any of its annotated callbacks on this activity run
        // as well as the code-based checks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        } else if (requestCode == 222) {
            // 222 is the code used by the album button; when the user grants it, the album opens
            // at once, so no second tap is needed. A denial leaves the screen as it was.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick for request 1001 that carries data is decoded; cancelled picks
        // and other request codes go straight to super.
        if (Activity.RESULT_OK == resultCode && requestCode == 1001 && null != data) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                // Photo mode tells the analyzer the input is a still image rather than a camera
                // frame; the format stays CODE 128, as in the camera path.
                HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.CODE128_SCAN_TYPE).setPhotoMode(true).create();
                HmsScan[] hmsScan = ScanUtil.decodeWithBitmap(this, bitmap, options);
                // The same validity test as the camera callback: a missing or empty first result
                // shows the scan-failed toast.
                if (hmsScan != null && hmsScan.length > 0 && hmsScan[0] != null && !TextUtils.isEmpty(hmsScan[0].getOriginalValue())) {
                    String scanResult = hmsScan[0].getOriginalValue();
                    // false marks the code as coming from the album, not from a live scan.
                    handleScanResult(scanResult,false);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.scan_fail), Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // super runs after the local handling for every request code, including 1001.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.photo_album:
                // Below Android 6.0 permissions are granted at install, so the album opens without
                // a runtime check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The result arrives in onRequestPermissionsResult with code 222, which
                        // opens the album if granted.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                    } else {
                        openAlbum();
                    }
                } else {
                    openAlbum();
                }
                break;
        }
    }

    /**
     * Routes a decoded code by the scanType extra. 1 returns the code to the caller as RESULT_OK
     * and finishes. 2, 3 and 6 first require the code in allArray. 7 and 8 compare against
     * allArray2. Any value not handled here, including the default 0, makes a scan do nothing.
     */
    private void handleScanResult(String code, boolean isScan) {
        // The code goes back to the caller as the scanCode extra with RESULT_OK, and the screen
        // closes without any local check.
        if (scanType == 1) {
            Intent intent=new Intent();
            intent.putExtra("scanCode",code);
            setResult(RESULT_OK,intent);
            finish();
        }else if(scanType==2){
            // For scanType 2 the code must appear in allArray, and signArray lists codes already
            // accepted. With allArray {A, B} and signArray {A}, scanning B posts B, scanning A
            // shows the already-accepted toast, and C opens the not-matching dialog.
            if (scanTypeBean!=null && scanTypeBean.getAllArray()!=null && Arrays.asList(scanTypeBean.getAllArray()).contains(code)){
                if (scanTypeBean.getSignArray()==null || !Arrays.asList(scanTypeBean.getSignArray()).contains(code)){
                    //验收通过
                    showToast(getResources().getString(R.string.scan_receiving_code_check_ok, code), isScan);
                    // The event carries the bare code, with nothing appended, to whatever
                    // subscribers listen for ScanCodeHandlerMsg.
                    ScanCodeHandlerMsg msg = new ScanCodeHandlerMsg();
                    msg.setCode(code);
                    EventBus.getDefault().post(msg);
                }else {
                    //已经验收
                    showToast(getResources().getString(R.string.scan_receiving_code_check_has_on), isScan);
                }
            }else {
                //与调出方提供的串码不一致
                showScanResultDialog(SCAN_ERROR_NOT_MATCH,null,code);
            }

        }else if(scanType==3){
            // scanType 3 checks codes found in allArray locally against the exists list and
            // signArray. A code missing from allArray is not rejected here; it goes to
            // checkWarehouseImeis for a server check.
            if (scanTypeBean!=null && scanTypeBean.getAllArray()!=null && Arrays.asList(scanTypeBean.getAllArray()).contains(code)){
                // An exists entry with the same imei blocks acceptance and shows its status in the
                // dialog; the loop stops at the first match.
                if (scanTypeBean.getExistsImei()!=null && scanTypeBean.getExistsImei().size()>0) {
                    boolean isExistsCode=false;
                    for(ScanExistsImeiBean e:scanTypeBean.getExistsImei()){
                        if (TextUtils.equals(code,e.getImei())){
                            isExistsCode=true;
                            showScanResultDialog(SCAN_ERROR_EXSISTS,e.getImeiStatus(),code);
                            break;
                        }
                    }
                    if (!isExistsCode){
                        if (scanTypeBean.getSignArray()==null || !Arrays.asList(scanTypeBean.getSignArray()).contains(code)) {
                            //验收通过
                            showToast(getResources().getString(R.string.scan_receiving_code_check_ok, code), isScan);
                            ScanCodeHandlerMsg msg = new ScanCodeHandlerMsg();
                            msg.setCode(code);
                            EventBus.getDefault().post(msg);
                        } else {
                            //已经验收
                            showToast(getResources().getString(R.string.scan_receiving_code_check_has_on), isScan);
                        }
                    }
                }else {
                    // With no exists list, only signArray decides between accepting the code and
                    // reporting it as already accepted.
                    if (scanTypeBean.getSignArray() == null || !Arrays.asList(scanTypeBean.getSignArray()).contains(code)) {
                        //验收通过
                        showToast(getResources().getString(R.string.scan_receiving_code_check_ok, code), isScan);
                        ScanCodeHandlerMsg msg = new ScanCodeHandlerMsg();
                        msg.setCode(code);
                        EventBus.getDefault().post(msg);
                    } else {
                        //已经验收
                        showToast(getResources().getString(R.string.scan_receiving_code_check_has_on), isScan);
                    }
                }
            }else {
                //弹窗展示结果
                checkWarehouseImeis(code,isScan,scanType);
            }
        }else if(scanType==4){
            // scanType 4 shows the already-entered toast when the Arrays.asList test matches, and
            // otherwise sends the code to checkImeiOnline, whose reply may open the product
            // picker.
            if (scanTypeBean!=null && scanTypeBean.getCommodityArr()!=null && Arrays.asList(scanTypeBean.getCommodityArr()).contains(code)){
                // iconType 1 swaps the check-mark icon for the second drawable.
                showToastWithIcon("串码已录入",isScan,1);
            }else {
                //校验串码
                checkImeiOnline(code,isScan);
            }
        }else if(scanType==6){
            // scanType 6 follows the same exists and signArray steps as type 3, but acceptance
            // goes through checkSnList to compare financial codes, and a code missing from
            // allArray gets the not-on-this-shipment dialog without any server call.
            if (scanTypeBean!=null && scanTypeBean.getAllArray()!=null && Arrays.asList(scanTypeBean.getAllArray()).contains(code)){
                if (scanTypeBean.getExistsImei()!=null && scanTypeBean.getExistsImei().size()>0) {
                    boolean isExistsCode=false;
                    for(ScanExistsImeiBean e:scanTypeBean.getExistsImei()){
                        if (TextUtils.equals(code,e.getImei())){
                            isExistsCode=true;
                            showScanResultDialog(SCAN_ERROR_EXSISTS,e.getImeiStatus(),code);
                            break;
                        }
                    }
                    if (!isExistsCode){
                        if (scanTypeBean.getSignArray()==null || !Arrays.asList(scanTypeBean.getSignArray()).contains(code)) {
                            //校验财务编码
                            checkSnList(code, isScan, scanType);
                        } else {
                            //已经验收
                            showToast(getResources().getString(R.string.scan_receiving_code_check_has_on), isScan);
                        }
                    }
                }else {
                    if (scanTypeBean.getSignArray() == null || !Arrays.asList(scanTypeBean.getSignArray()).contains(code)) {
                        //校验财务编码
                        checkSnList(code, isScan, scanType);
                    } else {
                        //已经验收
                        showToast(getResources().getString(R.string.scan_receiving_code_check_has_on), isScan);
                    }
                }
            }else {
                // An empty status string is passed, but the status is read only for
                // SCAN_ERROR_EXSISTS.
                showScanResultDialog(SCAN_ERROR_NO_ON_PHONE,"",code);
            }
        }else if(scanType==7){
            // scanType 7 first checks the bean's exists list for every code, whether or not the
            // order lists codes in allArray2.
            List<ScanExistsImeiBean> existsImeiBeans = scanTypeBean.getExistsImei();
            boolean isExistsCode=false;
            if (existsImeiBeans != null && existsImeiBeans.size()>0){
                for(ScanExistsImeiBean e:existsImeiBeans){
                    if (TextUtils.equals(code,e.getImei())){
                        isExistsCode=true;
                        showScanResultDialog(SCAN_ERROR_EXSISTS,e.getImeiStatus(),code);
                        break;
                    }
                }
            }
            if (!isExistsCode){
                // isApple is true only when getWaresRootId equals "1"; it is passed to the server
                // check, where it picks the toast-only path.
                boolean isApple = scanTypeBean != null && TextUtils.equals(scanTypeBean.getWaresRootId(), "1");
                // Three outcomes follow. If allArray2 is missing or empty, or every entry has an
                // empty code (for example {"" , null}), the server check gets flag 0. If the order
                // lists codes {X, Y} and Z is scanned, it gets flag 1. Scanning X is decided
                // locally by signArray.
                if (scanTypeBean!=null && scanTypeBean.getAllArray2() != null && scanTypeBean.getAllArray2().size()!=0){//有串码
                    List<BLScanCode> allArray2 = scanTypeBean.getAllArray2();
                    boolean allCodesEmpty = true;
                    for(BLScanCode orderCode: allArray2){
                        if(!TextUtils.isEmpty(orderCode.getCode())){
                            allCodesEmpty = false;
                            break;
                        }
                    }
                    // Flag 0 means the order carries no codes at all; flag 1 below means it
                    // carries codes but not this one.
                    if(allCodesEmpty){
                        checkWarehouseImeisFromServer(code,isScan,scanType, isApple,0);
                    }else{
                        //不相同
                        boolean isEqual = false;
                        for(BLScanCode orderCode: allArray2){
                            if(TextUtils.equals(code,orderCode.getCode())){
                                isEqual = true;
                                break;
                            }
                        }
                        if(!isEqual){
                            checkWarehouseImeisFromServer(code,isScan,scanType, isApple,1);
                        }else{//比对相同
                            //已经验收
                            if (scanTypeBean.getSignArray() != null && Arrays.asList(scanTypeBean.getSignArray()).contains(code)) {
                                // A code already in signArray is reported, not posted again, so
                                // the same code cannot be accepted twice in one list.
                                showToast(getResources().getString(R.string.scan_receiving_code_check_has_on), isScan);
                            } else {
                                showToast(getResources().getString(R.string.scan_receiving_code_check_ok, code), isScan);
                                ScanCodeHandlerMsg msg = new ScanCodeHandlerMsg();
                                msg.setCode(code);
                                EventBus.getDefault().post(msg);
                            }
                        }
                    }
                }else{//无串码
                    // A missing allArray2 is treated like one whose codes are all empty, so it
                    // also gets flag 0.
                    checkWarehouseImeisFromServer(code,isScan,scanType, isApple,0);
                }
            }
        }else if(scanType==8){
            // scanType 8 repeats the type 7 decisions but sends unmatched codes to
            // handleNoSnCodeInfo, which answers locally with no network request.
            List<ScanExistsImeiBean> existsImeiBeans = scanTypeBean.getExistsImei();
            boolean isExistsCode=false;
            if (existsImeiBeans != null && existsImeiBeans.size()>0){
                for(ScanExistsImeiBean e:existsImeiBeans){
                    if (TextUtils.equals(code,e.getImei())){
                        isExistsCode=true;
                        showScanResultDialog(SCAN_ERROR_EXSISTS,e.getImeiStatus(),code);
                        break;
                    }
                }
            }
            if (!isExistsCode){
                boolean isApple = scanTypeBean != null && TextUtils.equals(scanTypeBean.getWaresRootId(), "1");
                if (scanTypeBean!=null && scanTypeBean.getAllArray2() != null && scanTypeBean.getAllArray2().size()!=0){//有串码
                    List<BLScanCode> allArray2 = scanTypeBean.getAllArray2();
                    boolean allCodesEmpty = true;
                    for(BLScanCode orderCode: allArray2){
                        if(!TextUtils.isEmpty(orderCode.getCode())){
                            allCodesEmpty = false;
                            break;
                        }
                    }
                    if(allCodesEmpty){
                        // Same flag meaning as in type 7: 0 when the order lists no codes, 1 when
                        // the code is absent from a non-empty list.
                        handleNoSnCodeInfo(code,isScan,scanType, isApple,0);
                    }else{
                        //不相同
                        boolean isEqual = false;
                        for(BLScanCode orderCode: allArray2){
                            if(TextUtils.equals(code,orderCode.getCode())){
                                isEqual = true;
                                break;
                            }
                        }
                        if(!isEqual){
                            handleNoSnCodeInfo(code,isScan,scanType, isApple,1);
                        }else{//比对相同
                            //已经验收
                            if (scanTypeBean.getSignArray() != null && Arrays.asList(scanTypeBean.getSignArray()).contains(code)) {
                                showToast(getResources().getString(R.string.scan_receiving_code_check_has_on), isScan);
                            } else {
                                showToast(getResources().getString(R.string.scan_receiving_code_check_ok, code), isScan);
                                ScanCodeHandlerMsg msg = new ScanCodeHandlerMsg();
                                msg.setCode(code);
                                EventBus.getDefault().post(msg);
                            }
                        }
                    }
                }else{//无串码
                    handleNoSnCodeInfo(code,isScan,scanType, isApple,0);
                }
            }
        }
    }

    /**
     * Accepts the code only when the bean's financialCodes contains the given financial code;
     * otherwise it shows the code-mismatch dialog. The event carries "code,financialCode", for
     * example "8600,F01", or just the code when the financial code is empty.
     */
    private void handleFinancialMatch(String code, String financialCode, boolean isScan) {
        if (scanTypeBean != null && scanTypeBean.getFinancialCodes() != null && scanTypeBean.getFinancialCodes().size() > 0 && scanTypeBean.getFinancialCodes().contains(financialCode)) {
            showToast(getResources().getString(R.string.scan_receiving_code_check_ok, code), isScan);
            ScanCodeHandlerMsg msg = new ScanCodeHandlerMsg();
            if(TextUtils.isEmpty(financialCode)) {
                msg.setCode(code);
            } else {
                msg.setCode(code+","+financialCode);
            }
            EventBus.getDefault().post(msg);
        } else {
            //编码不一致
            showScanResultDialog(SCAN_ERROR_IMEI_USED,null,code);
        }
    }
    /**
     * Sends the dealer id, order id and imei to the checkImeiWares endpoint. The reply type drives
     * the result: "1" posts the ware directly, "2" opens the product picker, and "3" shows the
     * server's error text.
     */
    private void checkImeiOnline(String imei,boolean isScan){
        BLcheckImeiWaresReq req = new BLcheckImeiWaresReq();
        if (scanTypeBean!=null){
            req.setDealerId(scanTypeBean.getDealerId());
            req.setOrderId(scanTypeBean.getOrderId());
        }
        req.setImei(imei);
        JSONObject json = new JSONObject();
        try {
            // The bean is turned into a JSONObject by a JSON string round trip; if parsing fails,
            // the empty object created above is sent instead.
            json = JSON.parseObject(JSON.toJSONString(req));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final NetResultParser parser = new NetResultParser(this);
        // This callback does nothing; the reply is handled only in the callback set through
        // setSuccessNewCallback below.
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
            }
        });
        parser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                // A null result gives a generic request-failed toast; a non-null one is parsed
                // into BLcheckImeiWaresResp.
                if (result != null) {
                    BLcheckImeiWaresResp resp = JSON.parseObject(result, BLcheckImeiWaresResp.class);
                    // Type "1" needs a ware id in imeiResults. The event is "1,imei,waresId", for
                    // example "1,8600,W9", which subscribers can tell apart from the "2," prefix
                    // the picker uses.
                    if (TextUtils.equals(resp.getType(),"1")){
                        if (resp.getImeiResults()!=null && resp.getImeiResults().getWaresId()!=null){
                            ScanCodeHandlerMsg msg = new ScanCodeHandlerMsg();
                            msg.setCode("1,"+imei+","+resp.getImeiResults().getWaresId());
                            EventBus.getDefault().post(msg);
                            showToast("串码"+imei+"扫描成功",isScan);
                        }else {
                            Toast.makeText(ScanCodeToReceivingActivity.this, "没有获取到商品信息，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }else if (TextUtils.equals(resp.getType(),"2")){
                        //  加载所有商品
                        showProductPicker(imei);
                    }else if (TextUtils.equals(resp.getType(),"3")){
                        // Type "3" shows the server's own message; a type other than "1", "2" or
                        // "3" gives no feedback.
                        Toast.makeText(ScanCodeToReceivingActivity.this, resp.getErrormsg(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ScanCodeToReceivingActivity.this, "请求数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String failCode, String failMsg) {
                // The failure message is shown when present, otherwise the failure code.
                Toast.makeText(ScanCodeToReceivingActivity.this, failMsg != null ? failMsg : failCode, Toast.LENGTH_SHORT).show();
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The base URL comes from preferences with an empty default. Here the path is passed
        // separately to execCloudInterfaceNew, while the warehouse checks append it to the URL
        // string themselves.
        String url = PrefUtils.getString(ScanCodeToReceivingActivity.this, "vivotrain_DocumentCount_url", "");
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(url, "/jsbs-auth/checkImeiWares", json, parser, true);
    }

    /**
     * Shows a full-screen list of the bean's commodities with a name search so the user can choose
     * the ware for a code the server could not match to one. Commit posts "2,scanCode,waresId",
     * and continuous scanning is paused while the list is open.
     */
    private void showProductPicker(final String scanCode) {
        // One list instance is kept across pickers and cleared rather than replaced, so the
        // adapter built below and later setItems calls share it.
        if (this.prdList == null) {
            this.prdList = (List<BaiLingScanPrdBean>) new ArrayList();
        } else {
            this.prdList.clear();
        }
        selectedIndex = -1;

        final View view = View.inflate(this, R.layout.scan_inventory_prd_pop_layout, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView cancelBtn = view.findViewById(R.id.update_cancel);
        TextView commitBtn = view.findViewById(R.id.update_commit);
        RecyclerView listview = view.findViewById(R.id.list_view);
        final ImageView cleanBtn = view.findViewById(R.id.clean_btn);
        searchEdit =  view.findViewById(R.id.search_edit);
        cleanBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which restores the full list and
                // hides this button.
                searchEdit.setText("");
            }
        });
        searchEdit.setHintTextColor(Color.parseColor("#B1B7CC"));
        searchEdit.addTextChangedListener(new TextWatcher()
        {
            // Each text change rebuilds prdList. An empty or blank query copies every commodity
            // back; otherwise only items whose waresName contains the trimmed text,
            // case-sensitive, are kept. For example "Pro" keeps "X Pro 5" but not "x pro".
            public void afterTextChanged(Editable editable) {
                prdList.clear();
                String condition = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(condition)) {
                    if(scanTypeBean.getCommodityArr() != null) {
                        prdList.addAll(scanTypeBean.getCommodityArr());
                    }
                    cleanBtn.setVisibility(View.GONE);
                } else {
                    cleanBtn.setVisibility(View.VISIBLE);
                    for (int i = 0; scanTypeBean.getCommodityArr() != null && i < scanTypeBean.getCommodityArr().size(); i++) {
                        BaiLingScanPrdBean item = scanTypeBean.getCommodityArr().get(i);
                        if (item.getWaresName().contains(condition)) {
                            prdList.add(item);
                        }
                    }
                }
                // The adapter gets the same list object that was just rebuilt.
                adapter.setItems(prdList);
                // Positions shift when the list is filtered or the filter is cleared, so the
                // selection is found again by ware id. For example, a ware at index 5 of the full
                // list that is second in the filtered list becomes index 1; if it is filtered out,
                // the index becomes -1 and commit asks for a choice.
                selectedIndex = -1;
                if(!TextUtils.isEmpty(selectedWaresId)) {
                    for(int i=0; i<prdList.size(); i++) {
                        if(TextUtils.equals(prdList.get(i).getWaresId(), selectedWaresId)) {
                            selectedIndex = i;
                            break;
                        }
                    }
                }
                adapter.setSelectedPosition(selectedIndex);
                adapter.notifyDataSetChanged();
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The picker opens on the full commodity list; when getCommodityArr is null, the list
        // stays empty.
        if(scanTypeBean.getCommodityArr() != null) {
            prdList.addAll(scanTypeBean.getCommodityArr());
        }
        adapter = new InventoryScanCodePrdItemAdapter(this, prdList);
        adapter.setOnItemClickListener(new InventoryScanCodePrdItemAdapter.OnAdapterItemClickListener() {
            @Override
            public void onClick(int position, int type) {
                // The click position refers to the list as currently filtered, and the ware id is
                // stored so that the selection can be found again after the next filter change.
                selectedIndex = position;
                selectedWaresId = prdList.get(selectedIndex).getWaresId();
                adapter.setSelectedPosition(selectedIndex);
                adapter.notifyDataSetChanged();
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(llm);
        listview.setAdapter(adapter);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel closes the picker without posting an event; the dismiss listener still
                // resumes scanning.
                pop.dismiss();
            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIndex != -1) {
                    // The size check keeps a stale index from reading past the end of the list.
                    if(prdList != null && prdList.size() > selectedIndex) {
                        ScanCodeHandlerMsg msg = new ScanCodeHandlerMsg();
                        // For example, scan code "8600" and ware "W9" give "2,8600,W9".
                        String code = "2,"+scanCode+","+prdList.get(selectedIndex).getWaresId();
                        Log.d("code",code);
                        msg.setCode(code);
                        EventBus.getDefault().post(msg);
                    }
                    // Dismissing triggers the listener below, which resumes continuous scanning.
                    pop.dismiss();
                } else {
                    Toast.makeText(ScanCodeToReceivingActivity.this, "请选择商品", Toast.LENGTH_SHORT).show();
                }
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 弹窗关闭后恢复连续扫码
                remoteView.resumeContinuouslyScan();
            }
        });

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setClippingEnabled(false);
        pop.setBackgroundDrawable(null);

        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // Both MATCH_PARENT sizes make the popup cover the window; it is anchored to the decor
        // view at the bottom centre.
        pop.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // 弹窗显示期间暂停连续扫码
        remoteView.pauseContinuouslyScan();
    }
    /**
     * Plain form of the custom toast, using the check-mark icon.
     */
    private void showToast(String toastText,boolean isScan){
        showToastWithIcon(toastText,isScan,0);
    }

    /**
     * Builds a centred short toast from a custom layout. iconType 0 shows the check-mark drawable
     * and any other value shows the second drawable; isScan is accepted but not read here.
     */
    private void showToastWithIcon(String toastText, boolean isScan,int iconType) {
        View view = LayoutInflater.from(this).inflate(R.layout.toast_image_layout, null);
        TextView tvMsg = view.findViewById(R.id.tv_message);
        ImageView icon = view.findViewById(R.id.icon);
        if (iconType==0){
            icon.setBackgroundResource(R.drawable.ic_biaoji_ok);
        }else {
            icon.setBackgroundResource(R.drawable.ic_biaoji_yibiaoji);
        }
        tvMsg.setText(toastText);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
    /**
     * Error kinds for showScanResultDialogFull; each picks the dialog text. SCAN_ERROR_NOT_MATCH
     * and any value with no branch of its own fall into the final else, whose text depends on the
     * bean's target type.
     */
    private static final int SCAN_ERROR_NOT_MATCH=0;
    private static final int SCAN_ERROR_EXSISTS=1;
    private static final int SCAN_ERROR_NO_ON=2;
    private static final int SCAN_ERROR_NO_ON_PHONE=3;
    private static final int SCAN_ERROR_IMEI_USED=4;
    private static final int SCAN_ERROR_NO_CODE=5;
    private static final int SCAN_ERROR_PHONE_IS_CODE=6;

    /**
     * Convenience form for every caller except the one that needs isAllPhone.
     */
    private void showScanResultDialog(int errorType,String imeiStatus,String code){
      showScanResultDialogFull(errorType, imeiStatus,code,false);
    }
    /**
     * Pauses continuous scanning and shows a full-screen message chosen by errorType. Cancel
     * closes the dialog and finishes the whole scanner screen; commit or a touch outside closes
     * only the dialog, and scanning resumes through the dismiss listener.
     */
    private void showScanResultDialogFull(int errorType,String imeiStatus,String code,boolean isAllPhone){
        // 弹窗显示期间暂停连续扫码
        remoteView.pauseContinuouslyScan();

        final View view = View.inflate(this, R.layout.scan_phone_code_normal_layout, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView cancelBtn = view.findViewById(R.id.update_cancel);
        TextView commitBtn = view.findViewById(R.id.update_commit);
        TextView title = view.findViewById(R.id.title);
        TextView title2 = view.findViewById(R.id.title2);
        // The second title stays hidden unless the fallback branch finds target type 1.
        title2.setVisibility(View.GONE);
        if(errorType==SCAN_ERROR_EXSISTS){
            // Four known status values each have their own text; any other value, including null,
            // gives the unknown-status text.
            if (TextUtils.equals("YXS",imeiStatus)){
                title.setText(code+"串码状态为已销售,无法进行验收!");
            }else if (TextUtils.equals("ZCZK",imeiStatus)){
                title.setText(code+"串码状态为正常在库,无法进行验收!");
            }else if (TextUtils.equals("DBDJ",imeiStatus)){
                title.setText(code+"串码状态为调拨冻结,无法进行验收!");
            }else if (TextUtils.equals("YZ",imeiStatus)){
                title.setText(code+"串码状态为预占,无法进行验收!");
            }else {
                title.setText(code+"串码状态未知,无法进行验收!");
            }
        }else if(errorType==SCAN_ERROR_NO_ON){
            title.setText("该商品串码\""+code+"\"与调出仓库提供串码不一致，请核对后重新输入！");
        }else if(errorType==SCAN_ERROR_PHONE_IS_CODE){
            // isAllPhone picks between the not-in-this-shipment text and the code-mismatch text.
            title.setText(isAllPhone ? "该商品串码\"" + code + "\"，不在此发货单中，请先检查是否录入错误，仍有问题可联系仓库核实(江苏:张三，安徽:李四)" :
                    "百灵编码与优信通编码不一致，请先检查商品是否错误，仍有问题可联系销支进行核实");
        }else if(errorType==SCAN_ERROR_IMEI_USED){
            title.setText("百灵编码与优信通编码不一致，请联系商务进行核实");
        }else if (errorType==SCAN_ERROR_NO_CODE){
            title.setText("该商品串码\"" + code + "\"，优信通未录入，请联系仓库导入串码(江苏:张三，安徽:李四)");
        }else if (errorType==SCAN_ERROR_NO_ON_PHONE){
            title.setText("该商品串码\""+code+"\"不在此发货单中，联系仓库人员进行核实！");
        }else{
            // Target type 1 uses the outgoing-warehouse wording and reveals title2; any other
            // type, or a null bean, uses the outgoing-store wording.
            if (scanTypeBean!=null && scanTypeBean.getTargetType()==1){
                title.setText("该商品串码\""+code+"\"与调出仓库提供串码不一致，请核对后重新输入！");
                title2.setVisibility(View.VISIBLE);
            }else {
                title.setText("该商品串码\""+code+"\"与调出门店提供串码不一致，请核对后重新录入！");
            }
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                // finish ends the scanner screen, so cancel abandons any further scanning.
                finish();
            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumed here and again in the dismiss listener; the dismiss listener alone also
                // covers outside touches.
                remoteView.resumeContinuouslyScan();
                pop.dismiss();
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                remoteView.resumeContinuouslyScan();
            }
        });

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setClippingEnabled(false);
        pop.setBackgroundDrawable(null);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Server check used by scanType 3 for codes not in allArray. The code is accepted only if the
     * reply lists it in imeiResults, its cinvCode is among the bean's financialCodes, and, when
     * scanType is not 5, the reply's exists list does not contain it. A listed code with another
     * cinvCode gets SCAN_ERROR_NO_ON, and an unlisted code gets SCAN_ERROR_NOT_MATCH.
     */
    private void checkWarehouseImeis(String imei,boolean isScan,int scanType){
        ScanCheckWarehouseImeisReq req = new ScanCheckWarehouseImeisReq();
        req.setChannel("VChat");
        if (scanTypeBean!=null) {
            // Empty dealer ids and order numbers are left out of the request rather than sent
            // blank.
            if(!TextUtils.isEmpty(scanTypeBean.getDealerId())) {
                req.setDealerId(scanTypeBean.getDealerId());
            }
        }

        // The request always holds exactly one code, so the reply is searched only for that one.
        List<String> list=new ArrayList<>();
        list.add(imei);
        req.setSnList(list);
        if (scanTypeBean!=null) {
            if(!TextUtils.isEmpty(scanTypeBean.getWarehouseOrderNo())){
                req.setWarehouseOrderNo(scanTypeBean.getWarehouseOrderNo());
            }
        }
        JSONObject json = new JSONObject();
        try {
            json = JSON.parseObject(JSON.toJSONString(req));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                ScanCheckWarehouseImeisResp resp = JSON.parseObject(result, ScanCheckWarehouseImeisResp.class);
                List<ExistsImeiBean> existsImeis = resp.getExistsImei();
                List<ImeiResultsBean> imeiResults = resp.getImeiResults();
                boolean isFind=false;
                if (imeiResults!=null && imeiResults.size()>0){
                    for (ImeiResultsBean imeiResult:imeiResults){
                        if (TextUtils.equals(imeiResult.getImei(),imei)){//有这个串码
                           isFind=true;
                           if(scanTypeBean!=null &&
                                   scanTypeBean.getFinancialCodes() != null && scanTypeBean.getFinancialCodes().size() > 0
                                   && scanTypeBean.getFinancialCodes().contains(imeiResult.getCinvCode())){
                               if (scanType != 5) {
                                   boolean isExistsCode = false;
                                   // A null exists list is replaced by an empty one, so the loop
                                   // simply finds nothing.
                                   for (ExistsImeiBean e : existsImeis != null ? existsImeis : new ArrayList<ExistsImeiBean>()) {
                                       if (TextUtils.equals(e.getImei(), imei)) {
                                           isExistsCode = true;
                                           showScanResultDialog(SCAN_ERROR_EXSISTS, e.getImeiStatus(), imei);
                                           break;
                                       }
                                   }
                                   if (!isExistsCode) {
                                       //验收通过
                                       showToast(getResources().getString(R.string.scan_receiving_code_check_ok, imei), isScan);
                                       ScanCodeHandlerMsg msg = new ScanCodeHandlerMsg();
                                       if(TextUtils.isEmpty(imeiResult.getCinvCode())) {
                                           msg.setCode(imei);
                                       } else {
                                           // The event is "imei,cinvCode", for example "8600,F01",
                                           // or the bare imei when the reply has no cinvCode.
                                           msg.setCode(imei+","+imeiResult.getCinvCode());
                                       }
                                       EventBus.getDefault().post(msg);
                                   }
                               } else {
                                   //验收通过
                                   showToast(getResources().getString(R.string.scan_receiving_code_check_ok, imei), isScan);
                                   ScanCodeHandlerMsg msg = new ScanCodeHandlerMsg();
                                   if(TextUtils.isEmpty(imeiResult.getCinvCode())) {
                                       msg.setCode(imei);
                                   } else {
                                       msg.setCode(imei+","+imeiResult.getCinvCode());
                                   }
                                   EventBus.getDefault().post(msg);
                               }
                           }else {
                               //财务编码不匹配
                               showScanResultDialog(SCAN_ERROR_NO_ON,null,imei);
                           }
                            // Only the first entry for this imei counts; later duplicates in
                            // imeiResults are ignored.
                            break;
                        }
                    }
                }
                if (!isFind){
                    showScanResultDialog(SCAN_ERROR_NOT_MATCH,null,imei);
                }
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String failCode, String failMsg) {
                Toast.makeText(ScanCodeToReceivingActivity.this, failMsg != null ? failMsg : failCode, Toast.LENGTH_SHORT).show();
            }
        });
        String url = PrefUtils.getString(this,"vivotrain_DocumentCount_url","");
        // The path is appended to the stored base URL; with no stored value, the request goes to
        // the bare path.
        url += "/jsbs-auth/checkWarehouseImeis";
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url,json, parser);
    }

    /**
     * Checks a scanType 6 code against the bean's local snList with no network call. The first
     * entry with the same sn hands its cinvCode to handleFinancialMatch; no matching entry, or an
     * empty or null list, shows SCAN_ERROR_IMEI_USED.
     */
    private void checkSnList(String sn,boolean isScan,int scanType){
        if (scanTypeBean.getSnList()!=null && scanTypeBean.getSnList().size()>0){
            boolean isFind=false;
            for (BLScanSnListItemBean snItem:scanTypeBean.getSnList()){
                if (TextUtils.equals(sn,snItem.getSn())){
                    isFind=true;
                    handleFinancialMatch(sn, snItem.getCinvCode(), isScan);
                    break;
                }
            }
            if (!isFind){
                showScanResultDialog(SCAN_ERROR_IMEI_USED,null,sn);
            }
        } else {
            showScanResultDialog(SCAN_ERROR_IMEI_USED,null,sn);
        }
    }

    /**
     * Server check for scanType 7 codes the order cannot confirm locally. The reply's exists list
     * is checked first. If isApple is set, a toast chosen by scanFlag follows with no further
     * check; otherwise the code must be in imeiResults with a cinvCode among the bean's
     * financialCodes.
     */
    private void checkWarehouseImeisFromServer(String imei,boolean isScan,int scanType,boolean isApple,int scanFlag){
        ScanCheckWarehouseImeisReq req = new ScanCheckWarehouseImeisReq();
        req.setChannel("VChat");
        if (scanTypeBean!=null) {
            if(!TextUtils.isEmpty(scanTypeBean.getDealerId())) {
                req.setDealerId(scanTypeBean.getDealerId());
            }
        }

        List<String> list=new ArrayList<>();
        list.add(imei);
        req.setSnList(list);
        if (scanTypeBean!=null) {
            if(!TextUtils.isEmpty(scanTypeBean.getWarehouseOrderNo())){
                req.setWarehouseOrderNo(scanTypeBean.getWarehouseOrderNo());
            }
        }
        JSONObject json = new JSONObject();
        try {
            json = JSON.parseObject(JSON.toJSONString(req));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                ScanCheckWarehouseImeisResp resp = JSON.parseObject(result, ScanCheckWarehouseImeisResp.class);
                List<ExistsImeiBean> existsImeis = resp.getExistsImei();
                List<ImeiResultsBean> imeiResults = resp.getImeiResults();
                boolean isExistsCode = false;
                // A code listed as already existing is rejected with its status before isApple or
                // scanFlag are considered.
                if (existsImeis != null && existsImeis.size()>0){
                    for(ExistsImeiBean e:existsImeis){
                        if (TextUtils.equals(e.getImei(),imei)){
                            isExistsCode = true;
                            showScanResultDialog(SCAN_ERROR_EXSISTS,e.getImeiStatus(),imei);
                            break;
                        }
                    }
                }
                if (!isExistsCode) {
                    if(isApple){
                        // scanFlag 0, chosen when the order has no codes, gives the
                        // no-shipment-codes toast; 1 gives the not-in-this-shipment toast. Both
                        // use the check-mark toast, not a dialog.
                        if(scanFlag == 0){
                            showToast("该订单物流无串码信息\"" + imei + "\"，请联系仓库补录串码(江苏:张三，安徽:李四)", isScan);
                        }else {
                            showToast("该商品串码\"" + imei + "\"，不在此发货单中，请先检查是否录入错误，仍有问题可联系仓库核实(江苏:张三，安徽:李四)", isScan);
                        }
                    }else {
                        // Same matching as in checkWarehouseImeis, without the scanType 5
                        // exception: the first entry for this imei decides, and the code is posted
                        // as "imei,cinvCode" when the financial code matches.
                        boolean isFind=false;
                        if (imeiResults!=null && imeiResults.size()>0){
                            for (ImeiResultsBean imeiResult:imeiResults){
                                if (TextUtils.equals(imeiResult.getImei(),imei)){//有这个串码
                                    isFind=true;
                                if(scanTypeBean!=null &&
                                        scanTypeBean.getFinancialCodes() != null && scanTypeBean.getFinancialCodes().size() > 0
                                        && scanTypeBean.getFinancialCodes().contains(imeiResult.getCinvCode())){
                                    //验收通过
                                    showToast(getResources().getString(R.string.scan_receiving_code_check_ok, imei), isScan);
                                    ScanCodeHandlerMsg msg = new ScanCodeHandlerMsg();
                                    if(TextUtils.isEmpty(imeiResult.getCinvCode())) {
                                        msg.setCode(imei);
                                    } else {
                                        msg.setCode(imei+","+imeiResult.getCinvCode());
                                    }
                                    EventBus.getDefault().post(msg);
                                }else {
                                    //编码不一致
                                    showScanResultDialogFull(SCAN_ERROR_PHONE_IS_CODE,null,imei, isApple);
                                }
                                    break;
                                }
                            }
                        }
                        // A code absent from imeiResults gets SCAN_ERROR_NO_CODE, which asks for
                        // the code to be imported.
                        if (!isFind){
                            showScanResultDialog(SCAN_ERROR_NO_CODE,null,imei);
                        }
                    }
                }
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String failCode, String failMsg) {
                Toast.makeText(ScanCodeToReceivingActivity.this, failMsg != null ? failMsg : failCode, Toast.LENGTH_SHORT).show();
            }
        });
        // Same URL building and request method as checkWarehouseImeis.
        String url = PrefUtils.getString(this,"vivotrain_DocumentCount_url","");
        url += "/jsbs-auth/checkWarehouseImeis";
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url,json, parser);
    }

    /**
     * Local counterpart of checkWarehouseImeisFromServer for scanType 8. When isApple is set, it
     * shows a toast chosen by scanFlag (0 for an order with no codes, 1 for a code missing from a
     * non-empty list). Otherwise it always opens the SCAN_ERROR_NO_CODE dialog, and no request is
     * sent.
     */
    private void handleNoSnCodeInfo(String imei,boolean isScan,int scanType,boolean isApple,int scanFlag){
        if(isApple){
            if(scanFlag == 0){
                showToast("物流系统中该单号无发货串码信息\"" + imei + "\"，请联系仓库（江苏张三、安徽李四）核实具体发货信息。若为补单，请联系产品经理（王五）核实是否在物流系统未补录", isScan);
            }else {
                showToast("该商品串码\"" + imei + "\"，不在此发货单中，请先检查是否录入错误，仍有问题可联系仓库核实(江苏:张三，安徽:李四)", isScan);
            }
        }else {
            showScanResultDialog(SCAN_ERROR_NO_CODE, null, imei);
        }
    }
}
