/*
 * Hosts an H5 page in a DSBridge DWebView and answers the page's native requests: file picking,
 * camera, scanned codes, permission results and location. JsWebApi2 is registered as the
 * JavaScript object and holds the pending camera and location CompletionHandlers. This activity
 * completes those handlers from onActivityResult, the permission callbacks, the AMap location
 * listener and EventBus messages. Picked images arrive as file paths, may be resampled into a new
 * JPEG, and are then sent to the page as Base64. The EventBus registration in onCreate is paired
 * with unregistration in onDestroy, which also releases the location client.
 */
package com.lorsavio.yum.activity.bailing;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import com.tencent.smtt.export.external.interfaces.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.locate.support.AmapLocatable;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.ScanCodeHandlerMsg;
import com.lorsavio.yum.bean.visit.H5GetLoctionByApp;
import com.lorsavio.yum.utils.FileChooserWebChromeClientYgh;
import com.lorsavio.yum.utils.JsWebApi2;
import com.luck.picture.lib.tools.ToastUtils;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wendu.dsbridge.DWebView;

/**
 * 集采H5主界面
 */
public class StroePurchaseWebViewActivity extends BaseActivity implements AMapLocationListener {

    private DWebView webView;
    /**
     * Bridge object exposed to the page; its stored callbacks are how native results reach
     * JavaScript.
     */
    private JsWebApi2 jsWebApi;
    /**
     * Also serves as the WebChromeClient, and its own request codes are routed back to it from
     * onActivityResult.
     */
    private FileChooserWebChromeClientYgh fileChooser;
    /**
     * Created on the first location request and reused afterward; onDestroy stops and releases it.
     */
    private AMapLocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stroe_purchase_web_view);

        webView = (DWebView) findViewById(R.id.webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load HTTP sub-resources in the platform's compatibility mode, a
            // setting that exists only from Lollipop on.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // App cache limit of 8 MB (1024 * 1024 * 8 = 8,388,608 bytes), stored under the app's
        // cache directory set below.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        String appCachePath = getApplication().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setDatabaseEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
            }
        });
        fileChooser = new FileChooserWebChromeClientYgh(this, webView);
        // 配置图片选择的最大数量
        fileChooser.setMaxCount(5);
        webView.setWebChromeClient(fileChooser);
        // The page's location request arrives through this listener and starts a single AMap fix.
        jsWebApi = new JsWebApi2(this, this, fileChooser);
        jsWebApi.setListener(new JsWebApi2.OnJsWebApiListener() {
            @Override
            public void getLoctionData() {
                startLocation();
            }
        });
        // Registered without a namespace.
        webView.addJavascriptObject(jsWebApi, null);
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        // Registers for ScanCodeHandlerMsg events delivered to onReceiveMsg; the unregister in
        // onDestroy must balance it.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and leaves the activity only when there is
        // none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1936 to 1938 and 2023 go to the file chooser whatever the result code; every other
        // code is handled only on RESULT_OK.
        if (requestCode == 1937
                || requestCode == 1936
                || requestCode == 1938) {
            fileChooser.handleActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 2023) {
            fileChooser.handleCapturedImage();
        } else {
            if (resultCode == RESULT_OK) {
                if (requestCode == 20001) {
                    jsWebApi.getCameraCallback();
                } else if (requestCode == 30001) {
                    // A scan result comes back in the scanCode extra and completes the camera
                    // callback with the scanned text.
                    String value = data.getStringExtra("scanCode");
                    wendu.dsbridge.CompletionHandler callback = jsWebApi.getCameraCallback();
                    if (callback != null) {
                        callback.complete(value);
                    }
                } else if (requestCode == 5001 || requestCode == 5002) {
                    handleChooseResult(requestCode, data);
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        PermissionUtil.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grants complete the pending callback with "101"; denials get "100" from
        // onPermissionsDenied instead.
        if (requestCode == 40001) {
            wendu.dsbridge.CompletionHandler callback = jsWebApi.getCameraCallback();
            if (callback != null) {
                // 101 授权成功
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callback.complete("101");
                }
            }
        } else if (requestCode == 40002) {
            wendu.dsbridge.CompletionHandler callback = jsWebApi.getLocationCallback();
            if (callback != null) {
                // 101 授权成功
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callback.complete("101");
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 40001) {
            wendu.dsbridge.CompletionHandler callback = jsWebApi.getCameraCallback();
            if (callback != null) {
                // 100 授权失败
                callback.complete("100");
            }
        } else if (requestCode == 40002) {
            wendu.dsbridge.CompletionHandler callback = jsWebApi.getLocationCallback();
            if (callback != null) {
                // 100 授权失败
                callback.complete("100");
            }
        }
    }

    /**
     * Turns the chooser's RESULT_DATA paths into file Uris. Code 5001 decodes each image through
     * ImageHelper.decodeSampledFile with 720 x 720 bounds and rewrites it as a JPEG under the
     * external files directory. Code 5002 uses the files as they are. A null bitmap or a missing
     * file shows a toast and drops the whole batch, so nothing is sent to the page.
     */
    private void handleChooseResult(int requestCode, Intent data) {
        if (data == null) {
            showNoImageToast(null);
        } else {
            List<String> paths = data.getStringArrayListExtra("RESULT_DATA");
            if (paths == null || paths.isEmpty()) {
                showNoImageToast(null);
            } else {
                Uri[] uris = new Uri[paths.size()];
                int index = 0;
                for (String path : paths) {
                    if (requestCode == 5001) {
                        Bitmap bitmap = ImageHelper.decodeSampledFile(path, 720, 720);
                        if (bitmap == null) {
                            showNoImageToast(null);
                            return;
                        }

                        String tempFileName = StringUtil.getUniqueId();
                        String outPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + tempFileName + ".jpg";
                        File file = new File(outPath);
                        // Saved at quality 100, and success is judged by whether the file exists
                        // afterward.
                        ImageHelper.saveBitmapToFile(bitmap, file, 100);
                        if (!file.exists()) {
                            showNoImageToast(null);
                            return;
                        }

                        uris[index] = Uri.fromFile(file);
                        index++;
                    } else {
                        File file = new File(path);
                        if (!file.exists()) {
                            showNoImageToast(null);
                            return;
                        }
                        uris[index] = Uri.fromFile(file);
                        index++;
                    }
                }
                // Reached only when every path produced a Uri, so no slot in the array is null.
                handleSelectedUris(uris);
            }
        }
    }

    /**
     * Sends each image to the camera callback: every entry but the last goes as progress data and
     * the last one completes the call. For example, three images give two setProgressData calls
     * and then complete. The callback is fetched for each item, and an item is skipped when there
     * is no callback.
     */
    private void handleSelectedUris(Uri[] uriArray) {
        for (int i = 0; i < uriArray.length; i++) {
            Uri uri = uriArray[i];
            if (uri != null) {
                wendu.dsbridge.CompletionHandler callback = jsWebApi.getCameraCallback();
                if (callback != null) {
                    String strBase64 = encodeFileToBase64(uri.getPath());
                    if (i < uriArray.length - 1) {
                        callback.setProgressData(strBase64);
                    } else {
                        callback.complete(strBase64);
                    }
                }
            }
        }
    }

    /**
     * Reads the file into one buffer sized by available() and returns it as Base64 without line
     * breaks. An empty path returns null, and so does any read error after it is logged.
     */
    public static String encodeFileToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String base64 = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    private void showNoImageToast(Uri uri) {
        ToastUtils.s(this, "没有获取到图片信息");
    }

    /**
     * Asks for a single high-accuracy fix with an address and no cached result. Stopping before
     * starting restarts any request still running, so each call from the page produces a fresh
     * fix, delivered to onLocationChanged.
     */
    private void startLocation() {
        if ( locationClient == null ) {
            locationClient = new AMapLocationClient( this );
            locationClient.setLocationListener( this );
        }
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setOnceLocation(true);
        mOption.setLocationCacheEnable(false);
        mOption.setNeedAddress(true);
        locationClient.setLocationOption(mOption);
        locationClient.stopLocation();
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        wendu.dsbridge.CompletionHandler callback = jsWebApi.getLocationCallback();
        // Answers only a successful fix while a location callback is pending; any other case
        // returns without completing the callback.
        if ( callback != null && location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS ) {
            String address = location.getAddress();
            H5GetLoctionByApp h5Loction = new H5GetLoctionByApp();
            // Coordinates are sent as strings built by concatenation, e.g. 121.47 becomes
            // "121.47".
            h5Loction.setLongtitude(location.getLongitude() + "");
            h5Loction.setLatitude(location.getLatitude() + "");
            h5Loction.setLoctionAccuracy(location.getAccuracy() );

            int locationType = location.getLocationType();
            String type = AmapLocatable.getLocateTypeName(locationType);
            h5Loction.setType(type);
            // When AMap supplies an address the result is sent at once; otherwise a reverse
            // geocode fills in the address first.
            if (!TextUtils.isEmpty(address)) {
                h5Loction.setAddress(address);
                callback.complete(JSON.toJSONString(h5Loction));
            } else {
                reverseGeocode(location.getLatitude(), location.getLongitude(), callback, h5Loction);

            }

        }
    }

    /**
     * Looks up the address within 500 m of the point in AMap coordinates, asynchronously. The
     * listener completes the callback whether or not an address was found, so the page still
     * receives the coordinates.
     */
    private void reverseGeocode(double latitude, double longitude, final wendu.dsbridge.CompletionHandler callback, final H5GetLoctionByApp h5Loction){
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        //初始化地理编码搜索对象
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int errorCode) {
                if (result != null) {
                    RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                    if (!TextUtils.isEmpty(regeocodeAddress.getFormatAddress())) {
                        h5Loction.setAddress(regeocodeAddress.getFormatAddress() );
                    }
                }
                callback.complete(JSON.toJSONString(h5Loction));
            }
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
            }
        });
        // 地理编码查询
        // 该方法为异步方法,请耐心等待。
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500f, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Runs on the main thread. Each ScanCodeHandlerMsg code is passed to the page as progress data
     * on the camera callback, which keeps the callback open for later messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ScanCodeHandlerMsg msg){
        wendu.dsbridge.CompletionHandler callback = jsWebApi.getCameraCallback();
        if (callback != null) {
            callback.setProgressData(msg.getCode());
        }
    }

}
