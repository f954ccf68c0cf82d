/*
 * Wraps the system DownloadManager: download enqueues an APK request and returns its id, and
 * removeDownload later takes that id to drop the task.
 */
package com.lorsavio.lib.core.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 通过系统下载管理器下载文件（升级安装包），下载到公共下载目录
 */
public class DownloadManagerUtil {
    private final Context context;

    public DownloadManagerUtil(Context context) {
        this.context = context;
    }

    private DownloadManager getManager() {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * 开始下载
     * @return 下载任务id
     */
    public long download(String url, String fileName, String description) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setDescription(description);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved under its given name in the public Downloads directory, and the
        // notification stays visible after completion.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        return getManager().enqueue(request);
    }

    /**
     * 删除下载任务及已下载的文件
     */
    public void removeDownload(long id) {
        // The id must be one returned by download; the system manager removes the task together
        // with its downloaded file.
        getManager().remove(id);
    }
}
