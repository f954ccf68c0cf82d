/*
 * Pairs a transfer id and direction with its progress value, the ProgressBar and TextView that
 * display it, and an upload or download task. Fields are only stored and returned, so keeping the
 * views and the progress in step is left to callers.
 */
package com.lorsavio.lib.net.bean;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsavio.lib.net.okhttp.DownloadFileTask;
import com.lorsavio.lib.net.okhttp.LargeFileUploadTask;

public class TransDataInfo {

    /**
     * Direction codes for type. New objects default to TYPE_SEND.
     */
    public static int TYPE_SEND = 1;
    public static int TYPE_RECV = 2;

    private String id;
    /**
     * These hold references to Android views, so an instance keeps those views reachable for as
     * long as it is held.
     */
    private ProgressBar progressBar;
    private TextView progressNumView;
    /**进度*/
    private int progress;
    /**类型-发送或接收*/
    private int type = TYPE_SEND;
    /**上传文件任务*/
    private LargeFileUploadTask post;
    /**下载文件任务*/
    private DownloadFileTask download;

    public DownloadFileTask getDownload() {
        return download;
    }

    public String getId() {
        return id;
    }

    public LargeFileUploadTask getPost() {
        return post;
    }

    public int getProgress() {
        return progress;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getProgressNumView() {
        return progressNumView;
    }

    public int getType() {
        return type;
    }

    public void setDownload(DownloadFileTask download) {
        this.download = download;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPost(LargeFileUploadTask post) {
        this.post = post;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setProgressNumView(TextView progressNumView) {
        this.progressNumView = progressNumView;
    }

    public void setType(int type) {
        this.type = type;
    }
}
