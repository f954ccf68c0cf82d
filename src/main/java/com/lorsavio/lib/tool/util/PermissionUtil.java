/*
 * Wraps EasyPermissions runtime requests with callbacks kept in one static instance.
 * requestPermissionsWithCallbacks stores the granted, denied and settings callbacks, then either
 * runs the granted one at once or requests the permissions with code 100. onPermissionsGranted,
 * onPermissionsDenied and onActivityResult take the activity's result arguments and pick a
 * callback from the stored instance, so each new request replaces the previous callbacks.
 * Permanent denials show a dialog offering the app settings page, opened with code 7777, and the
 * settings callback runs on return or on cancel.
 */
package com.lorsavio.lib.tool.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.util.CommonTools;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionUtil {

    /**
     * Holds the latest request's callbacks and permission list. It is created lazily, and a
     * handler that runs before any request creates an empty one, so no callback fires.
     */
    private static PermissionUtil instance;

    private Runnable grantedCallback;
    private Runnable deniedCallback;
    private Runnable settingsCallback;
    private String[] permissions;

    public PermissionUtil(){

    }

    /**
     * Drops the stored callbacks and permissions but keeps the instance; does nothing if no
     * request was ever made.
     */
    public static void reset(){
        if(instance != null){
            instance.grantedCallback = null;
            instance.deniedCallback = null;
            instance.settingsCallback = null;
            instance.permissions = null;
        }
    }

    /**
     * Maps a permission to its Chinese feature label. Unlisted permissions give an empty string,
     * and a null argument throws because a switch on a null String does.
     */
    public static String getPermissionLabel(String perm){
        String permName = "";
        switch (perm){
            case Manifest.permission.CAMERA :
                permName = "拍照";
                break;
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION :
            case Manifest.permission.ACCESS_FINE_LOCATION :
            case Manifest.permission.ACCESS_COARSE_LOCATION :
                permName = "定位";
                break;
            case Manifest.permission.RECORD_AUDIO :
                permName = "录音";
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE :
            case Manifest.permission.WRITE_EXTERNAL_STORAGE :
                permName = "存储";
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                permName = "悬浮窗";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                permName = "手机识别码";
                break;
        }
        return permName;
    }

    /**
     * Shows the go-to-settings dialog only when some of the permissions are missing. It passes
     * null where the other dialogs pass the settings callback.
     */
    public static void showPermissionDeniedDialog(final AbstractBasicActivity activity, String[] perms){
        boolean hasPermission = EasyPermissions.hasPermissions(activity, perms);
        // 检测是否有相关权限
        if(!hasPermission){
            StringBuilder builder = new StringBuilder();
            for(String perm : perms){
                // Labels are joined with 、 and the trailing separator is removed, so CAMERA and
                // RECORD_AUDIO give 拍照、录音; an unlisted permission adds only a separator.
                builder.append(getPermissionLabel(perm)).append("、");
            }
            if(builder.length() > 0)
                builder.deleteCharAt(builder.length()-1);
            CommonTools.showConfirmDialogWithFlags(activity,
                    "提示", "此功能需要"+builder.toString()+"权限，否则无法正常使用，"+"是否打开设置",
                    "确定", "取消",
                    false, new Runnable() {
                        @Override
                        public void run() {
                            openAppSettings(activity);
                        }
                    },
                    null, false, true);
        }
    }

    /**
     * 申请权限
     * @param activity 当前Activity
     * @param perms 权限名称列表
     * @param reqMsg 请求权限时显示的提示语句
     * @param callback 在获取到权限时会执行这个
     */
    public static void requestPermissions(Activity activity, String[] perms, String reqMsg, Runnable callback){
        requestPermissionsWithCallbacks(activity, perms, reqMsg, callback, null, null);
    }

    /**
     * 申请权限
     */
    public static void requestPermissionsWithCallbacks(Activity activity, String[] perms, String reqMsg,
                                                       Runnable grantedCb, Runnable deniedCb, Runnable settingsCb){
        if(instance == null){
            instance = new PermissionUtil();
        }
        instance.grantedCallback = grantedCb;
        // Without a denied or settings callback, the granted callback is reused. A callback passed
        // through requestPermissions therefore also runs after a denial or a return from settings,
        // and cannot assume the permission is held.
        instance.deniedCallback = deniedCb == null ? grantedCb : deniedCb;
        instance.settingsCallback = settingsCb == null ? grantedCb : settingsCb;
        instance.permissions = perms;
        // 有相关权限，直接运行
        boolean hasPermission = EasyPermissions.hasPermissions(activity, perms);
        // When all permissions are held, the granted callback runs at once; otherwise the request
        // goes out with code 100 and reqMsg as the rationale, and the outcome arrives later
        // through the handlers below.
        if(hasPermission){
            if(instance.grantedCallback != null)
                instance.grantedCallback.run();
        }
        else{
            // 申请权限
            EasyPermissions.requestPermissions(activity, reqMsg, 100, perms);
        }
    }

    /**
     * Only code 7777, the one openAppSettings uses, is handled: returning from the settings page
     * runs the settings callback whatever resultCode is.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode){
            case 7777:
                // 从设置页返回
                if(instance == null){
                    instance = new PermissionUtil();
                }
                if(instance.settingsCallback != null){
                    instance.settingsCallback.run();
                }
                break;
        }
    }

    /**
     * requestCode is not checked. If some permission was permanently denied, a dialog offers the
     * settings page and cancelling runs the settings callback; otherwise the denied callback runs
     * directly.
     */
    public static void onPermissionsDenied(final Activity activity, int requestCode, @NonNull List<String> perms){
        if(instance == null){
            instance = new PermissionUtil();
        }

        // 检测是否有被永久拒绝的权限
        if(EasyPermissions.somePermissionPermanentlyDenied(activity, perms)){
            // Each permission is checked on its own, so the message names only the permanently
            // denied ones and leaves out those that can still be requested.
            StringBuilder builder = new StringBuilder();
            for(String perm : perms){
                List<String> list = new ArrayList<>();
                list.add(perm);
                if(EasyPermissions.somePermissionPermanentlyDenied(activity, list))
                    builder.append(getPermissionLabel(perm)).append("、");
            }
            if(builder.length() > 0)
                builder.deleteCharAt(builder.length()-1);
            CommonTools.showConfirmDialogWithFlags(activity,
                    "提示", "此功能需要"+builder.toString()+"权限，否则无法正常使用，"+"是否打开设置",
                    "确定", "取消",
                    false, new Runnable() {
                        @Override
                        public void run() {
                            openAppSettings(activity);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            if(instance.settingsCallback != null){
                                instance.settingsCallback.run();
                            }
                        }
                    }, false, true);
        }
        else{
            if(instance.deniedCallback != null)
                instance.deniedCallback.run();
        }
    }

    /**
     * Same flow as onPermissionsDenied, but the prompt shows only the joined labels as its
     * message, with 立即开启 and 暂不开启 as its buttons.
     */
    public static void onPermissionsPermanentlyDenied(final Activity activity, int requestCode, @NonNull List<String> perms){
        if(instance == null){
            instance = new PermissionUtil();
        }

        // 检测是否有被永久拒绝的权限
        if(EasyPermissions.somePermissionPermanentlyDenied(activity, perms)){
            StringBuilder builder = new StringBuilder();
            for(String perm : perms){
                List<String> list = new ArrayList<>();
                list.add(perm);
                if(EasyPermissions.somePermissionPermanentlyDenied(activity, list))
                    builder.append(getPermissionLabel(perm)).append("、");
            }
            if(builder.length() > 0)
                builder.deleteCharAt(builder.length()-1);
            CommonTools.showPromptDialog3(activity, "提示", builder.toString(),
                    "立即开启", "暂不开启", false,
                    new Runnable() {
                        @Override
                        public void run() {
                            openAppSettings(activity);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            if(instance.settingsCallback != null){
                                instance.settingsCallback.run();
                            }
                        }
                    }, false, true);
        }
        else{
            if(instance.deniedCallback != null)
                instance.deniedCallback.run();
        }
    }

    /**
     * Runs the granted callback only when the granted list is at least as long as the stored
     * request. Asking for camera and audio and getting only camera runs nothing, while with no
     * stored list any grant runs the callback. Exceptions, including those from the callback, are
     * printed and swallowed.
     */
    public static void onPermissionsGranted(int requestCode, @NonNull List<String> perms){
        try {
            if (null == instance) {
                instance = new PermissionUtil();
            }
            if (null == instance.permissions || perms.size() >= instance.permissions.length) {
                if (instance.grantedCallback != null)
                    instance.grantedCallback.run();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens this app's system details page; returning from it reaches onActivityResult under code
     * 7777.
     */
    public static void openAppSettings(Activity activity){
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 7777);
    }

    // 以下为调用方使用的其他名称（来自不同版本）

    public static void handleActivityResult(int requestCode, int resultCode, Intent data){
        // The handle methods below forward unchanged; handleLocationPermissionDenied goes to the
        // permanent-denial prompt rather than to onPermissionsDenied.
        onActivityResult(requestCode, resultCode, data);
    }

    public static void handlePermissionGranted(int requestCode, @NonNull List<String> perms){
        onPermissionsGranted(requestCode, perms);
    }

    public static void handlePermissionsGranted(int requestCode, @NonNull List<String> perms){
        onPermissionsGranted(requestCode, perms);
    }

    public static void handlePermissionDenied(Activity activity, int requestCode, @NonNull List<String> perms){
        onPermissionsDenied(activity, requestCode, perms);
    }

    public static void handlePermissionsDenied(Activity activity, int requestCode, @NonNull List<String> perms){
        onPermissionsDenied(activity, requestCode, perms);
    }

    public static void handleLocationPermissionDenied(Activity activity, int requestCode, @NonNull List<String> perms){
        onPermissionsPermanentlyDenied(activity, requestCode, perms);
    }
}
