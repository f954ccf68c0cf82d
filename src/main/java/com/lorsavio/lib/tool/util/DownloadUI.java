/*
 * Shows a horizontal progress dialog while a DownloadFileTask runs, and passes the task's outcome
 * to an optional IDownload listener. startDownload builds the dialog and the task, and the task's
 * callbacks update the progress, dismiss the dialog and report the result. The cancel button only
 * asks the task to cancel; the listener hears of it through the task's cancel callback. The dialog
 * and task fields are shared state, and each startDownload call replaces them.
 */
package com.lorsavio.lib.tool.util;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.lorsavio.lib.net.okhttp.DownloadFileTask;
import com.lorsavio.lib.net.okhttp.TaskCallback;
import com.lorsavio.lib.tool.BaseActivity;

/**
 * 带进度对话框的文件下载：可取消，完成后通知 IDownload
 */
public class DownloadUI {

    /**
     * 下载结果
     */
    public interface IDownload {
        void onDownloadSucc(String filePath);

        void onDownloadFail();
    }

    private final BaseActivity activity;
    private final String title;
    private IDownload downloadListener;
    private ProgressDialog dialog;
    private DownloadFileTask task;

    public DownloadUI(BaseActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public void setDownloadListener(IDownload downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Set the listener before calling this, because the callbacks read the field when they fire
     * and skip reporting if it is null.
     */
    public void startDownload(String url, String dir, String fileName) {
        dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        // The back key cannot close the dialog, so the cancel button is the only way out before
        // the task ends.
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The task is assigned only after the dialog is shown, so this check covers a
                // click before that assignment.
                if (task != null) {
                    task.cancelDownload();
                }
            }
        });
        dialog.show();
        task = new DownloadFileTask(fileName, url, fileName, dir, new TaskCallback() {
            @Override
            public void succ(String taskId, String filePath, int type, Object extra) {
                dismiss();
                if (downloadListener != null) {
                    // A success callback without a path is reported as a failure.
                    if (filePath != null) {
                        downloadListener.onDownloadSucc(filePath);
                    } else {
                        downloadListener.onDownloadFail();
                    }
                }
            }

            @Override
            public void transing(String taskId, Integer progress) {
                if (dialog != null) {
                    // Progress values are shown against a maximum of 100, so the task's numbers
                    // are read as percentages.
                    dialog.setProgress(progress);
                }
            }

            @Override
            public void cancel(String taskId) {
                // Cancellation reaches the listener as onDownloadFail, the same as any other
                // failure.
                dismiss();
                if (downloadListener != null) {
                    downloadListener.onDownloadFail();
                }
            }
        });
        task.execute();
    }

    private void dismiss() {
        // Dismissal is skipped while the activity is finishing, but the field is cleared either
        // way, so any later progress callbacks are ignored.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
