/*
 * Gives web pages native functions through @JavascriptInterface methods. These read values about
 * the signed-in user from DbEditor, open native screens (dialer, cameras, scanners, map, address
 * editing, another web view), check permissions and log out. Asynchronous methods receive a
 * DSBridge CompletionHandler and hand it to prepareCallback or prepareLocationCallback, which do
 * nothing in this class. Any later completion from onActivityResult or permission results (codes
 * 5001, 20001, 30001, 40001, 40002, 2300) depends on an override that keeps the handler. Location
 * data is asked for through OnJsWebApiListener. Many methods cast context to Activity or use
 * activity, which stays null when a non-Activity context is given.
 */
package com.lorsavio.yum.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.activity.CommonVisitTakeImgActivity;
import com.lorsavio.lib.component.web.FileChooserWebChromeClient2;
import com.lorsavio.lib.net.utils.RegUtils;
import com.lorsavio.lib.tool.util.AmapUtil;
import com.lorsavio.lib.tool.util.LoginUtil;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.YumStoreVisitActivity;
import com.lorsavio.yum.bean.ScanTypeBean;
import com.lorsavio.yum.bean.YumStoreInfo;
import com.lorsavio.yum.bean.visit.IntentAmapBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

public class JsWebApi {
    private Context context;
    private Activity activity;
    /**
     * 文件选择
     */
    protected FileChooserWebChromeClient2 fileChooser;
    /**
     * Receives getLoctionData requests from getUserLocation; when null, the request is dropped and
     * the page gets no answer.
     */
    private OnJsWebApiListener listener;

    public void setListener(OnJsWebApiListener listener) {
        this.listener = listener;
    }

    /**
     * activity is set only for an Activity context; otherwise it stays null, and methods that use
     * it throw NullPointerException.
     */
    public JsWebApi(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    //用户相关
    @JavascriptInterface
    public String getUserName(Object msg) {
        // Each user getter ignores msg and returns the stored string, or "" when the key is
        // absent.
        return DbEditor.INSTANCE.getString("userName", "");
    }

    @JavascriptInterface
    public String getUserMobile(Object msg) {
        return DbEditor.INSTANCE.getString("mobile", "");
    }

    @JavascriptInterface
    public String getUserIcon(Object msg) {
        return DbEditor.INSTANCE.getString("user_icon", "");
    }

    @JavascriptInterface
    public String getRolesName(Object msg) {
        return DbEditor.INSTANCE.getString("rolesName", "");
    }

    /**
     * getToken and getUUCToken both read passingToken, getEmpId and getEmployeeId both read
     * userGuid, and getEmpCode and getUUCUuid both read userCode.
     */
    @JavascriptInterface
    public String getToken(Object msg) {
        return DbEditor.INSTANCE.getString("passingToken","");
    }

    @JavascriptInterface
    public String getEmpId(Object msg) {
        return DbEditor.INSTANCE.getString("userGuid", "");
    }

    @JavascriptInterface
    public String getEmpCode(Object msg) {
        return DbEditor.INSTANCE.getString("userCode", "");
    }

    @JavascriptInterface
    public String getUUCToken(Object msg) {
        return DbEditor.INSTANCE.getString("passingToken","");
    }

    @JavascriptInterface
    public String getUUCUuid(Object msg) {
        return DbEditor.INSTANCE.getString("userCode", "");
    }

    @JavascriptInterface
    public String gerAccountingCenterId(Object msg) {
        return DbEditor.INSTANCE.getString("yum_accounting_centerid","");
    }

    @JavascriptInterface
    public String getAccountingCenter(Object msg) {
        return DbEditor.INSTANCE.getString("yum_accounting_center","");
    }

    @JavascriptInterface
    public String getPerformanceCenterid(Object msg) {
        return DbEditor.INSTANCE.getString("yum_performance_centerid","");
    }

    @JavascriptInterface
    public String getPerformanceCenter(Object msg) {
        return DbEditor.INSTANCE.getString("yum_performance_center","");
    }

    @JavascriptInterface
    public String getPostId() {
        return DbEditor.INSTANCE.getString("yum_mainpost_id", "");
    }

    /**
     * The one-argument form delegates to the no-argument form, so both return the same
     * yum_mainpost_id value.
     */
    @JavascriptInterface
    public String getPostId(Object msg) {
        return getPostId();
    }


    @JavascriptInterface
    public String getEmployeeId(Object msg) {
        return DbEditor.INSTANCE.getString("userGuid","");
    }

    //关闭webview
    @JavascriptInterface
    public void exit(Object msg) {
        ((Activity)context).finish();
    }

    //拨打电话
    @JavascriptInterface
    public void callPhone(Object msg) {
        if (msg != null) {
            // The number is built by string concatenation of msg; ACTION_DIAL only fills in the
            // dialer and places no call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + msg));
            ((Activity) context).startActivity(intent);
        }
    }

    /**
     * 打开自定义相机拍照界面
     * 需要一个参数 点位名称
     * @param msg
     */
    @JavascriptInterface
    public void getUserFacePicture(Object msg, final CompletionHandler jsCallback) {
        prepareCallback(jsCallback);

        String imgLocate = "";
        // The text "null" is treated like a missing argument, leaving imgLocate empty.
        if (msg!=null&&!TextUtils.equals(msg.toString(),"null")){
            imgLocate = msg.toString();
        }

        File tempDir = activity.getExternalFilesDir("image_common_tempdir");
        Intent intent = new Intent(activity, CommonVisitTakeImgActivity.class);
        intent.putExtra("output", tempDir.getPath());
        intent.putExtra("EXTRA_ISOPENFRONT", false);
        intent.putExtra("EXTRA_MAXCOUNT", 1);
        intent.putExtra("EXTRA_WATERMARK_TEXT_LOCATE", imgLocate);
        intent.putExtra("IS_NEED_WATER", false);
        // The photo returns under code 5001 and is stored in the external image_common_tempdir
        // folder.
        activity.startActivityForResult(intent, 5001);
    }

    /**
     * 设置选择图片最大数量
     * @param msg
     */
    @JavascriptInterface
    public void setImageCount(Object msg) {
        if (fileChooser != null) {
            // msg must be an Integer; any other type throws ClassCastException when cast to int.
            int numImages = (int) msg;
            fileChooser.setMaxCount(numImages);
        }
    }

    @JavascriptInterface
    public void getAppPower(Object msg) {
        PermissionUtil.openAppSettings(activity);
    }

    @JavascriptInterface
    public void getAppAmap(Object msg) {
        if (msg!=null){
            String data = msg.toString();
            if (!TextUtils.isEmpty(data)){
                // msg is parsed as JSON into IntentAmapBean, and its longitude and latitude open
                // the map with an empty name.
                IntentAmapBean bean = JSON.parseObject(data, IntentAmapBean.class);
                if (bean!=null){
                    AmapUtil.openAmap(activity,bean.getLongtitude(),bean.getLatitude(),"");
                }
            }
        }
    }

    @JavascriptInterface
    public void getUserLocation(Object msg, CompletionHandler jsCallback) {
        // The handler is prepared before the listener is asked, so location data that arrives
        // later can reach it.
        prepareLocationCallback(jsCallback);
        if (listener!=null){
            listener.getLoctionData();
        }
    }

    @JavascriptInterface
    public String getVersion(Object msg) {
        // Returns the fixed string 111, whatever the app build is.
        return "111";
    }

    @JavascriptInterface
    public void intentOtherAc(Object msg) {
        if (msg != null) {
            String url = msg.toString();
            // The target screen is resolved by the action string, and the page's URL goes in the
            // url extra.
            Intent intent = new Intent("bailing_webview_activity");
            intent.putExtra("url",url);
            ((Activity) context).startActivity(intent);
        }
    }

    @JavascriptInterface
    public void intentVisitModifyAddress(Object msg) {
        if (msg != null) {
            String value = msg.toString();
            // msg must be JSON matching YumStoreInfo; it is parsed and handed to the store address
            // editor.
            YumStoreInfo yumStoreInfo = JSON.parseObject(value, YumStoreInfo.class);
            YumStoreVisitActivity.startStoreAddrEdit(activity,yumStoreInfo);
        }
    }

    @JavascriptInterface
    public void intentVisitModify(Object msg) {
        if (msg != null) {
            String value = msg.toString();
            Intent intent = new Intent("visit_address_modify_new");
            // The URL is the stored visit_webview_url plus "#/touchAddress?type=1&" plus msg; for
            // example, base B and msg "id=5" give B#/touchAddress?type=1&id=5, so msg must be in
            // query-string form.
            String modifyAddressUrl = PrefUtils.getString(AbstractBasicApplication.app, "visit_webview_url", "")+"#/touchAddress?type=1&"+value;
            intent.putExtra("url",modifyAddressUrl);
            activity.startActivityForResult(intent, 2300);
        }
    }

    @JavascriptInterface
    public void setAddressInfo(Object msg) {
        if (msg != null) {
            String value = msg.toString();
            Intent intent = new Intent();
            intent.putExtra("data",value);
            // Returns msg as the data extra with RESULT_OK to whatever started this activity for a
            // result, then closes it.
            activity.setResult(Activity.RESULT_OK,intent);
            activity.finish();
        }
    }

    /**
     * 打开自定义相机扫码界面
     * @param msg
     */
    @JavascriptInterface
    public void scanBarCode(Object msg, final CompletionHandler jsCallback) {
        prepareCallback(jsCallback);
        Intent scanCodeIntent = new Intent("bailing_scancode_to_receiving");
        // Scan type is fixed at 2, and the result returns under code 20001.
        scanCodeIntent.putExtra("scanType", 2);
        ((Activity) context).startActivityForResult(scanCodeIntent, 20001);
    }

    /**
     * 自定义扫码
     * @param msg
     */
    @JavascriptInterface
    public void scanCode(Object msg, final CompletionHandler jsCallback) {
        prepareCallback(jsCallback);
        if (msg != null) {
            String value = msg.toString();
            // msg must be JSON matching ScanTypeBean; both its scanType and the whole bean go to
            // the scanner. When msg is null, nothing starts and the handler is never completed.
            ScanTypeBean scanTypeBean = JSON.parseObject(value, ScanTypeBean.class);
            Intent scanCodeIntent = new Intent("bailing_scancode_to_receiving");
            scanCodeIntent.putExtra("scanType", scanTypeBean.getScanType());
            scanCodeIntent.putExtra("scanTypeBean", scanTypeBean);
            ((Activity) context).startActivityForResult(scanCodeIntent, 30001);
        }
    }

    /**
     * 打开照相机权限申请界面
     * @param msg
     * @param jsCallback
     */
    @JavascriptInterface
    public void getPowerCameraPhoto(Object msg, final CompletionHandler jsCallback) {
        prepareCallback(jsCallback);
        // Runtime checks apply only from Android M; below that the permissions are granted at
        // install. If either is missing, the request goes out under 40001 and the page's answer
        // must come from the permission result; otherwise the page gets "101" at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 40001);
        } else {
            jsCallback.complete(101 + "");
        }
    }

    @JavascriptInterface
    public void getPowerLocation(Object msg, final CompletionHandler jsCallback) {
        prepareLocationCallback(jsCallback);
        // Same pattern as getPowerCameraPhoto, with fine location, coarse location and storage
        // requested under 40002.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 40002);
        } else {
            jsCallback.complete(101 + "");
        }
    }

    @JavascriptInterface
    public void testAsyn(Object msg, CompletionHandler jsCallback) {
        // Echoes msg with a suffix; for example, "hi" comes back as "hi [ asyn call]".
        jsCallback.complete(msg + " [ asyn call]");
    }

    @JavascriptInterface
    public void logoutHr(Object msg) {
        // The user code is read before logout starts, and the value is passed to the login screen
        // as the usercode parameter.
        final String usercode = DbEditor.INSTANCE.getString("userCode", "");
        RegUtils.logout(activity, new Runnable() {
            @Override
            public void run() {
                Map<String, String> param = new HashMap<>();
                param.put("usercode", usercode);
                LoginUtil.startLogin(activity, true, param);
            }
        });

    }

    @JavascriptInterface
    public void showLoginFailToast(Object msg) {
        // msg is ignored; the toast always shows the same message with a custom layout, centred on
        // screen.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_image_layout,null);

        TextView messageTv = view.findViewById(R.id.tv_message);
        ImageView iconIv = view.findViewById(R.id.icon);
        messageTv.setText("当前用户无门店订货权限，请联系管理员！");
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }


    /**
     * Does nothing here; a subclass override can keep jsCallback and complete it when an activity
     * or permission result arrives.
     */
    public void prepareCallback(CompletionHandler jsCallback) {
    }

    /**
     * Location counterpart of prepareCallback, called by getUserLocation and getPowerLocation; it
     * also does nothing here.
     */
    public void prepareLocationCallback(CompletionHandler jsCallback) {

    }

    /**
     * Implemented by the host to supply location data when getUserLocation is called.
     */
    public interface OnJsWebApiListener {
        void getLoctionData();
    }
}
