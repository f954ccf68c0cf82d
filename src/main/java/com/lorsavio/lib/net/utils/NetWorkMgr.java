/*
 * A single enum constant acts as the app's network front end: its constructor hands it to
 * NetPostMgr as the NetRequestHost. NetPostMgr can then draw base URLs, tenant, token, user and
 * signed common headers from it, and can route special error codes, offline caching and file
 * submission back here. Most public methods build a JSON payload (table code, guid, data,
 * before/after arrays, pager, conditions) and pass it to NetPostMgr. They do this either
 * asynchronously with a ResultListener or synchronously, returning a ResponseInfo. A smaller group
 * calls OkHttp directly for IM messages, attachment and image uploads, and one plain form POST.
 * getAdderDataSync runs a paged incremental sync, handing each page to an IParseAdderData and
 * storing the server's time under a DbEditor key for the next run.
 */
package com.lorsavio.lib.net.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.click.CompletionCallback;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.net.R;
import com.lorsavio.lib.net.activity.LoginConflictAlertActivity;
import com.lorsavio.lib.net.bean.HistorySubInfo;
import com.lorsavio.lib.net.offline.CachingMgr;
import com.lorsavio.lib.net.okhttp.LargeFileUploadTask;
import com.lorsavio.lib.net.okhttp.TaskCallback;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.util.AesUtil;
import com.lorsavio.lib.tool.util.DownloadUI;
import com.lorsavio.net.api.NetRequestHost;
import com.lorsavio.net.handle.ResultListener;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.net.util.OkHttpMgr;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求管理类
 */
public enum NetWorkMgr implements NetRequestHost {
    /**
     * The only constant. Java creates it when NetWorkMgr is first initialised, which runs the
     * constructor, so NetPostMgr has no host until some code has touched NetWorkMgr.
     */
    INSTANCE;

    public static String TAG = "NetWorkMgr";

    /**
     * Both feature-code constants hold the same string, so passing either one yields the same
     * feature code in a request.
     */
    public static final String FEATURECODE_SFA = "mobi2";
    public static final String FEATURECODE_IM = "mobi2";

    /**
     * Return codes shared by IParseAdderData.parseAdderData, handleAdderDataPage and the
     * getAdderDataSync loop: CONTINUE asks for the next page, COMPLETE ends the sync with true,
     * RESTART resets the stored timestamp and starts over, and FAIL ends it with false.
     */
    public static final int RESULT_HANDLEADDER_CONTINUE = 1;
    public static final int RESULT_HANDLEADDER_COMPLETE = 2;
    public static final int RESULT_HANDLEADDER_RESTART = 3;
    public static final int RESULT_HANDLEADDER_FAIL = 4;

    /**
     * Registers this constant with NetPostMgr as its host, so later NetPostMgr requests can call
     * back into the overrides below for URLs, headers, caching and error handling.
     */
    NetWorkMgr() {
        NetPostMgr.INSTANCE.setPostable(this);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Part of the NetRequestHost contract given to NetPostMgr; it records the request's show name
     * and comments as a submit history entry through HistorySubInfo.
     */
    @Override
    public void saveSubmitRecord(NetPostMgr.NetWorkParam param) {

        // 记录历史提交
        HistorySubInfo.insert(param.getShowName(), param.getComments());
    }

    /**
     * Stores the whole NetWorkParam under requestId in CachingMgr; postError removes an entry by
     * such an id after a successful upload when its isCaching flag is set.
     */
    @Override
    public void saveOfflineTextData(String requestId, NetPostMgr.NetWorkParam param) {
        CachingMgr.save(requestId, param);
    }

    @Override
    public String getHeaderContent() {
        return BaseApplication.getHeaderContent();
    }

    @Override
    public String getBaseUrl() {
        return BaseApplication.getBaseUrl();
    }

    @Override
    public String getCloudBaseUrl() {
        return BaseApplication.getCloudBaseUrl();
    }

    @Override
    public String getTenantId() {
        return BaseApplication.getTenantId();
    }

    /**
     * Read from DbEditor on every call, so a newly stored deptGuid applies to the next request; an
     * empty string comes back when nothing was ever stored.
     */
    @Override
    public String getDeptId() {
        return DbEditor.INSTANCE.getString("deptGuid", "");
    }

    /**
     * Also read fresh from DbEditor on each call, with an empty string as the fallback when no
     * token is stored.
     */
    @Override
    public String getToken() {
        return DbEditor.INSTANCE.getString("token", "");
    }

    @Override
    public String getUserId() {
        return BaseApplication.getCurrentUserId();
    }

    /**
     * Builds a new header object on every call, so each request carries its own timestamp and a
     * signature computed from that timestamp.
     */
    @Override
    public JSONObject getCommonHeader() {
        String appId = AbstractBasicApplication.app.getString(R.string.project_appid);
        // The same dataTime value is used both as a signature input and as the data_time field, so
        // the two stay consistent within one header.
        long dataTime = System.currentTimeMillis();
        String empGuid = BaseApplication.getCurrentUserId();
        String tenantId = BaseApplication.getTenantId();

        // The signature covers appId, the fixed app type, dataTime, empGuid and tenantId in that
        // order; changing any field below without changing this input list makes the header
        // disagree with its own secret_key.
        String secretKey = AesUtil.encryptValues("YOUR_SIGN_SECRET", appId, "Android", dataTime, empGuid, tenantId);

        JSONObject commonHeader = new JSONObject();
        commonHeader.put("app_id", appId);
        commonHeader.put("app_type", "Android");
        commonHeader.put("tenant_id", tenantId);
        commonHeader.put("emp_guid", empGuid);
        commonHeader.put("data_time", dataTime);
        commonHeader.put("secret_key", secretKey);
        // The bearer value comes from the passingToken key, not the token key read by getToken, so
        // the two can differ.
        commonHeader.put("Authorization", "Bearer " + DbEditor.INSTANCE.getString("passingToken", ""));
        return commonHeader;
    }

    /**
     * Returns true when it has handled the response itself. For codes 10001 and 10002 it marks the
     * result STATE_BREAK and opens LoginConflictAlertActivity with the server message, passing
     * false and true respectively; any other code returns false and leaves the result untouched.
     */
    @Override
    public boolean parseSpecialErrorInfo(NetPostMgr.ResponseInfo result) {
        int responseCode = result.getCode();
        String responseError = result.getMsg();

        if (responseCode == 10001) {
            result.setState(NetPostMgr.ResponseInfo.STATE_BREAK);
            LoginConflictAlertActivity.launch(responseError, false);
            return true;
        } else if (responseCode == 10002) {
            result.setState(NetPostMgr.ResponseInfo.STATE_BREAK);
            LoginConflictAlertActivity.launch(responseError, true);
            return true;
        }

        return false;
    }

    /**
     * Sends an error report asynchronously through the dedicated error OkHttp instance. When
     * isCaching is set, a successful send removes the cached entry stored under the request id.
     */
    public void postError(String requestId, String url, String param, boolean isCaching, String comments) {
        String errorGuid = requestId;
        // An empty or null requestId gets a fresh guid, so the report always has an id. In that
        // case the later cache removal targets the new guid, which was never used as a cache key.
        if (TextUtils.isEmpty(requestId)) {
            errorGuid = StringUtil.getGuid();
        }

        // Builds the address for the except_data_upload code, tagged with errorGuid, with the
        // caller's url passed through to NetPostMgr.getUrl.
        String postUrl = NetPostMgr.INSTANCE.getUrl(null, errorGuid, url, "except_data_upload", null, true, null, null);

        if (LogUtil.debugEnabled) {
            LogUtil.debug(TAG, "requestId:" + requestId + ", postError:" + param);
        }

        // Anonymous callbacks can only capture effectively final locals, and errorGuid is
        // reassigned above, so its final value is copied here.
        final String guidTmp = errorGuid;
        OkHttpMgr okHttpMgr = OkHttpMgr.getErrorInstance();
        okHttpMgr.postJsonAsync(postUrl, param, null, new OkHttpMgr.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Only success clears the cache entry; on failure it stays in CachingMgr and only
                // a debug log is written.
                if (isCaching) {
                    CachingMgr.remove(guidTmp);
                }
            }

            @Override
            public void onFailure(Integer responseCode) {
                if (LogUtil.debugEnabled) {
                    LogUtil.debug(TAG, "requestId:" + requestId + ", return--> responseCode = " + responseCode);
                }
            }
        }, comments, true);

    }

    /**
     * Joins the cloud base URL with path and downloads into the given File. The target is split
     * into its parent directory and file name for DownloadUI, whose dialog title is "正在下载" plus
     * the name. The download runs through DownloadUI and reports through downloadListener.
     */
    public static void downloadFileByCloud(BaseActivity context, String path, File file, DownloadUI.IDownload downloadListener) {
        String downloadUrl = StringUtil.joinUrl(BaseApplication.getCloudBaseUrl(), path);
        String parentPath = file.getParent();
        String fileName = file.getName();
        DownloadUI downloadUI = new DownloadUI(context, "正在下载" + fileName);
        downloadUI.setDownloadListener(downloadListener);
        downloadUI.startDownload(downloadUrl, parentPath, fileName);
    }

    /**
     * @param context
     * @param category  文件种类
     * @param id        文件id
     * @param tenantId  租户id
     * @param userGuid  用户id
     * @param file
     * @param downloadListener
     */
    public static void downloadFileByCloud(BaseActivity context, String category, String id, String tenantId, String userGuid, File file,
                                           DownloadUI.IDownload downloadListener) {
        // Builds the file-service client_download query from category, tenant, file id and user;
        // the values are concatenated as given, without encoding in this method.
        String downloadUrl = "file-service/ui/client_download?category=" + category + "&tenant_id=" + tenantId + "&file_id=" + id + "&user=" + userGuid;
        downloadUrl = StringUtil.joinUrl(BaseApplication.getCloudBaseUrl(), downloadUrl);
        String parentPath = file.getParent();
        String fileName = file.getName();
        DownloadUI downloadUI = new DownloadUI(context, "正在下载" + fileName);
        downloadUI.setDownloadListener(downloadListener);
        downloadUI.startDownload(downloadUrl, parentPath, fileName);
    }

    /**
     * Chooses a FilePostMgr upload route by param.getFileType(). Every route takes param.getUrl()
     * and passes completionCallback on, which may be null when called from the one-argument
     * submitFile.
     */
    private void submitFiles(String featureCode, @NonNull final NetPostMgr.NetWorkParam param, CompletionCallback completionCallback) {
        List<File> files = param.getFiles();
        int fileType = param.getFileType();
        // Form, IMGDT and H5 form types each have their own FilePostMgr method; every other type
        // reaches the normal-versus-microservice choice below.
        if (fileType == NetPostMgr.NetWorkParam.FILETYPE_FORM) {
            String submitUrl = param.getUrl();
            FilePostMgr.INSTANCE.submitFilesByForm(files,submitUrl, featureCode, completionCallback);
        } else {
            if (fileType == FilePostMgr.FILETYPE_IMGDT) {
                String submitUrl = param.getUrl();
                FilePostMgr.INSTANCE.submitFilesByImgdtService(files, submitUrl, featureCode, completionCallback);
            } else if(fileType == FilePostMgr.FILETYPE_H5FORM){
                String submitUrl = param.getUrl();
                FilePostMgr.INSTANCE.submitFilesByH5Form(files, submitUrl, featureCode, completionCallback);
            } else {
                // Explicit normal and microservice types pick the route directly; any other type
                // falls back to the cloud URL. For example, a fileType that is neither of the two,
                // with an empty cloudUrl, takes submitFilesByNormal with the file flag; a
                // non-empty cloudUrl takes submitFilesByMicroService with the file category.
                boolean isBaseUrl;
                if (fileType == NetPostMgr.NetWorkParam.FILETYPE_NORMAL) {
                    isBaseUrl = true;
                } else if (fileType == NetPostMgr.NetWorkParam.FILETYPE_MICROSERVICE) {
                    isBaseUrl = false;
                } else {
                    //是否为普通文件提交
                    isBaseUrl = TextUtils.isEmpty(param.getCloudUrl());
                }
                String submitUrl = param.getUrl();
                if (isBaseUrl) {
                    FilePostMgr.INSTANCE.submitFilesByNormal(files, submitUrl, featureCode, param.getFileFlag(), completionCallback);
                } else {
                    FilePostMgr.INSTANCE.submitFilesByMicroService(files, submitUrl, featureCode, param.getFileCategory(), completionCallback);
                }
            }
        }
    }

    /**
     * Fire-and-forget variant: it does nothing for a null param or an empty file list, and
     * otherwise submits with no completion callback.
     */
    @Override
    public void submitFile(String featureCode, NetPostMgr.NetWorkParam param) {
        if (param == null) {
            return;
        }
        List<File> files = param.getFiles();
        if ((files != null && !files.isEmpty())) {
            submitFiles(featureCode, param, null);
        }
    }

    /**
     * Callback variant: completionCallback fires right away for a null param or an empty or null
     * file list. Otherwise it is handed to submitFiles, so the caller gets exactly one completion
     * from this method's own paths.
     */
    @Override
    public void submitFile(String featureCode, NetPostMgr.NetWorkParam param, @NonNull CompletionCallback completionCallback) {
        if (param == null) {
            completionCallback.onCompleted();
            return;
        }
        List<File> files = param.getFiles();
        if ((files != null && !files.isEmpty())) {
            submitFiles(featureCode, param, completionCallback);
        } else {
            completionCallback.onCompleted();
        }
    }

    //region 自定义OkHttp上传图片、附件

    /**
     * 上传附件服务
     * 新
     */
    public NetPostMgr.ResponseInfo uploadAttachment(String imageGuid, File imgFile) {

        // A null file returns null rather than a ResponseInfo, so callers must null-check before
        // reading the state.
        if (imgFile == null) {
            return null;
        }

        // A fresh guid ties together the debug log lines, the URL and parseResult for this one
        // upload.
        String requestId = StringUtil.getGuid();

        String url = BaseApplication.getBaseUrl();

        JSONObject object = new JSONObject();
        object.put("guid", imageGuid);
        object.put("name", imgFile.getName());
        String param = object.toJSONString();

        if (LogUtil.debugEnabled) {
            LogUtil.debug(getTag(), "requestId:" + requestId + ", post:" + param);
            LogUtil.debug(TAG, "requestId:" + requestId + ", uploadAttachment: " + imgFile.getPath());
        }


        // Uses the upload_notice_attachment code; uploadAttachment2 below is identical except that
        // it uses upload_attachment.
        String postUrl = NetPostMgr.INSTANCE.getUrl(url, requestId, null, "upload_notice_attachment", param, true, null, null);

        OkHttpMgr okHttpMgr = OkHttpMgr.getUploadInstance();
        // The response string comes back from uploadFile before parseResult runs, so this method
        // blocks the calling thread for the whole upload.
        String response = okHttpMgr.uploadFile(postUrl, null, imgFile, null, true);

        return NetPostMgr.INSTANCE.parseResult(requestId, response);
    }

    /**
     * 上传附件服务
     * 旧
     */
    public NetPostMgr.ResponseInfo uploadAttachment2(String imageGuid, File imgFile) {

        // Null file returns null, as in uploadAttachment.
        if (imgFile == null) {
            return null;
        }

        String requestId = StringUtil.getGuid();

        String url = BaseApplication.getBaseUrl();

        JSONObject object = new JSONObject();
        object.put("guid", imageGuid);
        object.put("name", imgFile.getName());
        String param = object.toJSONString();

        if (LogUtil.debugEnabled) {
            LogUtil.debug(TAG, "requestId:" + requestId + ", post:" + param);
            LogUtil.debug(TAG, "requestId:" + requestId + ", uploadAttachment: " + imgFile.getPath());
        }


        // Same flow as uploadAttachment, with upload_attachment as the code.
        String postUrl = NetPostMgr.INSTANCE.getUrl(url, requestId, null, "upload_attachment", param, true, null, null);

        OkHttpMgr okHttpMgr = OkHttpMgr.getUploadInstance();
        String response = okHttpMgr.uploadFile(postUrl, null, imgFile, null, true);

        return NetPostMgr.INSTANCE.parseResult(requestId, response);
    }

    /**
     * 上传h5图片服务
     */
    public NetPostMgr.ResponseInfo uploadH5FormAttachment(String imageGuid, File imgFile) {

        // Null file returns null; otherwise it performs a blocking multipart upload and returns
        // the parsed result.
        if (imgFile == null) {
            return null;
        }

        // Tenant and image guid go into the query string of a fixed data-service path under the
        // base URL, not the cloud base URL.
        String url = StringUtil.joinUrl(BaseApplication.getBaseUrl(), "data-service/h5-form/biz/upload-file?tenant_id=" + BaseApplication.getTenantId() + "&image_guid=" + imageGuid);


        if (LogUtil.debugEnabled)
            LogUtil.debug(TAG, "requestId:" + imageGuid + ", uploadAttachment: " + imgFile.getPath());


        OkHttpMgr okHttpMgr = OkHttpMgr.getUploadInstance();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The file goes in a multipart part named data; imageGuid doubles as the request id for
        // logging and parseResult.
        OkHttpMgr.addFilePart(builder, "data", null, imgFile);
        String response = okHttpMgr.uploadMultipartSync(url, builder, null);
        return NetPostMgr.INSTANCE.parseResult(imageGuid, response);
    }

    //endregion 自定义OkHttp上传图片、附件

    /**
     * 上传文件接口
     * 新
     */
    public NetPostMgr.ResponseInfo uploadFileToCloudSync(@NonNull String category, @Nullable String name, @NonNull File file, String comments) {
        // Straight delegation to NetPostMgr, which performs the blocking cloud upload for the
        // given category.
        return NetPostMgr.INSTANCE.uploadFileToCloudSync(category, name, file, comments);
    }

    /**
     * Wraps one file in a list and calls the short submitFilesByNormal overload, which takes no
     * URL or callback here.
     */
    public void uploadForImage(File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        FilePostMgr.INSTANCE.submitFilesByNormal(files);
    }

    /**
     * 上传图片接口
     * 新
     */

    public void execCloudForImage(File file, ResultListener callback) {
        // Tenant id comes from the DbEditor key tenantId rather than getTenantId(), and the file
        // name is passed through FileUtil.encodeName before it enters the query.
        String url = "file-service/v1/upload?category=IMG_STORE&tenant_id=" + DbEditor.INSTANCE.getString("tenantId", "") + "&name=" + FileUtil.encodeName(file.getName());
        // The base comes from the prop_fileservice_url preference, not the cloud base URL; an
        // unset preference gives an empty base to joinUrl.
        url = StringUtil.joinUrl(PrefUtils.getString(AbstractBasicApplication.app, "prop_fileservice_url", ""), url);

        if (LogUtil.debugEnabled) {
            LogUtil.debug(getTag(), "requestId:, post url: " + url);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        OkHttpMgr.addFilePart(builder, "file", null, file);

        // Posts asynchronously with the tag as the show name; the raw response string is passed to
        // onSucc unparsed.
        OkHttpMgr.getInstance().uploadMultipartAsync(url, builder, getTag(), new OkHttpMgr.ResultCallback() {

            @Override
            public void onSuccess(String response) {

                if (callback != null) {
                    callback.onSucc(response);
                }
            }

            @Override
            public void onFailure(Integer responseCode) {


                // Any failure is reported as code -1 with the text error, so the HTTP response
                // code is not passed on.
                if (callback != null) {
                    callback.onFail("-1", "error");
                }
            }
        });
    }

    /**
     * 以空表单体POST请求指定地址，按返回的result字段回调成功或失败
     */
    public void execCloudInterface(final String url, ResultListener callback) {
        // The guid only correlates this call's debug log lines; it is not sent to the server.
        final String guid = StringUtil.getGuid();

        if (LogUtil.debugEnabled) {
            LogUtil.debug(getTag(), "requestId:" + guid + ", post url: " + url);
        }
        // The body is an empty form-encoded string, so the URL alone carries the request
        // parameters.
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        Request request = new Request.Builder().url(url).post(RequestBody.create(mediaType, "")).build();
        // Each call builds its own OkHttpClient, so none of the interceptors or timeouts set up in
        // OkHttpMgr apply here.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        //异步请求
        call.enqueue(new Callback() {
            // Network or IO failures map to onTimeout, not onFail. OkHttp runs these callbacks on
            // its own background thread, so listeners must switch threads before touching UI.
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                LogUtil.error(NetPostMgr.INSTANCE.getTag(), "http execCall fail:" + e.toString());

                if (callback != null) {
                    callback.onTimeout();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Status 200 leads to parsing the body; any other status logs, closes the response
                // and calls onFail with the status code and message.
                String result = null;
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // bytes() reads the whole body and closes it; the text is decoded with the
                        // platform default charset.
                        result = new String(body.bytes());
                    }

                    if (result == null) {
                        if (LogUtil.debugEnabled) {
                            LogUtil.debug(getTag(), "requestId:" + guid + ", return--> null");
                        }

                        if (callback != null) {
                            callback.onFail("1", "response is null");
                        }
                    } else {
                        if (LogUtil.debugEnabled) {
                            LogUtil.debug(getTag(), "requestId:" + guid + ", return--> " + result);
                        }

                        // The reply must be a JSON object. A result field equal to success calls
                        // onSucc with the data field, and any other value calls onFail with code 1
                        // and the data text.
                        JSONObject resultObject = JSON.parseObject(result);
                        String resultStatus = resultObject.getString("result");
                        String data = resultObject.getString("data");

                        if ("success".equals(resultStatus)) {
                            if (callback != null) {
                                callback.onSucc(data);
                            }

                        } else {
                            if (callback != null) {
                                callback.onFail("1", data);
                            }

                        }

                    }
                } else {
                    // The response is closed here because the body was never read on this path.
                    LogUtil.errorWithThrowable(NetPostMgr.INSTANCE.getTag(), "http execCall error code:" + response.code(), null);
                    response.close();

                    if (callback != null) {
                        callback.onFail(String.valueOf(response.code()), response.message());
                    }
                }
            }
        });
    }

    /**
     * IM命令（featureCode 为命令编码，如 IM003）：multipart 的 "data" 为命令 JSON，附件也以 "data" 上传，
     * 与 sendIMFileWithCusDialog 发往同一接口
     */
    public void sendIMMessage(String featureCode, JSONObject param, List<File> files, final ResultListener callback, String showName, boolean remind) {
        // The guid correlates logging with handleWhenReceiveResult, which parses and dispatches
        // the response to callback.
        final String requestId = StringUtil.getGuid();
        // The URL embeds featureCode as msg-type, plus the IM tenant, sender, client type and
        // mobile, all read when this method runs.
        String absurl = getIMMessageUrl(featureCode);
        if (LogUtil.debugEnabled) {
            LogUtil.debug(getTag(), "requestId:" + requestId + ", post url: " + absurl + ", post:" + param);
        }
        // Sends asynchronously with showName as the tag. Success goes through NetPostMgr's common
        // result handling; any failure code becomes onTimeout.
        OkHttpMgr.getInstance().uploadMultipartAsync(absurl, buildIMMessageBody(param, files), showName, new OkHttpMgr.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                NetPostMgr.INSTANCE.handleWhenReceiveResult(requestId, null, response, null, callback);
            }

            @Override
            public void onFailure(Integer responseCode) {
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        });
    }

    /**
     * Blocking counterpart of sendIMMessage: it sends the same URL and body with uploadSync and
     * parses the reply under a new guid.
     */
    public NetPostMgr.ResponseInfo sendIMMessageSync(String featureCode, JSONObject param, List<File> files, String showName, boolean remind) {
        String requestId = StringUtil.getGuid();
        // The call blocks until uploadSync returns its response string, so this must run off the
        // main thread.
        String response = OkHttpMgr.getInstance().uploadSync(getIMMessageUrl(featureCode), buildIMMessageBody(param, files), showName);
        return NetPostMgr.INSTANCE.parseResult(requestId, response);
    }

    /**
     * IM tenant and mobile come from DbEditor keys (imTenantId, mobile); a missing value leaves an
     * empty query parameter.
     */
    private String getIMMessageUrl(String featureCode) {
        String tenantId = DbEditor.INSTANCE.getString("imTenantId", "");
        String mobile = DbEditor.INSTANCE.getString("mobile", "");
        String url = "message-service/im-send-msg?msg-type=" + featureCode + "&t-guid=" + tenantId + "&from=" + BaseApplication.getCurrentUserId() + "&client-type=" + "Native" + "&mobile=" + mobile;
        return StringUtil.joinUrl(getCloudBaseUrl(), url);
    }

    /**
     * Builds the multipart form shared by both IM senders. The JSON command and every attached
     * file use the same part name, data.
     */
    private MultipartBody.Builder buildIMMessageBody(JSONObject param, List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (param != null) {
            // The JSON part is given the file name json and a UTF-8 JSON content type; it is left
            // out entirely when param is null.
            builder.addFormDataPart("data", "json", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toJSONString()));
        }
        if (files != null) {
            for (File file : files) {
                // Each file name is passed through FileUtil.encodeName, and files keep the list
                // order.
                OkHttpMgr.addFilePart(builder, "data", FileUtil.encodeName(file.getName()), file);
            }
        }
        return builder;
    }

    /**
     * 发送im消息
     *
     * @param featureCode
     * @param param
     * @param file
     * @param callback
     */
    public void sendIMBytes(String featureCode, JSONObject param, File file, ResultListener callback) {
        // The guid only correlates this call's log lines and its result handling.
        final String requestId = StringUtil.getGuid();

        if (param != null) {
            if (LogUtil.debugEnabled) {
                LogUtil.debug(getTag(), "requestId:" + requestId + ", post:" + param.toJSONString());
            }
        }
        String tenantId = DbEditor.INSTANCE.getString("imTenantId", "");
        String mobile = DbEditor.INSTANCE.getString("mobile", "");
        // Uses the im-send-byte endpoint instead of im-send-msg, with the same query parameters as
        // getIMMessageUrl.
        String url = "message-service/im-send-byte?msg-type=" + featureCode + "&t-guid=" + tenantId + "&from=" + BaseApplication.getCurrentUserId() + "&client-type=" + "Native" + "&mobile=" + mobile;

        String absurl = StringUtil.joinUrl(getCloudBaseUrl(), url);

        if (LogUtil.debugEnabled) {
            LogUtil.debug(getTag(), "requestId:" + requestId + ", post url: " + absurl);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (param != null) {
            builder.addFormDataPart("data", "json", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toJSONString()));
        }
        if (file != null) {
            // Unlike sendIMMessage, the file goes in a part named body, while the JSON still uses
            // data.
            OkHttpMgr.addFilePart(builder, "body", FileUtil.encodeName(file.getName()), file);
        }

        OkHttpMgr.getInstance().uploadMultipartAsync(absurl, builder, null, new OkHttpMgr.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                NetPostMgr.INSTANCE.handleWhenReceiveResult(requestId, null, response, null, callback);
            }

            @Override
            public void onFailure(Integer responseCode) {
                if (LogUtil.debugEnabled) {
                    LogUtil.debug(getTag(), "requestId:" + requestId + ", return--> responseCode = " + responseCode);
                }

                // Any failure code is logged at debug level and then reported as onTimeout.
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        });
    }

    /**
     * Builds the same im-send-msg request as sendIMMessage for a single file and wraps it in a
     * LargeFileUploadTask with a dialog title. It returns the task without starting it, so the
     * caller decides when it runs.
     */
    public LargeFileUploadTask sendIMFileWithCusDialog(Context context, String featureCode, String dialogTitle, JSONObject param, File file, TaskCallback taskCallback) {
        final String requestId = StringUtil.getGuid();

        if (param != null) {
            if (LogUtil.debugEnabled) {
                LogUtil.debug(getTag(), "requestId:" + requestId + ", post:" + param.toJSONString());
            }
        }
        String tenantId = DbEditor.INSTANCE.getString("imTenantId", "");
        String mobile = DbEditor.INSTANCE.getString("mobile", "");
        // This URL repeats getIMMessageUrl's format inline; both must change together if the query
        // layout changes.
        String url = "message-service/im-send-msg?msg-type=" + featureCode + "&t-guid=" + tenantId + "&from=" + BaseApplication.getCurrentUserId() + "&client-type=" + "Native" + "&mobile=" + mobile;

        String absurl = StringUtil.joinUrl(getCloudBaseUrl(), url);

        if (LogUtil.debugEnabled) {
            LogUtil.debug(getTag(), "requestId:" + requestId + ", post url: " + absurl);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (param != null) {
            builder.addFormDataPart("data", "json", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toJSONString()));
        }
        if (file != null) {
            OkHttpMgr.addFilePart(builder, "data", FileUtil.encodeName(file.getName()), file);
        }

        // The task receives the built URL and multipart builder; taskCallback gets its progress
        // and result.
        LargeFileUploadTask task = new LargeFileUploadTask(context, absurl, builder, taskCallback, true);
        task.setDialogTitle(dialogTitle);
        return task;
    }

    /**
     * Inserts one row through the insert_table_row code and returns the guid generated here. The
     * caller knows the row's id before the server answers, even for an offline-cached request.
     */
    public String insert(String featureCode, String code, JSONObject data, List<File> files, JSONArray before, JSONArray after, boolean isOffline, ResultListener callback) {
        NetPostMgr.NetWorkParam param = new NetPostMgr.NetWorkParam();
        param.setCaching(isOffline);
        param.setVisible(true);

        JSONObject params = new JSONObject();
        params.put("code", code);

        //Insert 直接生成guid

        String uuid = StringUtil.getGuid();
        // Writes the new guid into the caller's data object, so data must not be null and is
        // changed in place.
        data.put("guid", uuid);

        params.put("data", data);
        params.put("before", before);
        params.put("after", after);
        String json = JSON.toJSONString(params);

        // The param is built with visible set to true and caching set to isOffline; the payload is
        // {code, data, before, after}.
        param.setCode("insert_table_row");
        if (files != null) {
            // The file list is copied, so later changes to the caller's list do not reach the
            // queued request.
            param.setFiles(new ArrayList<>(files));
        }
        param.setJson(json);
        param.setFeatureCode(featureCode);

        NetPostMgr.INSTANCE.post(param, callback, true);

        // Returned before the asynchronous post completes.
        return uuid;

    }

    /**
     * Overload without a version: it passes null as the version, so the payload has no version
     * key.
     */
    public void form_insert(String featureCode, String formCode, String guid, JSONObject data, JSONArray before, JSONArray after, List<File> files, boolean offline, boolean addCommonData, NetPostMgr.NetWorkParam param, ResultListener callback) {
        form_insert(featureCode, formCode, null, guid, data, before, after, files, offline, addCommonData, param, callback);
    }

    /**
     * Posts under the caller-supplied request code, with code2 as the table code inside the
     * payload. Version and guid are added only when non-empty.
     */
    public void form_submit(String featureCode, String code, String code2, String version, String guid, JSONObject data, String group, JSONObject groupValues, JSONArray before, JSONArray after, List<File> files, boolean offline, boolean addCommonData, ResultListener callback) {
        NetPostMgr.NetWorkParam param = new NetPostMgr.NetWorkParam();
        param.setCode(code);
        // setVisible is called again with true further down, so that later value is what post
        // receives.
        param.setVisible(addCommonData);

        JSONObject params = new JSONObject();
        params.put("code", code2);

        if (!TextUtils.isEmpty(version)) {
            params.put("version", version);
        }
        if (!TextUtils.isEmpty(guid)) {
            params.put("guid", guid);
        }
        params.put("data", data);
        params.put("before", before);
        params.put("after", after);

        if (group != null) {
            // When group is non-null, groupValues is stored under a key named by group itself. For
            // example, group "items" adds "items": groupValues next to data.
            params.put(group, groupValues);
        }

        param.setJson(JSON.toJSONString(params));
        param.setFiles(files);
        param.setCaching(offline);
        // Files are passed without copying, unlike insert, so the caller's list is shared with the
        // param.
        param.setVisible(true);
        param.setFeatureCode(featureCode);

        NetPostMgr.INSTANCE.post(param, callback, true);

    }

    /**
     * 该insert是兼容form组件的接口
     * 参数中除了form组件的guid、version外其余与上一版一致
     * 新增填写了form的guid、version则为更新，否则为新增
     */
    public void form_insert(String featureCode, String formCode, String version, String guid, JSONObject data, JSONArray before, JSONArray after, List<File> files, boolean offline, boolean addCommonData, NetPostMgr.NetWorkParam param, ResultListener callback) {

        // A caller-supplied param is reused and changed in place; only a null one is replaced with
        // a new NetWorkParam.
        if (param == null) {
            param = new NetPostMgr.NetWorkParam();
        }
        // Overwritten by the setVisible(true) call below.
        param.setVisible(addCommonData);

        JSONObject params = new JSONObject();
        params.put("code", formCode);

        if (!TextUtils.isEmpty(version)) {
            params.put("version", version);
        }
        // The request code depends only on guid. An empty guid posts insert_table_row without a
        // guid key; a non-empty one adds guid and switches to update_table_row, whether or not
        // version is set.
        String code = "insert_table_row";
        if (!TextUtils.isEmpty(guid)) {//修改时
            params.put("guid", guid);
            code = "update_table_row";
        }
        params.put("data", data);
        params.put("before", before);
        params.put("after", after);
        String jsonString = JSON.toJSONString(params);
        param.setFiles(files);
        param.setJson(jsonString);
        param.setCaching(offline);
        param.setVisible(true);
        param.setFeatureCode(featureCode);
        param.setCode(code);
        NetPostMgr.INSTANCE.post(param, callback, true);
    }

    //region 表格多级结构存储

    public void insert_mt(String featureCode, String alias, String tableName, JSONObject newRow, JSONArray newGroupRow, List<File> files,
                          JSONArray before, JSONArray after, ResultListener callback) {
        // Shortest overload: no guid, online, no show name or comments, all forwarded to
        // insert_mt_offline.
        insert_mt_offline(featureCode, alias, null, tableName, newRow, newGroupRow, files, before, after, callback, false, null, null);
    }

    public void insert_mt(String featureCode, String alias, String guid, String tableName, JSONObject newRow, JSONArray newGroupRow, List<File> files
            , JSONArray before, JSONArray after, ResultListener callback) {
        // Same as above, but with a guid, which ends up as auto_num_prefix in the master object.
        insert_mt_offline(featureCode, alias, guid, tableName, newRow, newGroupRow, files, before, after, callback, false, null, null);
    }

    public void insert_mt_offline(String featureCode, String alias, String guid, String tableName, JSONObject newRow, JSONArray newGroupRow, List<File> files
            , JSONArray before, JSONArray after, ResultListener callback, boolean isOffline, String showName, String comments) {
        // Fixes the request code to insert_table_mt and forwards the offline flag, show name and
        // comments.
        insert_mt_withcode(featureCode, "insert_table_mt", alias, guid, tableName, newRow, newGroupRow, files, before, after, callback, isOffline, showName, comments);
    }

    public void insert_mt_batch(String featureCode, String alias, String guidStr, JSONObject newRow, JSONArray newGroupRow,
                                JSONArray before, JSONArray after, ResultListener callback) {
        // Batch overload: it always posts online, with no show name or comments.
        insert_mt_batch_offline(featureCode, alias, guidStr, newRow, newGroupRow, before, after, callback, false, null, null);
    }

    public void insert_mt_batch_offline(String featureCode, String alias, String guidStr, JSONObject newRow, JSONArray newGroupRow,
                                        JSONArray before, JSONArray after, ResultListener callback, boolean isOffline, String showName, String comments) {
        // The guid string is passed in the tableName slot, so it becomes the master object's code.
        // The guid slot and the file list are null, and the code is insert_table_mt_batch.
        insert_mt_withcode(featureCode, "insert_table_mt_batch", alias, null, guidStr, newRow, newGroupRow, null, before, after, callback, isOffline, showName, comments);
    }

    public void insert_mt_withcode(String featureCode, String requestCode, String alias, String guid, String tableName, JSONObject newRow, JSONArray newGroupRow, List<File> files
            , JSONArray before, JSONArray after, ResultListener callback) {
        // Overload with a custom request code: it posts online and asynchronously.
        insert_mt_withcode(featureCode, requestCode, alias, guid, tableName, newRow, newGroupRow, files
                , before, after, callback, false, null, null);
    }

    public void insert_mt_withcode(String featureCode, String requestCode, String alias, String guid, String tableName, JSONObject newRow, JSONArray newGroupRow, List<File> files
            , JSONArray before, JSONArray after, ResultListener callback, boolean isOffline, String showName, String comments) {
        // Keeps the offline settings and forces sync to false, so the request goes through the
        // asynchronous post.
        insert_mt_withcode_sync(featureCode, requestCode, alias, guid, tableName, newRow, newGroupRow, files
                , before, after, callback, isOffline, showName, comments, false);
    }

    public void insert_mt_withcode_sync(String featureCode, String requestCode, String alias, String guid, String tableName, JSONObject newRow
            , JSONArray newGroupRow, List<File> files, JSONArray before, JSONArray after, ResultListener callback
            , boolean isOffline, String showName, String comments, boolean sync) {
        // Builds a master/detail payload: {m: {code: tableName, auto_num_prefix: guid, data:
        // newRow}, t: {code: alias, data: newGroupRow}, before, after}.
        NetPostMgr.NetWorkParam param = new NetPostMgr.NetWorkParam();

        JSONObject params = new JSONObject();
        JSONObject masterObj = new JSONObject();
        JSONObject subTableObj = new JSONObject();

        //一、处理数据体
        String formParam;
        //1.1 主表
        masterObj.put("code", tableName);
        // The guid parameter feeds auto_num_prefix, not a guid key, so the server receives no row
        // guid from this method.
        masterObj.put("auto_num_prefix", guid);
        masterObj.put("data", newRow);
        //1.2 子表
        subTableObj.put("code", alias);
        subTableObj.put("data", newGroupRow);
        //1.3 表格传参
        params.put("m", masterObj);
        // The keys m and t hold the master and detail parts; before and after sit next to them at
        // the top level.
        params.put("t", subTableObj);
        params.put("before", before);
        params.put("after", after);

        formParam = JSON.toJSONString(params);

        param.setCode(requestCode);

        // Files are copied into a new list only when given; a null list leaves the param's files
        // unset.
        if (files != null) {
            param.setFiles(new ArrayList<>(files));
        }
        param.setJson(formParam);
        param.setFeatureCode(featureCode);
        param.setCaching(isOffline);
        param.setVisible(true);
        param.setShowName(showName);
        param.setComments(comments);


        // With sync true, postSync runs on the calling thread and blocks it; its return value is
        // discarded, so the result reaches only the callback.
        if (sync) {
            NetPostMgr.INSTANCE.postSync(param, callback, true, true);
        } else {
            NetPostMgr.INSTANCE.post(param, callback, true);
        }
    }

    //endregion 表格多级结构存储

    public void queryData(String featureCode, String keyGuid, String pageNum, String pageSize, List<Condition> conditions, ResultListener callback, String comments) {
        // An empty keyGuid returns at once without calling the callback, so a caller waiting on it
        // gets no answer.
        JSONObject param = new JSONObject();
        if (TextUtils.isEmpty(keyGuid)) {
            return;
        }

        param.put("key", keyGuid);

        JSONObject pageInfo = null;
        // The pager is added only when pageNum is non-empty, and pageSize is copied as given. For
        // example, pageNum "2" and pageSize "20" produce pager {page: "2", size: "20"}.
        if (!TextUtils.isEmpty(pageNum)) {
            pageInfo = new JSONObject();
            pageInfo.put("page", pageNum);
            pageInfo.put("size", pageSize);
        }

        // Conditions are copied into a JSONArray; fastjson serializes each Condition through its
        // getters. An empty or null list omits the condition key.
        if (conditions != null && conditions.size() > 0) {
            JSONArray conds = new JSONArray();
            conds.addAll(conditions);
            param.put("condition", conds);
        }


        if (pageInfo != null) {
            param.put("pager", pageInfo);
        }

        String json = JSON.toJSONString(param);

        // Posts the query_data code online, with isOffline false.
        postJson(featureCode, "query_data", json, callback, comments, false);
    }

    public void queryData2(String featureCode, String keyGuid, String pageNum, String pageSize, Map<String, String> extra
            , List<Condition> conditions, ResultListener callback, String comments) {
        JSONObject param = new JSONObject();
        if (TextUtils.isEmpty(keyGuid)) {
            return;
        }

        param.put("key", keyGuid);

        // Extra entries are copied to the top level before condition and pager are set. An extra
        // key named condition or pager is therefore overwritten whenever those are added, and an
        // extra key named key replaces keyGuid.
        if (extra != null) {
            Set<String> keys = extra.keySet();
            for (String key : keys) {
                param.put(key, extra.get(key));
            }
        }
        JSONObject pageInfo = null;
        if (!TextUtils.isEmpty(pageNum)) {
            pageInfo = new JSONObject();
            pageInfo.put("page", pageNum);
            pageInfo.put("size", pageSize);
        }

        if (conditions != null && conditions.size() > 0) {
            JSONArray conds = new JSONArray();
            conds.addAll(conditions);
            param.put("condition", conds);
        }


        // Posts under the query_data2 code, otherwise the same as queryData.
        if (pageInfo != null) {
            param.put("pager", pageInfo);
        }

        String json = JSON.toJSONString(param);

        postJson(featureCode, "query_data2", json, callback, comments, false);
    }

    /**
     * Blocking query under the query_biz_data code, returning the parsed ResponseInfo.
     */
    public NetPostMgr.ResponseInfo queryBizDataSync(String featureCode, String keyGuid, String pageNum, String pageSize, List<Condition> conditions, String comments) {
        JSONObject param = new JSONObject();

        // An empty key returns a local STATE_FAIL result with a message and makes no network call,
        // so callers always get a non-null result from this check.
        if (TextUtils.isEmpty(keyGuid)) {
            NetPostMgr.ResponseInfo error = new NetPostMgr.ResponseInfo();
            error.setState(NetPostMgr.ResponseInfo.STATE_FAIL);
            error.setMsg("请求接口为空");
            return error;
        }

        param.put("key", keyGuid);

        JSONObject pageInfo = null;
        if (!TextUtils.isEmpty(pageNum)) {
            pageInfo = new JSONObject();
            pageInfo.put("page", pageNum);
            pageInfo.put("size", pageSize);
        }

        if (conditions != null && conditions.size() > 0) {
            JSONArray conds = new JSONArray();
            conds.addAll(conditions);
            param.put("condition", conds);
        }


        if (pageInfo != null) {
            param.put("pager", pageInfo);
        }

        String json = JSON.toJSONString(param);

        // Both trailing flags are false: the request is neither cached offline nor sent with the
        // common header.
        return NetPostMgr.INSTANCE.postJsonSync(featureCode, "query_biz_data", json, comments, false, false);
    }

    /**
     * Blocking variant of queryData: the same payload under query_data, with the same local
     * STATE_FAIL result for an empty key.
     */
    public NetPostMgr.ResponseInfo queryDataSync(String featureCode, String keyGuid, String pageNum, String pageSize, List<Condition> conditions, String comments) {
        JSONObject param = new JSONObject();

        if (TextUtils.isEmpty(keyGuid)) {
            NetPostMgr.ResponseInfo error = new NetPostMgr.ResponseInfo();
            error.setState(NetPostMgr.ResponseInfo.STATE_FAIL);
            error.setMsg("请求接口为空");
            return error;
        }

        param.put("key", keyGuid);

        JSONObject pageInfo = null;
        if (!TextUtils.isEmpty(pageNum)) {
            pageInfo = new JSONObject();
            pageInfo.put("page", pageNum);
            pageInfo.put("size", pageSize);
        }

        if (conditions != null && conditions.size() > 0) {
            JSONArray conds = new JSONArray();
            conds.addAll(conditions);
            param.put("condition", conds);
        }


        if (pageInfo != null) {
            param.put("pager", pageInfo);
        }

        String json = JSON.toJSONString(param);

        // Neither offline caching nor the common header is used for this query.
        return NetPostMgr.INSTANCE.postJsonSync(featureCode, "query_data", json, comments, false, false);
    }

    /**
     * Master/detail query with no pager. An empty key returns without calling the callback, and
     * the payload is posted under query_data_mt.
     */
    public void queryDataMt(String featureCode, String keyGuid, List<Condition> conditions, ResultListener callback, String comments) {
        JSONObject param = new JSONObject();
        if (TextUtils.isEmpty(keyGuid)) {
            return;
        }

        param.put("key", keyGuid);

        if (conditions != null && conditions.size() > 0) {
            JSONArray conds = new JSONArray();
            conds.addAll(conditions);
            param.put("condition", conds);
        }

        String json = JSON.toJSONString(param);

        postJson(featureCode, "query_data_mt", json, callback, comments, false);
    }

    /**
     * Posts {code, guid, before, after} under delete_table_row. Unlike the queries, it passes
     * isOffline true to postJson.
     */
    public void delete(String featureCode, String code, String guid, JSONArray before, JSONArray after, ResultListener callback, String comments) {

        JSONObject param = new JSONObject();
        param.put("code", code);
        param.put("guid", guid);
        param.put("before", before);
        param.put("after", after);

        String json = JSON.toJSONString(param);

        // isOffline is true here, as it is for every write method below that uses postJson.
        postJson(featureCode, "delete_table_row", json, callback, comments, true);
    }

    /**
     * Posts an array of rows under insert_multi_table_row, with isOffline true.
     */
    public void insert_multi(String featureCode, String code, JSONArray data, JSONArray before, JSONArray after, ResultListener callback, String comments) {

        JSONObject params = new JSONObject();
        params.put("code", code);
        params.put("data", data);
        params.put("before", before);
        params.put("after", after);

        String json = JSON.toJSONString(params);

        postJson(featureCode, "insert_multi_table_row", json, callback, comments, true);
    }

    /**
     * Same payload with files attached; the file list goes to the postJson overload that takes
     * files.
     */
    public void insert_multi(String featureCode, String code, JSONArray data, JSONArray before, JSONArray after, ArrayList<File> file, ResultListener callback, String comments) {

        JSONObject params = new JSONObject();
        params.put("code", code);
        params.put("data", data);
        params.put("before", before);
        params.put("after", after);

        String json = JSON.toJSONString(params);

        postJson(featureCode, "insert_multi_table_row", json, file, callback, comments, true);
    }

    /**
     * Posts {code, guid, version, data, before, after} under update_table_row, with isOffline
     * true.
     */
    public void update(String featureCode, String code, String guid, String version, JSONObject data, JSONArray before, JSONArray after, ResultListener callback, String comments) {

        JSONObject params = new JSONObject();
        params.put("code", code);
        params.put("guid", guid);
        params.put("version", version);
        params.put("data", data);
        params.put("before", before);
        params.put("after", after);

        String json = JSON.toJSONString(params);

        postJson(featureCode, "update_table_row", json, callback, comments, true);
    }

    /**
     * Same update payload plus files, still under update_table_row.
     */
    public void updateWithFile(String featureCode, String code, String guid, String version, JSONObject data, List<File> files, JSONArray before, JSONArray after, ResultListener callback, String comments) {

        JSONObject params = new JSONObject();
        params.put("code", code);
        params.put("guid", guid);
        params.put("version", version);
        params.put("data", data);
        params.put("before", before);
        params.put("after", after);

        String json = JSON.toJSONString(params);

        postJson(featureCode, "update_table_row", json, files, callback, comments, true);
    }

    /**
     * Same update payload and files, but posted under the caller's specialCode instead of
     * update_table_row.
     */
    public void updateWithFileByCode(String featureCode, String specialCode, String code, String guid, String version, JSONObject data, List<File> files, JSONArray before, JSONArray after, ResultListener callback, String comments) {

        JSONObject params = new JSONObject();
        params.put("code", code);
        params.put("guid", guid);
        params.put("version", version);
        params.put("data", data);
        params.put("before", before);
        params.put("after", after);

        String json = JSON.toJSONString(params);

        postJson(featureCode, specialCode, json, files, callback, comments, true);
    }

    /**
     * Plain bean for one query condition. fastjson serializes it through its getters into the
     * condition array built by the query methods.
     */
    static public class Condition {
        private String code;
        private String op;
        private String type;
        private String value;
        private String value2;

        /**
         * @return the code
         */
        public String getCode() {
            return code;
        }

        /**
         * @return the op
         */
        public String getOp() {
            return op;
        }

        /**
         * @return the type
         */
        public String getType() {
            return type;
        }

        /**
         * @return the value
         */
        public String getValue() {
            return value;
        }

        /**
         * @return the value2
         */
        public String getValue2() {
            return value2;
        }

        /**
         * @param code the code to set
         */
        public void setCode(String code) {
            this.code = code;
        }

        /**
         * @param op the op to set
         */
        public void setOp(String op) {
            this.op = op;
        }

        /**
         * @param type the type to set
         */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * @param value the value to set
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * @param value2 the value2 to set
         */
        public void setValue2(String value2) {
            this.value2 = value2;
        }

    }

    /**
     * Static shortcut so callers can parse a response without going through INSTANCE; path is
     * passed on as the request id.
     */
    public static NetPostMgr.ResponseInfo parseResult(String path, String result) {
        return NetPostMgr.INSTANCE.parseResult(path, result);
    }

    /**
     * Insert without files or before/after arrays; it returns the generated guid, like the full
     * overload.
     */
    public String insert(String featureCode, String code, JSONObject data, boolean isOffline, ResultListener callback) {
        return insert(featureCode, code, data, null, null, null, isOffline, callback);
    }

    /**
     * Implemented by callers of getAdderDataSync to store one page of rows. It returns one of the
     * RESULT_HANDLEADDER_ codes, and reloadAll is true only for the first page when the caller
     * asked for a clear and reload.
     */
    public interface IParseAdderData {
        int parseAdderData(JSONArray dataVal, String tableName, String guidKey, boolean reloadAll);
    }

    /**
     * Blocking cloud call with no base URL override; the final flag is false.
     */
    public NetPostMgr.ResponseInfo execCloudInterfaceSync(String path) {
        return NetPostMgr.INSTANCE.execCloudInterfaceSync(null, path, false);
    }

    public NetPostMgr.ResponseInfo execCloudInterfaceSync(String baseUrl, String path) {
        return NetPostMgr.INSTANCE.execCloudInterfaceSync(baseUrl, path, false);
    }

    /**
     * Same as the two-argument form, but with the final flag set to true.
     */
    public NetPostMgr.ResponseInfo execCloudInterfaceSync2(String baseUrl, String path) {
        return NetPostMgr.INSTANCE.execCloudInterfaceSync(baseUrl, path, true);
    }

    /**
     * Joins url to the cloud base URL, attaches the JSON when given and posts it synchronously on
     * the calling thread.
     */
    public NetPostMgr.ResponseInfo execCloudInterfaceSync(String url, JSON param) {
        url = StringUtil.joinUrl(getCloudBaseUrl(), url);
        NetPostMgr.NetWorkParam workParam = new NetPostMgr.NetWorkParam();
        workParam.setCloudUrl(url);
        if (param != null) {
            workParam.setJson(param.toJSONString());
        }

        workParam.setVisible(true);
        return execCloudInterfaceSync(workParam, true);
    }

    /**
     * Defaults the key column to guid and turns off clear-and-reload, timestamp skipping and full
     * sync.
     */
    public boolean getAdderDataSync(String modelCode, final String keyCode, final String lastTimeKey, ArrayList<Condition> conditions, final String tableName
            , final IParseAdderData callback) {
        return getAdderDataSync(modelCode, keyCode, lastTimeKey, conditions, tableName, "guid", callback, false);
    }


    /**
     * @param modelCode                请求的交互code
     * @param keyCode                  同步表格id
     * @param lastTimeKey
     * @param conditions
     * @param tableName
     * @param keyColumn
     * @param callback
     * @param needClearAndReloadAllData
     * @return
     */
    public boolean getAdderDataSync(String modelCode, final String keyCode, final String lastTimeKey, ArrayList<Condition> conditions, final String tableName
            , String keyColumn, final IParseAdderData callback, boolean needClearAndReloadAllData) {
        // Adds the key column and clear-and-reload flag, with ignoreTimestamp and needFullSync
        // false.
        return getAdderDataSync(modelCode, keyCode, lastTimeKey, conditions, tableName, keyColumn, callback, needClearAndReloadAllData, false, false);
    }

    /**
     * Adds ignoreTimestamp, with needFullSync false.
     */
    public boolean getAdderDataSync(String modelCode, final String keyCode, final String lastTimeKey, ArrayList<Condition> conditions, final String tableName
            , String keyColumn, final IParseAdderData callback, boolean needClearAndReloadAllData, boolean ignoreTimestamp) {
        return getAdderDataSync(modelCode, keyCode, lastTimeKey, conditions, tableName, keyColumn, callback, needClearAndReloadAllData, ignoreTimestamp, false);
    }

    /**
     * Blocking incremental sync. Returns true once a page ends the sync, false on a request
     * failure or a FAIL page, and restarts itself when a page asks for RESTART.
     */
    public boolean getAdderDataSync(String modelCode, final String keyCode, final String lastTimeKey, ArrayList<Condition> conditions, final String tableName
            , String keyColumn, final IParseAdderData callback, boolean needClearAndReloadAllData, boolean ignoreTimestamp, boolean needFullSync) {
        // A full sync uses page -1, which leaves the page key out of the request, so the loop
        // expects everything in one response.
        int page = needFullSync ? -1 : 1;
        long lastTime = 0;
        // The stored time lives under lastTimeKey when that is given, otherwise under keyCode.
        // With ignoreTimestamp the request sends 0.
        if (!ignoreTimestamp) {
            if (TextUtils.isEmpty(lastTimeKey)) {
                lastTime = DbEditor.INSTANCE.getLong(keyCode, 0);
            } else {
                lastTime = DbEditor.INSTANCE.getLong(lastTimeKey, 0);
            }
        }

        // Each pass posts one page synchronously; a failed or non-SUCC response leaves the loop
        // and returns false.
        while (true) {
            JSONObject param = new JSONObject();
            param.put("key", keyCode);// 需要同步的表code
            param.put("timestamp", lastTime);
            if (page > 0)
                param.put("page", page);

            // Conditions are sent only when lastTimeKey is non-empty; with an empty lastTimeKey
            // they are ignored.
            if (!TextUtils.isEmpty(lastTimeKey)) {
                JSONArray conds = new JSONArray();// 查询条件
                conds.addAll(conditions);
                param.put("condition", conds);
            }

            String json = JSON.toJSONString(param);

            NetPostMgr.NetWorkParam workParam = new NetPostMgr.NetWorkParam();
            workParam.setCode("query_inc_update");
            workParam.setJson(json);
            workParam.setFeatureCode(modelCode);

            // Posts query_inc_update under modelCode on this thread with the second argument
            // false, so this method must not run on the main thread.
            NetPostMgr.ResponseInfo result = NetPostMgr.INSTANCE.postSync(workParam, false);
            if (result != null && result.getState() == NetPostMgr.ResponseInfo.STATE_SUCC) {
                if (LogUtil.debugEnabled) {
                    LogUtil.debug(TAG, "获取增量数据信息成功:" + keyCode + ",page = " + page);
                }
                // A full sync empties the local table before storing the response. The table name
                // is first swapped for its DataVersionMgr.dataVersions mapping when one exists.
                if (needFullSync) {
                    String clearedTableName = tableName;
                    String mappedTableName = DataVersionMgr.dataVersions.get(tableName);
                    if (!TextUtils.isEmpty(mappedTableName)) {
                        clearedTableName = mappedTableName;
                    }
                    DatabaseUtil.clearTable(clearedTableName);
                }
                // Each page is handled with a fixed page size of 2000, which handleAdderDataPage
                // compares with the row count to decide whether to continue.
                int resultCode = handleAdderDataPage(keyCode, lastTimeKey, page, 2000, tableName, keyColumn, result.getMsg(), callback, needClearAndReloadAllData);
                // Java matches case labels regardless of their order, so default only catches
                // codes not listed. CONTINUE is such a code and advances to the next page. For
                // example, 2000 rows on page 1 move to page 2, and a later short page returns
                // COMPLETE.
                switch (resultCode) {
                    case RESULT_HANDLEADDER_COMPLETE:
                        if (LogUtil.debugEnabled) {
                            LogUtil.debug(TAG, "获取增量数据信息完毕:" + keyCode + ",page = " + page);
                        }
                        return true;
                    default:
                        page++;
                        break;
                    // Resets the stored time to 0, the same key choice as when reading, and starts
                    // over.
                    case RESULT_HANDLEADDER_RESTART:
                        LogUtil.error(TAG, "getAdderDataSync:表结构有变化，重新请求所有数据");
                        if (TextUtils.isEmpty(lastTimeKey)) {
                            DbEditor.INSTANCE.put(keyCode, 0);
                        } else {
                            DbEditor.INSTANCE.put(lastTimeKey, 0);
                        }
                        // The restart goes through the nine-argument overload, so this call's
                        // needFullSync value arrives in the ignoreTimestamp slot and needFullSync
                        // becomes false.
                        return getAdderDataSync(modelCode, keyCode, lastTimeKey, conditions, tableName, keyColumn, callback, needClearAndReloadAllData, needFullSync);
                    case RESULT_HANDLEADDER_FAIL:
                        if (LogUtil.debugEnabled) {
                            LogUtil.warn(TAG, "获取增量数据信息失败:" + keyCode + ",page = " + page);
                        }
                        return false;
                }
            } else {
                // A null result or a state other than STATE_SUCC stops the loop; the method then
                // returns false without touching the stored time.
                break;
            }
        }
        if (LogUtil.debugEnabled) {
            LogUtil.debug(TAG, "获取增量数据信息失败:" + keyCode + ",page = " + page);
        }
        return false;
    }

    /**
     * 根据获取到的数据信息，把其增量添加到数据库
     *
     * @param keyCode
     * @param keyTime
     * @param page
     * @param pageSize
     * @param tableName
     * @param keyColumn
     * @param rawResult
     * @param callback
     * @param needClearAndReloadAllData
     * @return
     */
    private int handleAdderDataPage(final String keyCode, final String keyTime, int page, int pageSize, final String tableName, final String keyColumn
            , String rawResult, final IParseAdderData callback, boolean needClearAndReloadAllData) {
        // Any exception while parsing or storing, including one thrown by the callback, becomes
        // RESULT_HANDLEADDER_FAIL.
        try {
            JSONObject result = JSON.parseObject(rawResult);
            // gtime is the server time saved as the next starting point once a page completes the
            // sync.
            String curTime = result.getString("gtime");
            JSONArray data = JSON.parseArray(result.getString("data"));
            // A missing data field completes the sync without storing gtime.
            if (data == null) {
                return RESULT_HANDLEADDER_COMPLETE;
            }
            int num = data.size();

            // An empty page stores gtime under the same key choice as getAdderDataSync and
            // commits, marking the sync complete.
            if (num == 0) {
                if (TextUtils.isEmpty(keyTime)) {
                    DbEditor.INSTANCE.put(keyCode, curTime);
                } else {
                    DbEditor.INSTANCE.put(keyTime, curTime);
                }
                DbEditor.INSTANCE.commit();

                return RESULT_HANDLEADDER_COMPLETE;
            }

            // reloadAll is true only for page 1 or the single full-sync page (-1), and only when
            // the caller asked for it; later pages always get false.
            int resultCode = callback.parseAdderData(data, tableName, keyColumn, page > 1 ? false : needClearAndReloadAllData);
            // The full-sync page (-1) skips this check, so it always ends as COMPLETE unless an
            // exception occurs, whatever the callback returned.
            if (page > 0) {
                switch (resultCode) {
                    case RESULT_HANDLEADDER_CONTINUE:

                        // Only a full page continues. For example, 2000 rows with CONTINUE asks
                        // for another page, while 1500 rows falls through to store gtime and
                        // complete; any non-CONTINUE code is returned as is.
                        if (pageSize == num) {
                            return RESULT_HANDLEADDER_CONTINUE;// 传了pageSize，如果有这么多条,继续获取新数据
                        }
                        break;
                    default:
                        return resultCode;
                }
            }

            // gtime is written only when the sync ends here, so an interrupted sync keeps the old
            // time and repeats from there.
            if (TextUtils.isEmpty(keyTime)) {
                DbEditor.INSTANCE.put(keyCode, curTime);
            } else {
                DbEditor.INSTANCE.put(keyTime, curTime);
            }
            DbEditor.INSTANCE.commit();
            return RESULT_HANDLEADDER_COMPLETE;
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_HANDLEADDER_FAIL;
        }
    }

    /**
     * Unlike execCloudInterface with a path, cloudUrl is used as given, without joining the cloud
     * base, and the common header is switched on.
     */
    public void execCloudInterfacesw(String cloudUrl, final JSON params, List<File> files, Integer fileType, final ResultListener callback) {
        NetPostMgr.NetWorkParam param = new NetPostMgr.NetWorkParam();
        param.setCloudUrl(cloudUrl);
        if (params != null) {
            param.setJson(params.toJSONString());
        }
        if (files != null) {
            param.setFiles(new ArrayList<File>(files));
        }
        if (fileType != null) {
            param.setFileType(fileType);
        }
        param.setVisible(true);
        // Makes NetPostMgr add the headers from getCommonHeader to this request.
        param.setUseCommonHeader(true);
        execCloudInterface(param, callback, true);
    }

    /**
     * Blocking post or get of a prepared param, depending on isPost.
     */
    public NetPostMgr.ResponseInfo execCloudInterfaceSync(NetPostMgr.NetWorkParam param, boolean isPost) {
        return NetPostMgr.INSTANCE.postSync(param, isPost);
    }

    /**
     * Asynchronous post of a prepared param through NetPostMgr.post.
     */
    public void execCloudInterface(NetPostMgr.NetWorkParam param, ResultListener resultListener, boolean isPost) {
        NetPostMgr.INSTANCE.post(param, resultListener, isPost);
    }

    /**
     * Joins path to the cloud base URL, copies the files and sets the file type only when it is
     * non-null; the common header is not requested.
     */
    public void execCloudInterface(String path, JSON params, List<File> files, Integer fileType, ResultListener callback) {
        String url = StringUtil.joinUrl(getCloudBaseUrl(), path);
        NetPostMgr.NetWorkParam param = new NetPostMgr.NetWorkParam();
        param.setCloudUrl(url);
        if (params != null) {
            param.setJson(params.toJSONString());
        }
        if (files != null) {
            param.setFiles(new ArrayList<>(files));
        }
        if (fileType != null) {
            param.setFileType(fileType);
        }
        param.setVisible(true);
        execCloudInterface(param, callback, true);
    }

    /**
     * An empty baseUrl falls back to the cloud base URL. The request then goes through
     * NetPostMgr.execCloudInterface rather than post.
     */
    public void execCloudInterface(String baseUrl, String path, JSON json, ResultListener callback) {
        String url = StringUtil.joinUrl(TextUtils.isEmpty(baseUrl) ? getCloudBaseUrl() : baseUrl, path);
        NetPostMgr.NetWorkParam param = new NetPostMgr.NetWorkParam();
        param.setCloudUrl(url);
        if (json != null) {
            param.setJson(json.toJSONString());
        }
        param.setVisible(true);
        NetPostMgr.INSTANCE.execCloudInterface(param, callback, true);
    }

    /**
     * Same URL and param building, but routed to execCloudInterfaceNew and always sent as a post.
     */
    public void execCloudInterfaceNew(String baseUrl, String path, JSON json, ResultListener callback) {
        String url = StringUtil.joinUrl(TextUtils.isEmpty(baseUrl) ? getCloudBaseUrl() : baseUrl, path);
        NetPostMgr.NetWorkParam param = new NetPostMgr.NetWorkParam();
        param.setCloudUrl(url);
        if (json != null) {
            param.setJson(json.toJSONString());
        }
        param.setVisible(true);
        NetPostMgr.INSTANCE.execCloudInterfaceNew(param, callback, true);
    }

    /**
     * Same as above, with the post or get choice left to the caller.
     */
    public void execCloudInterfaceNew(String baseUrl, String path, JSON json, ResultListener callback, boolean isPost) {
        String url = StringUtil.joinUrl(TextUtils.isEmpty(baseUrl) ? getCloudBaseUrl() : baseUrl, path);
        NetPostMgr.NetWorkParam param = new NetPostMgr.NetWorkParam();
        param.setCloudUrl(url);
        if (json != null) {
            param.setJson(json.toJSONString());
        }
        param.setVisible(true);
        NetPostMgr.INSTANCE.execCloudInterfaceNew(param, callback, isPost);
    }

    /**
     * Passes a null base URL and false for the fourth flag, which execCloudInterfaceVivoSw below
     * sets to true.
     */
    public void execCloudInterface(String path, boolean getMethod, ResultListener callback) {
        NetPostMgr.INSTANCE.execCloudInterface(null, path, getMethod, false, callback);
    }

    public void execCloudInterface(String baseUrl, String path, boolean getMethod, ResultListener callback) {
        NetPostMgr.INSTANCE.execCloudInterface(baseUrl, path, getMethod, false, callback);
    }

    /**
     * Forwards a path and files with the flag false.
     */
    public void execCloudInterface(String path, List<File> files, ResultListener callback) {
        NetPostMgr.INSTANCE.execCloudInterface(path, files, false, callback);
    }

    /**
     * Differs from execCloudInterface(cloudUrl, params, callback) only in passing true, the flag
     * used for the common header variant.
     */
    public void execCommonHeaderCloudInterface(String cloudUrl, JSON params, ResultListener callback) {
        NetPostMgr.INSTANCE.execCloudInterface(cloudUrl, params, true, callback);
    }

    public void execCloudInterface(String cloudUrl, JSON params, ResultListener callback) {
        NetPostMgr.INSTANCE.execCloudInterface(cloudUrl, params, false, callback);
    }

    /**
     * Routed to the dedicated execCloudInterfaceVivoSw in NetPostMgr.
     */
    public void execCommonHeaderCloudInterfaceVivoSw(String cloudUrl, JSON params, ResultListener callback) {
        NetPostMgr.INSTANCE.execCloudInterfaceVivoSw(cloudUrl, params, callback);
    }

    public void execCloudInterfaceVivoSw(String baseUrl, String path, boolean getMethod, ResultListener callback) {
        NetPostMgr.INSTANCE.execCloudInterface(baseUrl, path, getMethod, true, callback);
    }

    /**
     * Null base URL; NetPostMgr resolves the path and uploads the files.
     */
    public void execCloudInterfaceWithFile(String path, List<File> files, ResultListener resultListener) {
        NetPostMgr.INSTANCE.execCloudInterfaceWithFile(null, path, files, false, resultListener);
    }

    public void execCloudInterfaceWithFile(String baseUrl, String path, List<File> files, ResultListener resultListener) {
        NetPostMgr.INSTANCE.execCloudInterfaceWithFile(baseUrl, path, files, false, resultListener);
    }

    /**
     * An empty code returns without calling the callback. The payload is {key, pager, condition},
     * sent under featureCode with the flag false.
     */
    public void execCloudInterface(String featureCode, String code, Integer pageNum, Integer pageSize, List<Condition> conditions, ResultListener callback) {
        JSONObject param = new JSONObject();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        param.put("key", code);
        JSONObject pageInfo = null;
        if (pageNum != null) {
            // A null or zero pageSize becomes 20. For example, pageNum 3 with pageSize null sends
            // pager {page: 3, size: 20}, and a null pageNum sends no pager at all.
            if (pageSize == null || pageSize == 0) {
                pageSize = 20;
            }
            pageInfo = new JSONObject();
            pageInfo.put("page", pageNum);
            pageInfo.put("size", pageSize);
        }
        if (conditions != null && conditions.size() > 0) {
            // Unlike the query methods above, the condition list is placed in the payload directly
            // rather than copied into a JSONArray.
            param.put("condition", conditions);
        }
        if (pageInfo != null) {
            param.put("pager", pageInfo);
        }

        NetPostMgr.INSTANCE.execCloudInterface(featureCode, param, false, callback);
    }

    /**
     * Arguments resolve to the overload taking afterFuncKey, so afterFuncKey is null, there are no
     * files and the file type is FILETYPE_NORMAL.
     */
    public void execCloudInsert(String code, String guid, JSONObject values, ResultListener callback) {
        execCloudInsert(code, guid, null, values, null, callback);
    }

    /**
     * Builds the persist payload {tableName, guid, empGuid, tenantId, values} and posts it to the
     * v1 insert path under the cloud base URL.
     */
    public void execCloudInsert(String code, String guid, JSONObject values, List<File> files, Integer fileType, ResultListener callback) {
        JSONObject params = new JSONObject();
        params.put("tableName", code);
        params.put("guid", guid);
        params.put("empGuid", BaseApplication.getCurrentUserId());
        params.put("tenantId", BaseApplication.getTenantId());
        params.put("values", values);

        execCloudInterface("data-service/persist/v1/insert", params, files, fileType, callback);
    }

    /**
     * Same payload plus afterFuncKey, always with FILETYPE_NORMAL for the files.
     */
    public void execCloudInsert(String code, String guid, String isAfterChange, JSONObject values, List<File> files, ResultListener callback) {
        JSONObject params = new JSONObject();
        params.put("tableName", code);
        params.put("guid", guid);
        params.put("empGuid", BaseApplication.getCurrentUserId());
        params.put("tenantId", BaseApplication.getTenantId());
        params.put("afterFuncKey", isAfterChange);
        params.put("values", values);

        execCloudInterface("data-service/persist/v1/insert", params, files, NetPostMgr.NetWorkParam.FILETYPE_NORMAL, callback);
    }

    /**
     * A workflow insert: the guid is generated when the caller passes none. The workflow goes
     * under the key wf, while execMultiCloudInsert and the subObjects overload use workflow.
     */
    public void execCloudInsertForWorkflow(String code, String guid, JSONObject values, JSONObject workFlow, List<File> files, ResultListener callback) {
        String dataGuid = TextUtils.isEmpty(guid) ? StringUtil.getGuid() : guid;
        JSONObject params = new JSONObject();
        params.put("tableName", code);
        params.put("guid", dataGuid);
        params.put("tenantId", BaseApplication.getTenantId());
        params.put("empGuid", BaseApplication.getCurrentUserId());
        if (values != null)
            params.put("values", values);
        // An empty workflow object is left out as well as a null one.
        if (workFlow != null && workFlow.keySet().size() > 0)
            params.put("wf", workFlow);

        execCloudInterface("data-service/persist/v1/insert", params, files, NetPostMgr.NetWorkParam.FILETYPE_NORMAL, callback);
    }

    /**
     * Builds one persist entry per value and posts them all to insert_all. A null collection
     * returns without calling the callback.
     */
    public void execSimpleMultiCloudInsert(String code, String group, Collection<JSONObject> values, List<File> files, Integer fileType, ResultListener callback) {
        if (values == null)
            return;
        JSONArray array = new JSONArray();
        for (JSONObject value : values) {
            JSONObject params = new JSONObject();
            params.put("tableName", code);
            params.put("tenantId", BaseApplication.getTenantId());
            params.put("empGuid", BaseApplication.getCurrentUserId());
            params.put("values", value);
            if (group != null) {
                // The group field is removed from the caller's value object, which is also the
                // object stored as values, and becomes the entry's guid. For example, group id and
                // value {id: A1, name: x} give guid A1 and values {name: x}.
                Object guid = value.remove(group);
                if (guid != null) {
                    params.put("guid", guid.toString());
                }
            }
            array.add(params);
        }

        execCloudInterface("data-service/persist/v1/insert_all", array, files, fileType, callback);
    }

    /**
     * Update counterpart of execCloudInsert, with the same payload shape, posted to the v1 update
     * path with files.
     */
    public void execCloudUpdate(String code, String guid, JSONObject values, List<File> files, Integer fileType, ResultListener callback) {
        JSONObject params = new JSONObject();
        params.put("tableName", code);
        params.put("guid", guid);
        params.put("empGuid", BaseApplication.getCurrentUserId());
        params.put("tenantId", BaseApplication.getTenantId());
        params.put("values", values);

        execCloudInterface("data-service/persist/v1/update", params, files, fileType, callback);
    }

    /**
     * Same update payload without files, sent through the three-argument execCloudInterface with
     * the flag false.
     */
    public void execCloudUpdate(String code, String guid, JSONObject values, ResultListener callback) {
        JSONObject params = new JSONObject();
        params.put("tableName", code);
        params.put("guid", guid);
        params.put("empGuid", BaseApplication.getCurrentUserId());
        params.put("tenantId", BaseApplication.getTenantId());
        params.put("values", values);

        execCloudInterface("data-service/persist/v1/update", params, callback);
    }

    /**
     * Every entry gets the same guid, so all values are addressed to one record id in update_all.
     * A null collection returns without calling the callback.
     */
    public void execSimpleMultiCloudUpdate(String code, String guid, Collection<JSONObject> values, List<File> files, Integer fileType, ResultListener callback) {
        if (values == null)
            return;
        JSONArray array = new JSONArray();
        for (JSONObject value : values) {
            JSONObject params = new JSONObject();
            params.put("tableName", code);
            params.put("guid", guid);
            params.put("tenantId", BaseApplication.getTenantId());
            params.put("empGuid", BaseApplication.getCurrentUserId());
            params.put("values", value);
            array.add(params);
        }

        execCloudInterface("data-service/persist/v1/update_all", array, files, fileType, callback);
    }

    /**
     * Posts a caller-built payload to insert_all under the cloud base URL.
     */
    public void execCloudMultiInsert(JSON params, List<File> files, Integer fileType, ResultListener callback) {
        execCloudInterface("data-service/persist/v1/insert_all", params, files, fileType, callback);
    }

    /**
     * Uses the url as given and adds the common header through execCloudInterfacesw.
     */
    public void execCloudMultiInsert2(String url, JSON params, List<File> files, Integer fileType, ResultListener callback) {
        execCloudInterfacesw(url, params, files, fileType, callback);
    }

    /**
     * One insert with sub-rows: each groupValue becomes {tableName: group, tenantId, values}
     * inside subObjects, without its own guid or empGuid.
     */
    public void execMultiCloudInsert(String code, String guid, JSONObject values, String group, Collection<JSONObject> groupValue, JSONObject workFlow
            , List<File> files, Integer fileType, ResultListener callback) {
        JSONObject params = new JSONObject();
        params.put("tableName", code);
        params.put("guid", guid);
        params.put("empGuid", BaseApplication.getCurrentUserId());
        params.put("tenantId", BaseApplication.getTenantId());
        if (values != null)
            params.put("values", values);
        // A null groupValue leaves out subObjects entirely, while an empty collection sends an
        // empty array.
        if (groupValue != null) {
            JSONArray array = new JSONArray();
            for (JSONObject value : groupValue) {
                JSONObject groupParam = new JSONObject();
                groupParam.put("tableName", group);
                groupParam.put("tenantId", BaseApplication.getTenantId());
                groupParam.put("values", value);
                array.add(groupParam);
            }
            params.put("subObjects", array);
        }
        if (workFlow != null)
            params.put("workflow", workFlow);

        execCloudInterface("data-service/persist/v1/insert", params, files, fileType, callback);
    }

    /**
     * Like execMultiCloudInsert, but with caller-built subObjects and FILETYPE_NORMAL.
     */
    public void execCloudInsert(String code, String guid, JSONArray subObjects, JSONObject values, JSONObject workFlow
            , List<File> files, ResultListener callback) {
        JSONObject params = new JSONObject();
        params.put("tableName", code);
        params.put("guid", guid);
        params.put("empGuid", BaseApplication.getCurrentUserId());
        params.put("tenantId", BaseApplication.getTenantId());
        if (values != null)
            params.put("values", values);
        if (subObjects != null) {
            params.put("subObjects", subObjects);
        }
        if (workFlow != null)
            params.put("workflow", workFlow);

        execCloudInterface("data-service/persist/v1/insert", params, files, NetPostMgr.NetWorkParam.FILETYPE_NORMAL, callback);
    }

    /**
     * GET helpers forward featureCode, path and macro values to NetPostMgr; the overloads differ
     * in taking a post tag, a read timeout, or a blocking call.
     */
    public void execGet(String featureCode,String path, JSONObject macro, final ResultListener callback,String postTag) {
        NetPostMgr.INSTANCE.execGet(featureCode,path, macro, callback, postTag);
    }

    public void execGet(String featureCode,String path, JSONObject macro,  final ResultListener callback,int readTimeOut){
        NetPostMgr.INSTANCE.execGet(featureCode,path, macro, callback, readTimeOut);
    }

    /**
     * Blocking GET that returns the parsed result.
     */
    public NetPostMgr.ResponseInfo execGetSync(String featureCode,String path, JSONObject macro, String postTag) {
        return NetPostMgr.INSTANCE.execGetSync(featureCode,path, macro, postTag);
    }

    /**
     * Single-file post forwarded unchanged to NetPostMgr.
     */
    public void post(String featureCode, String code, String json, File file, ResultListener callback, String comments, boolean isOffline) {
        NetPostMgr.INSTANCE.post(featureCode, code, json, file, callback, comments, isOffline);
    }

    public void post(NetPostMgr.NetWorkParam param, ResultListener callback, boolean isPost) {
        NetPostMgr.INSTANCE.post(param, callback, isPost);
    }

    public void postH5(NetPostMgr.NetWorkParam param, OkHttpMgr.ResultCallback callback) {
        NetPostMgr.INSTANCE.postH5(param, callback);
    }

    /**
     * Both postJson overloads pass false as the final flag; the postCommonHeaderJson variants
     * below are the same calls with true.
     */
    public void postJson(String featureCode, String code, String json, ResultListener callback, String comments, boolean isOffline) {
        NetPostMgr.INSTANCE.postJson(featureCode, code, json, callback, comments, isOffline, false);
    }

    public void postJson(String featureCode, String code, String json, List<File> files, ResultListener callback, String comments, boolean isOffline) {
        NetPostMgr.INSTANCE.postJson(featureCode, code, json, files, callback, comments, isOffline, false);
    }

    public NetPostMgr.ResponseInfo postJsonSync(String featureCode, String code, String json, String comments, boolean isOffline) {
        return NetPostMgr.INSTANCE.postJsonSync(featureCode, code, json, comments, isOffline, false);
    }

    /**
     * Same as postJson, but NetPostMgr adds the common header.
     */
    public void postCommonHeaderJson(String featureCode, String code, String json, ResultListener callback, String comments, boolean isOffline) {
        NetPostMgr.INSTANCE.postJson(featureCode, code, json, callback, comments, isOffline, true);
    }

    public void postCommonHeaderJson(String featureCode, String code, String json, List<File> files, ResultListener callback, String comments, boolean isOffline) {
        NetPostMgr.INSTANCE.postJson(featureCode, code, json, files, callback, comments, isOffline, true);
    }

    public NetPostMgr.ResponseInfo postCommonHeaderJsonSync(String featureCode, String code, String json, String comments, boolean isOffline) {
        return NetPostMgr.INSTANCE.postJsonSync(featureCode, code, json, comments, isOffline, true);
    }

    /**
     * Replays a cached request under its original requestId, synchronously, without a callback and
     * with handleResult false.
     */
    public NetPostMgr.ResponseInfo postOfflineDataSync(String requestId, NetPostMgr.NetWorkParam param, boolean isPost) {
        return NetPostMgr.INSTANCE.postSync(requestId, param, null, false, isPost);
    }

    public NetPostMgr.ResponseInfo postSync(NetPostMgr.NetWorkParam param, boolean isPost) {
        return NetPostMgr.INSTANCE.postSync(param, null, false, isPost);
    }

    /**
     * A null requestId lets NetPostMgr choose the id; handleResult controls whether the callback
     * path runs.
     */
    public NetPostMgr.ResponseInfo postSync(NetPostMgr.NetWorkParam param, ResultListener callback, boolean handleResult, boolean isPost) {
        return NetPostMgr.INSTANCE.postSync(null, param, callback, handleResult, isPost);
    }

    public NetPostMgr.ResponseInfo postSync(String requestId, NetPostMgr.NetWorkParam param, ResultListener callback, boolean handleResult, boolean isPost) {
        return NetPostMgr.INSTANCE.postSync(requestId, param, callback, handleResult, isPost);
    }

    @Override
    public void postError(String errorId, String url, String param, String showName, String comments) {
    }

    public void recordErrorNetTimes(Call call) {
    }

    public void recordSuccNetTimes(Response response, Call call, String featureCode) {
    }

    /**
     * Default IParseAdderData that stores a page in the local database. Subclasses only turn the
     * JSON rows into insert objects and delete parameters.
     */
    public abstract static class HandleAdderData implements IParseAdderData {

        /**
         * Runs the inserts first, then one parameterised delete per entry in delObjs, and reports
         * CONTINUE only when both steps succeed.
         */
        @Override
        public int parseAdderData(JSONArray dataVal, String tableName, String guidKey, boolean reloadAll) {
            // 默认处理方式：  直接保存到本地数据库
            ArrayList<Object> groups = new ArrayList<Object>();
            List<Object[]> delObjs = new ArrayList<Object[]>();

            handleAdderData(dataVal, groups, delObjs);

            // All insert objects the subclass produced are passed to DatabaseUtil.executeUpdates
            // in one call.
            boolean isGroupInsert = DatabaseUtil.executeUpdates(groups, 3);
            boolean isDeleted = true;
            // With no delete entries the delete step is skipped and counts as successful.
            // Otherwise tableName and guidKey are placed in the SQL text and each Object[]
            // supplies the value for the single placeholder.
            if (!delObjs.isEmpty()) {
                String sql = "delete from " + tableName + " where " + guidKey + " = ?";
                isDeleted = DatabaseUtil.executeSql(sql, delObjs);
            }

            // A FAIL result makes getAdderDataSync return false without saving gtime, so the next
            // run sends the same timestamp again.
            if (!isGroupInsert || !isDeleted) {
                LogUtil.warn(TAG, "增量更新失败:" + tableName);
                return RESULT_HANDLEADDER_FAIL;
            }

            return RESULT_HANDLEADDER_CONTINUE;
        }

        // 数据解析及处理，生成插入对象及删除对象
        public abstract void handleAdderData(JSONArray dataVal, List<Object> insertObjs, List<Object[]> delObjs);
    }


    /**
     * Both form-body submitters forward featureCode, code, JSON and files unchanged to their
     * NetPostMgr counterparts.
     */
    public void submitByFormBody(String featureCode, String code, JSONObject json, List<File> files, ResultListener callback) {
        NetPostMgr.INSTANCE.submitByFormBody(featureCode,code, json, files, callback);
    }

    public void submitByFormBody2(String featureCode, String code, JSONObject json, List<File> files, ResultListener callback) {
        NetPostMgr.INSTANCE.submitByFormBody2(featureCode,code, json, files, callback);
    }

}
