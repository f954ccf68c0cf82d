/*
 * Answers a WebView page's file-input requests with images or documents picked in native screens.
 * onShowFileChooser keeps the page's callback and turns the input's accept types into a chooser
 * type, and requestStoragePermission checks storage access. startChooser then shows an image popup
 * or an image-and-file popup, or opens the file explorer directly. Each picker is started for a
 * result, and the listener set on the WebView routes results through onChooserActivityResult to
 * the photo or explorer handler, which turns paths into file Uris. The chosen Uris, or null on
 * cancel, denial or failure, reach the page through deliverResult or deliverResults.
 */
package com.lorsavio.lib.component.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.html.view.DefaultWebChromeClient;
import com.lorsavio.html.view.NativeWebView;
import com.lorsavio.lib.component.activity.CommonTakeImgActivity;
import com.lorsavio.lib.component.activity.FileExplorerActivity;
import com.lorsavio.lib.component.pickimg.ImageCaptureMgr;
import com.lorsavio.lib.component.pickimg.PhotoWallActivity;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StringUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class FileChooserWebChromeClient extends DefaultWebChromeClient {
    /**
     * App-specific external directory used for camera output and resized picks. It is set on each
     * chooser start and is null when external storage is unavailable.
     */
    private File tempDir;
    /**
     * Callback handed in by onShowFileChooser; both deliver methods answer it in preference to
     * singleCallback.
     */
    private ValueCallback<Uri[]> multiCallback = null;
    private ValueCallback<Uri> singleCallback = null;
    private Activity activity;
    private NativeWebView webView;

    public FileChooserWebChromeClient(Activity activity, NativeWebView webView) {
        super(activity);
        this.activity = activity;
        this.webView = webView;
    }

    private void startChooser(int type) {
        // Without a temp directory no picker can run, so the page is answered with null at once
        // instead of being left waiting.
        tempDir = this.activity.getExternalFilesDir("image_common_tempdir");
        if (this.tempDir == null) {
            this.deliverResult(null);
        } else {
            // Registering this listener on the WebView routes the results of the launched pickers
            // back into onChooserActivityResult.
            this.webView.setOnActivityResultListener(new AbstractBasicActivity.ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    FileChooserWebChromeClient.this.onChooserActivityResult(requestCode, resultCode, data);
                }
            });
            if (type == 1) {
                /*
                图片
                 */
                ImageCaptureMgr.showImagePicker(this.activity, new Runnable() {
                    public void run() {
                        FileChooserWebChromeClient.this.openPhotoWall();
                    }
                }, new Runnable() {
                    public void run() {
                        FileChooserWebChromeClient.this.openCamera();
                    }
                }, new PopupWindow.OnDismissListener() {
                    // When the popup is dismissed, the page is answered with null.
                    public void onDismiss() {
                        FileChooserWebChromeClient.this.deliverResult(null);
                    }
                });
            } else if (type == 2) {
                /*
                文档
                 */
                this.openFileExplorer();
            } else {
                /*
                图片、文档
                 */
                ImageCaptureMgr.showImageAndFilePicker(this.activity, new Runnable() {
                    public void run() {
                        FileChooserWebChromeClient.this.openPhotoWall();
                    }
                }, new Runnable() {
                    public void run() {
                        FileChooserWebChromeClient.this.openCamera();
                    }
                }, new Runnable() {
                    public void run() {
                        FileChooserWebChromeClient.this.openFileExplorer();
                    }
                }, new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        FileChooserWebChromeClient.this.deliverResult(null);
                    }
                });
            }

        }
    }

    /**
     * Wraps one Uri in a one-element array for the multi-Uri callback, or passes null through, so
     * a cancel reaches the page as null rather than as an empty array.
     */
    private void deliverResult(Uri uri) {
        if (this.multiCallback != null) {
            Uri[] uris = null;
            if (uri != null) {
                uris = new Uri[]{uri};
            }

            this.multiCallback.onReceiveValue(uris);
        } else if (this.singleCallback != null) {
            this.singleCallback.onReceiveValue(uri);
        }

    }

    /**
     * Counterpart of deliverResult for several Uris: the single-Uri callback gets only the first
     * one, or null for a null or empty array.
     */
    private void deliverResults(Uri[] uris) {
        if (this.multiCallback != null) {
            this.multiCallback.onReceiveValue(uris);
        } else if (this.singleCallback != null) {
            Uri uri = null;
            if (uris != null && uris.length > 0) {
                uri = uris[0];
            }

            this.singleCallback.onReceiveValue(uri);
        }
    }

    /**
     * Request codes match the launchers below: 1937 is the photo wall, 1936 the camera and 1938
     * the file explorer; any other code is ignored.
     */
    private void onChooserActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1937) {
            this.handlePhotoResult(requestCode, data);
        } else if (requestCode == 1936) {
            this.handlePhotoResult(requestCode, data);
        } else if (requestCode == 1938) {
            this.handleExplorerResult(resultCode, data);
        }
    }

    private void handleExplorerResult(int resultCode, Intent data) {
        // A cancelled or empty result answers null. A chosen file must exist and be at most
        // 10485760 bytes (10 × 1024 × 1024, the 10M in the message); otherwise null is sent and a
        // toast explains why.
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                String filePath = data.getStringExtra("RESULT_SELECTFILEPATH");
                if (TextUtils.isEmpty(filePath)) {
                    this.deliverResult(null);
                    return;
                }

                File file = new File(filePath);
                if (!file.exists()) {
                    this.deliverResult(null);
                    CommonTools.showToast(this.activity, "选择的文件不存在！");
                    return;
                }

                long fileSize = file.length();
                if (fileSize > 10485760L) {
                    this.deliverResult(null);
                    CommonTools.showToast(this.activity, "文件大小不能超过10M！");
                    return;
                }

                this.deliverResult(Uri.fromFile(file));
            } catch (Exception e) {
                e.printStackTrace();
                this.deliverResult(null);
            }
        } else {
            this.deliverResult(null);
        }
    }

    private void handlePhotoResult(int requestCode, Intent data) {
        // resultCode is not checked here; a missing Intent or an empty RESULT_DATA list is treated
        // as a cancel.
        if (data == null) {
            this.deliverResult(null);
        } else {
            List paths = data.getStringArrayListExtra("RESULT_DATA");
            if (paths != null && !paths.isEmpty()) {
                Uri[] uris = new Uri[paths.size()];
                int index = 0;

                Iterator iterator = paths.iterator();

                while(iterator.hasNext()) {
                    String path = (String)iterator.next();
                    File file;
                    // Photo-wall picks are decoded at a reduced sample size aimed at 720 by 720
                    // and re-saved as a uniquely named JPEG at quality 100 in tempDir. Camera
                    // results are used from their own path.
                    if (requestCode == 1937) {
                        Bitmap bitmap = ImageHelper.decodeSampledFile(path, 720, 720);
                        if (bitmap == null) {
                            this.deliverResult(null);
                            return;
                        }

                        String fileName = StringUtil.generateUniqueId();
                        path = this.tempDir.getPath() + File.separator + fileName + ".jpg";
                        file = new File(path);
                        ImageHelper.saveBitmapToFile(bitmap, file, 100);
                    } else {
                        file = new File(path);
                    }

                    // One undecodable or missing file abandons the whole batch: the page gets null
                    // and the Uris built so far are dropped.
                    if (!file.exists()) {
                        this.deliverResult(null);
                        return;
                    }

                    uris[index++] = Uri.fromFile(file);
                }

                this.deliverResults(uris);
            } else {
                this.deliverResult(null);
            }
        }
    }

    /**
     * 请求文件存储权限验证
     *
     * @param type 请求文件类型，0 全类型、1 图片、2 文档
     */
    private void requestStoragePermission(final int type) {
        String rationale = "存储权限被禁止影响程序正常使用,是否申请";
        PermissionUtil.requestPermissions(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, rationale, new Runnable() {
            public void run() {
                // The runnable re-checks the permission, so a refusal still answers the page with
                // null instead of leaving it waiting.
                if (EasyPermissions.hasPermissions(FileChooserWebChromeClient.this.activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    FileChooserWebChromeClient.this.startChooser(type);
                } else {
                    FileChooserWebChromeClient.this.deliverResult(null);
                }

            }
        });
    }

    /**
     * 打开文件管理器
     */
    private void openFileExplorer() {
        Intent fileExplorerIntent = new Intent(this.activity, FileExplorerActivity.class);
        this.activity.startActivityForResult(fileExplorerIntent, 1938);
    }

    /**
     * 打开图片选择
     */
    private void openPhotoWall() {
        Intent intent = new Intent(this.activity, PhotoWallActivity.class);
        // At most 10 images can be picked.
        intent.putExtra(PhotoWallActivity.EXTRA_MAX_COUNT, 10);
        this.activity.startActivityForResult(intent, 1937);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        Intent intent = new Intent(this.activity, CommonTakeImgActivity.class);
        // Camera output goes to tempDir, which startChooser sets before any option can open;
        // EXTRA_MAXCOUNT limits the camera to one photo.
        intent.putExtra("output", this.tempDir.getPath()); // 输出的目录
        intent.putExtra("EXTRA_ISOPENFRONT", false);
        intent.putExtra("EXTRA_MAXCOUNT", 1);
        intent.putExtra("EXTRA_CAMERATYPE", 1);
        intent.putExtra("IS_NEED_WATER", false);
        this.activity.startActivityForResult(intent, 1936);
    }

    /**
     * 处理网页input点击事件
     *
     * @param filePathCallback 回调
     * @param params           限制文件类型信息数据
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
        // Only the multi-Uri callback is stored. Returning true tells the WebView that this client
        // will answer it, so the page waits until one of the deliver methods does.
        this.multiCallback = filePathCallback;
        if (params == null) {
            this.requestStoragePermission(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] acceptTypes = params.getAcceptTypes();
            if (acceptTypes != null && acceptTypes.length > 0) {
                StringBuilder builder = new StringBuilder();
                int count = acceptTypes.length;

                for (int index = 0; index < count; ++index) {
                    builder.append(acceptTypes[index]);
                    builder.append(",");
                }

                // Drops the trailing comma; the array is known to be non-empty here.
                builder.deleteCharAt(builder.length() - 1);
                String acceptTypesStr = builder.toString();
                LogUtil.log("FileChooserWebChromeClient", "acceptTypesStr:" + acceptTypesStr);
                if ("image/*".equals(acceptTypesStr)) {
                    this.requestStoragePermission(1);
                } else if (".doc,.docx,.xls,.xlsx,.pdf,.txt".equals(acceptTypesStr)) {
                    this.requestStoragePermission(2);
                } else {
                    this.requestStoragePermission(0);
                }
            } else {
                this.requestStoragePermission(0);
            }
        } else {
            this.requestStoragePermission(0);
        }

        return true;
    }
}
