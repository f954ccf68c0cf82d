/*
 * Downloads one URL into a file under saveDir on an AsyncTask worker thread and reports progress,
 * success or cancellation to a TaskCallback tagged with taskId. doInBackground streams the
 * response body into the file, onProgressUpdate forwards percentages, and onPostExecute chooses
 * succ or cancel from the shared cancelled flag. That flag is set by cancelDownload and also by
 * any exception during the transfer, so a failure is reported as a cancel and its file is deleted.
 */
package com.lorsavio.lib.net.okhttp;

import android.os.AsyncTask;

import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载文件任务
 */
public class DownloadFileTask extends AsyncTask<String, Integer, String> {
	private String tag = "DownloadFileTask";
	private TaskCallback callback;
	private String taskId;
	private String url;
	private String fileName;
	private String saveDir;
	/**
	 * Checked after each written chunk and again in onPostExecute.
	 */
	private boolean cancelled = false;
	public DownloadFileTask(String taskId,String url, String fileName, String saveDir, TaskCallback callback) {
		this.taskId = taskId;
		this.url = url;
		this.fileName = fileName;
		this.saveDir = saveDir;
		this.callback = callback;
	}

	public void cancelDownload() {
		this.cancelled = true;
	}

	@Override
	protected String doInBackground(String... params) {
		LogUtil.d(tag, "download url:"+url);
		// Arguments passed to execute are ignored; the URL comes from the constructor and is
		// stored back into the field in encoded form.
		url = StringUtil.encode(url, "utf-8");
		LogUtil.d(tag, "download encodeUrl:"+url);
		String filePath = null;
		File f = null;
		try{
			int bytesum = 0;
			int byteread = 0;
			f = new File(saveDir+File.separator+fileName);
			LogUtil.d(tag, "filepath:"+f.getPath());
			// The file returned by uniqueFile, not the requested name, is the path reported on
			// success.
			f = FileUtil.uniqueFile(f);
			LogUtil.d(tag, "filepath new:"+f.getPath());
			FileUtil.deleteIfExists(f);
			f.createNewFile();
			URLConnection conn = new URL(url).openConnection();
			conn.connect();
			InputStream in = conn.getInputStream();
			int fileLength = conn.getContentLength();
			FileOutputStream fs = new FileOutputStream(f);
			byte[] buffer = new byte[1024 * 4];
			while ((byteread = in.read(buffer)) > 0) {
				bytesum += byteread; // 字节数 文件大小
				fs.write(buffer, 0, byteread);
				// Progress is a percentage of Content-Length, e.g. 2048 of 8192 bytes gives 25. An
				// answer without Content-Length (-1) publishes none.
				if (fileLength > 0)
					publishProgress((int) (bytesum * 100L / fileLength));
				//手动取消任务
				if(cancelled){
					// Breaking leaves the partial data on disk until the cancelled branch after
					// the try deletes it.
					break;
				}
			}
			in.close();
			fs.flush();
			fs.close();
		}catch (Exception e) {
			cancelled = true;
			e.printStackTrace();
		}
		if (LogUtil.isDebug) {
			LogUtil.i(tag, "doInBackground done.");
			LogUtil.i(tag, "downloadTask isCancel:"+cancelled);
		}
		if (cancelled) {
			FileUtil.deleteFile(f);
		}else if (f != null) {
			filePath = f.getAbsolutePath();
		}
		return filePath;
	}

	@Override
	protected void onPostExecute(String result) {
		if (LogUtil.isDebug) {
			LogUtil.i(tag, "onPostExecute");
		}
		if (cancelled) {
			if(callback!=null){
				callback.cancel(taskId);
			}
		}else {
			if (callback!=null){
				callback.succ(taskId,result,2,null);
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (callback!=null){
			callback.transing(taskId,values[0]);
		}
	}

}
