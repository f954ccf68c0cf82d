/*
 * Checks the server for a newer APK and decides whether to show an upgrade prompt. checkUpgrade
 * stores the manual flag on the shared instance and sends the request through NetWorkMgr's
 * get_mobi_upgrade_version query or through a registered UpgradeAble. On success the reply is
 * parsed into UpgradeInfo, and handleUpgradeInfo applies the rules. Manual checks open
 * UpgradeAlertActivity, forced updates always show, and otherwise popFrequency, together with the
 * last prompted version and time in the "data" preferences, limits prompts. Timeouts and failures
 * call onFail, and every no-update outcome reaches the main thread through notifyNoNeed.
 */
package com.lorsavio.lib.net.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.lib.net.activity.UpgradeAlertActivity;
import com.lorsavio.lib.net.bean.UpgradeInfo;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.handle.TimeoutCallback;

/**
 * 对APK版本进行升级的管理类
 */
public enum UpgradeMgr
{
    /**
     * The single instance holds manualCheck, prefs, upgradeAble and parseUrl for the whole
     * process. Each checkUpgrade overwrites manualCheck, so overlapping checks share whichever
     * value was set last.
     */
    INSTANCE;
    
    /**
     * 是否是手动发起的升级检测
     * 若为手动发起的,则进行提示
     */
    private boolean manualCheck;
    
    /**
     * 配置文件,保存上次提示的时间和版本
     */
    private SharedPreferences prefs;

    /**
     * 自定义的对象实体,具有对响应的数据进行解析的功能
     */
    private UpgradeAble upgradeAble;

    /**
     * 其他项目传进来的解析Url接口对象
     */
    private UpgradeAlertActivity.IParseUrl parseUrl;
    
    /**
     * onNoNeed is always posted to the main looper, while showUpdate is called directly from
     * handleUpgradeInfo on the thread that delivered the response.
     */
    public interface UpgradeCallback
    {
        /**
         * 不需要更新时的回调
         */
        public void onNoNeed();
        
        /**
         * 展示更新时候的回调
         * @param upgradeInfo
         */
        public void showUpdate(UpgradeInfo upgradeInfo);
        
        /**
         * 成功关闭版本对话框时的回调
         */
        public void onDone();
        
        /**
         * 取消关闭版本对话框时的回调
         */
        public void onCancel();

        /**
         * 请求失败回调
         */
        public void onFail();
    }
    
    /**
     * An implementation both sends the request in checkUpgrade, using the parser it is given, and
     * turns the response text into UpgradeInfo; a null result is treated as no update.
     */
    public interface UpgradeAble
    {
        /**
         * 抽取升级对象
         *
         * @param responseMsg
         * @return
         */
        UpgradeInfo fetchUpgradeInfo(String responseMsg);

        /**
         * 其他项目升级检测方法
         * @param context
         * @param parser
         */
        void checkUpgrade(AbstractBasicActivity context, NetResultParser parser);
    }
    
    /**
     * 找不到更新信息时,需要的回调
     */
    private void notifyNoNeed(final Context context, final UpgradeCallback callback)
    {
        // Posting to the main looper makes the Toast and onNoNeed run on the UI thread, whichever
        // thread called this. manualCheck is read when the runnable runs, not when it is posted.
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                //手动检查升级时,提示无需升级
                if(manualCheck)
                {
                    Toast.makeText(context, "当前已是最新版本，无需更新", Toast.LENGTH_SHORT).show();
                }
                if(callback != null)
                {
                    callback.onNoNeed();
                }
            }
        });
    }

    /**
     * 对获得的更新信息进行处理
     */
    private void handleUpgradeInfo(Context context, UpgradeInfo upgradeInfo, UpgradeCallback callback)
    {
        if(upgradeInfo != null)
        {
            // The "data" preferences keep the last prompted version and time across runs.
            prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            String checkVersion = upgradeInfo.getVersion();
            String checkVersionLast = prefs.getString("upgrade_checkversion_last", "");

            //需要更新
            if(upgradeInfo.isNeedUpdate())
            {
                //手动发起的提示更新
                if (manualCheck)
                {
                    // A manual check bypasses both the forced flag and popFrequency, and it opens
                    // the alert even for the version that was already prompted.
                    openUpgradeAlert(context, upgradeInfo);
                }
                else
                {
                    //强制更新,显示更新界面并传递升级信息
                    if(upgradeInfo.isNeedForcedUpdate())
                    {
                        // Forced updates ignore the frequency limit and leave the stored version
                        // and time unchanged.
                        callback.showUpdate(upgradeInfo);
                    }
                    else
                    {
                        //升级频率控制
                        int popFrequency = upgradeInfo.getPopFrequency();
                        // popFrequency 1 prompts on a new version or at most once a day, 2 prompts
                        // once per version, and any other value prompts on every check.
                        long currentTime = System.currentTimeMillis();
                        long checkTimeMillLast = prefs.getLong("upgrade_checktime_last", 0);
                        //新版本或每隔一天提示一次
                        if (popFrequency == 1)
                        {
                            // A version different from the last prompted one is shown at once and
                            // restarts the one-day timer.
                            if (!TextUtils.equals(checkVersion, checkVersionLast))
                            {
                                //首次更新
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putLong("upgrade_checktime_last", currentTime);
                                editor.putString("upgrade_checkversion_last", checkVersion);
                                // commit writes synchronously, so the new version and time are
                                // stored before showUpdate runs and the next check sees them.
                                editor.commit();
                                callback.showUpdate(upgradeInfo);
                            }
                            else
                            {
                                //距上次提示不足一天时,不提示
                                if (currentTime - checkTimeMillLast < 86400000L)
                                {
                                    //一天无需更新回调
                                    notifyNoNeed(context, callback);
                                }
                                else
                                {
                                    //间隔超过一天时才会提示
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // Reached once at least 86,400,000 ms (one day) have passed.
                                    // If a prompt was shown at 10:00, a check at 09:59 the next
                                    // day gets notifyNoNeed, while one at 10:00 lands here and
                                    // restarts the day from now.
                                    editor.putLong("upgrade_checktime_last", currentTime);
                                    editor.putString("upgrade_checkversion_last", checkVersion);
                                    editor.commit();
                                    callback.showUpdate(upgradeInfo);
                                }
                            }

                        }
                        //每个版本提示一次
                        else if (popFrequency == 2)
                        {
                            //如果是不同版本,则提示
                            if (!TextUtils.equals(checkVersion, checkVersionLast))
                            {
                                // Under mode 2 the same version is never prompted again, however
                                // much time passes.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putLong("upgrade_checktime_last", currentTime);
                                editor.putString("upgrade_checkversion_last", checkVersion);
                                editor.commit();
                                callback.showUpdate(upgradeInfo);
                            }
                            else
                            {
                                //否则不提示
                                notifyNoNeed(context, callback);
                            }
                        }
                        //每次检测都提示
                        else
                        {
                            // Here nothing is written to prefs, so the prompt repeats on every
                            // check.
                            callback.showUpdate(upgradeInfo);
                        }
                    }
                }
            }
            //不需要更新
            else
            {
                notifyNoNeed(context, callback);
            }
        }
        else
        {
            //无更新信息的回调
            notifyNoNeed(context, callback);
        }
    }

    private void openUpgradeAlert(Context context, UpgradeInfo upgradeInfo)
    {
        UpgradeAlertActivity.launch(context, manualCheck, upgradeInfo, parseUrl);
    }
    
    /**
     * 进行检查更新的网络请求,并对请求返回后进行解析的处理：数据的解析，回调的调用
     * @param context
     * @param callback
     * @param manual 是否手动检查
     */
    public void checkUpgrade(final AbstractBasicActivity context, final UpgradeCallback callback, boolean manual)
    {
        // Set before the request so handleUpgradeInfo and notifyNoNeed see this call's mode.
        manualCheck = manual;
        NetResultParser netParser = new NetResultParser(context);
        netParser.setKeepLoading(true);
        netParser.setShowResultMessage(false);
        netParser.setSuccessNewCallback(new SuccessCallback()
        {

            @Override
            public void doWhenSucc(String responseMsg)
            {
                try
                {
                    // Parsing uses fastjson unless an UpgradeAble is registered. Any exception
                    // while parsing or deciding falls back to notifyNoNeed, so a malformed reply
                    // looks like no update.
                    UpgradeInfo upgradeInfo = null;
                    if (upgradeAble == null)
                    {
                        upgradeInfo = JSON.parseObject(responseMsg, UpgradeInfo.class);
                    }
                    else
                    {
                        upgradeInfo = upgradeAble.fetchUpgradeInfo(responseMsg);
                    }

                    handleUpgradeInfo(context, upgradeInfo, callback);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    notifyNoNeed(context, callback);
                }
            }
        });
        netParser.setSuccessCallback(new SuccessCallback()
        {

            @Override
            public void doWhenSucc(String responseMsg)
            {
            }
        });

        netParser.setTimeoutCallback(new TimeoutCallback()
        {

            @Override
            public void doWhenTimeout()
            {
                // Timeout and failure call onFail without a null check, so callback must be
                // non-null here, unlike on the onNoNeed path.
                callback.onFail();
            }
        });

        netParser.setFailCallback(new FailCallback()
        {

            @Override
            public void doWhenFail(String state, String msg)
            {
                callback.onFail();
            }
        });
        //请求服务器获取更新信息
        if(upgradeAble == null)
        {
            // Without an UpgradeAble the built-in query sends the request; otherwise the
            // UpgradeAble receives this parser so its reply can reach the callbacks set above.
            NetWorkMgr.INSTANCE.queryData(null, "get_mobi_upgrade_version", null, null, null, netParser, null);
        }
        else
        {
            upgradeAble.checkUpgrade(context, netParser);
        }
    }

    public void setParseUrl(UpgradeAlertActivity.IParseUrl parseUrl)
    {
        this.parseUrl = parseUrl;
    }

    /**
     * The setting stays in effect for all later checks until it is replaced, because INSTANCE is
     * shared by the whole process.
     */
    public void setUpgradeAble(UpgradeAble upgradeAble)
    {
        this.upgradeAble = upgradeAble;
    }
}
