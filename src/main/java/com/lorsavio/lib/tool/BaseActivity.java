/*
 * Base activity that ties each screen's lifecycle to shared app services. onCreate reads the menu
 * title and the stored document-count URL. onResume publishes the activity as the process-wide
 * current one. onPause records a run-duration row in statis_run_duration, and onDestroy clears the
 * current reference and permission state. ActivityLifeCycleMgr hears create, resume, pause and
 * destroy only when isLifeCycleEnabled returned true at creation, and permission results flow
 * through EasyPermissions back into PermissionUtil.
 */
package com.lorsavio.lib.tool;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.html.JSPluginManager;
import com.lorsavio.lib.tool.controller.ActivityLifeCycleMgr;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.PrefUtils;

import java.util.List;

public class BaseActivity extends AbstractBasicActivity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {
    /**
     * Static, so it is shared by all instances; onResume sets it and onDestroy clears it only when
     * it still points at the activity being destroyed.
     */
    protected static Activity currentActivity = null;
    protected String title;
    protected String documentCountUrl;

    protected boolean enabled = true;
    // 子类"状态栏只设置一次"标志的其他名称，作用同 enabled
    protected boolean isFirstonResume = true, needResetStatusBar = true, isNeedStatusBarClorPlanA = true, statusBarNeedsReset = true;
    // 同 documentCountUrl（jsbs-vmsg 服务地址）
    protected String cloudBaseUrl;
    /**
     * Snapshot of isLifeCycleEnabled taken in onCreate, so pause and destroy notify
     * ActivityLifeCycleMgr exactly when create did, even if an override later answers differently.
     */
    protected boolean lifeCycleEnabled;

    /**
     * 是否启用生命周期调用
     */
    public boolean isLifeCycleEnabled() {
        return true;
    }

    /**
     * When true, every onPause inserts one duration row; a subclass returns false to skip the
     * database write.
     */
    public boolean isDurationRecorded() {
        return true;
    }

    private void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void finishSelf() {
        try {
            // Permission and JS plugin state are reset before the base finish runs; an exception
            // from any of these steps is printed rather than propagated.
            PermissionUtil.reset();
            JSPluginManager.reset();
            super.finishSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        PermissionUtil.onPermissionsDenied(this, requestCode, perms);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Each call overwrites the resource configuration with defaults (for example fontScale
        // 1.0), so text sizes ignore the user's system font-size setting.
        Configuration cfg = new Configuration();
        cfg.setToDefaults();
        res.updateConfiguration(cfg, res.getDisplayMetrics());
        return res;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            PermissionUtil.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 页面标题：菜单传入的EXTRA_TITLE */
    protected String getPageTitle() {
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Null when the launching intent carries no EXTRA_TITLE.
            title = this.getIntent().getStringExtra("EXTRA_TITLE");
            lifeCycleEnabled = isLifeCycleEnabled();
            if (lifeCycleEnabled) {
                ActivityLifeCycleMgr.INSTANCE.onCreate(savedInstanceState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read outside the try block, so the URL is still loaded if base creation threw; it is an
        // empty string when the preference was never stored.
        documentCountUrl = PrefUtils.getString(this, "vivotrain_DocumentCount_url", "");
        cloudBaseUrl = documentCountUrl;
    }

    @Override
    protected void onDestroy() {
        try {
            // Clears only its own reference: if A resumes, then B resumes, then A is destroyed,
            // currentActivity stays B.
            if (currentActivity == this) {
                currentActivity = null;
            }
            PermissionUtil.reset();
            if (lifeCycleEnabled) {
                ActivityLifeCycleMgr.INSTANCE.onDestroy();
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            if (isDurationRecorded()) {
                // pauseTime and resumeTime are inherited. A negative difference is clamped to 0,
                // and values 1000 and 4500 give "3500", which is bound as a string next to the
                // current date.
                long duration = pauseTime - resumeTime;
                if (duration < 0) {
                    duration = 0;
                }
                String date = DateUtil.now();
                DatabaseUtil.execute("insert into statis_run_duration (duration,opdate) values(?,?)", new String[]{duration + "", date});
            }
            if (lifeCycleEnabled) {
                ActivityLifeCycleMgr.INSTANCE.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions routes the outcome to onPermissionsGranted or onPermissionsDenied below,
        // with this activity as the callback.
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            if (lifeCycleEnabled) {
                ActivityLifeCycleMgr.INSTANCE.onResume();
            }
            // Runs on every resume after the lifecycle manager is notified, so the most recently
            // resumed activity becomes the current one.
            setCurrentActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        PermissionUtil.onPermissionsGranted(requestCode, perms);
    }
}
