/*
 * Connects a web page's file input to native pickers and returns the chosen files as URIs to the
 * WebView callback. onShowFileChooser keeps the callback and maps the page's accept types to a
 * flow: album, in-app camera, file explorer, a combined menu, or the system camera. Each flow
 * first asks for permission, then starts an activity for a result. The hosting activity must
 * forward onActivityResult here, where request codes 1936–1938 and 2023 are matched and turned
 * into URIs. The pending callback, tempDir and photoFile are shared between launch and result
 * handling, and a denial, a dismissed menu or a bad result answers the page with null.
 */
package com.lorsavio.lib.component.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.html.view.DefaultWebChromeClient;
import com.lorsavio.lib.component.activity.CommonTakeImgActivity;
import com.lorsavio.lib.component.activity.FileExplorerActivity;
import com.lorsavio.lib.component.pickimg.ImageCaptureMgr;
import com.lorsavio.lib.component.pickimg.PhotoWallActivity;
import com.lorsavio.lib.tool.util.FileProviderUtil;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StringUtil;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class FileChooserWebChromeClient2 extends DefaultWebChromeClient
{
    /**
     * Starts every picker and receives no results itself; the host must pass its onActivityResult
     * calls to this client.
     */
    private Activity activity;
    /**
     * Set by onShowFileChooser; deliverResult and deliverResults answer it in preference to
     * uriCallback.
     */
    private ValueCallback<Uri[]> uriArrayCallback;
    /**
     * Answered only when uriArrayCallback is null.
     */
    private ValueCallback<Uri> uriCallback;
    /**
     * Target of the system camera capture; request 2023 checks that this file exists before
     * returning it.
     */
    private File photoFile;

    /**
     * Set by showChooser. openCameraActivity and the photo-wall re-encoding write into it, so they
     * rely on showChooser having run first.
     */
    private File tempDir;
    private WebView webView;

    /**
     * Selects unsampled or sampled decoding of album images and is passed on to the in-app camera.
     */
    private boolean noCompress = false;

    /**
     * Upper limit on how many images the photo wall may return.
     */
    private int maxCount = 10;


    public FileChooserWebChromeClient2(Activity activity, WebView webView)
    {
        super(activity);
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Asks for storage and camera permission, then checks both again inside the runnable; if
     * either is still missing, the page gets null instead of a camera.
     */
    private void launchCamera()
    {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        PermissionUtil.requestPermissions(this.activity, new String[]{permission, "android.permission.CAMERA"}, "相机和存储权限被禁止影响程序正常使用,是否申请", new Runnable() {
            public void run() {
                if (EasyPermissions.hasPermissions(FileChooserWebChromeClient2.this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"})) {
                    // photoFile briefly holds the app's external "visitphotos" directory. When
                    // that is null, the path falls back to a "visitphotos" folder under the
                    // internal files directory.
                    FileChooserWebChromeClient2.this.photoFile = FileChooserWebChromeClient2.this.activity.getExternalFilesDir("visitphotos");
                    String format = FileChooserWebChromeClient2.this.photoFile != null ? FileChooserWebChromeClient2.this.photoFile.getPath() : FileChooserWebChromeClient2.this.activity.getFilesDir().getPath() + File.separator + "visitphotos";
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The unique id gives each capture its own file name. It is kept in the field
                    // so the 2023 result can find it.
                    FileChooserWebChromeClient2.this.photoFile = new File(format, StringUtil.getUniqueId() + ".jpg");
                    // "output" is the extra the IMAGE_CAPTURE action reads as the place to write
                    // the full image, given here as a content URI from FileProviderUtil.
                    intent.putExtra("output", FileProviderUtil.getUriForFile(FileChooserWebChromeClient2.this.activity, FileChooserWebChromeClient2.this.photoFile));
                    FileChooserWebChromeClient2.this.activity.startActivityForResult(intent, 2023);
                } else {
                    FileChooserWebChromeClient2.this.deliverResult((Uri) null);
                }
            }
        });
    }

    /**
     * type 1 shows the album/camera menu, 2 opens the file explorer directly, 3 shows a
     * camera-only menu, and any other value (0 from the callers) shows album/camera/file.
     */
    private void showChooser(final int type)
    {
        this.tempDir = this.activity.getExternalFilesDir("image_common_tempdir");
        // With no external temp directory, no flow starts, even type 2, which does not write to
        // it; the page is answered with null.
        if (this.tempDir == null)
        {
            this.deliverResult((Uri)null);
            return;
        }
        if (type == 1)
        {
            ImageCaptureMgr.showAlbumCameraMenu(this.activity, new Runnable() {
                public void run() {
                    FileChooserWebChromeClient2.this.openPhotoWall();
                }
            }, new Runnable() {
                public void run() {
                    FileChooserWebChromeClient2.this.openCameraActivity();
                }
            }, new PopupWindow.OnDismissListener() {
                // Dismissing the menu answers the page with null.
                public void onDismiss() {
                    FileChooserWebChromeClient2.this.deliverResult((Uri)null);
                }
            });
        }
        else if (type == 2)
        {
            openFileExplorer();
        }
        else if (type == 3)
        {
            ImageCaptureMgr.showCameraMenu(this.activity, new Runnable() {
                public void run() {
                    FileChooserWebChromeClient2.this.openCameraActivity();
                }
            }, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    FileChooserWebChromeClient2.this.deliverResult((Uri)null);
                }
            });
        }
        else
        {
            ImageCaptureMgr.showAlbumCameraFileMenu(this.activity,
                    new Runnable() {
                        public void run() {
                            FileChooserWebChromeClient2.this.openPhotoWall();
                        }
                    },
                    new Runnable() {
                        public void run() {
                            FileChooserWebChromeClient2.this.openCameraActivity();
                        }
                    },
                    new Runnable() {
                        public void run() {
                            FileChooserWebChromeClient2.this.openFileExplorer();
                        }
                    },
                    new PopupWindow.OnDismissListener() {
                        public void onDismiss() {
                            FileChooserWebChromeClient2.this.deliverResult((Uri)null);
                        }
                    });
        }
    }


    /**
     * A non-null URI becomes a one-element array for the array callback; null is passed as null,
     * not as an empty array. Only one of the two callbacks is answered.
     */
    private void deliverResult(Uri result)
    {
        if (this.uriArrayCallback != null)
        {
            Uri[] results = null;
            if (result != null)
            {
                results = new Uri[]{result};
            }
            this.uriArrayCallback.onReceiveValue(results);
        }
        else if (this.uriCallback != null)
        {
            this.uriCallback.onReceiveValue(result);
        }
    }
    /**
     * The single-URI callback gets the first element, so {a, b} yields a, and null or an empty
     * array yields null.
     */
    private void deliverResults(Uri[] results)
    {
        if (this.uriArrayCallback != null)
        {
            this.uriArrayCallback.onReceiveValue(results);
        }
        else if (this.uriCallback != null)
        {
            this.uriCallback.onReceiveValue(results != null && results.length > 0 ? results[0] : null);
        }
    }

    /**
     * Requests 1936 and 1937 go to handleImageResult without checking resultCode, which relies on
     * data being null on cancel. Any other request code is ignored and leaves the callback
     * unanswered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1937) //图片墙结果回调
        {
            this.handleImageResult(requestCode, data);
        }
        else if (requestCode == 1936) //相机结果回调
        {
            this.handleImageResult(requestCode, data);
        }
        else if (requestCode == 1938 ) //文件选择结果
        {
            handleFileResult(resultCode, data);
        }
        else if (requestCode == 2023) //系统相机结果回调
        {
            // The capture counts only when the camera reported RESULT_OK and the expected file was
            // actually written.
            if (resultCode == Activity.RESULT_OK && this.photoFile != null && this.photoFile.exists())
            {
                deliverResult(Uri.fromFile(this.photoFile));
            }
            else
            {
                deliverResult(null);
            }
        }
    }

    /**
     * Returning true tells the WebView the chooser is handled and that the callback will be
     * answered later.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
    {
        this.uriArrayCallback = filePathCallback;
        if (fileChooserParams == null)
        {
            requestStoragePermission(0);
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                String[] types = fileChooserParams.getAcceptTypes();
                if (types != null && types.length > 0)
                {
                    StringBuilder sb = new StringBuilder();
                    for (String type : types)
                    {
                        sb.append(type);
                        sb.append(",");
                    }
                    // This drops the trailing comma and is safe because the array has at least one
                    // entry.
                    sb.deleteCharAt(sb.length() - 1);
                    String typeStr = sb.toString();
                    LogUtil.log("FileChooserWebChromeClient", "acceptTypesStr:" + typeStr);
                    if ("image/*".equals(typeStr))
                    {
                        requestStoragePermission(1);
                    }
                    else if (".doc,.docx,.xls,.xlsx,.pdf,.txt".equals(typeStr))
                    {
                        requestStoragePermission(2);
                    }
                    else if ("image/*,.camera_only".equals(typeStr)){
                        launchCamera();
                    }
                    else
                    {
                        requestStoragePermission(0);
                    }
                }
                else
                {
                    requestStoragePermission(0);
                }
            }
            else
            {
                requestStoragePermission(0);
            }

        }
        return true;
    }
    /**
     * Shows the chooser for the given type only if storage permission is held after the request;
     * otherwise it answers null.
     */
    private void requestStoragePermission(final int type){
        PermissionUtil.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, "存储权限被禁止影响程序正常使用,是否申请",
                new Runnable() {
                    @Override
                    public void run() {
                        if (EasyPermissions.hasPermissions(activity, "android.permission.WRITE_EXTERNAL_STORAGE"))
                        {
                            showChooser(type);
                        }
                        else
                        {
                            deliverResult((Uri)null);
                        }
                    }
                });
    }

    /**
     * handleFileResult reads the chosen path from this activity's result under code 1938.
     */
    private void openFileExplorer(){
        Intent intent = new Intent(activity,FileExplorerActivity.class);
        activity.startActivityForResult(intent, 1938);
    }
    private void openPhotoWall(){
        Intent intent = new Intent(activity,PhotoWallActivity.class);
        intent.putExtra(PhotoWallActivity.EXTRA_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent,1937);
    }

    /**
     * tempDir is non-null here because every caller is reached through showChooser, which returns
     * early when it is null. The extras ask for the rear camera, one image and no watermark.
     */
    private void openCameraActivity()
    {

        Intent intent = new Intent(activity,CommonTakeImgActivity.class);
        intent.putExtra("output",tempDir.getPath());
        intent.putExtra("EXTRA_ISOPENFRONT",false);
        intent.putExtra("EXTRA_MAXCOUNT", 1);
        intent.putExtra("EXTRA_CAMERATYPE", 1);
        intent.putExtra("IS_NEED_WATER", false);//是否添加水印
        intent.putExtra("isNoCompress", noCompress); //图片不采样压缩
        activity.startActivityForResult(intent,1936);
    }
    /**
     * A missing or empty path, a file that does not exist, or a size over 10 * 1024 * 1024 =
     * 10,485,760 bytes answers null. For example, 10,485,761 bytes is rejected and exactly
     * 10,485,760 is accepted. The null is delivered before the toast is shown.
     */
    private void handleFileResult(int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                String path = data.getStringExtra("RESULT_SELECTFILEPATH");
                if (TextUtils.isEmpty(path))
                {
                    deliverResult(null);
                }
                else
                {
                    File file = new File(path);
                    if (!file.exists()) {
                        deliverResult(null);
                        CommonTools.showToast(activity, "选择的文件不存在！");
                        return;
                    }
                    if (file.length() > 10 * 1024 * 1024) {
                        deliverResult(null);
                        CommonTools.showToast(activity, "文件大小不能超过10M！");
                        return;
                    }
                    deliverResult(Uri.fromFile(file));
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                deliverResult(null);
            }
        }
        else
        {
            deliverResult(null);
        }
    }
    /**
     * Album picks (1937) are decoded to at most 720×720, sampled or unsampled according to
     * noCompress. Each is saved again as a quality-100 JPEG under a unique name in tempDir. Camera
     * paths are used as they are. One failed decode or missing file answers null for the whole
     * batch and drops any URIs already built.
     */
    private void handleImageResult(int requestCode, Intent data) {
        if (data == null) {
            deliverResult(null);
            return;
        }
        List<String> list = data.getStringArrayListExtra("RESULT_DATA");// 返回的图片数据
        if (list == null || list.isEmpty()) {
            deliverResult(null);
        } else {
            Uri[] uris = new Uri[list.size()];
            int index = 0;
            for (String path : list) {
                File file;
                if (requestCode == 1937) {
                    Bitmap bitmap = noCompress ? ImageHelper.decodeFileUnsampled(path, 720, 720) : ImageHelper.decodeSampledFile(path, 720, 720);
                    if (bitmap == null) {
                        deliverResult(null);
                        return;
                    }
                    String nameStr = StringUtil.getUniqueId();
                    String tempPath = tempDir.getPath() + File.separator + nameStr + ".jpg";
                    file = new File(tempPath);
                    ImageHelper.saveBitmapToFile(bitmap, file, 100);
                } else {
                    file = new File(path);
                }
                if (!file.exists()) {
                    deliverResult(null);
                    return;
                }
                uris[index] = Uri.fromFile(file);
                index++;
            }

            deliverResults(uris);

        }
    }

    /**
     * Read only when the photo wall is launched, so set it before the page opens a chooser.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Read when album results are decoded and when the in-app camera starts.
     */
    public void setNoCompress(boolean noCompress) {
        this.noCompress = noCompress;
    }
}
