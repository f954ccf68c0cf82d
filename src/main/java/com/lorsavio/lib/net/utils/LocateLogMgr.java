/*
 * Uploads location log files from the app's external "_LocateLog_" directory to the log-gather
 * service and deletes each file whose upload succeeds. uploadAllLocateLogs checks the log and
 * "_LocateLogTemp_" directories and lists the files on the calling thread, then runs all uploads
 * on AsyncTask's thread pool. Each file's base name is its date. Today's file is uploaded from a
 * copy in the temp directory and is skipped while location logging is enabled, unless force is
 * set. applyConfig and uploadLocateLogs both run the non-forced path.
 */
package com.lorsavio.lib.net.utils;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.net.util.OkHttpMgr;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StringUtil;

import java.io.File;

import okhttp3.MultipartBody;

public class LocateLogMgr
{
    /**
     * Posts f as a multipart form part named "file" together with date, and returns true only when
     * NetPostMgr parses the reply to STATE_SUCC. A missing file returns false without sending a
     * request. requestId tags the debug logs and the parse call.
     */
    private static boolean uploadLocateLog(@NonNull File f, String date)
    {
        if(!f.exists())
        {
            return false;
        }

        boolean bResult = false;
        String url = StringUtil.joinUrl(BaseApplication.getCloudBaseUrl(), "log-gather-service/v2/log-loc");
        String requestId = StringUtil.randomId();
        if(LogUtil.isDebug)
        {
            LogUtil.debug(NetWorkMgr.TAG, "requestId:" + requestId + ", post url: " + url);
            LogUtil.debug(NetWorkMgr.TAG, "requestId:" + requestId + ", post file: " + f.getPath());
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        OkHttpMgr.addFilePart(builder, "file", date, f);
        String result = OkHttpMgr.getInstance().postMultipart(url, builder, null);
        NetPostMgr.ResponseInfo responseInfo = NetPostMgr.INSTANCE.parseResult(requestId, result);
        if(responseInfo != null && responseInfo.getState() == NetPostMgr.ResponseInfo.STATE_SUCC)
        {
            bResult = true;
        }

        return bResult;
    }

    /**
     * 定位配置更新后上传定位日志
     */
    public static void applyConfig()
    {
        uploadLocateLogs();
    }

    public static void uploadLocateLogs()
    {
        uploadAllLocateLogs(false);
    }

    /**
     * 上传定位日志,当天的日志先复制到临时目录再上传
     *
     * @param force 为true时即使开启了定位日志也上传当天的日志
     */
    public static void uploadAllLocateLogs(boolean force)
    {
        try
        {
            final File files[];
            final File capturedTempDir;


            // getExternalFilesDir returns null when external storage is unavailable; a null or
            // missing directory ends the call with nothing uploaded.
            File locateLogDir = AbstractBasicApplication.app.getExternalFilesDir("_LocateLog_");
            capturedTempDir = AbstractBasicApplication.app.getExternalFilesDir("_LocateLogTemp_");
            if(locateLogDir == null)
            {
                return;
            }
            if(!locateLogDir.exists())
            {
                return;
            }
            if(capturedTempDir == null || !capturedTempDir.exists())
            {
                return;
            }

            // The file list is captured here, so files created after this point wait for the next
            // call.
            files = locateLogDir.listFiles();
            if(files == null || files.length == 0)
            {
                return;
            }

            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    String date;
                    File originFile;
                    File tempFile;
                    try
                    {
                        if(files == null || capturedTempDir == null)
                        {
                            return;
                        }

                        String today = DateUtil.getToday();
                        // enable_locatelog is read once per run, before the loop starts.
                        boolean bEnableLocateLog = DbEditor.INSTANCE.getBoolean("enable_locatelog", false);

                        for(File f : files)
                        {
                            if(f == null || !f.exists())
                            {
                                continue;
                            }

                            // The date key is the file name minus its extension; it must match
                            // DateUtil.getToday() exactly, in the same format, for the file to
                            // count as today's.
                            date = f.getName();
                            date = FileUtil.getBaseName(date);
                            if(today.equals(date))
                            {
                                // Unless force is true, today's file is left in place while
                                // enable_locatelog is on.
                                if(!force && bEnableLocateLog)
                                {
                                    continue;
                                }
                                originFile = f;
                                // The original is deleted only if the upload succeeds, and the
                                // copy is deleted after the attempt, so a failed upload keeps
                                // today's log for a later run.
                                tempFile = new File(capturedTempDir, f.getName());
                                // A leftover copy from an earlier run is removed before copying.
                                if(tempFile.exists())
                                {
                                    FileUtil.delete(tempFile);
                                }
                                FileUtil.copy(originFile, tempFile);
                                if(uploadLocateLog(tempFile, date))
                                {
                                    FileUtil.delete(originFile);
                                }
                                FileUtil.delete(tempFile);
                            }
                            else
                            {
                                // Files from past days are uploaded in place and deleted on
                                // success; failed ones stay for the next call.
                                originFile = f;
                                if(uploadLocateLog(originFile, date))
                                {
                                    FileUtil.delete(originFile);
                                }
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        // The catch is outside the loop, so one exception leaves the remaining
                        // files for the next call.
                        e.printStackTrace();
                    }
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
