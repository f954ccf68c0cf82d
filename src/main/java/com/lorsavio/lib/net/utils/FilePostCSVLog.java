/*
 * Keeps a CSV log of file upload results and sends it to the log service. record appends one line
 * per upload only after enableDebug, since debug starts false; submitLog or submitLogSync uploads
 * the whole file and deletes it on success, so each submit carries only the lines written since
 * the last successful one. record and submitLogSync are both synchronized on the single instance,
 * so no line is appended while the file is being uploaded or deleted.
 */
package com.lorsavio.lib.net.utils;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.net.util.OkHttpMgr;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import okhttp3.MultipartBody;

/**
 * 文件上传记录（CSV），开启时记录每个文件的上传结果，由submitLog上报到服务器后删除
 */
public enum FilePostCSVLog {
    INSTANCE;

    private static final String TAG = "FilePostCSVLog";
    private static final String LOG_PATH = "log-gather-service/v2/filepost-log";
    private boolean debug = false;

    public void enableDebug() {
        debug = true;
    }

    public void disableDebug() {
        debug = false;
    }

    private File getLogFile() {
        // Creates the filepostlog folder under the app's files directory on first use; the file
        // itself is created by the first record.
        File dir = new File(AbstractBasicApplication.app.getFilesDir(), "filepostlog");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "filepost_log.csv");
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        // Non-null values are quoted with inner quotes doubled, so a"b becomes "a""b" and commas
        // in paths or messages don't split the field; null becomes an empty unquoted field.
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    /**
     * 记录一次文件上传：时间,文件路径,上传方式,结果,说明
     */
    public synchronized void record(String path, String postType, boolean succ, String message) {
        if (!debug) {
            return;
        }
        File file = getLogFile();
        Writer writer = null;
        try {
            // Checked before the stream is opened, because opening in append mode creates the
            // file; this way the header is written once.
            boolean isNew = !file.exists();
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            if (isNew) {
                writer.write("time,path,posttype,result,message\n");
            }
            // Columns: time in epoch milliseconds, path, post type, succ or fail, message.
            writer.write(System.currentTimeMillis() + "," + escape(path) + "," + escape(postType) + ","
                    + (succ ? "succ" : "fail") + "," + escape(message) + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void submitLog() {
        // Each call starts a new thread; calls that overlap queue on the instance lock.
        new Thread(new Runnable() {
            @Override
            public void run() {
                submitLogSync();
            }
        }).start();
    }

    /**
     * 上报记录文件，成功后删除；没有记录时也返回true
     */
    public synchronized boolean submitLogSync() {
        File file = getLogFile();
        // No file or an empty one counts as success without any request.
        if (!file.exists() || file.length() == 0) {
            return true;
        }
        String url = StringUtil.joinUrl(NetPostMgr.INSTANCE.getCloudBaseUrl(), LOG_PATH + "?tenant_id=" + NetPostMgr.INSTANCE.getTenantId()
                + "&emp_guid=" + NetPostMgr.INSTANCE.getUserId());
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        OkHttpMgr.addFilePart(builder, "file", file.getName(), file);
        String result = OkHttpMgr.getUploadInstance().uploadSync(url, builder, null);
        NetPostMgr.ResponseInfo responseInfo = NetPostMgr.INSTANCE.parseResult(StringUtil.generateId(), result);
        if (responseInfo != null && responseInfo.getState() == NetPostMgr.ResponseInfo.STATE_SUCC) {
            // Deleted only when the reply parses to STATE_SUCC; otherwise the file stays and later
            // records keep appending to it.
            file.delete();
            return true;
        }
        LogUtil.info(TAG, "submit filepost log failed");
        return false;
    }
}
