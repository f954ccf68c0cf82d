/*
 * Runs the launch flow: onCreate requests runtime permissions, then checks whether notifications
 * are enabled. A background task then logs version info, records traffic, clears the image temp
 * directory and stores the current version name, and finally posts an upgrade check to the main
 * thread. Every upgrade outcome ends in enterMain except an offered update, which opens
 * UpgradeAlertActivity and waits for its result. Three flags carry state between onCreate, the
 * notification dialog and onResume, so a return from notification settings resumes the flow.
 */
package com.lorsavio.lib.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorsavio.base.util.CommonTools;
import com.lorsavio.base.util.NotificationHelper;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.net.activity.UpgradeAlertActivity;
import com.lorsavio.lib.net.bean.UpgradeInfo;
import com.lorsavio.lib.net.service.ForegroundService;
import com.lorsavio.lib.net.utils.UpgradeMgr;
import com.lorsavio.lib.net.utils.TrafficStatsMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.lib.tool.util.SettingsHelper;
import com.lorsavio.lib.tool.util.LoginUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StatusBarUtils;

public class WelcomeActivity extends BaseActivity {

    /**
     * False after the first onResume. That first resume follows onCreate directly and must not be
     * read as a return from notification settings.
     */
    private boolean firstResume = true;
    /**
     * Set by the notification dialog callback when the settings path is taken. onResume consumes
     * and clears it, so each trip schedules the upgrade check once.
     */
    private boolean notificationSettingPending = false;
    /**
     * True only until the first onResume, so the status bar styling is applied once.
     */
    private boolean initPending = true;


    /**
     * Passed as the permission-request callback. With notifications on, the upgrade check is
     * scheduled after 1000 ms; otherwise a dialog is shown and its callback decides how to
     * continue.
     */
    private void checkNotificationPermission() {
        if (NotificationHelper.areNotificationsEnabled(this)) {
            scheduleUpgradeCheck(1000L);
        } else {
            CommonTools.showSimpleDialog(this, null, "检测到您没有打开通知权限，系统功能会受到影响，请前往设置界面设置", false, new Runnable() {
                @Override
                public void run() {
                    // If the helper reports true, the upgrade check is left to onResume through
                    // notificationSettingPending. If it reports false, the check is scheduled here
                    // after 100 ms.
                    boolean bNeedShowNotificationSetting = SettingsHelper.isNotificationSettingOn(WelcomeActivity.this);
                    notificationSettingPending = bNeedShowNotificationSetting;
                    if (!bNeedShowNotificationSetting) {
                        scheduleUpgradeCheck(100);
                    }
                }
            });
        }
    }

    /**
     * Common exit for finished paths: opens login through LoginUtil, then finishes this activity.
     */
    private void enterMain() {
        LoginUtil.openLogin(this, false, null);
        finishSelf();
    }

    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    /**
     * 延后升级检查
     */
    protected void scheduleUpgradeCheck(long delay) {
        // The preparation runs off the main thread on AsyncTask's shared executor. The check
        // itself is posted to the main looper after delay milliseconds.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Failures in logging, traffic recording, temp-dir cleanup or the version write
                // are caught and printed, so the upgrade check below is still posted.
                try {
                    String versionName = BaseApplication.getVersionName();
                    int versionCode = BaseApplication.getVersionCode();
                    LogUtil.info(simpleClassName, "//////////////////////////////");
                    LogUtil.info(simpleClassName, "当前版本versionName:" + versionName);
                    LogUtil.info(simpleClassName, "当前版本versionCode:" + versionCode);
                    LogUtil.info(simpleClassName, "当前版本permission_gotoaction:" + BaseApplication.getMetaData("com.itek.permission.gotoaction"));
                    LogUtil.info(simpleClassName, "//////////////////////////////");
                    TrafficStatsMgr.recordTraffic(WelcomeActivity.this, true);
                    ImageHelper.clearImageTempDir(WelcomeActivity.this);
                    DbEditor.INSTANCE.putPromptly("{app_curr_versionName}", versionName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 执行检测升级
                        UpgradeMgr.INSTANCE.checkUpgrade(WelcomeActivity.this, new UpgradeMgr.UpgradeCallback() {
                            @Override
                            public void onNoNeed() {
                                enterMain();
                            }

                            @Override
                            public void showUpdate(UpgradeInfo upgradeInfo) {
                                Log.d("UpgradeInfo", "UpgradeInfo");
                                // The alert is started for result with request code 10001, which
                                // onActivityResult matches to continue.
                                Intent intent = new Intent(WelcomeActivity.this, UpgradeAlertActivity.class);
                                intent.putExtra("param", false);
                                intent.putExtra("EXTRA_DATA", upgradeInfo);
                                startActivityForResult(intent, 10001);
                            }

                            @Override
                            public void onFail() {
                                enterMain();
                            }

                            @Override
                            public void onDone() {
                                enterMain();
                            }

                            @Override
                            public void onCancel() {
                                enterMain();
                            }
                        }, false);
                    }
                }, delay);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with code 10001 continues to login. Any other result leaves this activity
        // showing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {
                enterMain();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // When this activity is not the root of its task, it finishes at once without requesting
        // permissions or checking upgrades.
        if (isTaskRoot()) {

            // ACCESS_BACKGROUND_LOCATION exists only from API 29 (Q), so it is requested only in
            // this branch. Otherwise the two lists match.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                PermissionUtil.requestPermissions(this,
                        new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                        },
                        "权限拒绝后部分功能不能正常使用,是否继续申请?",
                        new Runnable() {
                            @Override
                            public void run() {
                                checkNotificationPermission();
                            }
                        });
            } else {
                PermissionUtil.requestPermissions(this,
                        new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                        },
                        "权限拒绝后部分功能不能正常使用,是否继续申请?",
                        new Runnable() {
                            @Override
                            public void run() {
                                checkNotificationPermission();
                            }
                        });
            }
        } else {
            finishSelf();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (initPending) {
            StatusBarUtils.apply(this, null);
        }
        initPending = false;
        // 从通知设置界面返回后继续启动流程
        if (!firstResume && notificationSettingPending) {
            notificationSettingPending = false;
            if (NotificationHelper.areNotificationsEnabled(this)) {
                ForegroundService.startForegroundIfEnabled(WelcomeActivity.this);
            }
            scheduleUpgradeCheck(100L);
        }
        firstResume = false;
    }

    @Override
    public boolean isLifeCycleEnabled() {
        return false;
    }
}
