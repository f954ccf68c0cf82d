/*
 * Gives a web page hosted through DSBridge a set of @JavascriptInterface methods for reading
 * stored user and organisation values, opening native screens and asking for runtime permissions.
 * The synchronous getters read strings from DbEditor and fall back to an empty string. Each
 * asynchronous method takes a CompletionHandler and stores it in cameraCallback or
 * locationCallback. It then either answers "101" at once or starts an activity or permission
 * request, and the handler is completed later by code that gets it back through getCameraCallback
 * or getLocationCallback. The host should use the three-argument constructor, because many methods
 * need activity or fileChooser, and the one-argument constructor leaves both null.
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
import com.lorsavio.lib.net.utils.RegUtils;
import com.lorsavio.lib.tool.util.LoginUtil;
import com.lorsavio.lib.tool.util.MapUtil;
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

public class JsWebApi2 {
    /**
     * Used to dial, exit, start intents and build the toast; several methods cast it to Activity,
     * so it must be an Activity when they run.
     */
    private Context context;
    /**
     * Assigned only by the three-argument constructor; every method that dereferences it needs
     * that constructor to have been used.
     */
    private Activity activity;
    /**
     * Receives the image count from setImageCount; when null, that call does nothing.
     */
    protected FileChooserWebChromeClientYgh fileChooser;

    /**
     * Leaves activity and fileChooser null, so only methods that use context alone are usable
     * after this constructor.
     */
    public JsWebApi2(Context context){
        this.context=context;
    }

    /**
     * Holds the handler of the latest camera-permission, face-photo or scan request; each new
     * request overwrites it, so only the most recent one can still be completed.
     */
    private wendu.dsbridge.CompletionHandler cameraCallback;

    public wendu.dsbridge.CompletionHandler getCameraCallback() {
        return cameraCallback;
    }

    /**
     * Holds the handler of the latest location-permission or location request, overwritten the
     * same way.
     */
    private wendu.dsbridge.CompletionHandler locationCallback;

    public wendu.dsbridge.CompletionHandler getLocationCallback() {
        return locationCallback;
    }

    @JavascriptInterface
    public void callPhone(Object msg){
        if(msg!=null){
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"+msg));
            ((Activity)context).startActivity(intent);
        }
    }

    public void setCameraCallback(wendu.dsbridge.CompletionHandler cameraCallback) {
        this.cameraCallback = cameraCallback;
    }

    public void setLocationCallback(wendu.dsbridge.CompletionHandler locationCallback) {
        this.locationCallback = locationCallback;
    }

    @JavascriptInterface
    public void exit(Object msg){
        ((Activity)context).finish();
    }


    /**
     * Lets the host start a location fetch for getUserLocation; if unset, the handler is stored
     * but nothing here starts a fetch.
     */
    private OnJsWebApiListener listener;
    public void setListener(OnJsWebApiListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public String gerAccountingCenterId(Object msg){
        return DbEditor.INSTANCE.getString("yum_accounting_centerid", "");
    }

    @JavascriptInterface
    public String getAccountingCenter(Object msg){
        return DbEditor.INSTANCE.getString("yum_accounting_center", "");
    }

    @JavascriptInterface
    public void getAppAmap(Object msg){
        if(msg!=null){
            String json = msg.toString();
            if(!TextUtils.isEmpty(json)){
                // The page sends JSON; the bean's coordinates go to MapUtil.openAmap with an empty
                // string as the last argument.
                IntentAmapBean intentAmapBean = JSON.parseObject(json,IntentAmapBean.class);
                if(intentAmapBean!=null){
                    MapUtil.openAmap(activity,intentAmapBean.getLongtitude(),intentAmapBean.getLatitude(),"");
                }
            }

        }
    }

    @JavascriptInterface
    public void getAppPower(Object msg){
        PermissionUtil.openAppSettings(activity);
    }

    @JavascriptInterface
    public String getEmpCode(Object msg){

        return DbEditor.INSTANCE.getString("userCode", "");
    }

    @JavascriptInterface
    public String getEmpId(Object msg){
        return DbEditor.INSTANCE.getString("userGuid", "");
    }

    @JavascriptInterface
    public String getEmployeeId(Object msg){
        return DbEditor.INSTANCE.getString("userGuid", "");
    }

    @JavascriptInterface
    public String getPerformanceCenter(Object msg){
        return DbEditor.INSTANCE.getString("yum_performance_center", "");
    }

    @JavascriptInterface
    public String getPerformanceCenterid(Object msg){
        return DbEditor.INSTANCE.getString("yum_performance_centerid", "");
    }

    /**
     * Overload without an argument; the Object variant below delegates here, so both read the same
     * key.
     */
    @JavascriptInterface
    public String getPostId(){
        //yum_mainpost_id
        return DbEditor.INSTANCE.getString("yum_mainpost_id", "");
    }

    @JavascriptInterface
    public String getPostId(Object msg){
        return getPostId();
    }


    @JavascriptInterface
    public void getPowerCameraPhoto(Object msg, wendu.dsbridge.CompletionHandler callback){
        // Stored before any check so that the permission result for request code 40001 can
        // complete it later.
        setCameraCallback(callback);
        //相机权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //表示为关闭的状态
            int checkCallPhonePermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            int checkCallPhonePermissionSave = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Both grants are required, and if either is missing, both are requested under 40001
            // and no answer is sent now; "101" is sent only when both are already granted.
            if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED || checkCallPhonePermissionSave != PackageManager.PERMISSION_GRANTED){
                //申请授权
                ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},40001);
            }else{
                callback.complete("101");

            }
        }else{
            // Below API 23, permissions are granted at install time, so the request is answered
            // directly.
            callback.complete("101");
        }

    }


    @JavascriptInterface
    public void getPowerLocation(Object msg, wendu.dsbridge.CompletionHandler callback){
        setLocationCallback(callback);
        //定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //表示为关闭的状态
            int fineLocation = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocation = activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            int checkCallPhonePermissionSave = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Any of the three missing grants causes all three to be requested under 40002; the
            // handler then waits for that result.
            if(fineLocation != PackageManager.PERMISSION_GRANTED || coarseLocation != PackageManager.PERMISSION_GRANTED|| checkCallPhonePermissionSave != PackageManager.PERMISSION_GRANTED){
                //申请授权
                ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE},40002);
            }else{
                callback.complete("101");

            }
        }else{
            callback.complete("101");
        }

    }

    @JavascriptInterface
    public String getRolesName(Object msg){
        return DbEditor.INSTANCE.getString("rolesName", "");
    }


    @JavascriptInterface
    public String getToken(Object msg){
        return DbEditor.INSTANCE.getString("passingToken", "");
    }

    @JavascriptInterface
    public String getUUCToken(Object msg){
        return DbEditor.INSTANCE.getString("passingToken", "");
    }

    @JavascriptInterface
    public String getUUCUuid(Object msg){
        return DbEditor.INSTANCE.getString("userCode", "");
    }

    @JavascriptInterface
    public String getVersion(Object msg){
        // Returns a fixed string whatever msg holds.
        return "111";
    }

    @JavascriptInterface
    public void getUserFacePicture(Object data, wendu.dsbridge.CompletionHandler callback){
        setCameraCallback(callback);


        String imgLocate = "";
        // An argument that turns into the text "null" is treated as missing, leaving the watermark
        // location text empty.
        if (data != null && !TextUtils.equals(data.toString(), "null"))
            imgLocate = data.toString();

        File picDir = activity.getExternalFilesDir("image_common_tempdir");
        Intent cameraIt = new Intent(activity, CommonVisitTakeImgActivity.class);
        cameraIt.putExtra("output", picDir.getPath());
        cameraIt.putExtra("EXTRA_ISOPENFRONT", false);
        cameraIt.putExtra("EXTRA_MAXCOUNT", 1);
        cameraIt.putExtra("EXTRA_WATERMARK_TEXT_LOCATE", imgLocate);
        cameraIt.putExtra("IS_NEED_WATER", false);
        // The photo comes back through the activity's result with code 5001; cameraCallback holds
        // this request's handler for it.
        activity.startActivityForResult(cameraIt, 5001);
    }

    @JavascriptInterface
    public String getUserIcon(Object msg){
        return DbEditor.INSTANCE.getString("user_icon", "");
    }

    @JavascriptInterface
    public void getUserLocation(Object msg, wendu.dsbridge.CompletionHandler callback){
        setLocationCallback(callback);
        // The location itself is not produced here; the fetched data is expected to complete the
        // handler obtained through getLocationCallback.
        if(listener!=null)
            listener.getLoctionData();
    }

    @JavascriptInterface
    public String getUserMobile(Object msg){
        return DbEditor.INSTANCE.getString("mobile", "");
    }

    @JavascriptInterface
    public String getUserName(Object msg){
        return DbEditor.INSTANCE.getString("userName", "");
    }

    @JavascriptInterface
    public void intentOtherAc(Object msg){
        if(msg!=null){
            String json = msg.toString();
            // An implicit intent resolved by action name; the page's message is passed through
            // unchanged as "url".
            Intent intent = new Intent("bailing_webview_activity");
            intent.putExtra("url", json);
            ((Activity)context).startActivity(intent);
        }
    }

    /**
     * 前端修改地址
     * @param msg
     */
    @JavascriptInterface
    public void intentVisitModify(Object msg){
        if(msg!=null){
            String json = msg.toString();
            Intent intent = new Intent("visit_address_modify_new");
            // With a stored base B and msg "id=7", the URL becomes B +
            // "#/touchAddress?type=1&id=7"; an unset base leaves only the fragment.
            String url = PrefUtils.getString(AbstractBasicApplication.app, "visit_webview_url", "") + "#/touchAddress?type=1&" + json;
            intent.putExtra("url", url);
            // The edit screen's answer returns to the activity under request code 2300.
            activity.startActivityForResult(intent,2300);
        }
    }

    /**
     * 前端修改地址
     * @param msg
     */
    @JavascriptInterface
    public void intentVisitModifyAddress(Object msg){
        if(msg!=null){
            String json = msg.toString();
            // The page's JSON is mapped onto YumStoreInfo and handed to the store address editor.
            YumStoreInfo storeInfo =  JSON.parseObject(json,YumStoreInfo.class);
            YumStoreVisitActivity.startStoreAddrEdit(activity,storeInfo);
        }
    }

    @JavascriptInterface
    public void logoutHr(Object msg){
        // Read before RegUtils.logout runs and captured by the Runnable, which passes it as
        // "usercode" to LoginUtil.logoutWithParams.
        String usercode = DbEditor.INSTANCE.getString("userCode", "");
        RegUtils.logout(activity, new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = new HashMap<>();
                params.put("usercode", usercode);
                LoginUtil.logoutWithParams(activity,true, params);
            }
        });
    }

    @JavascriptInterface
    public void scanBarCode(Object msg, wendu.dsbridge.CompletionHandler callback){
        setCameraCallback(callback);

        Intent intent = new Intent("bailing_scancode_to_receiving");
        // The scan type is fixed at 2 here, and request code 20001 keeps this result apart from
        // scanCode's 30001.
        intent.putExtra("scanType", 2);
        ((Activity)context).startActivityForResult(intent, 20001);
    }

    @JavascriptInterface
    public void scanCode(Object msg, wendu.dsbridge.CompletionHandler callback){
        setCameraCallback(callback);

        if(msg!=null){
            String json = msg.toString();
            // The page chooses the scan type; the whole bean is also sent as an extra, which
            // putExtra accepts only for Serializable or Parcelable values.
            ScanTypeBean scanTypeBean = JSON.parseObject(json, ScanTypeBean.class);
            Intent intent = new Intent("bailing_scancode_to_receiving");
            intent.putExtra("scanType", scanTypeBean.getScanType());
            intent.putExtra("scanTypeBean", scanTypeBean);
            ((Activity)context).startActivityForResult(intent, 30001);
        }
    }

    @JavascriptInterface
    public void setAddressInfo(Object msg){
        if(msg!=null){
            String json = msg.toString();
            Intent intent = new Intent();
            intent.putExtra("data",json);
            // Hands the page's JSON back as "data" with RESULT_OK to whichever screen started this
            // activity for a result, then closes it.
            activity.setResult(Activity.RESULT_OK,intent);
            activity.finish();
        }
    }

    @JavascriptInterface
    public void setImageCount(Object msg){
        if(fileChooser!=null){
            // The argument is cast straight to Integer, so this works only when the bridge
            // delivers the value as an Integer.
            fileChooser.setMaxCount((Integer) msg);
        }
    }

    @JavascriptInterface
    public void showLoginFailToast(Object msg){
        // A toast with a custom view: the fixed message goes into tv_message, and the icon is
        // looked up but left as the layout defines it.
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_image_layout,null);
        TextView textView = layout.findViewById(R.id.tv_message);
        ImageView icon = layout.findViewById(R.id.icon);
        textView.setText("当前用户无门店订货权限，请联系管理员！");
        Toast toast = new Toast(context);
        // Centred with no offset; msg is ignored.
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    @JavascriptInterface
    public void testAsyn(Object arg,wendu.dsbridge.CompletionHandler callback){
        // Echoes the argument with a suffix, so "hi" completes as "hi [ asyn call]".
        callback.complete(arg + " [ asyn call]");
    }

    /**
     * The constructor that most methods need, because it also sets activity and fileChooser.
     */
    public JsWebApi2(Context context, Activity activity, FileChooserWebChromeClientYgh fileChooser) {
        this.context=context;
        this.activity = activity;
        this.fileChooser = fileChooser;
    }

    /**
     * Implemented by the host so that getUserLocation can ask it to start fetching the location.
     */
    public interface OnJsWebApiListener{
        void getLoctionData();
    }
}
