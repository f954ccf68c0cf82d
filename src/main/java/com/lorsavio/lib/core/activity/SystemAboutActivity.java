/*
 * Shows the app version on an about screen and starts an upgrade check through the shared upgrade
 * manager when the version row is tapped. It also holds the download state that
 * DownloadClickListener reads and writes: the download helper, the current download id, the apk
 * name, the install tip and the two status views. A receiver for download-complete broadcasts is
 * registered in onCreate and unregistered in onDestroy. After a return from the unknown-sources
 * settings page, it checks the install permission and then either checks for an upgrade again or
 * asks again.
 */
package com.lorsavio.lib.core.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.core.utils.DownloadManagerUtil;
import com.lorsavio.lib.net.utils.UpgradeMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.utils.StatusBarUtils;

public class SystemAboutActivity extends BaseActivity
{
  /**
   * These fields have package access so that the click listeners in this package can change them
   * directly.
   */
  TextView updateInfoText;
  View checkingView, downloadingView;
  DownloadManagerUtil downloadManager;
  private boolean receiverRegistered = false;
  private BroadcastReceiver receiver;
  String apkName = "V信通.apk";
  String installTip = "下载完成后，点击安装";
  /**
   * 0 means no download has been started, which DownloadClickListener uses to decide whether to
   * remove one first.
   */
  long downloadId = 0l;
  /**
   * Makes onResume set the status bar colour only once, on the first resume.
   */
  private boolean firstResume = true;

  private void checkUpgrade()
  {
    UpgradeMgr.INSTANCE.checkUpgrade(this, null, true);
  }

  private void initViews()
  {
    ImageButton backBtn = findViewById(R.id.backBtn);
    TextView versionView = findViewById(R.id.versionView);
    updateInfoText = findViewById(R.id.update_info);
    RelativeLayout versionCheckView = findViewById(R.id.versionCheckView);

    versionView.setText(CommonTools.getVersionName(SystemAboutActivity.this));

    backBtn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        finishSelf();
      }
    });
    versionCheckView.setOnClickListener(new NoDoubleClickListener()
    {
      @Override
      public void onNoDoubleClick(View v)
      {
        checkUpgrade();
      }
    });
  }

  /**
   * The flag keeps the receiver from being registered twice and tells onDestroy whether to
   * unregister it.
   */
  private void registerDownloadReceiver()
  {
    if (receiverRegistered)
    {
      return;
    }

    receiver = new DownloadReceiver();

    IntentFilter filter = new IntentFilter();
    filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    registerReceiver(receiver, filter);

    receiverRegistered = true;
  }

  /**
   * Only used on Android 8.0 and later; confirming the dialog opens the settings page for this
   * app's install permission.
   */
  @RequiresApi(api = Build.VERSION_CODES.O)
  private void showUnknownSourceDialog()
  {
    CommonTools.showSimpleDialog(this, null, "需要安装外部来源应用权限，请去设置中开启权限",
        false, new Runnable()
        {
          @Override
          public void run()
          {
            openUnknownSourcesSettings();
          }
        });
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  private void openUnknownSourcesSettings()
  {
    // The package URI points the settings page at this app's own entry.
    Uri packageURI = Uri.parse("package:" + getPackageName());
    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
    // Request code 10086 is matched in onActivityResult.
    startActivityForResult(intent, 10086);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // Settings returns no result, so the permission itself is read: if it is granted, the upgrade
    // check runs again, else the permission dialog shows again.
    if (requestCode == 10086)
    {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls())
      {
        checkUpgrade();
      }
      else
      {
        // This inner check keeps the Android 8.0-only dialog call from running on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
          showUnknownSourceDialog();
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.activity_system_about);

    View mainView = findViewById(R.id.main_layout);
    WatermarkUtil.applyPlainWatermark(this, mainView, 0xFFFFFFFF);

    initViews();

    // Created before the receiver is registered and before any tap can reach
    // DownloadClickListener, which calls it.
    downloadManager = new DownloadManagerUtil(this);

    registerDownloadReceiver();
  }

  @Override
  protected void onDestroy()
  {
    // Unregisters only when registered, and clears the flag so a second call does nothing.
    if (receiverRegistered)
    {
      unregisterReceiver(receiver);
      receiverRegistered = false;
    }
    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (firstResume)
    {
      StatusBarUtils.setStatusBarColor(this, com.lorsavio.base.R.color.bar_white);
      firstResume = false;
    }
  }
}
