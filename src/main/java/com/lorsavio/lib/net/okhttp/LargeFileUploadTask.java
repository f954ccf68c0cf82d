/*
 * Uploads a single file or a prepared multipart body through OkHttpMgr on an AsyncTask worker,
 * optionally with a horizontal ProgressDialog that has a cancel button. onPreExecute builds the
 * dialog unless silent, doInBackground creates the OkHttp Call and runs it with executeAndRead,
 * and progress is forwarded to both the dialog and the callback. A null result, such as after an
 * exception, reaches the callback as cancel; otherwise the message from NetWorkMgr.parseResult is
 * passed to succ.
 */
package com.lorsavio.lib.net.okhttp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.net.util.OkHttpMgr;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.MultipartBody;

/**
 * 大文件上传任务
 */
public class LargeFileUploadTask extends AsyncTask<String, Integer, String> {
	/**
	 * Held weakly so the task does not keep the Context alive; if it is gone by onPreExecute no
	 * dialog is shown.
	 */
	private WeakReference<Context> contextRef;
	private String url;
	private File file;
	private ProgressDialog progressDialog;
	private OkHttpMgr httpMgr;
	/**
	 * Assigned in doInBackground; cancelUpload before that point does nothing because it is still
	 * null.
	 */
	private Call call;
    private TaskCallback callback;
    /**
     * Only set through setTaskId, so it is null in every callback unless that is called before the
     * task runs.
     */
    private String taskId;
    private boolean silent;
    /**
     * Read in onPreExecute, so setDialogTitle must be called before execute to take effect.
     */
    private String dialogTitle = "上传中...";

    private MultipartBody.Builder multipartBuilder;


    public LargeFileUploadTask(Context context, String url, MultipartBody.Builder multipartBuilder, TaskCallback callback,  boolean silent) {
        this.contextRef = new WeakReference<Context>(context);
        this.url = url;
        this.multipartBuilder = multipartBuilder;
        this.callback = callback;
        this.silent = silent;
        httpMgr = OkHttpMgr.getInstance();
    }

	public void cancelUpload() {
		if(call!=null) {
			call.cancel();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			// Without a multipart builder, the single-file upload is used with null as its second
			// argument, for the file whose path is passed to execute.
			if(multipartBuilder ==null) {
				file = new File(params[0]);
				call = httpMgr.uploadFile(url, null,file, new OkHttpMgr.ProgressListener() {
					@Override
					public void onProgressChanged(int progress) {
						publishProgress(progress);

					}
				});
			}else {
				call = httpMgr.uploadMultipart(url, multipartBuilder, new OkHttpMgr.ProgressListener() {
					@Override
					public void onProgressChanged(int progress) {
						publishProgress(progress);
					}
				});
			}
			result = httpMgr.executeAndRead(call);
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}


	@Override
	protected void onPostExecute(String result) {
		if (result == null){
			if (callback !=null){
				callback.cancel(taskId);
			}
		}else if(callback!=null){
			NetPostMgr.ResponseInfo responseInfo = NetWorkMgr.parseResult("undefind", result);
			callback.succ(taskId,responseInfo.getMsg(),0,null);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}


	@Override
	protected void onProgressUpdate(Integer... values) {
		if (progressDialog != null) {
			progressDialog.setProgress(values[0]);
		}
		if (callback!=null){
			callback.transing(taskId,values[0]);
		}
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	@Override
	protected void onPreExecute() {
		if (silent) {

		} else {
			if (contextRef.get() != null) {
				progressDialog = new ProgressDialog(contextRef.get());
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMessage(dialogTitle);
				// Back presses and outside taps do not close it, so the negative button is the
				// only way to stop the upload from the dialog.
				progressDialog.setCancelable(false);
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cancelUpload();
							}
						});
				progressDialog.show();
			}
		}
	}
}
