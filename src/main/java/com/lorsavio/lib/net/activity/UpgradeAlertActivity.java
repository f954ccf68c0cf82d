/*
 * Shows an app upgrade dialog built from an UpgradeInfo passed in the intent. It downloads the APK
 * into app-specific external storage on a background thread and hands the file to the system
 * installer. Tapping update swaps the buttons for a progress bar. downloadApk reports percentages
 * through progressHandler, and the result is handled on the main thread via mainHandler. From
 * Android O the install first checks the unknown-sources permission and may send the user to
 * system settings, resuming in onActivityResult. The other button closes optional updates or
 * finishes all activities for forced ones. A second path runs OfflineCachingService over a bound
 * connection and starts the download when its listener reports completion.
 */
package com.lorsavio.lib.net.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.net.R;
import com.lorsavio.lib.net.bean.UpgradeInfo;
import com.lorsavio.lib.net.offline.OfflineCachingService;
import com.lorsavio.lib.net.utils.OfflineDataStats;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.FileProviderUtil;
import com.lorsavio.net.util.OkHttpMgr;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;

import okhttp3.ResponseBody;

public class UpgradeAlertActivity extends BaseActivity {

    /**
     * Extends Serializable so an implementation can travel as the "EXTRA_VALUE" intent extra in
     * launch.
     */
    public interface IParseUrl extends Serializable{
        String parseUrl(String url);
    }

    /**
     * Read from the "param" extra; it decides whether a missing APK ends the process in
     * tryInstallApk.
     */
    private boolean fromLauncher;

    private UpgradeInfo upgradeInfo;

    // 强制更新
    private boolean isForcedUpdate;

    private TextView versionView,contentView,commitView,cancelView;

    // 更新进度条
    private View btnLayout;// 按钮布局
    private View progressLayout;// 进度布局
    private ProgressBar progressBar;
    private TextView progressNumView;
    
    /**
     * Reset to false at the start of each download and checked after every buffer is written.
     */
    private boolean downloadCancelled = false;

    private OfflineCachingService cachingService;

    private File apkFile;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Bound to the main looper, so messages sent from the download thread update the bar and the
     * percentage text safely; arg1 carries the percentage.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                int progress = msg.arg1;
                progressBar.setProgress(progress);
                progressNumView.setText(progress + "%");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_alert2);
        fromLauncher = getIntent().getBooleanExtra("param",false);
        upgradeInfo = (UpgradeInfo)getIntent().getSerializableExtra("EXTRA_DATA");

        btnLayout = findViewById(R.id.btn_layout);
        progressLayout = findViewById(R.id.progress_layout);

        versionView = findViewById(R.id.version_tv);
        contentView = findViewById(R.id.version_content);
        commitView = findViewById(R.id.update_commit);
        cancelView = findViewById(R.id.update_cancel);

        progressBar = findViewById(R.id.progressbar);
        progressNumView = findViewById(R.id.progress_num);

        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdateClick();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeUpdate();
            }
        });

        // upgradeInfo is used without a null check, so launch must always supply the "EXTRA_DATA"
        // extra.
        isForcedUpdate = upgradeInfo.isNeedForcedUpdate();
        if(isForcedUpdate){
            cancelView.setText("退出APP");
        }else {
            // Only the label differs: exit text for a forced update, a do-not-remind label when
            // pop frequency is 2, and plain cancel otherwise. closeUpdate treats both optional
            // cases the same.
            if(upgradeInfo.getPopFrequency() == 2){
                cancelView.setText("不再提示");
            }else{
                cancelView.setText("取消");
            }
        }

        versionView.setText(upgradeInfo.getVersion());
        contentView.setText(upgradeInfo.getUpdateContent());
    }

    private void closeUpdate(){
        if(!isForcedUpdate){
            try {
                // RESULT_OK is returned even when the user declines, so the caller learns only
                // that the dialog closed.
                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            activityManager.finishAllActivity();
        }
    }

    private void tryInstallApk(){
        try {
            if(apkFile != null){
                // From API 26, installing needs the user-granted unknown-sources permission;
                // earlier versions install directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    if(getPackageManager().canRequestPackageInstalls()){
                        // 有安装外部应用程序的权限
                        installApkFile();
                    }else{
                        requestInstallPermission();
                    }
                }else{
                    installApkFile();
                }
            }else{
                // With no downloaded file, the process exits unless the dialog was opened from the
                // launcher.
                if(!fromLauncher){
                    System.exit(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onUpdateClick(){
        prepareDownload(false);
    }

    private File downloadApk(String filePath){
        downloadCancelled = false;
        File file = null;
        // getExternalFilesDir returns null when shared storage is unavailable; the download then
        // reports failure.
        File dir = getExternalFilesDir("upgrade");

        if(dir == null){
            return null;
        }
        file = new File(dir,"upgrade.apk");

        // Any earlier upgrade.apk is removed first, so the fixed file name can be reused for each
        // attempt.
        FileUtil.deleteFile(file);
        ResponseBody responseBody = null;
        FileOutputStream fos = null;
        try {
            
			String url = upgradeInfo.getDownloadUrl();
			responseBody = OkHttpMgr.getInstance(20L, 300L).getResponseBody(url, null);
            if(responseBody == null){
                return null;
            }

            long total = responseBody.contentLength();
            InputStream is = responseBody.byteStream();
            fos = new FileOutputStream(file);
            int sum = 0;
            int len = 0;
            byte[] buf = new byte[1024];
            // 读到末尾时也会发送一次进度
            do {
                len = is.read(buf);
                sum += len;
                // Progress is sent only when the server reports a length, because contentLength is
                // -1 when unknown. For example, 512000 of 1024000 bytes gives 50.
                if (total > 0) {
                    Message msg = Message.obtain();
                    msg.arg1 = (int) (sum / (float) total * 100);
                    progressHandler.sendMessage(msg);
                }
                // read returns -1 at end of stream. The do-while also stops once downloadCancelled
                // is set.
                if (len <= 0) {
                    break;
                }
                fos.write(buf, 0, len);
            } while (!downloadCancelled);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (responseBody != null) {
                    responseBody.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A cancelled download returns null, so a partial file is never offered for install.
        if(downloadCancelled){
            return null;
        }
        return file;
    }

    private void startDownloadTask(){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // apkFile is written on the worker thread and read in the runnable posted to
                // mainHandler, which runs after the write.
                apkFile = downloadApk("ygh");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apkFile != null && apkFile.exists()) {
                            Toast.makeText(UpgradeAlertActivity.this, "下载完成，正在安装", Toast.LENGTH_SHORT).show();
                            tryInstallApk();
                        } else {
                            Toast.makeText(UpgradeAlertActivity.this, "下载程序失败，点击重新下载", Toast.LENGTH_SHORT).show();
                        }
                        // The buttons come back on both outcomes, so after a failure the user can
                        // tap update again.
                        btnLayout.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        LogUtil.info("UpgradeAlertActivity","UpgradeAlertActivity onDestroy");

        try {
            if(cachingService != null){
                cachingService.setCachingDataStatusListener(null);
            }
            // unbindService throws IllegalArgumentException when nothing is bound, as on the
            // direct download path; the catch absorbs it.
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Left empty, so this screen sets no status bar color here.
     */
    @Override
	protected void setStatusBarColor() {
		
	}

	/**
	 * No FLAG_ACTIVITY_NEW_TASK is added, so ctx should be an activity context.
	 */
	public static void launch(Context ctx, boolean fromLauncher, UpgradeInfo upgradeInfo, IParseUrl parseUrl){
        Intent intent = new Intent(ctx,UpgradeAlertActivity.class);
        intent.putExtra("param",fromLauncher);
        intent.putExtra("EXTRA_DATA", upgradeInfo);
        intent.putExtra("EXTRA_VALUE", parseUrl);
        ctx.startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void requestInstallPermission(){
        CommonTools.showAlert(this, null, "需要安装外部来源应用权限，请去设置中开启权限", false, new Runnable() {
            @Override
            public void run() {
                openInstallSettings();
            }
        });
    }

    private void installApkFile(){
        if(apkFile != null && apkFile.exists()){
            // 清除版本忽略标识
        	DbEditor.INSTANCE.put("ignoreVersion_apkUp", 0);
        	DbEditor.INSTANCE.commit();

            // NEW_TASK lets the system installer run in its own task.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FileProviderUtil.setIntentDataAndType(this,intent, "application/vnd.android.package-archive", apkFile);
            startActivity(intent);
        }else{
            showToast("文件不存在，请重新下载安装");
        }
    }

    private void prepareDownload(boolean hasPrepareUpdate){
    	btnLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    	// The offline-data statistics hook runs before either path is chosen.
    	OfflineDataStats.onPrepareUpgrade();
        try {
			// When true, the service is started with type 1 so it can outlive the binding, and
			// bound so the listener can be registered. The download then starts from onComplete
			// whatever allSucceeded is.
			if(hasPrepareUpdate){
				Intent serviceIntent = new Intent(this,OfflineCachingService.class);
		        serviceIntent.putExtra("type", 1);
		        startService(serviceIntent);
		        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			}else{
				startDownloadAfterCaching();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openInstallSettings(){
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        // Request code 10086 routes the return from settings to onActivityResult.
        startActivityForResult(intent, 10086);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 10086){
            // 设置页不返回结果，以是否已有安装权限为准
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls()){
                installApkFile();
            }else{
                // If permission is still missing, the alert shows again and its confirm reopens
                // settings, so the user returns to this step until the permission is granted.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    requestInstallPermission();
                }
            }
        }
    }

    private void startDownloadAfterCaching(){
    	OfflineDataStats.onStartDownload();
        startDownloadTask();
    }

    /**
     * Of the four callbacks, only onComplete acts: it starts the download.
     */
    private OfflineCachingService.CachingDataStatusListener cachingStatusListener = new OfflineCachingService.CachingDataStatusListener() {
        @Override
        public void beforeCachingDataSubmit() {
        }

        @Override
        public void onComplete(boolean allSucceeded) {
            startDownloadAfterCaching();
        }

        @Override
        public void onException() {
        }

        @Override
        public void onDataStatusChanged(String requestId, String status) {

        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.info("UpgradeAlertActivity","onServiceConnected");
            // The cast works only when the service runs in the same process and returns its
            // MyBinder.
            OfflineCachingService.MyBinder binder = (OfflineCachingService.MyBinder)service;
            cachingService = binder.getService();
            cachingService.setCachingDataStatusListener(cachingStatusListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.info("UpgradeAlertActivity","onServiceDisconnected");
            // After disconnection the field is null, so onDestroy skips clearing the listener.
            cachingService = null;
        }
    };
}
