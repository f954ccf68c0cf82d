/*
 * Uploads files to one of five endpoints chosen by each record's post type, keeping a row per file
 * in filepost_info until its upload succeeds or the file is gone. submitFiles writes the rows on
 * the caller's thread, then a task on the single-thread executor uploads them; submitCacheFiles
 * retries every remaining row. Both paths hold submitLock while uploading, so uploads don't
 * overlap even when submitCacheFilesSync is called directly from another thread. postFile builds
 * the URL and multipart body, parses the reply with NetPostMgr and deletes the row on success.
 */
package com.lorsavio.lib.net.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorsavio.base.click.CompletionCallback;
import com.lorsavio.lib.net.bean.FilePostInfo;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.net.util.OkHttpMgr;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.StringUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MultipartBody;

/**
 * 文件上传管理：文件先记入本地表filepost_info，上传成功后删除记录；
 * 上传失败的文件由submitCacheFiles在之后（网络恢复、轮询、登录、注销时）重新上传。
 * 各上传方式的地址（相对于baseurl，未指定时为云平台地址）：
 * normal_image        mobi2/upload_file.m?guid=&...&flag=     表单项file
 * fileservice_category file-service/v1/upload?category=&tenant_id=&name=   表单项file
 * comm-form           data-service/comm-form/upload-image?tenant_id=&image_guid=   表单项file
 * imgdt-service       imgdt-service/mobi/api/upload-image?tenant_id=&image_guid=   表单项file
 * h5-form             data-service/h5-form/biz/upload-file?tenant_id=&image_guid=  表单项data
 */
public enum FilePostMgr {
    INSTANCE;

    public static final int FILETYPE_IMGDT = 6;
    public static final int FILETYPE_H5FORM = 7;

    /**
     * One worker thread, so tasks queued by submitFiles and submitCacheFiles run one after another
     * in the order queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by the submitFiles task and submitCacheFilesSync so that no two upload loops run at
     * once.
     */
    private final Object submitLock = new Object();
    /**
     * True only while a cache run holds submitLock, and read without the lock so silent calls can
     * give up instead of waiting. A submitFiles task holding the lock doesn't set it, so a silent
     * call still waits behind one.
     */
    private volatile boolean submittingCache;

    public void submitFilesByNormal(List<File> files) {
        submitFilesByNormal(files, null, null, null, null);
    }

    public void submitFilesByNormal(List<File> files, String baseUrl, String bizId, String fileFlag, CompletionCallback callback) {
        submitFiles(files, baseUrl, bizId, FilePostInfo.POSTTYPE_NORMAL, null, fileFlag, callback);
    }

    public void submitFilesByMicroService(List<File> files, String baseUrl, String bizId, String category, CompletionCallback callback) {
        // A null or empty category is sent as IMG_STORE.
        submitFiles(files, baseUrl, bizId, FilePostInfo.POSTTYPE_FILESERVICE, TextUtils.isEmpty(category) ? "IMG_STORE" : category, null, callback);
    }

    public void submitFilesByForm(List<File> files, String baseUrl, String bizId, CompletionCallback callback) {
        submitFiles(files, baseUrl, bizId, FilePostInfo.POSTTYPE_FORM, null, null, callback);
    }

    public void submitFilesByImgdtService(List<File> files, String baseUrl, String bizId, CompletionCallback callback) {
        submitFiles(files, baseUrl, bizId, FilePostInfo.POSTTYPE_IMGDTSERVICE, null, null, callback);
    }

    public void submitFilesByH5Form(List<File> files, String baseUrl, String bizId, CompletionCallback callback) {
        submitFiles(files, baseUrl, bizId, FilePostInfo.POSTTYPE_H5FORM, null, null, callback);
    }

    /**
     * 记录并上传文件；全部上传成功时回调onCompleted，否则onError（回调在主线程）
     */
    private void submitFiles(List<File> files, String baseUrl, String bizId, String postType, String category, String fileFlag,
                             final CompletionCallback callback) {
        // A null list still queues the task, which then posts nothing and reports onCompleted.
        final List<FilePostInfo> infos = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file == null) {
                    continue;
                }
                FilePostInfo info = new FilePostInfo();
                info.setPath(file.getAbsolutePath());
                info.setBaseurl(baseUrl);
                info.setBizid(bizId);
                info.setPosttype(postType);
                info.setCategory(category);
                info.setFlag(fileFlag);
                info.setTime(System.currentTimeMillis());
                // Rows are written before the task is queued, so a file whose upload fails or
                // never runs is still found by a later submitCacheFiles.
                saveInfo(info);
                infos.add(info);
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean allSucc = true;
                synchronized (submitLock) {
                    List<String> pendingPaths = new ArrayList<>();
                    // Rows are read again inside the lock because a cache run may already have
                    // uploaded some of these files and deleted their rows. Example: A and B are
                    // submitted and a cache run posts A first; this task then posts only B, and A
                    // counts as done.
                    List<FilePostInfo> records = FilePostInfo.fetchAll();
                    if (records != null) {
                        for (FilePostInfo record : records) {
                            pendingPaths.add(record.getPath());
                        }
                    }
                    for (FilePostInfo info : infos) {
                        if (!pendingPaths.contains(info.getPath())) {
                            continue;
                        }
                        if (!postFile(info)) {
                            allSucc = false;
                        }
                    }
                }
                // The result is posted to the main looper; a failure of any one file gives
                // onError.
                if (callback != null) {
                    final boolean succ = allSucc;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (succ) {
                                callback.onCompleted();
                            } else {
                                callback.onError();
                            }
                        }
                    });
                }
            }
        });
    }

    private void saveInfo(FilePostInfo info) {
        // Any earlier row for the same path is removed first, so a resubmitted path keeps one row
        // with the newest settings.
        FilePostInfo.deleteFile(info.getPath());
        DatabaseUtil.execSql("insert into filepost_info (path,category,bizid,baseurl,posttype,flag,time) values(?,?,?,?,?,?,?)",
                new Object[]{info.getPath(), info.getCategory(), info.getBizid(), info.getBaseurl(), info.getPosttype(),
                        info.getFlag(), info.getTime()});
    }

    /**
     * 上传缓存的文件（后台线程）
     * @param silent true时若已有上传在进行则跳过
     */
    public void submitCacheFiles(final boolean silent) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                submitCacheFilesSync(silent);
            }
        });
    }

    /**
     * 同步上传所有缓存的文件，全部成功（或没有文件）时返回true
     * @param silent true时若已有上传在进行则直接返回false，否则等待其结束后再上传
     */
    public boolean submitCacheFilesSync(boolean silent) {
        // A silent call returns false at once while another cache run is active; a non-silent one
        // waits for submitLock.
        if (silent && submittingCache) {
            return false;
        }
        synchronized (submitLock) {
            submittingCache = true;
            try {
                List<FilePostInfo> infos = FilePostInfo.fetchAll();
                boolean allSucc = true;
                if (infos != null) {
                    for (FilePostInfo info : infos) {
                        // A failed file doesn't stop the loop; the rest are still tried and its
                        // row stays for the next run.
                        if (!postFile(info)) {
                            allSucc = false;
                        }
                    }
                }
                return allSucc;
            } finally {
                // Reset in finally so an exception during an upload cannot leave silent calls
                // skipping from then on.
                submittingCache = false;
            }
        }
    }

    /**
     * 上传一个文件，成功或文件已不存在时删除记录
     */
    private boolean postFile(FilePostInfo info) {
        File file = new File(info.getPath());
        // A missing file can never be uploaded, so its row is dropped and it counts as success.
        if (!file.exists()) {
            FilePostLog.INSTANCE.log("文件不存在，删除上传记录:" + info.getPath());
            FilePostInfo.deleteFile(info.getPath());
            return true;
        }
        String fileName = FileUtil.getSafeFileName(file.getName());
        // An empty baseurl in the row means the cloud base URL as read at upload time, not at
        // submit time.
        String baseUrl = TextUtils.isEmpty(info.getBaseurl()) ? NetPostMgr.INSTANCE.getCloudBaseUrl() : info.getBaseurl();
        String tenantId = NetPostMgr.INSTANCE.getTenantId();
        String partName = "file";
        String url;
        String postType = info.getPosttype();
        // Each service URL carries the tenant and the encoded safe file name; fileservice also
        // carries the category.
        if (FilePostInfo.POSTTYPE_FILESERVICE.equals(postType)) {
            url = StringUtil.joinUrl(baseUrl, "file-service/v1/upload?category=" + encode(info.getCategory())
                    + "&tenant_id=" + tenantId + "&name=" + encode(fileName));
        } else if (FilePostInfo.POSTTYPE_FORM.equals(postType)) {
            url = StringUtil.joinUrl(baseUrl, "data-service/comm-form/upload-image?tenant_id=" + tenantId + "&image_guid=" + encode(fileName));
        } else if (FilePostInfo.POSTTYPE_IMGDTSERVICE.equals(postType)) {
            url = StringUtil.joinUrl(baseUrl, "imgdt-service/mobi/api/upload-image?tenant_id=" + tenantId + "&image_guid=" + encode(fileName));
        } else if (FilePostInfo.POSTTYPE_H5FORM.equals(postType)) {
            url = StringUtil.joinUrl(baseUrl, "data-service/h5-form/biz/upload-file?tenant_id=" + tenantId + "&image_guid=" + encode(fileName));
            // h5-form is the one type whose form part is named data instead of file.
            partName = "data";
        } else {
            // Any other post type, normal included, uses the upload_file URL from NetPostMgr with
            // the row's bizid and flag.
            url = NetPostMgr.INSTANCE.getUrl(baseUrl, info.getBizid(), NetPostMgr.FEATURECODE_SFA, "upload_file", null, true, null, info.getFlag());
        }
        FilePostLog.INSTANCE.log("上传文件:" + info.getPath() + " -> " + url);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        OkHttpMgr.addFilePart(builder, partName, fileName, file);
        String result = OkHttpMgr.getUploadInstance().uploadSync(url, builder, null);
        NetPostMgr.ResponseInfo responseInfo = NetPostMgr.INSTANCE.parseResult(info.getBizid(), result);
        boolean succ = responseInfo != null && responseInfo.getState() == NetPostMgr.ResponseInfo.STATE_SUCC;
        // Only STATE_SUCC deletes the row; any other result, including a null reply, keeps it for
        // the next cache run.
        if (succ) {
            FilePostInfo.deleteFile(info.getPath());
        }
        String message = responseInfo == null ? "网络不可用" : responseInfo.getMsg();
        FilePostLog.INSTANCE.log("上传文件" + (succ ? "成功:" : "失败:") + info.getPath() + "," + message);
        // The CSV line is written only when FilePostCSVLog is enabled.
        FilePostCSVLog.INSTANCE.record(info.getPath(), postType, succ, message);
        return succ;
    }

    private static String encode(String value) {
        try {
            // Null is sent as an empty string and spaces become +, so a b.jpg becomes a+b.jpg; if
            // encoding throws, the raw value is returned.
            return URLEncoder.encode(value == null ? "" : value, "utf-8");
        } catch (Exception e) {
            return value;
        }
    }
}
