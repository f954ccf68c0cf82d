/*
 * Exposes native UI actions to web pages hosted in a NativeWebView. execute receives a method name
 * from the JavaScript bridge and dispatches to a private handler, which reads its arguments from
 * the keys arg_0, arg_1 and so on in the param object. Handlers show dialogs and toasts, open
 * other activities, pick and upload files, and download files into the public Downloads folder,
 * reporting back through the JSResultCallback where they produce a result. Background work runs on
 * AsyncTask executors and returns to the UI thread through runOnUiThread. Pickers register a
 * result listener on the web view before launching an activity for result.
 */
package com.lorsavio.lib.common.html.plugin_new;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.click.CompletionCallback;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.base.view.MyProgressDialog;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.html.interfaces.JSContext;
import com.lorsavio.html.interfaces.JSPlugin;
import com.lorsavio.html.interfaces.JSResultCallback;
import com.lorsavio.html.view.NativeWebView;
import com.lorsavio.lib.common.activity.CommonUserSelectActivity;
import com.lorsavio.lib.common.activity.ContactsSelectActivity;
import com.lorsavio.lib.common.event.HtmlCloseResultEvent;
import com.lorsavio.lib.common.event.MenuUnreadEvent;
import com.lorsavio.lib.component.activity.FileExplorerActivity;
import com.lorsavio.lib.component.activity.NaviWebViewActivity;
import com.lorsavio.lib.component.activity.ZoomableImgShowActivity;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.net.utils.RegUtils;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.cache.BitmapLruCacheMgr;
import com.lorsavio.lib.tool.util.ConfigUtil;
import com.lorsavio.lib.tool.util.EventBusUtil;
import com.lorsavio.lib.tool.util.FileDownloader;
import com.lorsavio.lib.tool.util.FileIntentUtil;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.lib.tool.util.LoginUtil;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.lib.tool.util.UriPathUtil;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Each instance holds a single progress dialog, so closeWaitDialog dismisses whatever wait dialog
 * the latest showWaitDialog displayed, whichever task asked for it.
 */
public class UIJSModulePlugin implements JSPlugin {
    /**
     * Created lazily on the UI thread by showWaitDialog for the first activity it sees, then
     * reused; closeWaitDialog only dismisses it and never clears the field.
     */
    private MyProgressDialog progressDialog;
    /**
     * Request code for the system ACTION_GET_CONTENT picker; the listener that selectFile
     * registers uses it to route the result to parseFileBySys.
     */
    private final int REQUESTCODE_SELECTFILE_SYS = 1419;
    /**
     * Request code for the in-app FileExplorerActivity, which serves as the fallback picker;
     * results carrying this code go to parseFileByOwn.
     */
    private final int REQUESTCODE_SELECTFILE_OWN = 1420;


    /**
     * Shows a one-button prompt built from the content, title and confirmBtn fields of arg_0,
     * replacing an empty title or button text with built-in defaults. The callback succeeds with
     * an empty string when the button's runnable runs. A missing arg_0 leaves opt null, and the
     * getString calls then throw.
     */
    private void alert(JSContext ctx, JSONObject param, final JSResultCallback callback) {
        final JSONObject opt = param.getJSONObject("arg_0");
        String content = opt.getString("content");
        String title = opt.getString("title");
        String confirmBtn = opt.getString("confirmBtn");
        if (TextUtils.isEmpty(title)) {
            title = "提示";
        }
        if (TextUtils.isEmpty(confirmBtn)) {
            confirmBtn = "确认";
        }
        CommonTools.showPromptDialog(ctx.getActivity(), title, content, confirmBtn, false, new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("");
            }
        });
    }

    /**
     * Static so that the static startScanFile can use it. It posts a short toast to the UI thread,
     * which lets background download and upload code call it directly.
     */
    private static void alertError(JSContext ctx, final String message) {
        final Activity a = ctx.getActivity();
        ctx.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonTools.showToast(a, message);
            }
        });
    }

    /**
     * Works like alertError but shows a long toast; it is used for the download-success message,
     * which includes the file path.
     */
    private static void alertSucc(JSContext ctx, final String message) {
        final Activity a = ctx.getActivity();
        ctx.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonTools.showLongToast(a, message);
            }
        });
    }

    /**
     * Destroys the web view, optionally posts an HtmlCloseResultEvent, then finishes the activity,
     * all on the UI thread. Only resultCode 1 is broadcast: for example {resultCode: 0}, or an
     * absent arg_0, just closes the page.
     */
    private void close(final JSContext ctx, JSONObject param) {
        final JSONObject opt = param.getJSONObject("arg_0");
        ctx.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ctx.getWebView().destroyView();
                if (opt != null) {
                    int resultCode = opt.getIntValue("resultCode");
                    if (resultCode == 1) {
                        HtmlCloseResultEvent event = new HtmlCloseResultEvent(resultCode);
                        EventBusUtil.post(event);
                    }
                }
                Activity a = ctx.getActivity();
                a.finish();
                // Runs after finish() on the same activity reference; finish only schedules the
                // teardown, so the activity object is still usable here.
                CommonTools.hideKeyboard(a);
            }
        });

    }

    /**
     * Posts the dismissal to the UI thread so it can be called from worker threads, such as the
     * upload task in parseFile. Any exception thrown while dismissing is logged and ignored.
     */
    private void closeWaitDialog(final JSContext ctx) {
        ctx.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a two-button dialog. The confirm runnable resolves the callback with onSuccess and the
     * cancel runnable with onFailure, both with empty strings, so the page tells the choice apart
     * only by which callback fires.
     */
    private void confirm(JSContext ctx, JSONObject param, final JSResultCallback callback) {
        JSONObject opt = param.getJSONObject("arg_0");
        String content = opt.getString("content");
        String title = opt.getString("title");
        String confirmBtn = opt.getString("confirmBtn");
        String cancelBtn = opt.getString("cancelBtn");
        if (TextUtils.isEmpty(title)) {
            title = "提示";
        }
        if (TextUtils.isEmpty(confirmBtn)) {
            confirmBtn = "确认";
        }
        if (TextUtils.isEmpty(cancelBtn)) {
            cancelBtn = "取消";
        }

        CommonTools.showConfirmDialogWithButtons(ctx.getActivity(), title, content, confirmBtn, cancelBtn, false, new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("");
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onFailure("");
            }
        });
    }

    /**
     * Downloads arg_0 into Downloads/<package>/<arg_1> and then opens it; if that path already
     * exists, it opens the file without downloading. All work runs inside the permission runnable,
     * and only if the storage permission is actually held after the request.
     */
    private void downloadAndScanFile(final JSContext ctx, final JSONObject param, JSResultCallback callback) {
        final Activity activity = ctx.getActivity();
        PermissionUtil.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                "存储权限被禁止影响程序正常使用,是否申请",
                new Runnable() {
                    @Override
                    public void run() {
                        if (EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            File sdDownloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            if (sdDownloadPath != null) {
                                String fileName = param.getString("arg_1");
                                String packageName = activity.getPackageName();
                                final File file = new File(sdDownloadPath.getPath() + File.separator + packageName + File.separator + fileName);
                                // Canonical-path containment check. A name such as ../x.pdf
                                // resolves outside the package folder and is rejected with a toast
                                // before anything is written.
                                if (!isInsideDir(new File(sdDownloadPath.getPath() + File.separator + packageName), file)) {
                                    alertError(ctx, "文件下载失败！");
                                    return;
                                }
                                // Reuses an earlier download with the same name instead of
                                // fetching again, so a changed remote file under an unchanged name
                                // is not refreshed.
                                if (file.exists()) {
                                    startScanFile(ctx, file);

                                } else {
                                    String fileUrl = param.getString("arg_0");
                                    startDownloadFile(ctx, fileUrl, file, new CompletionCallback() {
                                        @Override
                                        public void onCompleted() {
                                            startScanFile(ctx, file);
                                        }

                                        @Override
                                        public void onError() {

                                        }
                                    });
                                }
                            } else {
                                alertError(ctx, "SD卡不可用！");
                            }
                        }
                    }
                });
    }

    /**
     * Works like downloadAndScanFile but fetches on every call, writes to the path that
     * FileUtil.ensureUniqueFile returns for the target, and does not open the result. No listener
     * is passed, so only the toasts report the outcome; the callback is not used.
     */
    private void downloadFile(final JSContext ctx, final JSONObject param, JSResultCallback callback) {
        final Activity activity = ctx.getActivity();
        PermissionUtil.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                "存储权限被禁止影响程序正常使用,是否申请",
                new Runnable() {
                    @Override
                    public void run() {
                        if (EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            File sdDownloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            if (sdDownloadPath != null) {
                                String fileName = param.getString("arg_1");
                                String packageName = activity.getPackageName();
                                File target = new File(sdDownloadPath.getPath() + File.separator + packageName + File.separator + fileName);
                                // The containment check runs on the raw target, before
                                // ensureUniqueFile adjusts the name.
                                if (!isInsideDir(new File(sdDownloadPath.getPath() + File.separator + packageName), target)) {
                                    alertError(ctx, "文件下载失败！");
                                    return;
                                }
                                File file = FileUtil.ensureUniqueFile(target);
                                String fileUrl = param.getString("arg_0");
                                startDownloadFile(ctx, fileUrl, file, null);
                            } else {
                                alertError(ctx, "SD卡不可用！");
                            }
                        }
                    }
                });
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, and requires the
     * directory path plus a separator as the prefix. For example, dir /d/pkg accepts /d/pkg/a.pdf
     * but rejects /d/pkg2/a.pdf and /d/pkg itself. An IOException while resolving counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Resolves a relative URL against the application base URL, downloads on a background thread,
     * and reports through toasts and the optional listener on the UI thread. A null URL fails at
     * once and starts no thread.
     */
    private void startDownloadFile(final JSContext ctx, final String fileUrl, final File file, final CompletionCallback listener) {
        if (fileUrl == null) {
            alertError(ctx, "文件下载失败！");
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // For example, /files/a.pdf is joined onto the base URL, while any value starting
                // with http (https included) is used unchanged.
                String url = fileUrl.startsWith("http") ? fileUrl : StringUtil.joinUrl(BaseApplication.getBaseUrl(), fileUrl);
                // showWaitDialog only posts to the UI thread, so the dialog may appear after the
                // blocking download below has already begun on this worker thread.
                showWaitDialog(ctx);
                final boolean succ = FileDownloader.download(url, file);
                ctx.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Already on the UI thread here; closeWaitDialog still posts the dismissal
                        // as a further runnable.
                        closeWaitDialog(ctx);
                        if (succ) {
                            alertSucc(ctx, "文件已下载到" + file.getPath());
                            if (listener != null) {
                                listener.onCompleted();
                            }
                        } else {
                            alertError(ctx, "文件下载失败！");
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * arg_0 is either go_to_form (compared case-insensitively), which opens a report form, or an
     * intent action that is started directly. When arg_1 is present, the action and the JSON text
     * of arg_1 are added as extras; without it, the intent carries no extras. Neither path calls
     * the callback.
     */
    private void gotoAction(JSContext ctx, JSONObject param, JSResultCallback callback) {

        String action = param.getString("arg_0");
        if ("go_to_form".equalsIgnoreCase(action)) {
            gotoForm(ctx, param, callback);
        } else {
            JSON htmlParam = param.getJSONObject("arg_1");
            Intent intent = new Intent(action);
            if (htmlParam != null) {
                intent.putExtra("EXTRA_HTMLACTION", action);
                String data = htmlParam.toJSONString();
                intent.putExtra("EXTRA_HTMLPARAM", data);
            }
            // If no activity handles the action, startActivity throws ActivityNotFoundException,
            // and nothing here catches it, so it propagates to the caller of execute.
            ctx.getActivity().startActivity(intent);
        }
    }


    /**
     * Reads guid, name and store_guid from arg_1. It seeds the form with the department name and
     * guid stored in DbEditor (an empty string when unset), the current user id and the store
     * guid.
     */
    private void gotoForm(JSContext ctx, JSONObject param, JSResultCallback callback) {

        JSONObject form = param.getJSONObject("arg_1");
        String formCode = form.getString("guid");
        String formName = form.getString("name");
        String storeCode = form.getString("store_guid");
        JSONObject initParams = new JSONObject();
        initParams.put("dept_name", DbEditor.INSTANCE.getString("deptName", ""));
        initParams.put("dept_guid", DbEditor.INSTANCE.getString("deptGuid", ""));
        initParams.put("emp_guid", BaseApplication.getCurrentUserId());
        initParams.put("store_guid", storeCode);
        NaviWebViewActivity.startReportWithParamsFull(ctx.getActivity(), formCode, formName, initParams, false, false, true, true, false, false);
    }

    /**
     * Builds a local page URL from arg_0 plus a query string made from arg_2, with a base prefix
     * chosen by arg_3. A value of 0 (also the result when arg_3 is absent, since getIntValue
     * returns 0) uses the app's external html_res_zip folder. A value of 1 uses the bundled asset
     * folder, and any other value leaves the URL as given.
     */
    private void gotoHtml(JSContext ctx, JSONObject param, JSResultCallback callback) {
        Activity activity = ctx.getActivity();
        String url = param.getString("arg_0");
        String title = param.getString("arg_1");
        JSONObject params = param.getJSONObject("arg_2");
        if (params != null) {
            // The query string is appended before the base is joined, so the base only prefixes
            // the front of the URL.
            url += StringUtil.toQueryString(params);
        }
        int storageType = param.getIntValue("arg_3");
        if (storageType == 0) {
            //外部存储
            File base = activity.getExternalFilesDir("html_res_zip");
            if (base == null) {
                // This is the only path that calls the callback; on success the method just starts
                // NaviWebViewActivity and reports nothing.
                callback.onFailure("请检查SD卡！");
                return;
            }
            String basePath = base.getPath();
            String root = "file://" + basePath;
            url = StringUtil.joinUrl(root, url);
        } else if (storageType == 1) {
            //内部存储
            String basePath = "file:///android_asset/html_res_zip";
            url = StringUtil.joinUrl(basePath, url);
        }

        Intent intent = new Intent(activity, NaviWebViewActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("url", url);

        activity.startActivity(intent);
    }

    /**
     * Registers a result listener on the web view, then opens one of three user pickers with
     * request code 1. The listener returns the userinfo extra parsed as a JSON array when
     * arg_1.multiSelect is true, and as an object otherwise. A non-OK result or an empty extra
     * becomes onFailure.
     */
    private void gotoSelectUser(JSContext ctx, JSONObject param, final JSResultCallback callback) {
        final Activity a = ctx.getActivity();
        final NativeWebView webView = ctx.getWebView();
        JSONObject opt = param.getJSONObject("arg_1");
        final boolean multiSelect = opt != null ? opt.getBooleanValue("multiSelect") : false;
        // The listener does not check requestCode, so any activity result delivered while it is
        // registered is treated as the user pick.
        webView.setOnActivityResultListener(new AbstractBasicActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // data can be null even with RESULT_OK; the resulting NullPointerException
                        // is caught below and reported through onFailure.
                        String dataStr = data.getStringExtra("userinfo");
                        if (TextUtils.isEmpty(dataStr)) {
                            callback.onFailure("未获取到员工数据");
                        } else {
                            if (multiSelect) {
                                callback.onSuccess(JSON.parseArray(dataStr));
                            } else {
                                callback.onSuccess(JSON.parseObject(dataStr));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure("exception happen:" + e.toString());
                    }
                } else {
                    callback.onFailure("cancel to selectUser");
                }
            }
        });
        // The action-based picker is used when ConfigUtil.isYumTenant() holds; it receives
        // EXTRA_TYPE 3 for multi-select and 2 otherwise.
        if (ConfigUtil.isYumTenant()) {
            Intent intent = new Intent("yum_contacts_pickmain");
            if (multiSelect) {
                intent.putExtra("EXTRA_TYPE", 3);
            } else {
                intent.putExtra("EXTRA_TYPE", 2);
            }
            a.startActivityForResult(intent, 1);
        } else {
            // use_emp_permission chooses the permission string. 0 (or absent) takes
            // cus_emp_permission from the options, 2 takes the stored process_auth value, and any
            // other value leaves it null. A null or NO_AUTHORIZATION result opens
            // CommonUserSelectActivity; any other value opens ContactsSelectActivity with that
            // string.
            String cusEmpPermission = null;
            if (opt != null) {
                int type = opt.getIntValue("use_emp_permission");
                if (type == 0) {
                    cusEmpPermission = opt.getString("cus_emp_permission");
                } else if (type == 2) {
                    cusEmpPermission = DbEditor.INSTANCE.getString("process_auth", "NO_AUTHORIZATION");
                }
            } else {
                cusEmpPermission = "NO_AUTHORIZATION";
            }
            if (cusEmpPermission == null || "NO_AUTHORIZATION".equals(cusEmpPermission)) {
                CommonUserSelectActivity.start(a, 1);
            } else {
                Intent intent = new Intent(a, ContactsSelectActivity.class);
                intent.putExtra("EXTRA_CUS_EMP_PERMISSION", cusEmpPermission);
                intent.putExtra("EXTRA_IGNORE_DEPTGUID_CFG", true);
                a.startActivityForResult(intent, 1);
            }
        }
    }


    /**
     * Checks the picked file, uploads it on the shared thread pool under a fresh UUID, and returns
     * {fileId, fileName} on success. A missing file, or one over 20 MB (20 * 1024 * 1024 =
     * 20971520 bytes), is rejected with a toast only and does not call the callback.
     */
    private void parseFile(final JSContext ctx, final File file, final boolean autoDelete, final JSResultCallback callback) {
        if (!file.exists()) {
            alertError(ctx, "选择的文件不存在！");
            return;
        }
        if (file.length() > 20 * 1024 * 1024) {
            alertError(ctx, "文件大小不能超过20M！");
            return;
        }
        showWaitDialog(ctx);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String uuid = StringUtil.newUuid();
                NetPostMgr.ResponseInfo info = NetWorkMgr.INSTANCE.uploadAttachment2(uuid, file);
                closeWaitDialog(ctx);
                // A null response and any state other than STATE_SUCC are both treated as failure,
                // and the user sees a toast as well as the page getting onFailure.
                if (info == null || info.getState() != NetPostMgr.ResponseInfo.STATE_SUCC) {
                    alertError(ctx, "文件上传失败，请重新选择！");
                    callback.onFailure("文件上传失败，请重新选择！");
                } else {
                    JSONObject fileInfo = new JSONObject();
                    fileInfo.put("fileId", uuid);
                    fileInfo.put("fileName", file.getName());
                    callback.onSuccess(fileInfo);
                }
                // Deletion happens after either outcome; both callers in this class pass false.
                if (autoDelete) {
                    FileUtil.delete(file);
                }
            }
        });
    }

    /**
     * An empty path returns silently and leaves the page's callback uncalled.
     */
    private void parseFileByOwn(final JSContext ctx, Intent data, final JSResultCallback callback) {
        String filePath = data.getStringExtra("RESULT_SELECTFILEPATH");
        if (TextUtils.isEmpty(filePath)) return;
        parseFile(ctx, new File(filePath), false, callback);
    }

    /**
     * Converts the content Uri to a filesystem path. A missing Uri, an exception during
     * conversion, or an empty path falls back to the in-app explorer through parseFileBySysError.
     */
    private void parseFileBySys(final JSContext ctx, Intent data, final JSResultCallback callback) {
        Uri uri = data.getData();
        if (uri != null) {
            String filePath = null;
            try {
                filePath = UriPathUtil.getPath(ctx.getActivity(), uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(filePath)) {
                parseFileBySysError(ctx);
            } else {
                parseFile(ctx, new File(filePath), false, callback);
            }
        } else {
            parseFileBySysError(ctx);
        }
    }

    /**
     * The explorer's result arrives with REQUESTCODE_SELECTFILE_OWN, which the listener registered
     * in selectFile still handles, so the same callback receives the upload result.
     */
    private void parseFileBySysError(final JSContext ctx) {
        alertError(ctx, "文件选择失败，请重新选择！");
        Intent intent = new Intent(ctx.getActivity(), FileExplorerActivity.class);
        ctx.getActivity().startActivityForResult(intent, REQUESTCODE_SELECTFILE_OWN);
    }

    /**
     * Static, and ignores ctx; it broadcasts unread-count refresh events for all menus.
     */
    public static void refreshUnreadCount(final JSContext ctx) {
        MenuUnreadEvent.sendAllMenuUnreadEvent();
    }

    /**
     * Logs out, then logs in again inside the logout completion runnable, passing the tenantcode
     * from arg_0 as an extra parameter. A missing arg_0 does nothing, and the callback is never
     * called.
     */
    private void registLogin(final JSContext ctx, JSONObject param, JSResultCallback callback) {
        final JSONObject opt = param.getJSONObject("arg_0");
        if (opt != null) {
            final String tenantcode = opt.getString("tenantcode");
            RegUtils.logout(ctx.getActivity(), new Runnable() {
                @Override
                public void run() {
                    Map<String, String> extraParams = new HashMap<String, String>();
                    extraParams.put("tenantcode", tenantcode);
                    LoginUtil.login(ctx.getActivity(), true, extraParams);
                }
            });
        }
    }

    /**
     * The listener is registered before the permission request, so the result is routed whichever
     * picker ends up launching. Results with other request codes, non-OK result codes or null data
     * are ignored without calling the callback.
     */
    private void selectFile(final JSContext ctx, final JSONObject param, final JSResultCallback callback) {
        final Activity a = ctx.getActivity();
        ctx.getWebView().setOnActivityResultListener(new AbstractBasicActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                try {
                    if (requestCode == REQUESTCODE_SELECTFILE_OWN && resultCode == Activity.RESULT_OK && data != null) {
                        parseFileByOwn(ctx, data, callback);
                    } else if (requestCode == REQUESTCODE_SELECTFILE_SYS && resultCode == Activity.RESULT_OK && data != null) {
                        parseFileBySys(ctx, data, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("exception happen:" + e.toString());
                }
            }
        });
        PermissionUtil.requestPermissions(a,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                "存储权限被禁止影响程序正常使用,是否申请",
                new Runnable() {
                    @Override
                    public void run() {
                        if (EasyPermissions.hasPermissions(a, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Intent intent = null;
                            // If starting ACTION_GET_CONTENT throws, for example when no activity
                            // handles it, the in-app FileExplorerActivity is launched instead.
                            try {
                                intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("*/*");
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                a.startActivityForResult(intent, REQUESTCODE_SELECTFILE_SYS);
                            } catch (Exception e) {
                                e.printStackTrace();
                                intent = new Intent(a, FileExplorerActivity.class);
                                a.startActivityForResult(intent, REQUESTCODE_SELECTFILE_OWN);
                            }
                        }
                    }
                });
    }


    /**
     * Builds the key list for the image viewer. URL entries are passed through when they start
     * with http, and otherwise joined to the base URL, which is fetched once. base64Data entries
     * are decoded into a Bitmap cached in BitmapLruCacheMgr under a new UUID key. defaultNum
     * selects the starting image. Any exception, such as a missing url, aborts the viewer and is
     * only logged.
     */
    private void showImage(JSContext ctx, JSONObject param, JSResultCallback callback) {
        try {
            JSONObject opt = param.getJSONObject("arg_0");
            if (opt != null) {
                int defaultNum = opt.getIntValue("defaultNum");
                JSONArray uris = opt.getJSONArray("imageDatas");
                String baseUrl = null;
                List<String> keys = new ArrayList<>();
                for (int i = 0; i < uris.size(); i++) {
                    JSONObject subObj = uris.getJSONObject(i);
                    String base64Data = subObj.getString("base64Data");
                    if (TextUtils.isEmpty(base64Data)) {
                        String url = subObj.getString("url");
                        if (url.startsWith("http")) {
                            keys.add(url);
                        } else {
                            if (baseUrl == null) {
                                baseUrl = BaseApplication.getBaseUrl();
                            }
                            keys.add(StringUtil.joinUrl(baseUrl, url));
                        }
                    } else {
                        // skip the data-URI prefix before decoding
                        String base64 = base64Data.substring(22);
                        // The decoded bitmap is cached, and its UUID key takes the place of a URL
                        // in the list given to the viewer.
                        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                        Bitmap bitmap = ImageHelper.decodeBytes(bytes);
                        String key = StringUtil.newUuid();
                        BitmapLruCacheMgr.getInstance().put(key, bitmap);
                        keys.add(key);
                    }
                }

                ZoomableImgShowActivity.startImageViewerDefault(ctx.getActivity(), keys, defaultNum, false, 1, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other handlers, this one reads url and name directly from param rather than from
     * arg_N keys.
     */
    private void showNew(JSContext ctx, JSONObject param) {
        String url = param.getString("url");
        String title = param.getString("name");
        NaviWebViewActivity.startWebPage(ctx.getActivity(), url, title, false, true, false);
    }

    /**
     * Sets the dialog cancelable on every call and skips show() while it is already showing, so
     * overlapping calls do not stack dialogs.
     */
    private void showWaitDialog(final JSContext ctx) {
        final Activity activity = ctx.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog == null) {
                        progressDialog = MyProgressDialog.createDefault(activity);
                    }
                    progressDialog.setCancelable(true);
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the file with an intent from FileIntentUtil. A null intent does nothing, and an
     * exception while starting it shows a toast instead of propagating.
     */
    public static void startScanFile(JSContext ctx, File file) {
        if (file == null) {
            alertError(ctx, "文件加载失败！");
            return;
        }

        try {
            Intent intent = FileIntentUtil.createOpenIntent(ctx.getActivity(), file);
            if (intent != null) {
                ctx.getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            alertError(ctx, "无对应程序！");
        }
    }

    /**
     * arg_1 is passed to the toast as the duration unchanged; when absent, getIntValue gives 0.
     */
    private void toast(JSContext ctx, JSONObject param, JSResultCallback callback) {
        String msg = param.getString("arg_0");
        int duration = param.getIntValue("arg_1");
        CommonTools.showToastWithDuration(ctx.getActivity(), msg, duration);
    }

    /**
     * Routes by exact, case-sensitive method name. It returns true for every handled name except
     * refreshUnreadCount, which returns false like an unknown name. The return value only signals
     * dispatch, not success, since many handlers finish later through the callback.
     */
    @Override
    public Object execute(JSContext ctx, String method, JSONObject param, JSResultCallback callback) {
        // In debug mode the full parameter JSON is logged.
        if (LogUtil.isDebug) {
            LogUtil.log("UIJSModulePlugin", "param-->" + JSON.toJSONString(param));
        }
        if ("gotoAction".equals(method)) {
            gotoAction(ctx, param, callback);
            return true;
        } else if ("gotoHtml".equals(method)) {
            gotoHtml(ctx, param, callback);
            return true;
        } else if ("close".equals(method)) {
            close(ctx, param);
            return true;
        } else if ("showNew".equals(method)) {
            showNew(ctx, param);
            return true;
        } else if ("gotoSelectUser".equals(method)) {
            gotoSelectUser(ctx, param, callback);
            return true;
        } else if ("alert".equals(method)) {
            alert(ctx, param, callback);
            return true;
        } else if ("confirm".equals(method)) {
            confirm(ctx, param, callback);
            return true;
        } else if ("toast".equals(method)) {
            toast(ctx, param, callback);
            return true;
        } else if ("registLogin".equals(method)) {
            registLogin(ctx, param, callback);
            return true;
        } else if ("showImage".equals(method)) {
            showImage(ctx, param, callback);
            return true;
        } else if ("selectFile".equals(method)) {
            selectFile(ctx, param, callback);
            return true;
        } else if ("downloadFile".equals(method)) {
            downloadFile(ctx, param, callback);
            return true;
        } else if ("downloadAndScanFile".equals(method)) {
            downloadAndScanFile(ctx, param, callback);
            return true;
        } else if ("refreshUnreadCount".equals(method)) {
            refreshUnreadCount(ctx);
            return false;
        }

        return false;
    }
}
