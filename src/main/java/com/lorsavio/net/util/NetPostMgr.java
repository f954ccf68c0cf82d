/*
 * Builds request URLs, sends GET, POST, form and multipart requests through OkHttpMgr, and turns
 * JSON replies into ResponseInfo objects that are delivered to a ResultListener. Host-specific
 * values such as base URLs, tenant, user and token come from a NetRequestHost installed with
 * setPostable. So do side effects such as offline caching, file submission, error reporting and
 * submit records. Until a host is set, the getters fall back to fixed strings or null and the
 * side-effect methods do nothing. Most asynchronous paths follow one chain: generate a request id,
 * build the URL with getUrl, send, then pass the raw reply through parseResult and
 * handleResponseInfo, or through their "New" pair, which reads a differently shaped reply.
 * NetWorkParam carries one request's settings, and the synchronous variants return the parsed
 * ResponseInfo directly.
 */
package com.lorsavio.net.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.click.CompletionCallback;
import com.lorsavio.net.api.NetRequestHost;
import com.lorsavio.net.handle.ResultListener;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.DeviceIdUtil;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StringUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

/**
 * A single-element enum, so INSTANCE is the one shared manager and its postable field is
 * process-wide state read by every request and every callback.
 */
public enum NetPostMgr {

    INSTANCE;

    /**
     * Default feature code that getUrl substitutes when none is given; FEATURECODE_IM holds the
     * same value, so the two compare equal wherever either is used.
     */
    public static final String FEATURECODE_SFA = "mobi2";
    public static final String FEATURECODE_IM = "mobi2";

    /**
     * Host that supplies configuration and side effects; it is null until setPostable runs, and
     * every delegate below checks it before each call.
     */
    private NetRequestHost postable;

    /**
     * Base for non-cloud URLs in getUrl. Without a host the literal "unknown" is returned, so a
     * URL is still assembled from that text rather than the call failing here.
     */
    public String getBaseUrl() {
        if(postable != null) {
            return postable.getBaseUrl();
        }
        return "unknown";
    }

    /**
     * Cloud base that the execCloudInterface overloads and both form submitters prefix to relative
     * paths when no explicit base is passed.
     */
    public String getCloudBaseUrl() {
        if(postable != null) {
            return postable.getCloudBaseUrl();
        }
        return "unknown";
    }


    public String getDeptId() {
        if(postable != null) {
            return postable.getDeptId();
        }
        return "unknown";
    }

    /**
     * Feeds emp_guid in getUrl and the empGuid form part of cloud uploads; without a host it falls
     * back to "unknown".
     */
    public String getUserId() {
        if(postable != null) {
            return postable.getUserId();
        }
        return "unknown";
    }

    /**
     * Feeds tenant_id in getUrl and the tenantId form part of cloud uploads; without a host it
     * falls back to "unknown".
     */
    public String getTenantId() {
        if(postable != null) {
            return postable.getTenantId();
        }
        return "unknown";
    }

    /**
     * Unlike the string getters above, this returns null rather than a placeholder when no host is
     * set.
     */
    public String getToken() {
        if(postable != null) {
            return postable.getToken();
        }
        return null;
    }

    /**
     * Log tag for every LogUtil.log call in this class; it falls back to the class name when no
     * host is set.
     */
    public String getTag() {
        if(postable != null) {
            return postable.getTag();
        }
        return "NetPostMgr";
    }

    public String getHeaderContent() {
        if(postable != null) {
            return postable.getHeaderContent();
        }
        return "NetPostMgr";
    }

    /**
     * Returns null when no host is set, unlike the string getters, which return placeholder text.
     */
    public JSONObject getCommonHeader(){
        if(postable != null) {
            return postable.getCommonHeader();
        }
        return null;
    }

    /**
     * Installs or replaces the host. Callbacks read postable when they fire, so a change also
     * affects requests that are already in flight.
     */
    public void setPostable(NetRequestHost postable) {
        this.postable = postable;
    }

    /**
     * Called by parseResult for any code other than 0 or 200. If the host returns true,
     * parseResult does not set STATE_FAIL, so the state stays 0 unless the host changes it, and
     * handleResponseInfo then reaches its default branch.
     */
    public boolean parseSpecialErrorInfo(ResponseInfo info) {
        if(postable != null) {
            return postable.parseSpecialErrorInfo(info);
        }
        return false;
    }

    /**
     * Invoked from the failure path of sendRequest and sendCommonRequest only when the param has
     * caching on, so the request text can be stored for a later postOfflineDataSync.
     */
    public void saveOfflineTextData(String requestId, NetWorkParam param) {
        if(postable != null) {
            postable.saveOfflineTextData(requestId, param);
        }
    }

    /**
     * Invoked on a successful reply only when param.isVisible is set.
     */
    public void saveSubmitRecord(NetWorkParam param) {
        if(postable != null) {
            postable.saveSubmitRecord(param);
        }
    }

    /**
     * Used by post to upload files before the JSON request is sent. With no host nothing runs, so
     * neither onCompleted nor onError fires and post never continues to sendRequest.
     */
    public void submitFile(String requestId, NetWorkParam param, @NonNull CompletionCallback completionCallback) {
        if(postable != null) {
            postable.submitFile(requestId, param, completionCallback);
        }
    }

    /**
     * Fire-and-forget upload with no completion signal, used after a success, after offline
     * caching, or in place of a request.
     */
    public void submitFile(String requestId, NetWorkParam param) {
        if(postable != null) {
            postable.submitFile(requestId, param);
        }
    }

    /**
     * Called from both response handlers on STATE_FAIL, only when both the request text and the
     * param are non-null.
     */
    public void postError(String requestId, String featureCode, String cloudUrl, String json, String postTag) {
        if(postable != null) {
            postable.postError(requestId, featureCode, cloudUrl, json, postTag);
        }
    }

    /**
     * Builds the request URL. An empty requestId gets a fresh id, which only feeds guid and the
     * log. With no cloudUrl and feature code "mobi2", code "save" and isPost true, the result is
     * concatUrl(base, "mobi2/save.m?") followed by
     * "guid=<id>&timestamp=<ms>&sign=&tenant_id=<t>&dc=<device>&emp_guid=<u>", then optional &data
     * and &flag.
     */
    public String getUrl(String url, String requestId, String featureCode, String code, String json, boolean isPost, String cloudUrl, String empCode) {
        // An empty id is replaced so that the guid parameter and the log line always carry a
        // value.
        if(TextUtils.isEmpty(requestId)) {
            requestId = StringUtil.generateId();
        }
        String tenantId = getTenantId();
        String empGuid = getUserId();
        // There are two modes. With no cloudUrl the full query string is built here; with a
        // cloudUrl that URL is used as given, with identity parameters added.
        if (TextUtils.isEmpty(cloudUrl)) {
            // A per-request url from NetWorkParam takes precedence over the host base URL.
            String baseUrl = TextUtils.isEmpty(url) ? getBaseUrl() : url;
            String deviceId = DeviceIdUtil.getDeviceId(AbstractBasicApplication.app);
            // Milliseconds since the epoch, sent as the timestamp parameter.
            long timestamp = new Date().getTime();
            // Covers the empty string too. NetWorkParam.getFeatureCode only substitutes for null,
            // so this check also catches an empty code.
            if (StringUtil.isEmpty(featureCode)) {
                featureCode = FEATURECODE_SFA;
            }
            // The path is featureCode, a slash, then code with a ".m?" suffix, so the query
            // parameters can follow directly.
            String postUrl = StringUtil.concatUrl(baseUrl, featureCode + "/" + code + ".m?");
            StringBuilder postBuilder = new StringBuilder(postUrl);
            // guid is written only for POST. GET URLs therefore start their query at timestamp,
            // and the id then appears only in logs.
            if (isPost) {
                postBuilder.append("guid=").append(requestId).append("&");
            }

            // sign is always sent empty; tenant and user come from the host, or are "unknown" when
            // no host is set.
            postBuilder.append("timestamp=").append(timestamp).append("&sign=&tenant_id=").append(tenantId);
            postBuilder.append("&dc=").append(deviceId).append("&emp_guid=").append(empGuid);

            // JSON goes into the URL only when a caller passes it; sendRequest passes null for
            // POST so the body carries it instead.
            if (!TextUtils.isEmpty(json)) {
                String data = json;
                try {
                    // UTF-8 form encoding, for example {"a":1} becomes %7B%22a%22%3A1%7D and
                    // spaces become +. If encoding throws, the raw text is appended unencoded.
                    data = URLEncoder.encode(data, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postBuilder.append("&data=").append(data);
            }
            // Every call in this class passes null for empCode, so these paths never add flag.
            if (!TextUtils.isEmpty(empCode)) {
                postBuilder.append("&flag=").append(empCode);
            }
            postUrl = postBuilder.toString();
            url = postUrl;
        } else {
            // Identity parameters are added only when the URL carries neither of them. For
            // example, "a/b?x=1" becomes "a/b?x=1&tenant_id=T&emp_guid=U", while a URL that
            // already holds either name is kept unchanged.
            if (!cloudUrl.contains("emp_guid") && !cloudUrl.contains("tenant_id")) {
                if (cloudUrl.contains("?")) {
                    url = cloudUrl + "&tenant_id=" + tenantId + "&emp_guid=" + empGuid;
                } else {
                    url = cloudUrl + "?tenant_id=" + tenantId + "&emp_guid=" + empGuid;
                }
            } else {
                url = cloudUrl;
            }
        }
        if (LogUtil.DEBUG) {
            LogUtil.log(getTag(), "requestId:" + requestId + ", post url: " + url);
        }
        return url;
    }

    /************************  Get请求 start ***********************************/

    public void execGet(String featureCode, String code, JSON json, final ResultListener callback, int readTimeOut) {
        // Asynchronous GET that passes readTimeOut as both arguments of OkHttpMgr.withTimeout
        // instead of using the default manager's settings.
        final String requestId = StringUtil.generateId();
        // The JSON is serialized here because a GET carries it only as the encoded data query
        // parameter.
        String jsonText = json == null ? null : JSON.toJSONString(json);
        String url = getUrl(null, requestId, featureCode, code, jsonText, false, null, null);
        OkHttpMgr.withTimeout(readTimeOut, readTimeOut).get(url, new OkHttpMgr.ResultCallback() {
            @Override
            public void onSuccess(String msg) {
                // The param is null, so a success records nothing and a failure reply is passed to
                // the listener without an error report.
                handleWhenReceiveResult(requestId, jsonText, msg, null, callback);
            }

            @Override
            public void onFailure(Integer responseCode) {
                // Every transport failure, whatever its response code, reaches the listener as
                // onTimeout.
                if (LogUtil.DEBUG) {
                    LogUtil.log(getTag(), "requestId:" + requestId + ", return--> responseCode = " + responseCode);
                }
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        },null);
    }

    public void execGet(String featureCode, String code, JSON json, final ResultListener callback, String postTag) {
        // Same flow as the timeout overload, but it uses the default manager and forwards postTag
        // to OkHttpMgr.
        final String requestId = StringUtil.generateId();
        String jsonText = json == null ? null : JSON.toJSONString(json);
        String url = getUrl(null, requestId, featureCode, code, jsonText, false, null, null);
        OkHttpMgr.getDefaultMgr().get(url, new OkHttpMgr.ResultCallback() {
            @Override
            public void onSuccess(String msg) {
                handleWhenReceiveResult(requestId, jsonText, msg, null, callback);
            }

            @Override
            public void onFailure(Integer responseCode) {
                if (LogUtil.DEBUG) {
                    LogUtil.log(getTag(), "requestId:" + requestId + ", return--> responseCode = " + responseCode);
                }
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        }, postTag);
    }

    public ResponseInfo execGetSync(String featureCode, String code, JSON json, String postTag) {
        String requestId = StringUtil.generateId();
        String jsonText = json == null ? null : JSON.toJSONString(json);

        String url = getUrl(null, requestId, featureCode, code, jsonText, false, null, null);
        // Blocks until the reply arrives; it returns null for an empty body, otherwise a
        // ResponseInfo whose state follows parseResult's code rules.
        return parseResult(requestId, OkHttpMgr.getDefaultMgr().getSync(url, postTag));
    }

    /************************  Get请求 end ***********************************/


    /************************  Post普通请求 start ***********************************/

    public void postNew(NetWorkParam param, final ResultListener callback, boolean isPost) {
        // A null param returns silently and the callback is never invoked.
        if(param == null) {
            return;
        }
        String featureCode = param.getFeatureCode();
        String cloudUrl = param.getCloudUrl();
        final String requestId = StringUtil.generateId();
        String json = param.getJson();
        int submitType = param.getSubmitType();
        boolean isCaching = param.isCaching();
        // Unlike post, this skips the file and caching branches and always goes to
        // sendCommonRequest with submitFile false. Replies are read by the New parser, and files
        // in the param are not uploaded here.
        sendCommonRequest(requestId, param, callback, isPost, false);
    }

    public void post(NetWorkParam param, final ResultListener callback, boolean isPost) {
        // A null param returns silently, with no callback invoked.
        if(param == null) {
            return;
        }
        String featureCode = param.getFeatureCode();
        String cloudUrl = param.getCloudUrl();
        final String requestId = StringUtil.generateId();
        String json = param.getJson();
        int submitType = param.getSubmitType();
        boolean isCaching = param.isCaching();
        List<File> files = param.getFiles();

        //如果是静默传输或者缓存
        if(isCaching || submitType == NetWorkParam.SUBMITTYPE_FILE_BACKGROUND) {
            // With neither JSON nor a cloud URL there is no request to send. Success is reported
            // before the host upload starts, so the callback does not reflect the upload outcome.
            if(TextUtils.isEmpty(json) && TextUtils.isEmpty(cloudUrl)) {
                if(callback != null) {
                    callback.onSucc("auto upload file");
                }
                submitFile(requestId, param);
            } else {
                // submitFile is true here, so sendRequest uploads the files only after a
                // successful reply, or after storing the request offline on failure.
                sendRequest(requestId, param, callback, isPost, true);
            }
        } else {
            //不缓存，先上传文件
            if(files != null && !files.isEmpty()) {
                // Files go first. The JSON request is sent only from onCompleted, so a failed
                // upload means the request is never sent.
                submitFile(requestId, param, new CompletionCallback() {
                    @Override
                    public void onCompleted() {
                        // Same empty check as the caching branch: a files-only submission ends at
                        // the upload.
                        if(TextUtils.isEmpty(json) && TextUtils.isEmpty(cloudUrl)) {
                            if(callback != null) {
                                callback.onSucc("upload file succ");
                            }
                        } else {
                            sendRequest(requestId, param, callback, isPost, false);
                        }
                    }

                    @Override
                    public void onError() {
                        // An upload error is reported as onTimeout, and the JSON request is
                        // skipped.
                        if(callback != null) {
                            callback.onTimeout();
                        }
                    }
                });
            } else {
                // No files and no caching, so the request is sent directly and nothing is uploaded
                // afterwards.
                sendRequest(requestId, param, callback, isPost, false);
            }
        }
    }

    private void sendRequest(final String requestId, final NetWorkParam param, final ResultListener callback,
                             boolean isPost, final boolean submitFile) {
        // A null param returns silently and the callback is never invoked.
        if(param == null) {
            return;
        }
        String featureCode = param.getFeatureCode();
        String cloudUrl = param.getCloudUrl();
        final String json = param.getJson();
        if (LogUtil.DEBUG) {
            LogUtil.log(getTag(), "requestId:" + requestId + ", post:" + json);
        }
        // The param's code becomes the path segment that getUrl joins with the feature code.
        final String table = param.getCode();
        OkHttpMgr.ResultCallback resultCallback = new OkHttpMgr.ResultCallback() {
            @Override
            public void onSuccess(String msg) {
                // The reply is parsed and handed to the listener first; files are submitted only
                // when submitFile is set and the parsed state is STATE_SUCC.
                ResponseInfo responseInfo = handleWhenReceiveResult(requestId, json, msg, param, callback);
                if(submitFile && responseInfo != null && responseInfo.getState() == ResponseInfo.STATE_SUCC) {
                    submitFile(requestId, param);
                }

            }

            @Override
            public void onFailure(Integer responseCode) {
                if (LogUtil.DEBUG) {
                    LogUtil.log(getTag(), "requestId:" + requestId + ", return--> responseCode = " + responseCode);
                }
                // With caching on, a failure counts as offline. The request is stored, the
                // listener gets onOffline with the param's visibility, and pending files are still
                // submitted.
                if(param.isCaching()) {
                    saveOfflineTextData(requestId, param);
                    if (callback != null) {
                        callback.onOffline(param.isVisible);
                    }
                    if(submitFile) {
                        submitFile(requestId, param);
                    }
                } else {
                    if (callback != null) {
                        callback.onTimeout();
                    }
                }
            }
        };
        // useCommonHeader chooses between the two shared managers; sendCommonRequest ignores this
        // flag.
        OkHttpMgr okHttpMgr = param.isUseCommonHeader()?OkHttpMgr.getCommonHeaderMgr():OkHttpMgr.getDefaultMgr();
        // POST puts the JSON in the body and the guid in the URL; GET puts the encoded JSON in the
        // data parameter and has no guid.
        if (isPost) {
            okHttpMgr.post(getUrl(param.getUrl(), requestId, featureCode, table, null, true, cloudUrl, null),
                    json, null, resultCallback, param.getPostTag(),true);
        } else {
            okHttpMgr.get(getUrl(param.getUrl(), requestId, featureCode, table, json, false, cloudUrl, null),
                    resultCallback, param.getPostTag());
        }
    }

    private void sendCommonRequest(final String requestId, final NetWorkParam param, final ResultListener callback,
                             boolean isPost, final boolean submitFile) {
        // A null param returns silently and the callback is never invoked.
        if(param == null) {
            return;
        }
        String featureCode = param.getFeatureCode();
        String cloudUrl = param.getCloudUrl();
        final String json = param.getJson();
        if (LogUtil.DEBUG) {
            LogUtil.log(getTag(), "requestId:" + requestId + ", post:" + json);
        }
        final String table = param.getCode();
        // Differs from sendRequest: it always uses the common-header manager, reads replies with
        // the New parser, and consults submitFile only on the failure path.
        OkHttpMgr.ResultCallback resultCallback = new OkHttpMgr.ResultCallback() {
            @Override
            public void onSuccess(String msg) {
                // Logs every raw reply through Log.d, whether or not LogUtil.DEBUG is set.
                Log.d("req response",msg);
                handleWhenReceiveResultNew(requestId, json, msg, param, callback);
            }

            @Override
            public void onFailure(Integer responseCode) {
                if (LogUtil.DEBUG) {
                    LogUtil.log(getTag(), "requestId:" + requestId + ", return--> responseCode = " + responseCode);
                }
                if(param.isCaching()) {
                    saveOfflineTextData(requestId, param);
                    if (callback != null) {
                        callback.onOffline(param.isVisible);
                    }
                    if(submitFile) {
                        submitFile(requestId, param);
                    }
                } else {
                    if (callback != null) {
                        callback.onTimeout();
                    }
                }
            }
        };
        OkHttpMgr okHttpMgr = OkHttpMgr.getCommonHeaderMgr();
        if (isPost) {
            okHttpMgr.post(getUrl(param.getUrl(), requestId, featureCode, table, null, true, cloudUrl, null),
                    json, null, resultCallback, param.getPostTag(),true);
        } else {
            okHttpMgr.get(getUrl(param.getUrl(), requestId, featureCode, table, json, false, cloudUrl, null),
                    resultCallback, param.getPostTag());
        }
    }

    public void postH5(NetWorkParam param, final OkHttpMgr.ResultCallback call) {
        // Returns without invoking call when the param is null or its code is empty.
        if(param == null) {
            return;
        }
        if(TextUtils.isEmpty(param.getCode())) {
            return;
        }
        String featureCode = param.getFeatureCode();
        final String requestId = StringUtil.generateId();
        final String json = param.getJson();
        // The cloud URL is always null here, so the URL is always built from the base URL, feature
        // code and code.
        String url = getUrl(param.getUrl(), requestId, featureCode, param.getCode(), null, true, null, null);

        if (LogUtil.DEBUG) {
            LogUtil.log(getTag(), "requestId:" + requestId + ", post:" + json);
        }
        // The raw reply text goes to call unparsed, so the caller must read the success and
        // failure fields itself. The tag argument comes from getTag, not getPostTag.
        OkHttpMgr.getDefaultMgr().post(url, json, null, new OkHttpMgr.ResultCallback() {
            @Override
            public void onSuccess(String msg) {
                if (call != null) {
                    call.onSuccess(msg);
                }
            }

            @Override
            public void onFailure(Integer responseCode) {
                if (LogUtil.DEBUG) {
                    LogUtil.log(getTag(), "requestId:" + requestId + ", return--> responseCode = " + responseCode);
                }
                if (call != null) {
                    call.onFailure(responseCode);
                }
            }
        }, param.getTag(), true);
    }


    public void postJson(String featureCode, String code, String json, final ResultListener callback, String postTag,
                         boolean isPost, boolean useCommHeader) {
        // A fresh param has caching off and submitType 0 (foreground), so post sends the request
        // at once, with no files to upload first.
        NetWorkParam param = new NetWorkParam();
        param.setFeatureCode(featureCode);
        param.setCode(code);
        param.setJson(json);
        param.setPostTag(postTag);
        param.setUseCommonHeader(useCommHeader);
        post(param, callback, isPost);
    }

    public void postJson(String featureCode, String code, String json, List<File> files, final ResultListener callback,
                         String postTag, boolean isPost, boolean useCommHeader) {
        NetWorkParam param = new NetWorkParam();
        param.setFeatureCode(featureCode);
        param.setCode(code);
        param.setJson(json);
        // The list is copied into a new ArrayList, so later changes to the caller's list do not
        // alter the files this request uploads first.
        if(files != null) {
            param.setFiles(new ArrayList<>(files));
        }
        param.setPostTag(postTag);
        param.setUseCommonHeader(useCommHeader);
        post(param, callback, isPost);
    }
    public ResponseInfo postJsonSync(String featureCode, String code, String json,
                                     String postTag, boolean isPost, boolean useCommHeader) {
        // Blocking counterpart of postJson with no listener. It returns null when the code is
        // empty, because the param has no cloud URL.
        NetWorkParam param = new NetWorkParam();
        param.setFeatureCode(featureCode);
        param.setCode(code);
        param.setJson(json);
        param.setPostTag(postTag);
        param.setUseCommonHeader(useCommHeader);
        return postSync(param, isPost);
    }

    public void postIM(String featureCode, String code, String json, File file, final ResultListener callback, String postTag) {
        // Always a POST.
        post(featureCode, code, json, file, callback, postTag, true);
    }


    public void post(String featureCode, String code, String json, File file, final ResultListener callback, String postTag, boolean isPost) {
        final String requestId = StringUtil.generateId();
        if (LogUtil.DEBUG) {
            LogUtil.log(getTag(), "requestId:" + requestId + ", post:" + json);
        }
        // The JSON is passed to getUrl, so it travels URL-encoded in the data parameter even for
        // POST, while the body carries the file.
        String url = getUrl(null, requestId, featureCode, code, json, isPost, null, null);

        OkHttpMgr.getDefaultMgr().post(url, null, file, new OkHttpMgr.ResultCallback() {
            @Override
            public void onSuccess(String msg) {
                // No request text is passed, so a failure reply produces no error report.
                handleWhenReceiveResult(requestId, null, msg, null, callback);
            }

            @Override
            public void onFailure(Integer responseCode) {
                if (LogUtil.DEBUG) {
                    LogUtil.log(getTag(), "requestId:" + requestId + ", return--> responseCode = " + responseCode);
                }
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        }, postTag, isPost);
    }

    public ResponseInfo postSync(NetWorkParam param, boolean isPost) {
        // Uses no listener and delivers inline, so the caller only sees the returned ResponseInfo.
        return postSync(param, null, false, isPost);
    }

    public ResponseInfo postSync(NetWorkParam param, final ResultListener callback, final boolean isAttachment, boolean isPost) {
        // A null requestId makes the inner overload generate a fresh guid.
        return postSync(null, param, callback, isAttachment, isPost);
    }

    public ResponseInfo postSync(String requestId, NetWorkParam param, final ResultListener callback,
                                 final boolean isAttachment, boolean isPost) {

        // Requires a code or a cloud URL. A null or unusable param yields null, which callers
        // cannot tell apart from an empty reply.
        if (param == null || (TextUtils.isEmpty(param.getCode()) && TextUtils.isEmpty(param.getCloudUrl()))) {
            return null;
        }
        String guid = requestId;
        // A caller-supplied id is reused as the guid; postOfflineDataSync relies on this to resend
        // a stored request under its id.
        if(TextUtils.isEmpty(guid)) {
            guid = StringUtil.generateId();
        }
        String featureCode = param.getFeatureCode();
        String json = param.getJson();

        if (LogUtil.DEBUG) {
            LogUtil.log(getTag(), "requestId:" + guid + ", post:" + json);
        }

        // Files are handed to the host before the JSON check, so a call with empty JSON still
        // uploads its files.
        submitFile(requestId, param);
        final ResponseInfo retInfo = null;
        final Handler mHandler = new Handler(Looper.getMainLooper());
        // With empty JSON no request is made. A synthetic success with code 0 and the "auto upload
        // file" message is returned, and the listener is never called.
        if(TextUtils.isEmpty(json)) {
            ResponseInfo responseInfo = new ResponseInfo();
            responseInfo.setState(ResponseInfo.STATE_SUCC);
            responseInfo.setCode(0);
            responseInfo.setMsg("auto upload file");
            return responseInfo;
        }
        String table = param.getCode();
        OkHttpMgr okHttpMgr = param.isUseCommonHeader()?OkHttpMgr.getCommonHeaderMgr():OkHttpMgr.getDefaultMgr();
        String result;
        if(isPost) {
            // getFeatureCode substitutes the default for null, so featureCode is non-null here.
            // For the default feature code the JSON goes both in the URL data parameter and in the
            // body; other codes send it only in the body.
            if(featureCode.equals(NetPostMgr.FEATURECODE_SFA)) {
                result = okHttpMgr.postSync(getUrl(param.getUrl(), guid, featureCode, table, json, true, param.getCloudUrl(), null), json, null, param.getPostTag(),true);
            } else {
                result = okHttpMgr.postSync(getUrl(param.getUrl(), guid, featureCode, table, null, true, param.getCloudUrl(), null), json, null, param.getPostTag(),true);
            }
        } else {
            result = okHttpMgr.getSync(getUrl(param.getUrl(), guid, featureCode, table, json, false, param.getCloudUrl(), null), param.getPostTag());
        }

        // A null info makes dispatchResponse parse the reply. isAttachment is passed as
        // isMainThread, so true moves the listener call onto the main looper.
        return dispatchResponse(retInfo, mHandler, guid, json, result, param, callback, isAttachment);
    }

    public ResponseInfo postOfflineDataSync(String requestId, NetWorkParam param, boolean isPost) {
        // Resends stored offline data. The stored requestId becomes the URL guid, and there is no
        // listener.
        return postSync(requestId, param, null, false, isPost);
    }


    /************************  Post普通请求 end ***********************************/


    public void submitByFormBody2(String url, String interfaceCode, JSONObject params, final List<File> files,
                                 final ResultListener callback){
        final String requestId = StringUtil.generateId();
        if(params != null) {
            if (LogUtil.DEBUG) {
                LogUtil.log(getTag(), "requestId:" + requestId + ", post:" + params.toJSONString());
            }
        }
        // Only null falls back to the cloud base; an empty string is used as given.
        final String baseUrl = url == null? getCloudBaseUrl():url;
        String requestUrl = StringUtil.concatUrl(baseUrl, interfaceCode);

        if (LogUtil.DEBUG) {
            LogUtil.log(getTag(), "requestId:" + requestId + ", post url: " + requestUrl);
        }
        FormBody.Builder builder = new FormBody.Builder();
        if(params != null) {
            // Each top-level key becomes one form field, with its value read through getString.
            Set<String> keys = params.keySet();
            for(String key:keys){
                String val = params.getString(key);
                builder.add(key, val);
            }
        }

        // Uses the common-header manager and the New parser, whereas submitByFormBody uses the
        // default manager and parseResult.
        OkHttpMgr.getCommonHeaderMgr().postForm(requestUrl, builder.build(), null, new OkHttpMgr.ResultCallback() {
            @Override
            public void onSuccess(String msg) {

                ResponseInfo responseInfo = INSTANCE.handleWhenReceiveResultNew(requestId, null, msg, null, callback);
                // Files follow only a successful reply. They are sent with FILETYPE_FORM and the
                // resolved base URL, so the host can route them differently from JSON submissions.
                if(responseInfo != null && responseInfo.getState() == ResponseInfo.STATE_SUCC && files != null) {
                    NetWorkParam param = new NetWorkParam();
                    param.setFileType(NetWorkParam.FILETYPE_FORM);
                    param.setUrl(baseUrl);
                    param.setFiles(files);
                    submitFile(requestId, param);
                }
            }

            @Override
            public void onFailure(Integer responseCode) {
                if (LogUtil.DEBUG) {
                    LogUtil.log(getTag(), "requestId:" + requestId + ", return--> responseCode = " + responseCode);
                }
                // Every transport failure reaches the listener as onTimeout, and any files are not
                // submitted.
                if(callback != null) {
                    callback.onTimeout();
                }
            }
        });
    }

    public void submitByFormBody(String url, String interfaceCode, JSONObject params, final List<File> files,
                                 final ResultListener callback){
        final String requestId = StringUtil.generateId();
        if(params != null) {
            if (LogUtil.DEBUG) {
                LogUtil.log(getTag(), "requestId:" + requestId + ", post:" + params.toJSONString());
            }
        }
        // Only null falls back to the cloud base, as in submitByFormBody2.
        final String baseUrl = url == null? getCloudBaseUrl():url;
        String requestUrl = StringUtil.concatUrl(baseUrl, interfaceCode);

        if (LogUtil.DEBUG) {
            LogUtil.log(getTag(), "requestId:" + requestId + ", post url: " + requestUrl);
        }
        FormBody.Builder builder = new FormBody.Builder();
        if(params != null) {
            Set<String> keys = params.keySet();
            for(String key:keys){
                String val = params.getString(key);
                builder.add(key, val);
            }
        }

        // Same flow as submitByFormBody2, but with the default manager and parseResult, which also
        // accepts code 0 and an absent code as success.
        OkHttpMgr.getDefaultMgr().postForm(requestUrl, builder.build(), null, new OkHttpMgr.ResultCallback() {
            @Override
            public void onSuccess(String msg) {
                ResponseInfo responseInfo = INSTANCE.handleWhenReceiveResult(requestId, null, msg, null, callback);
                if(responseInfo != null && responseInfo.getState() == ResponseInfo.STATE_SUCC && files != null) {
                    NetWorkParam param = new NetWorkParam();
                    param.setFileType(NetWorkParam.FILETYPE_FORM);
                    param.setUrl(baseUrl);
                    param.setFiles(files);
                    submitFile(requestId, param);
                }
            }

            @Override
            public void onFailure(Integer responseCode) {
                if (LogUtil.DEBUG) {
                    LogUtil.log(getTag(), "requestId:" + requestId + ", return--> responseCode = " + responseCode);
                }
                if(callback != null) {
                    callback.onTimeout();
                }
            }
        });
    }


    /**
     * 上传文件到云平台
     * @param cloudUrl 云平台地址
     * @param fileName
     * @param file
     * @param date
     * @return
     */
    public ResponseInfo uploadFileToCloudSync(@NonNull String cloudUrl, @Nullable String fileName, @NonNull File file,
                                              String date) {
        String requestId = StringUtil.generateId();
        if (LogUtil.DEBUG) {
            LogUtil.log(getTag(), "requestId:" + requestId + ", post url: " + cloudUrl);
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        String tenantId = getTenantId();
        String empGuid = getUserId();
        // An empty date is replaced by DateUtil's current date before it is sent as a form field.
        date = TextUtils.isEmpty(date) ? DateUtil.getCurrentDate() : date;
        // Form fields are tenantId, empGuid and date, followed by one file part named "file";
        // tenant and user fall back to "unknown" without a host.
        builder.addFormDataPart("tenantId", tenantId);
        builder.addFormDataPart("empGuid", empGuid);
        builder.addFormDataPart("date", date);
        OkHttpMgr.addFilePart(builder, "file", fileName, file);

        // Blocks for the upload; an empty reply yields null, otherwise parseResult's code rules
        // apply.
        String content = OkHttpMgr.getDefaultMgr().uploadSync(cloudUrl, builder, null);
        return parseResult(requestId, content);
    }

    public void execCloudInterface(String cloudUrl, boolean isPost, boolean useCommonHeader, final ResultListener listener) {
        // A null base makes the five-argument overload use the cloud base URL.
        execCloudInterface(null, cloudUrl, isPost, useCommonHeader, listener);
    }

    public void execCloudInterfaceNew(NetWorkParam param, final ResultListener listener, boolean isPost) {
        // Goes through postNew, so the reply is read by parseResultNew and files in the param are
        // not uploaded.
        postNew(param, listener, isPost);
    }

    public void execCloudInterfaceVivoSw(String cloudUrl, JSON json, final ResultListener listener) {
        // cloudUrl is used exactly as given, with no cloud base prefixed. The common header is
        // always on, and the visible flag makes a success record a submission.
        NetWorkParam param = new NetWorkParam();
        param.setCloudUrl(cloudUrl);
        if(json != null) {
            param.setJson(json.toJSONString());
        }
        param.setVisible(true);
        param.setUseCommonHeader(true);
        execCloudInterface(param, listener, true);
    }

    public void execCloudInterface(String cloudUrl, JSON json,  boolean useCommonHeader, final ResultListener listener) {
        // The relative path is joined onto the cloud base before getUrl adds tenant and user
        // parameters.
        String url = StringUtil.concatUrl(getCloudBaseUrl(), cloudUrl);
        NetWorkParam param = new NetWorkParam();
        param.setCloudUrl(url);
        if(json != null) {
            param.setJson(json.toJSONString());
        }
        param.setVisible(true);
        param.setUseCommonHeader(useCommonHeader);
        execCloudInterface(param, listener, true);
    }

    /**
     * There is no JSON, so post uploads any files first and then, because the cloud URL is
     * non-empty, still sends the request with an empty body.
     */
    public void execCloudInterface(String cloudUrl, List<File> files, boolean useCommonHeader, final ResultListener listener) {
        cloudUrl = StringUtil.concatUrl(getCloudBaseUrl(), cloudUrl);
        NetWorkParam param = new NetWorkParam();
        param.setCloudUrl(cloudUrl);
        param.setVisible(true);
        // Category passed to the host through the param for its file handling.
        param.setFileCategory("IMG_STORE");
        if(files != null) {
            param.setFiles(new ArrayList<>(files));
        }
        param.setUseCommonHeader(useCommonHeader);
        execCloudInterface(param, listener, true);
    }

    public void execCloudInterface(NetWorkParam param, final ResultListener listener, boolean isPost) {
        // Delegates to post, so caching, background submission and file ordering follow the
        // param's settings.
        post(param, listener, isPost);
    }

    public ResponseInfo execCloudInterfaceSync(NetWorkParam param, boolean isPost) {
        // Runs postSync on the calling thread with no listener.
        return postSync(param, isPost);
    }


    /**
     * 顶层执行云平台接口（执行restful接口）
     * @param baseUrl
     * @param cloudPath
     * @param isPost
     * @param listener
     */
    public void execCloudInterface(String baseUrl, String cloudPath, boolean isPost, boolean useCommonHeader, final ResultListener listener) {
        // An empty or null base falls back to the cloud base. getUrl is not used, so no tenant,
        // user or guid parameters are added.
        String url = TextUtils.isEmpty(baseUrl) ? getCloudBaseUrl() : baseUrl;
        url = StringUtil.concatUrl(url, cloudPath);
        final String requestId = StringUtil.generateId();
        if (LogUtil.DEBUG) {
            LogUtil.log(getTag(), "requestId:" + requestId + ", post url: " + url);
        }
        // Failures are not logged here; every failure reaches the listener as onTimeout.
        OkHttpMgr.ResultCallback resultCallback = new OkHttpMgr.ResultCallback() {
            @Override
            public void onSuccess(String msg) {
                handleWhenReceiveResult(requestId, null, msg, null, listener);
            }

            @Override
            public void onFailure(Integer responseCode) {
                if (listener != null) {
                    listener.onTimeout();
                }
            }
        };
        OkHttpMgr okHttpMgr = useCommonHeader?OkHttpMgr.getCommonHeaderMgr():OkHttpMgr.getDefaultMgr();
        // POST passes no form body to postForm; GET uses the plain joined URL.
        if(isPost) {
            okHttpMgr.postForm(url, null, null, resultCallback);
        } else {
            okHttpMgr.get(url, resultCallback, null);
        }
    }

    public ResponseInfo execCloudInterfaceSync(String cloudPath, boolean useCommonHeader ) {
        // A null url makes the overload below use the cloud base.
        return execCloudInterfaceSync(null, cloudPath, useCommonHeader);
    }

    public ResponseInfo execCloudInterfaceSync(String url, String cloudPath, boolean useCommonHeader) {
        // Always a blocking GET; no tenant or user parameters are added, and an empty reply yields
        // null.
        url = TextUtils.isEmpty(url) ? getCloudBaseUrl() : url;
        url = StringUtil.concatUrl(url, cloudPath);
        final String requestId = StringUtil.generateId();
        if (LogUtil.DEBUG) {
            LogUtil.log(getTag(), "requestId:" + requestId + ", post url: " + url);
        }
        OkHttpMgr okHttpMgr = useCommonHeader?OkHttpMgr.getCommonHeaderMgr():OkHttpMgr.getDefaultMgr();
        String content = okHttpMgr.getSync(url, null);
        return parseResult(requestId, content);
    }

    public void execCloudInterfaceWithFile(String cloudPath, List<File> files, final ResultListener listener) {
        // Uses the cloud base and the default manager.
        execCloudInterfaceWithFile(null, cloudPath, files, false, listener);
    }

    /**
     * 顶层执行云平台接口（执行restful接口），附带文件
     * @param baseUrl
     * @param cloudPath
     * @param files
     * @param useCommonHeader
     * @param listener
     */
    public void execCloudInterfaceWithFile(String baseUrl, String cloudPath, List<File> files, boolean useCommonHeader,final ResultListener listener) {
        // With no files, this becomes a plain cloud POST and honours useCommonHeader there.
        if(files == null || files.isEmpty()) {
            execCloudInterface(baseUrl, cloudPath, true, useCommonHeader, listener);
            return;
        }
        baseUrl = TextUtils.isEmpty(baseUrl) ? getCloudBaseUrl() : baseUrl;
        String url = StringUtil.concatUrl(baseUrl, cloudPath);
        final String requestId = StringUtil.generateId();
        if (LogUtil.DEBUG) {
            LogUtil.log(getTag(), "requestId:" + requestId + ", post url: " + url);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Null or missing files are skipped, and each part uses the sanitized file name as both
        // its field name and its file name.
        for(File file:files) {
            if(file != null && file.exists()) {
                String filename = FileUtil.getSafeFileName(file.getName());
                OkHttpMgr.addFilePart(builder, filename, filename, file);
            }
        }
        OkHttpMgr.getDefaultMgr().uploadFiles(url, builder, null, new OkHttpMgr.ResultCallback() {
            @Override
            public void onSuccess(String content) {
                // Parsed by parseResult and passed to the listener with no param, so nothing is
                // recorded and no error report is sent.
                handleWhenReceiveResult(requestId, null, content, null, listener);
            }

            @Override
            public void onFailure(Integer responseCode) {
                if (listener != null) {
                    listener.onTimeout();
                }
            }
        });
    }

    /**
     * handleWhenReceiveResult实际调用的handleResponseInfo
     * @param requestId
     * @param json
     * @param postResponse
     * @param param
     * @param callback
     * @return
     */
    public ResponseInfo handleWhenReceiveResult(String requestId, String json, String postResponse, NetWorkParam param, ResultListener callback) {
        // Parsing and dispatch happen on the calling thread. The info is returned so callers can
        // decide on follow-up file submission.
        ResponseInfo responseInfo = parseResult(requestId, postResponse);
        handleResponseInfo(requestId,json,  responseInfo, param, callback);
        return responseInfo;
    }


    public ResponseInfo handleWhenReceiveResultNew(String requestId, String json, String postResponse, NetWorkParam param, ResultListener callback) {
        // Pairs parseResultNew with handleResponseInfoNew; both must be used together, because the
        // New parser stores the whole body as the message.
        ResponseInfo responseInfo = parseResultNew(requestId, postResponse);
        handleResponseInfoNew(requestId,json,  responseInfo, param, callback);
        return responseInfo;
    }

    /**
     * 处理返回结果
     * @param requestId
     * @param request
     * @param responseInfo
     * @param param
     * @param listener
     */
    public void handleResponseInfo(String requestId, String request, ResponseInfo responseInfo, NetWorkParam param, final ResultListener listener) {
        // A null info means the reply was empty, and the listener treats it the same as a
        // transport failure.
        if(responseInfo == null) {
            if(listener != null) {
                listener.onTimeout();
            }
        } else {
            switch(responseInfo.getState()) {
                case ResponseInfo.STATE_SUCC:
                    // Success records a submission only for visible params, and the record is
                    // written before the listener runs.
                    if(param!=null && param.isVisible) {
                        saveSubmitRecord(param);
                    }
                    if(listener != null) {
                        listener.onSucc(responseInfo.getMsg());
                    }
                    break;

                case ResponseInfo.STATE_FAIL:
                    // The listener hears the failure first. The error report needs both the
                    // request text and a param, so GET and form paths, which pass null, never
                    // report.
                    if(listener != null) {
                        listener.onFail(responseInfo.getErrorCode(), responseInfo.getMsg());
                    }
                    if(request != null && param != null) {
                        String url = param.getCloudUrl();
                        // With no cloud URL the report names the code instead.
                        url = TextUtils.isEmpty(url) ? param.getCode() : url;
                        postError(requestId, param.getFeatureCode(), url, request, param.getPostTag());
                    }
                    break;

                case ResponseInfo.STATE_BREAK:
                    if(listener != null) {
                        listener.onBreak(responseInfo.getErrorCode(), responseInfo.getMsg());
                    }
                    break;

                // Any other state, such as 0 when parseSpecialErrorInfo returned true without
                // setting one, is reported as a failure with a null code.
                default:
                    if(listener != null) {
                        listener.onFail(null, "未知的返回值:" + responseInfo.getState());
                    }
                    break;
            }
        }
    }

    public void handleResponseInfoNew(String requestId, String request, ResponseInfo responseInfo, NetWorkParam param, final ResultListener listener) {
        if(responseInfo == null) {
            if(listener != null) {
                listener.onTimeout();
            }
        } else {
            switch(responseInfo.getState()) {
                // On success the listener gets both onSucc, with the full reply body, and
                // onSuccNew, with the data field.
                case ResponseInfo.STATE_SUCC:
                    if(param!=null && param.isVisible) {
                        saveSubmitRecord(param);
                    }
                    if(listener != null) {
                        listener.onSucc(responseInfo.getMsg());
                        listener.onSuccNew(responseInfo.getMsgNew());
                    }
                    break;

                case ResponseInfo.STATE_FAIL:
                    if(listener != null) {
                        // The numeric code is passed as text, for example 500 becomes "500",
                        // because parseResultNew never fills errorCode.
                        listener.onFail(responseInfo.getCode()+"", responseInfo.getMsg());
                    }
                    if(request != null && param != null) {
                        String url = param.getCloudUrl();
                        url = TextUtils.isEmpty(url) ? param.getCode() : url;
                        postError(requestId, param.getFeatureCode(), url, request, param.getPostTag());
                    }
                    break;

                case ResponseInfo.STATE_BREAK:
                    if(listener != null) {
                        listener.onBreak(responseInfo.getErrorCode(), responseInfo.getMsg());
                    }
                    break;

                default:
                    if(listener != null) {
                        listener.onFail(null, "未知的返回值:" + responseInfo.getState());
                    }
                    break;
            }
        }
    }

    /**
     * 解析返回数据
     * @param requestId
     * @param postResponse
     * @return
     */
    public ResponseInfo parseResult(String requestId, String postResponse) {
        // An empty body yields null, which the handlers turn into onTimeout.
        if(TextUtils.isEmpty(postResponse)) {
            if (LogUtil.DEBUG) {
                LogUtil.log(getTag(), "requestId:" + requestId + ", return--> null");
            }
            return null;
        } else {
            if (LogUtil.DEBUG) {
                // Debug logs cut long replies at 10000 characters.
                if(postResponse.length() < 10000) {
                    LogUtil.log(getTag(), "requestId:" + requestId + ", return--> " + postResponse);
                } else {
                    LogUtil.log(getTag(), "requestId:" + requestId + ", return str is too large");
                    LogUtil.log(getTag(), "requestId:" + requestId + ", return--> " + (postResponse.substring(0, 10000)));
                }
            }
            JSONObject jsonObject = null;
            // Text that is not a JSON object throws and is caught; the result is STATE_FAIL with a
            // format message, code 0 and no error code.
            try {
                jsonObject = JSON.parseObject(postResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ResponseInfo responseInfo = new ResponseInfo();
            if(jsonObject == null) {
                responseInfo.setState(ResponseInfo.STATE_FAIL);
                responseInfo.setMsg("返回数据格式异常！");
                return responseInfo;
            }

            // getIntValue gives 0 when code is absent, so a JSON object without a code field
            // counts as success below.
            int code = jsonObject.getIntValue("code");
            String errorCode = jsonObject.getString("errorCode");
            String message = jsonObject.getString("message");
            // Second reply shape: when message is empty, msg supplies the error code and data
            // supplies the message text.
            if(TextUtils.isEmpty(message)) {
                errorCode = jsonObject.getString("msg");
                message = jsonObject.getString("data");
            }
            // Gateway replies override both. For example,
            // {"bizType":"gateway","code":401,"msg":"x"} gives code 401, errorCode "401" and
            // message "x", then STATE_FAIL unless the host claims it.
            if(TextUtils.equals("gateway", jsonObject.getString("bizType"))) {
                errorCode = jsonObject.getString("code");
                message = jsonObject.getString("msg");
            }
            responseInfo.setCode(code);
            responseInfo.setErrorCode(errorCode);
            responseInfo.setMsg(message);

            switch(code) {
                // Both 0 and 200 mean success here, while parseResultNew accepts only 200.
                case 0:
                case 200:
                    responseInfo.setState(ResponseInfo.STATE_SUCC);
                    break;

                default:
                    if(!parseSpecialErrorInfo(responseInfo)) {
                        responseInfo.setState(ResponseInfo.STATE_FAIL);
                    }
                    break;
            }

            return responseInfo;
        }
    }

    public ResponseInfo parseResultNew(String requestId, String postResponse) {
        // An empty body yields null, which handleResponseInfoNew turns into onTimeout.
        if(TextUtils.isEmpty(postResponse)) {
            if (LogUtil.DEBUG) {
                LogUtil.log(getTag(), "requestId:" + requestId + ", return--> null");
            }
            return null;
        } else {
            if (LogUtil.DEBUG) {
                if(postResponse.length() < 10000) {
                    LogUtil.log(getTag(), "requestId:" + requestId + ", return--> " + postResponse);
                } else {
                    LogUtil.log(getTag(), "requestId:" + requestId + ", return str is too large");
                    LogUtil.log(getTag(), "requestId:" + requestId + ", return--> " + (postResponse.substring(0, 10000)));
                }
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(postResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ResponseInfo responseInfo = new ResponseInfo();
            // Text that is not a JSON object fails with the same format message as parseResult.
            if(jsonObject == null) {
                responseInfo.setState(ResponseInfo.STATE_FAIL);
                responseInfo.setMsg("返回数据格式异常！");
                return responseInfo;
            }


            int code = jsonObject.getIntValue("code");
            String msg = jsonObject.getString("msg");
            String data = jsonObject.getString("data");
            // Only 200 succeeds, so code 0 or an absent code fails here. On success, msg holds the
            // whole reply and msgNew holds data as a string; on failure, msg and code come from
            // the reply.
            if(code == 200){
                responseInfo.setMsg(postResponse);
                responseInfo.setMsgNew(data);
                responseInfo.setState(ResponseInfo.STATE_SUCC);
            }else{
                responseInfo.setCode(code);
                responseInfo.setMsg(msg);
                responseInfo.setState(ResponseInfo.STATE_FAIL);
            }
            return responseInfo;
        }
    }

    /**
     * 分发返回数据
     * @param postResponse
     * @param handler
     * @param requestId
     * @param request
     * @param callback
     */
    private ResponseInfo dispatchResponse(ResponseInfo responseInfo, Handler handler, final String requestId, final String request,
                                          String postResponse, final NetWorkParam param, final ResultListener callback, boolean isMainThread) {
        // Parses only when no info was passed in; postSync always passes null.
        if(responseInfo == null) {
            responseInfo = parseResult(requestId, postResponse);
        }
        final ResponseInfo responseInfo2 = responseInfo;
        // When true, the listener call is posted to the main looper and this method returns before
        // the listener runs. When false, the listener runs inline on the calling thread.
        if(isMainThread) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    handleResponseInfo(requestId, request, responseInfo2, param, callback);
                }
            };
            handler.post(runnable);
        } else {
            handleResponseInfo(requestId, request, responseInfo2, param, callback);
        }
        return responseInfo;
    }

    /**
     * Parsed outcome of one reply. state is one of the constants below, or 0 when never set.
     */
    public static class ResponseInfo {
        public static final int STATE_SUCC = 1;
        public static final int STATE_FAIL = 2;
        public static final int STATE_BREAK = 3;
        /**
         * Starts at 0, which matches none of the constants, so an unset state lands in the
         * handlers' default branch.
         */
        private int state;
        private String msg;

        /**
         * Text code, taken from errorCode, msg, or the gateway code depending on the reply shape.
         */
        private String errorCode;
        /**
         * Numeric code from the reply, or 0 when absent or unparsable.
         */
        private int code;
        /**
         * Set only by parseResultNew on success, to the reply's data field.
         */
        private String msgNew;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsgNew() {
            return msgNew;
        }

        public void setMsgNew(String msgNew) {
            this.msgNew = msgNew;
        }
    }


    /**
     * Settings for one request, shared by the URL builder, the senders and the host's caching and
     * upload hooks.
     */
    public static class NetWorkParam {
        public static int SUBMITTYPE_FILE_FOREGROUND = 0;
        /**
         * post compares submitType with this value to choose the caching-style branch, even when
         * caching is off.
         */
        public static int SUBMITTYPE_FILE_BACKGROUND = 2;
        public static int FILETYPE_AUTO = 1;
        public static int FILETYPE_NORMAL = 2;
        public static int FILETYPE_MICROSERVICE = 3;
        public static int FILETYPE_OLD = 4;
        /**
         * Set by the form submitters on the file param they pass to the host.
         */
        public static int FILETYPE_FORM = 5;
        private String fileFlag;
        private String fileCategory;
        private String url;
        private String featureCode;
        private String code;
        private String comments;
        private String tag;
        private String json;
        /**
         * Read directly by the enclosing class; true makes successes call saveSubmitRecord and is
         * passed to onOffline.
         */
        private boolean isVisible;
        /**
         * Off by default. When on, transport failures are stored offline instead of reported as
         * timeouts.
         */
        private boolean isCaching;
        private List<File> files;
        /**
         * Defaults to 0, the foreground value, so post uploads files before the request unless
         * caching is on.
         */
        private int submitType;
        private boolean useCommonHeader;
        private String postTag;
        private String showClass;
        private String showName;
        private int http_type = 0;
        private String cloudUrl;
        /**
         * Defaults to FILETYPE_AUTO until a form submitter overrides it.
         */
        private int fileType = FILETYPE_AUTO;
        public NetWorkParam() {
        }


        public void setVisible(boolean visible) {
            isVisible = visible;
        }

        public List<File> getFiles() {
            return files;
        }

        public void setFiles(List<File> files) {
            this.files = files;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFeatureCode() {
            // Substitutes the default only for null; an empty string is returned as is and is
            // replaced later in getUrl.
            return featureCode == null ? "mobi2" : featureCode;
        }

        public void setFeatureCode(String featureCode) {
            this.featureCode = featureCode;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getJson() {
            return json;
        }

        public void setJson(String json) {
            this.json = json;
        }

        public int getSubmitType() {
            return submitType;
        }

        public void setSubmitType(int isFileUseBackgroundSubmit) {
            this.submitType = isFileUseBackgroundSubmit;
        }

        public boolean isVisible() {
            return isVisible;
        }

        public boolean isCaching() {
            return isCaching;
        }

        public void setCaching(boolean caching) {
            isCaching = caching;
        }

        public boolean isUseCommonHeader() {
            return useCommonHeader;
        }

        public void setUseCommonHeader(boolean useCommonHeader) {
            this.useCommonHeader = useCommonHeader;
        }

        public String getPostTag() {
            return postTag;
        }

        public void setPostTag(String postTag) {
            this.postTag = postTag;
        }

        public String getShowClass() {
            return showClass;
        }

        public void setShowClass(String showClass) {
            this.showClass = showClass;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public int getHttp_type() {
            return http_type;
        }

        public void setHttp_type(int http_type) {
            this.http_type = http_type;
        }

        public String getCloudUrl() {
            return cloudUrl;
        }

        public void setCloudUrl(String cloudUrl) {
            this.cloudUrl = cloudUrl;
        }

        public String getFileFlag() {
            return fileFlag;
        }

        public void setFileFlag(String fileFlag) {
            this.fileFlag = fileFlag;
        }

        public String getFileCategory() {
            return fileCategory;
        }

        public void setFileCategory(String fileCategory) {
            this.fileCategory = fileCategory;
        }

        public int getFileType() {
            return fileType;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }
    }





}
