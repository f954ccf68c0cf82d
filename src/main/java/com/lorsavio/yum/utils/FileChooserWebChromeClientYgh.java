/*
 * Routes a web page's file-upload request to the app's pickers (photo album, in-app camera, system
 * camera or file explorer), chosen from the page's accept types. The page's callback from
 * onShowFileChooser or openFileChooser is stored. A permission request then leads to a picker
 * activity started with a request code. Callers must pass onActivityResult data to
 * handleActivityResult for codes 1936, 1937 and 1938, and call handleCapturedImage when the system
 * camera started with code 2023 returns. Each path ends in deliverFileResult or
 * deliverFileResults, which answer whichever stored callback exists, with null on refusal,
 * cancellation or failure. Chosen images are re-encoded as JPEG into the external
 * image_common_tempdir folder.
 */
package com.lorsavio.yum.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.activity.CommonTakeImgActivity;
import com.lorsavio.lib.component.activity.FileExplorerActivity;
import com.lorsavio.lib.component.pickimg.ImageCaptureMgr;
import com.lorsavio.lib.component.pickimg.PhotoWallActivity;
import com.lorsavio.lib.tool.util.FileProviderUtil;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StringUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import wendu.dsbridge.DWebView;

/**
 * Handles file chooser requests from a WebView.
 */
public class FileChooserWebChromeClientYgh extends DefaultWebChromeClient2 {

    /**
     * When true, images are decoded with decodeFileUnsampled instead of decodeSampledFile before
     * being re-saved; it is also passed to the in-app camera as isNoCompress.
     */
    private boolean noCompress = false;
    /**
     * Limit sent to the photo wall as EXTRA_MAX_COUNT; defaults to 10 and is changed only through
     * setMaxCount.
     */
    private int maxCount = 10;
    /**
     * Single-URI callback from openFileChooser; the deliver methods use it only when
     * uploadMessageArray is null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Multi-URI callback from onShowFileChooser; both deliver methods prefer it over
     * uploadMessage.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    private Activity activity;
    /**
     * Set by showImageSourceDialog and handleCapturedImage; openCommonTakeImg and
     * handlePhotoWallResult read it, so one of those setters must have run first.
     */
    private File tempDir;
    private DWebView webView;
    /**
     * Target file for the system camera, set in launchCameraCapture and read back in
     * handleCapturedImage.
     */
    private File captureFile;

    public FileChooserWebChromeClientYgh(Activity activity, DWebView webView) {
        // The activity doubles as the parent's context, so its dialogs and title updates go to
        // this activity.
        super(activity);
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        this.uploadMessageArray = filePathCallback;
        if (fileChooserParams == null) {
            requestStoragePermission(0);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes != null && acceptTypes.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (String acceptType : acceptTypes) {
                    sb.append(acceptType).append(",");
                }
                // The loop ran at least once, so there is always one trailing comma to drop.
                sb.deleteCharAt(sb.length() - 1);

                String acceptTypesStr = sb.toString();

                LogUtil.log("FileChooserWebChromeClient", "acceptTypesStr:" + acceptTypesStr);
                // Matching is exact, so a different order or extra spaces in the accept types
                // falls through to the full menu.
                if ("image/*".equals(acceptTypesStr)) {//图库，相机选择
                    requestStoragePermission(1);
                } else if (".doc,.docx,.xls,.xlsx,.pdf,.txt".equals(acceptTypesStr)) {//文件选择打开
                    requestStoragePermission(2);
                } else if ("image/*,.camera_only".equals(acceptTypesStr)) {//仅仅相机
                    // The camera-only path bypasses requestStoragePermission and asks for camera
                    // and storage together.
                    launchCameraCapture();
                } else {
                    requestStoragePermission(0);
                }
            } else {
                requestStoragePermission(0);
            }
        } else {
            requestStoragePermission(0);
        }
        return true;
    }

    /**
     * 启动相机拍照
     */
    private void launchCameraCapture() {
        // The runnable runs after the permission request; the permissions are checked again inside
        // it, and if either is missing the page receives null.
        PermissionUtil.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, "相机和存储权限被禁止影响程序正常使用,是否申请", new Runnable() {
            @Override
            public void run() {

                if (EasyPermissions.hasPermissions(activity, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")) {
                    // Holds the photo directory for a moment; getExternalFilesDir returns null
                    // when external storage is unavailable, and the app's internal files folder is
                    // used instead.
                    captureFile = activity.getExternalFilesDir("visitphotos");

                    String dir = "";
                    if (captureFile != null) {
                        dir = captureFile.getPath();
                    } else {
                        dir = activity.getFilesDir().getPath() + File.separator + "visitphotos";
                    }

                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    captureFile = new File(dir, StringUtil.uniqueName() + ".jpg");

                    // The camera writes the full-size photo to this FileProvider URI given as
                    // EXTRA_OUTPUT, not into the result intent.
                    Uri captureFileUri = FileProviderUtil.getUriForFile(activity, captureFile);

                    i.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri);
                    // Code 2023 is not dispatched by handleActivityResult; the result must be
                    // handled by calling handleCapturedImage.
                    activity.startActivityForResult(i, 2023);
                } else {
                    deliverFileResult(null);
                }
            }
        });
    }

    /**
     * 显示图片来源选择弹窗
     */
    private void showImageSourceDialog(final int showType) {

        // Images are re-saved into this folder, so without it no picker is shown and the page
        // receives null at once.
        tempDir = activity.getExternalFilesDir("image_common_tempdir");
        if (tempDir==null){
            deliverFileResult(null);
            return;
        }

        // Type 1 shows album and camera, type 2 opens the file explorer without a menu, type 3
        // shows camera only, and any other value shows album, camera and files.
        if (showType == 1) {
            ImageCaptureMgr.showAlbumCameraMenu(activity, new Runnable() {
                @Override
                public void run() {
                    openPhotoWall();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    openCommonTakeImg();
                }
            }, new PopupWindow.OnDismissListener() {
                // Closing the menu answers the page with null.
                @Override
                public void onDismiss() {
                    deliverFileResult(null);
                }
            });
        } else if (showType == 2) {
            openFileExplorer();
        } else if (showType == 3) {
            ImageCaptureMgr.showCameraMenu(activity, new Runnable() {
                @Override
                public void run() {
                    openCommonTakeImg();
                }
            }, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    deliverFileResult(null);
                }
            });
        } else {
            ImageCaptureMgr.showAlbumCameraFileMenu(activity, new Runnable() {
                @Override
                public void run() {
                    openPhotoWall();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    openCommonTakeImg();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    openFileExplorer();
                }
            }, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    deliverFileResult(null);
                }
            });
        }
    }

    /**
     * 申请存储权限
     */
    private void requestStoragePermission(final int showType) {

        // Storage permission gates every picker except the camera-only path; when it is missing,
        // the page receives null rather than being left waiting.
        PermissionUtil.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, "存储权限被禁止影响程序正常使用,是否申请", new Runnable() {
            @Override
            public void run() {

                if (EasyPermissions.hasPermissions(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    showImageSourceDialog(showType);
                } else {
                    deliverFileResult(null);
                }
            }
        });
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // The older single-file entry ignores acceptType and capture and always offers the full
        // menu (type 0).
        uploadMessage = valueCallback;
        requestStoragePermission(0);
    }

    /**
     * 选择图片填充值
     * @param fileUri
     */
    private void deliverFileResult(Uri fileUri) {
        // A null fileUri is delivered as a null array, not an empty one.
        if (uploadMessageArray != null) {
            Uri[] uris = null;
            if (fileUri != null) {
                uris = new Uri[]{fileUri};
            }
            uploadMessageArray.onReceiveValue(uris);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(fileUri);
        }
    }

    private void deliverFileResults(Uri[] uris) {
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(uris);
        } else if (uploadMessage != null) {
            // The single-URI callback can take only one file, so from several picks only the first
            // is delivered; for example, three photos give the first photo's URI.
            Uri uri = (uris != null && uris.length > 0) ? uris[0] : null;
            uploadMessage.onReceiveValue(uri);
        }
    }

    /**
     * 打开文件资源管理器
     */
    private void openFileExplorer() {
        Intent intent = new Intent(activity, FileExplorerActivity.class);
        // The result returns under code 1938 and is handled by handleFileExplorerResult.
        activity.startActivityForResult(intent, 1938);
    }

    /**
     * 处理文件资源管理器的返回结果
     * @param resultCode
     * @param data
     */
    private void handleFileExplorerResult(int resultCode, Intent data){
        // The chosen path arrives in the RESULT_SELECTFILEPATH extra; a cancelled result or a null
        // intent delivers null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                String filePath = data.getStringExtra("RESULT_SELECTFILEPATH");
                if(TextUtils.isEmpty(filePath)){
                    // 文件不存在
                    deliverFileResult(null);
                }else{
                    File file = new File(filePath);
                    if(!file.exists()){
                        // 文件不存在
                        deliverFileResult(null);
                        CommonTools.showToast(activity,"选择的文件不存在！");
                        return;
                    }
                    // 文件大于10M
                    if(file.length() > 10*1024*1024){
                        deliverFileResult(null);
                        CommonTools.showToast(activity,"文件大小不能超过10M！");
                        return;
                    }
                    Uri uri = Uri.fromFile(file);
                    deliverFileResult(uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while checking the file still answers the page, with null.
                deliverFileResult(null);
            }
        } else {
            deliverFileResult(null);
        }
    }

    /**
     * 打开自定义照片墙
     */
    private void openPhotoWall(){
        Intent intent = new Intent(activity, PhotoWallActivity.class);
        intent.putExtra(PhotoWallActivity.EXTRA_MAX_COUNT, maxCount);
        // The selection returns under code 1937 as a path list in RESULT_DATA.
        activity.startActivityForResult(intent, 1937);
    }

    /**
     * 打开自定义相机拍照
     */
    private void openCommonTakeImg(){
        Intent intent = new Intent(activity, CommonTakeImgActivity.class);
        // tempDir must already be set; showImageSourceDialog sets it before any menu offering this
        // camera appears.
        intent.putExtra("output", tempDir.getPath());
        intent.putExtra("EXTRA_ISOPENFRONT", false);
        intent.putExtra("EXTRA_MAXCOUNT", 1);
        intent.putExtra("EXTRA_CAMERATYPE", 1);
        intent.putExtra("IS_NEED_WATER", false);
        intent.putExtra("isNoCompress", noCompress);
        // Returns under code 1936, handled by handlePhotoWallResult like photo wall picks.
        activity.startActivityForResult(intent, 1936);
    }

    /**
     * 处理从照片选择墙返回的图片
     * @param reqCode
     * @param data
     */
    private void handlePhotoWallResult(int reqCode, Intent data){
        // resultCode is not checked here; a cancelled pick arrives as a null intent or an empty
        // list and delivers null.
        if(data == null){
            deliverFileResult(null);
            return;
        }
        List<String> filePaths = data.getStringArrayListExtra("RESULT_DATA");
        if (filePaths == null || filePaths.isEmpty()) {
            deliverFileResult(null);
            return;
        }

        Uri[] uris = new Uri[filePaths.size()];
        int i = 0;
        File file = null;
        for (String filePath : filePaths) {

            // Only photo wall picks (1937) are decoded with a 720x720 target and re-saved as JPEG
            // quality 100 under a unique name in tempDir; in-app camera files (1936) are used as
            // returned.
            if (reqCode == 1937) {
                // 对图片做压缩处理，先把图片保存到指定的缓存文件夹下
                Bitmap bmp;
                if (noCompress) {
                    bmp = ImageHelper.decodeFileUnsampled(filePath, 720, 720);
                } else {
                    bmp = ImageHelper.decodeSampledFile(filePath, 720, 720);
                }
                // One unreadable image aborts the whole batch, and the page receives null instead
                // of the remaining files.
                if (bmp == null) {
                    deliverFileResult(null);
                    return;
                }

                String imgName = StringUtil.uniqueName();
                String savePath = tempDir.getPath() + File.separator + imgName + ".jpg";
                file = new File(savePath);

                // 保存缩略图
                ImageHelper.saveBitmapToFile(bmp, file, 100);
            } else {
                file = new File(filePath);
            }

            // A missing file also aborts the whole batch with null.
            if(!file.exists()){
                deliverFileResult(null);
                return;
            }
            // 把文件加入集合则对返回结果做处理
            uris[i] = Uri.fromFile(file);
            i++;
        }
        deliverFileResults(uris);
    }

    /**
     * Dispatches picker results by request code; all other codes, including the system camera's
     * 2023, are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1937) {// 从自定义照片选择墙选择返回
            handlePhotoWallResult(requestCode, data);
        } else if (requestCode == 1936) {// 从自定义相机拍照
            handlePhotoWallResult(requestCode, data);
        } else if (requestCode == 1938) {// 文件资源管理器返回
            handleFileExplorerResult(resultCode, data);
        }
    }

    /**
     * 处理从原生照相机返回的图片
     */
    public void handleCapturedImage() {
        // Applies the same decode and re-save as photo wall picks to the photo the system camera
        // wrote to captureFile.
        tempDir = activity.getExternalFilesDir("image_common_tempdir");
        if (tempDir == null) {
            deliverFileResult(null);
            return;
        }

        // captureFile is null if launchCameraCapture never reached the point of creating it.
        if (captureFile == null || captureFile.getPath() == null) {
            deliverFileResult(null);
            return;
        }

        // 对图片做压缩处理，先把图片保存到指定的缓存文件夹下
        Bitmap bmp;
        if (noCompress) {
            bmp = ImageHelper.decodeFileUnsampled(captureFile.getPath(), 720, 720);
        } else {
            bmp = ImageHelper.decodeSampledFile(captureFile.getPath(), 720, 720);
        }
        if (bmp == null) {
            deliverFileResult(null);
            return;
        }

        String imgName = StringUtil.uniqueName();
        String savePath = tempDir.getPath() + File.separator + imgName + ".jpg";
        File file = new File(savePath);

        // 保存缩略图
        ImageHelper.saveBitmapToFile(bmp, file, 100);

        // Checking that the file exists confirms the save succeeded before the URI is handed to
        // the page.
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            deliverFileResult(uri);
        } else {
            deliverFileResult(null);
        }
    }

    /**
     * 设置图片数量参数
     * @param numImages
     */
    public void setMaxCount(int numImages) {
        // Affects only photo walls opened after this call.
        this.maxCount = numImages;
    }

}
