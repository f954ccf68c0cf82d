/*
 * Runs a QR scanner inside a capture fragment and routes each decoded text by the scanType extra.
 * Type 1 opens a gift redemption web page, 2 a privilege-use page, and 3 an exchange page. Any
 * other value treats the text as a login code that scanLogin sends to the server. Web pages open
 * in StroePurchaseWebViewActivity with a URL built from a base address kept in preferences.
 * Unrecognized codes show a toast and restart the scanner 1500 ms later through restartScanLater.
 * A login response opens ScanLoginResultActivity for a result, and an OK result from it closes
 * this screen.
 */
package com.lorsavio.yum.activity.bailing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.ScanLoginQrcodeRsp;
import com.lorsavio.yum.bean.ScanLoginReq;
import com.lorsavio.yum.utils.BitmapPathUtil;
import com.uuzuche.lib_zxing.camera.CameraManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import pub.devrel.easypermissions.EasyPermissions;

public class ScanLoginActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;
    private Button photoAlbumButton;
    private CheckBox flashlightCheckBox;
    private TextView tipsText;

    /**
     * Created and given analyzeCallback in onCreate, and restarted later by restartScanLater.
     */
    private com.uuzuche.lib_zxing.activity.CaptureFragment captureFragment;
    /**
     * Shown when no network is available, both when the screen is created and at each decode.
     */
    private LinearLayout noNetView;
    //0扫码登录，1礼品核销，2特权使用
    private int scanType = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button has a branch. The album button also uses this listener but is
        // hidden in onCreate.
        if (id == R.id.back) {
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_phone_code_layout);

        backButton = findViewById(R.id.back);
        photoAlbumButton = findViewById(R.id.photo_album);
        flashlightCheckBox = findViewById(R.id.flashlight);
        tipsText = findViewById(R.id.tips1);

        backButton.setOnClickListener(this);
        photoAlbumButton.setOnClickListener(this);
        // The album button and the flashlight box are hidden, so their listeners are not reachable
        // from this screen.
        photoAlbumButton.setVisibility(View.GONE);
        flashlightCheckBox.setVisibility(View.GONE);

        noNetView = findViewById(R.id.no_net_view);

        scanType = getIntent().getIntExtra("scanType", 0);
        if (scanType == 1) {
            // The hint text follows scanType. The value 0 and any other value not listed here show
            // the login hint.
            tipsText.setText("礼品核销");
        } else if (scanType == 2) {
            tipsText.setText("特权使用");
        } else if (scanType == 3) {
            tipsText.setText("礼品兑换");
        } else {
            tipsText.setText("扫码登录");

        }

        flashlightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Uses the scan library's CameraManager singleton to switch the light on or
                    // off to match the box.
                    CameraManager.get().openLight();
                } else {
                    CameraManager.get().offLight();
                }
            }
        });
        // The library is initialized before the fragment is created, and the callback is set
        // before the transaction commits, so the first decode already reaches analyzeCallback.
        com.uuzuche.lib_zxing.activity.CodeUtils.init(this, true);
        captureFragment = new com.uuzuche.lib_zxing.activity.CaptureFragment();
        captureFragment.setAnalyzeCallback(analyzeCallback);



        // 为总的 fragment 容器设置 fragment.（将fragment嵌入到activity）
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_zxing_container, captureFragment);
        transaction.commit();

        // Network state is checked here once. analyzeCallback checks it again for every decoded
        // code.
        if (isNetworkAvailable()) {
            noNetView.setVisibility(View.GONE);
        } else {
            noNetView.setVisibility(View.VISIBLE);
        }


        //获取 CAMERA 权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the camera permission is requested with code 111 when it is not yet
            // granted.
            if (ContextCompat.checkSelfPermission(ScanLoginActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ScanLoginActivity.this, new String[]{Manifest.permission.CAMERA}, 111);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == 111) {
            int re = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;

        }else if (requestCode == 222) {
            // 0 is the value of PackageManager.PERMISSION_GRANTED.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                openGallery();
            }

        }
    }

    private void scanLogin(String url) {
        //从url中获取channelCode、qrcodeid
        int startIndex = url.indexOf("channelcode=");
        int endIndex = url.indexOf("qrcodeid=");
        // The text is expected to hold "channelcode=" before "qrcodeid=" with one separator
        // between them. Example: "x?channelcode=AB&qrcodeid=99" gives startIndex 2. The channel
        // code is read from index 14 up to the character before the '&', giving "AB". The id is
        // everything after "qrcodeid=", giving "99".
        String channelcode = url.substring(startIndex + 12, endIndex - 1);
        String qrcodeid = url.substring(endIndex + 9, url.length());

        JSONObject paramsObj = new JSONObject();
        try {
            ScanLoginReq req = new ScanLoginReq();
            req.setChannelCode(channelcode);
            req.setQrCodeKeyId(qrcodeid);
            // The employee code is read from the local database under "userCode", with "" when
            // none is stored.
            req.setEmpCode(DbEditor.INSTANCE.getString("userCode", ""));
            // The same bean-to-JSON round trip as elsewhere gives a JSONObject keyed by the bean's
            // JSON field names. If parsing throws, the empty object created above is sent.
            paramsObj = JSON.parseObject(JSON.toJSONString(req));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String ret) {
                if (ret != null) {
                    ScanLoginQrcodeRsp scan = JSON.parseObject(ret, ScanLoginQrcodeRsp.class);

                    Intent intent = new Intent(ScanLoginActivity.this, ScanLoginResultActivity.class);
                    intent.putExtra("qrcodeid", qrcodeid);
                    // Only a parsed response whose bizType equals "0" sets scanResult to true. A
                    // null parse or any other bizType sends false.
                    if (null != scan && TextUtils.equals(scan.getBizType(), "0")) {
                        intent.putExtra("scanResult", true);
                    } else {
                        intent.putExtra("scanResult", false);
                    }
                    // Request code 30001 lets onActivityResult close this screen when the result
                    // activity returns RESULT_OK.
                    startActivityForResult(intent, 30001);
                } else {
                    // A null body opens nothing and does not restart the scanner.
                    Toast.makeText(ScanLoginActivity.this, ScanLoginActivity.this.getResources().getString(R.string.request_no_data), Toast.LENGTH_SHORT).show();
                }

                Log.d("scanQrcode", "scanQrcode=" + ret);
            }
        });
        resultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String code, String msg) {
                // Shows the server message, or the code when the message is null.
                Toast.makeText(ScanLoginActivity.this, msg != null ? msg : code, Toast.LENGTH_SHORT).show();
            }
        });

        // The login path is appended to documentCountUrl.
        String scanLoginUrl = documentCountUrl + "/auth/scanQrcode";
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(scanLoginUrl, paramsObj, resultParser);

    }


    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // No active network yields null, and that counts as unavailable.
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo != null) {
            return networkinfo.isAvailable();
        }
        return false;
    }

    /**
     * 二维码解析回调函数
     */
    com.uuzuche.lib_zxing.activity.CodeUtils.AnalyzeCallback analyzeCallback = new com.uuzuche.lib_zxing.activity.CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // Without a network only the no-network view is shown. The result is dropped and the
            // scanner is not restarted on this path.
            if (isNetworkAvailable()) {
                noNetView.setVisibility(View.GONE);

                if (scanType == 1) {
                    //礼品核销，跳转礼品核销页面
                    if (!TextUtils.isEmpty(result)) {
                        // The base address comes from preferences, and an unset key gives "",
                        // which leaves a URL starting with "/".
                        String giftUrl = PrefUtils.getString(ScanLoginActivity.this, "bailing_base_url", "");

                        // The scanned text becomes the query string. Example: base "B" and result
                        // "k=v" give "B/BLIntegralExchange?k=v".
                        String url = giftUrl + "/" + "BLIntegralExchange" + "?" + result;
                        Log.d("analyzeCallback", url);
                        Intent intent = new Intent(ScanLoginActivity.this, StroePurchaseWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    } else {
                        Toast.makeText(ScanLoginActivity.this, "无法识别二维码信息", Toast.LENGTH_SHORT).show();
                        restartScanLater();
                    }
                } else if (scanType == 2) {

                    if (!TextUtils.isEmpty(result)) {
                        Log.d("scanType1", result);
                        String code = "";
                        if (result.contains("uid=")) {
                            // The code is the text between the first '=' and the first '&', or the
                            // end of the text if there is no '&'. For example, "uid=123&t=1" gives "123".
                            int ampIndex = result.indexOf("&");
                            code = result.substring(result.indexOf("=") + 1, ampIndex < 0 ? result.length() : ampIndex);
                            Intent intent = new Intent(ScanLoginActivity.this, StroePurchaseWebViewActivity.class);
                            intent.putExtra("url", PrefUtils.getString(ScanLoginActivity.this, "vrs_base_scan_url", "") + "/privilegeduse/" + code);
                            intent.putExtra("type", 0);
                            startActivity(intent);
                        } else if (result.length() == 18 && (result.startsWith("00") || result.startsWith("01"))) {
                            Intent intent = new Intent(ScanLoginActivity.this, StroePurchaseWebViewActivity.class);
                            intent.putExtra("url", PrefUtils.getString(ScanLoginActivity.this, "vrs_base_scan_url", "") + "/privilegeduse/" + result);
                            intent.putExtra("type", 0);
                            startActivity(intent);

                        } else {
                            Toast.makeText(ScanLoginActivity.this, "无法识别二维码信息", Toast.LENGTH_SHORT).show();
                            restartScanLater();
                        }
                    } else {
                        Toast.makeText(ScanLoginActivity.this, "无法识别二维码信息", Toast.LENGTH_SHORT).show();
                        restartScanLater();
                    }


                } else if (scanType == 3) {
                    // Only text containing "openid=" is passed on. Like type 1, it is appended as
                    // the query string, here to the "integralExchange" path.
                    if (!TextUtils.isEmpty(result) && result.contains("openid=")) {
                        //礼品兑换
                        String giftUrl = PrefUtils.getString(ScanLoginActivity.this, "vrs_base_scan_url", "");

                        String url = giftUrl + "/" + "integralExchange" + "?" + result;
                        Intent intent = new Intent(ScanLoginActivity.this, StroePurchaseWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", 0);
                        startActivity(intent);


                    } else {
                        // The same 18-character pattern as type 2 gets a prompt to scan the member
                        // QR code. This branch and every unrecognized code schedule a fragment call,
                        // after 1500 ms.
                        if (result.length() == 18 && (result.startsWith("00") || result.startsWith("01"))) {
                            Toast.makeText(ScanLoginActivity.this, "请重新扫描会员二维码，非条形码", Toast.LENGTH_SHORT).show();
                            //重新识别
                            restartScanLater();
                        } else {
                            Toast.makeText(ScanLoginActivity.this, "无法识别二维码信息", Toast.LENGTH_SHORT).show();
                            restartScanLater();
                        }
                    }

                } else {

                    // Both markers must be present, since scanLogin cuts the two values out at
                    // these markers.
                    if (!TextUtils.isEmpty(result) && result.contains("channelcode=") && result.contains("qrcodeid=")) {
                        //扫码登录


                        ScanLoginActivity.this.scanLogin(result);


                    } else {

                        Toast.makeText(ScanLoginActivity.this, "无法识别二维码信息", Toast.LENGTH_SHORT).show();
                        restartScanLater();
                    }

                }


            } else {
                noNetView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onAnalyzeFailed() {
            // A failed decode only shows a toast and does not call restartScanLater.
            Toast.makeText(ScanLoginActivity.this, "未找到二维码信息", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 重新识别: a scan result stops the fragment until restartScan.
     */
    private void restartScanLater() {
        // The restart is posted 1500 ms later. Each call schedules its own restart.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                captureFragment.restartScan();
            }
        }, 1500);
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        // Request code 1001 is the one onActivityResult matches to decode the picked image.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 1001);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results reach only super.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1001 && data != null) {
                //选择从相册扫码
                String path = BitmapPathUtil.getPathFromUri(ScanLoginActivity.this, data.getData());
                //图片压缩
                Bitmap bmp = BitmapPathUtil.decodeScaledBitmap(path);

                // A gallery result always goes to scanLogin, whatever scanType is, and an empty
                // decode shows the failure message.
                String results = com.uuzuche.lib_zxing.DecodeUtils.decode(bmp);

                if (TextUtils.isEmpty(results)) {
                    Toast.makeText(ScanLoginActivity.this, this.getResources().getString(R.string.scan_fail), Toast.LENGTH_SHORT).show();
                } else {
                    scanLogin(results);
                }

            } else if (requestCode == 30001) {
                // An OK result from ScanLoginResultActivity closes this screen too.
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismisses the given popup on any click of the view it is set on.
     */
    static class PopupDismissListener implements View.OnClickListener {
        final ScanLoginActivity activity;
        final PopupWindow popupWindow;

        PopupDismissListener(ScanLoginActivity activity, PopupWindow popupWindow) {
            this.activity = activity;
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
        }
    }
}
