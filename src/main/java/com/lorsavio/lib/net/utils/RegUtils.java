/*
 * Handles logging out and wiping the local account data. confirmLogout, and its aliases exitLogin,
 * releaseAccount and unRegister, asks for confirmation; logout then shows a progress dialog and
 * submits cached files and CSV logs on a pool thread. Local data is cleared only when both
 * submissions succeed, and the caller's runnable then runs on the main thread 300 ms later.
 * Otherwise the dialog is hidden and an error message is shown. logout(Application) skips the
 * submission and clears at once.
 */
package com.lorsavio.lib.net.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.html.JSPluginManager;
import com.lorsavio.lib.im.utils.ImUtil;
import com.lorsavio.lib.net.R;
import com.lorsavio.lib.net.service.AlarmMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.badge.BadgeUtil;
import com.lorsavio.lib.tool.cache.BitmapLruCacheMgr;
import com.lorsavio.lib.tool.cache.CacheUtil;
import com.lorsavio.lib.tool.database.DefaultDbConfig;
import com.lorsavio.lib.tool.util.EncryptLockMgr;
import com.lorsavio.utils.LogUtil;

public class RegUtils
{
    /**
     * 清除应用图标上的角标
     */
    private static void clearBadge()
    {
        // The badge is reset only when project_showbadgenumber is "true"; any exception from the
        // badge code is printed and ignored.
        try
        {
            String bShowBadgeNumber = AbstractBasicApplication.app
                    .getString(R.string.project_showbadgenumber);
            if ("true".equals(bShowBadgeNumber))
            {
                BadgeUtil badgeUtil = new BadgeUtil();
                badgeUtil.setBadgeCount(AbstractBasicApplication.app, null, 0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 完成注销操作,清除本地数据后延迟300毫秒在主线程执行回调
     *
     * @param runnable 完成后的回调线程
     */
    private static void finishLogout(final Activity context, final Runnable runnable)
    {
        // This runs on the pool thread that did the submission, so clearLocalData executes off the
        // UI thread; only the callback is moved to the main looper.
        clearLocalData(context);
        if (runnable != null)
        {
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.postDelayed(runnable, 300);
        }
    }

    /**
     * 询问用户是否确定注销登录
     */
    public static void confirmLogout(final Activity context, final Runnable runnable)
    {
        String msg = "确认注销登录?";
        String tip = "本操作会清除本地数据！";
        // logout is reached only through the confirm runnable handed to the dialog.
        CommonTools.showConfirmDialog(context, msg, tip, new Runnable()
        {
            public void run()
            {
                RegUtils.logout(context, runnable);
            }
        });
    }

    public static void exitLogin(Activity context, Runnable runnable) { confirmLogout(context, runnable); }

    public static void releaseAccount(Activity context, Runnable runnable) { confirmLogout(context, runnable); }

    public static void unRegister(Activity context, Runnable runnable) { confirmLogout(context, runnable); }

    /**
     * 被迫下线时直接清除本地数据
     */
    public static void logout(Application context) { clearLocalData(context); }

    /**
     * 注销登录
     */
    public static void logout(final Activity context, final Runnable runnable)
    {
        // The foreground flag is cleared before submission starts, so it stays cleared even if
        // submission fails and the account remains logged in.
        BaseApplication.setMainActivityForeground(false); //清除flag
        //显示注销等待框
        if (context instanceof BaseActivity)
            ((BaseActivity) context).showProgress("注销登录中...");

        //先提交缓存数据和日志,成功后再清除本地数据
        submitPendingData(context, runnable);


    }

    //提交缓存文件和日志到服务器
    private static void submitPendingData(final Activity context, final Runnable runnable)
    {
        // Both submit calls are synchronous, so they run on AsyncTask's pool. Both are attempted
        // even if the first fails, and local data is cleared only when both return true, so unsent
        // data is kept after any failure.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable()
        {
            @Override
            public void run()
            {
                //提交缓存数据
                boolean cacheSubmitted = FilePostMgr.INSTANCE.submitCacheFilesSync(false);
                //提交日志文件
                boolean logSubmitted = FilePostCSVLog.INSTANCE.submitLogSync();

                if (cacheSubmitted && logSubmitted)
                {
                    RegUtils.finishLogout(context, runnable);
                }
                else
                {
                    RegUtils.showSubmitFailed(context);
                }
            }
        });
    }

    //提交失败时关闭等待框并提示
    private static void showSubmitFailed(final Activity context)
    {
        // The failure is reported from a pool thread, so hiding the progress dialog and showing
        // the message are posted to the activity's UI thread.
        context.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (context instanceof BaseActivity)
                {
                    ((BaseActivity) context).hideProgressDialog();//关闭注销等待框
                }
                String msg = "部分缓存数据上报失败，请检测网络后重新尝试";
                CommonTools.showMessageDialog(context, msg, null, false, null);
            }
        });
    }

    /**
     * 退出时清除所有的用户数据缓存,清除数据库时保留加密锁信息
     */
    public static void clearLocalData(Context context)
    {
        // The steps run in order inside one try, so an exception in any step skips all later ones
        // and is only printed.
        try
        {
            //清除推送
            JPushInterface.deleteAlias(context, 99);// 清空别名
            JPushInterface.cleanTags(context, 999);//清空所有标签

            //重置JS插件
            JSPluginManager.reset();

            //获取锁信息
            EncryptLockMgr.EncryptLockInfo lockInfo = EncryptLockMgr.getLockInfo();

            //注销mqtt
            MqttMgr.stopMqtt(context);
            LogUtil.info("RegUtils", "推送服务关闭");

            //下个账号登录后重新同步聊天消息
            ImUtil.setImInited(false);

            //取消警报提醒
            AlarmMgr.cancelPreAlarm(context);
            AlarmMgr.cancelAlarm(context);

            //清除数据库

            DefaultDbConfig.closeDb();
            // The database is closed just above so deleteDatabase can remove it. A failed deletion
            // is only logged, and the lock info read before the wipe is still written back
            // afterwards, so it survives the reset.
            String dbName = DefaultDbConfig.getDbName();
            if (context.deleteDatabase(dbName))
            {
                LogUtil.info("RegUtils", "数据库存储清空成功：" + dbName);
            }
            else
            {
                LogUtil.info("RegUtils", "数据库存储清空失败：" + dbName);
            }

            //恢复锁信息
            EncryptLockMgr.restoreLockInfo(lockInfo);

            //清除bizinfo指定的本地数据
            BaseApplication.clearBizInfo();
            //清除图片缓存
            BitmapLruCacheMgr.getInstance().clear();
            CacheUtil.clearCache(context, "CommonImageView");
            //模板测试标志
            BaseApplication.setIsTestHtmlRes(false);

            //清除应用角标
            clearBadge();

            //清除拜访相关的配置数据
            SharedPreferences visitPrefs = context.getSharedPreferences("ygh_visit_sp_data", Context.MODE_PRIVATE);
            // commit writes synchronously, so the cleared visit preferences are stored before
            // clearLocalData returns.
            SharedPreferences.Editor visitEditor = visitPrefs.edit();
            visitEditor.clear();
            visitEditor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
