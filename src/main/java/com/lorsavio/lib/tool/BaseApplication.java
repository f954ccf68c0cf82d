/*
 * Bootstraps the application process and keeps process-wide caches of device, screen and logged-in
 * user data. attachBaseContext runs initMultiDex first: below API 21, and outside the ":loadDex"
 * process, it may start LoadResActivity and poll until the stored classes2.dex digest matches the
 * APK before installing MultiDex. onCreate then skips all setup in the ":loadDex" process;
 * otherwise initBase sets up logging, the database, phone and user info, error logging, location,
 * the exception debugger and the GMT+8 time zone. The static getters read
 * AbstractBasicApplication.app and DbEditor, so they depend on initialize having run. User fields
 * are filled lazily from DbEditor, overridden in memory by refreshUserInfo and emptied by
 * clearBizInfo.
 */
package com.lorsavio.lib.tool;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.support.MyActivityManager;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.database.util.DbMgr;
import com.lorsavio.html.JSPluginManager;
import com.lorsavio.lib.tool.database.DefaultDbConfig;
import com.lorsavio.lib.tool.loggable.LocateLoggable;
import com.lorsavio.lib.tool.util.LocateSupportProvider;
import com.lorsavio.locate.support.Locatable;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.utils.AppExceptionDebugger;
import com.lorsavio.utils.DeviceIdUtil;
import com.lorsavio.utils.ErrorLog;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StringUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class BaseApplication extends AbstractBasicApplication {
    /**
     * Preference key under which installFinish stores the classes2.dex digest that needWait
     * compares against.
     */
    private static final String KEY_DEX2_SHA1 = "KEY_DEX2_SHA1";
    public static final String TAG = "BaseApplication";
    private static String tenantId;
    private static String userId;
    private static String userName;
    private static String tenantName;
    private static String headerContent;
    private static int screenWidth;
    private static int screenHeight;
    private static String sdPackagePath;
    private static String hrfuncBaseUrl;
    /**
     * Only changed through setMainActivityForeground; exitApp resets it to false.
     */
    private static boolean mainActivityForeground = false;

    //用于检测测试自动更新的html资源文件是否需要使用
    private static boolean isTestHtmlRes = false;

    /**
     * Only the in-memory copies are dropped; the next getter finds its field empty and rereads all
     * five values from DbEditor.
     */
    public static void clearBizInfo() {
        tenantId = null;
        userId = null;
        userName = null;
        tenantName = null;
        userCode = null;
    }

    public static void exitApp(){
        // The foreground flag and JS plugins are reset before every tracked activity is finished.
        setMainActivityForeground(false);
        JSPluginManager.reset();
        MyActivityManager.INSTANCE.finishAllActivity();
    }

    /**
     * Opens the installed APK as a jar and reads the SHA1-Digest attribute of the classes2.dex
     * manifest entry. It returns null when the entry or attribute is absent or the jar cannot be
     * read, and needWait treats that as nothing to wait for.
     */
    private static String get2thDexSHA1(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        String source = ai.sourceDir;
        try (JarFile jar = new JarFile(source)) {
            Manifest mf = jar.getManifest();
            Map<String, Attributes> map = mf.getEntries();
            Attributes dexEntry = map.get("classes2.dex");
            if (dexEntry != null) {
                return dexEntry.getValue("SHA1-Digest");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A value stored in DbEditor under httpurl_action wins; otherwise the prop_baseurl_key
     * preference is used, falling back to an empty string.
     */
    public static String getBaseUrl() {
        String defaultValue = PrefUtils.getString(AbstractBasicApplication.app, "prop_baseurl_key", "");
        return DbEditor.INSTANCE.getString("httpurl_action", defaultValue);
    }

    /**
     * Resolves exactly as getBaseUrl does: same keys and same fallback.
     */
    public static String getCloudBaseUrl() {
        String defaultValue = PrefUtils.getString(AbstractBasicApplication.app, "prop_baseurl_key", "");
        return DbEditor.INSTANCE.getString("httpurl_action", defaultValue);
    }

    /**
     * Matches this process's pid against the running-process list; it returns null when there is
     * no match or the lookup throws, and quickStart then treats the process as a normal one.
     */
    public static String getCurProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The first call computes the id through DeviceIdUtil and writes it straight to DbEditor, so
     * later calls, including after a restart, return the stored value.
     */
    public static String getDeviceId_2() {
        String deviceId = DbEditor.INSTANCE.getString("curr_deviceid", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdUtil.getDeviceId(AbstractBasicApplication.app);
            DbEditor.INSTANCE.putPromptly("curr_deviceid", deviceId);
        }
        return deviceId;
    }

    /**
     * Built once by initPhoneInfo, for example "M1,Android 10,com.pkg,1.2_P01_release,1080*2340";
     * initialize already fills it, so the null check matters only if that did not run.
     */
    public static String getHeaderContent() {
        if (headerContent == null) {
            initPhoneInfo();
        }
        return headerContent;
    }

    /**
     * Cached after the first read; an empty preference is cached as "" and never reread.
     */
    public static String getHrFuncBaseUrl() {
        if (hrfuncBaseUrl == null) {
            hrfuncBaseUrl = PrefUtils.getString(AbstractBasicApplication.app, "prop_baseurl_hrfunc_key", "");
        }
        return hrfuncBaseUrl;
    }

    public static String getMetaData(String key) {
        try {
            // Looks up the application's manifest meta-data; a missing package prints the error
            // and gives null.
            ApplicationInfo info = AbstractBasicApplication.app.getPackageManager().getApplicationInfo(AbstractBasicApplication.app.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty PackageInfo is returned instead of null, so callers can read versionName
            // without a null check on the object.
            pi = new PackageInfo();
        }
        return pi;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static int getScreenHeight() {
        // Zero means not yet measured and triggers initPhoneInfo, which fills both width and
        // height.
        if (screenHeight == 0) {
            initPhoneInfo();
        }
        return screenHeight;
    }

    public static String getScreenType() {
        DisplayMetrics dm = AbstractBasicApplication.app.getResources().getDisplayMetrics();
        // Measured fresh on each call with "x" as separator, unlike the cached "*" form inside
        // headerContent.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            initPhoneInfo();
        }
        return screenWidth;
    }

    public static String getSdPackagePath() {
        if (sdPackagePath == null) {
            sdPackagePath = CommonTools.getSdcardAppDirPath(AbstractBasicApplication.app);
        }
        return sdPackagePath;
    }

    public static String getSystemType() {
        return Build.VERSION.RELEASE;
    }

    public static String getTenantId() {
        // An empty value, including one set through refreshUserInfo, makes all five user fields
        // reload from DbEditor, not only tenantId.
        if (TextUtils.isEmpty(tenantId)) {
            initBizInfo();
        }
        return tenantId;
    }

    public static String getTenantName() {
        if (TextUtils.isEmpty(tenantName)) {
            initBizInfo();
        }
        return tenantName;
    }

    private static String userCode; //用户账号

    /**
     * 获取用户账号
     */
    public static String getUserCode() {
        // refreshUserInfo never touches userCode; clearBizInfo (at sign-out) empties it, so the next user's is read.
        if (TextUtils.isEmpty(userCode)) {
            initBizInfo();
        }
        return userCode;
    }

    public static String getUserId_2() {
        if (TextUtils.isEmpty(userId)) {
            initBizInfo();
        }
        return userId;
    }

    // 当前登录员工ID的其他名称（调用方来自不同版本）；getUserId/getDeviceId 与 Context 的方法同名，调用方改用 getUserId_2/getDeviceId_2
    public static String getCurrentUserId() { return getUserId_2(); }
    public static String getUserGuid() { return getUserId_2(); }
    public static String getLoginUserId() { return getUserId_2(); }
    public static String getEmpGuid() { return getUserId_2(); }
    public static String getEmpId() { return getUserId_2(); }

    public static String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            initBizInfo();
        }
        return userName;
    }

    public static int getVersionCode() {
        int
                versionCode = 0;
        try {
            PackageInfo packInfo = AbstractBasicApplication.app.getPackageManager().getPackageInfo(AbstractBasicApplication.app.getPackageName(), 0);
            // Stays 0 when the package lookup fails.
            versionCode = packInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packInfo = AbstractBasicApplication.app.getPackageManager().getPackageInfo(AbstractBasicApplication.app.getPackageName(), 0);
            versionName = packInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static void initBizInfo() {
        // Each key defaults to "", so on a store with no login every getter keeps calling back
        // into this method.
        tenantId = DbEditor.INSTANCE.getString("tenantId", "");
        userId = DbEditor.INSTANCE.getString("userGuid", "");
        userName = DbEditor.INSTANCE.getString("userName", "");
        tenantName = DbEditor.INSTANCE.getString("tenantName", "");
        userCode = DbEditor.INSTANCE.getString("userCode", "");
    }

    /**
     * 设置默认时区，并初始化joda时区数据。
     */
    private void initGlobalTimeZone() {
        // Sets the JVM default and fastjson's default to GMT+8 before Joda is initialised, so
        // dates are formatted the same way everywhere.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        TimeZone.setDefault(timeZone);
        com.alibaba.fastjson.JSON.defaultTimeZone = timeZone;
        net.danlew.android.joda.JodaTimeAndroid.init(this);
    }

    public static  void initMultiDex(Context context) {
        // Only processes other than ":loadDex" on API levels below 21 (LOLLIPOP) reach
        // MultiDex.install; newer runtimes load secondary dex files natively.
        if (!BaseApplication.quickStart(context) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // A changed classes2.dex digest since the last installFinish, such as after an update,
            // blocks here until the digest matches or 20 seconds pass.
            if(BaseApplication.needWait(context)){
                waitForDexopt(context);
            }
            androidx.multidex.MultiDex.install(context);
        }
    }

    private static void initPhoneInfo() {
        PackageInfo info = CommonTools.getPackageInfo(AbstractBasicApplication.app);
        String packageName = "unknown packageName";
        String versionName = "unknown versionName";
        if (info != null) {
            packageName = info.packageName;
            versionName = info.versionName;
        }
        // The version string gets the project code and a build-type suffix, so version 1.2 becomes
        // "1.2_<code>_release" or "1.2_<code>_debug".
        versionName += "_" + AbstractBasicApplication.app.getString(R.string.project_code);
        if (isApkInDebug(AbstractBasicApplication.app)) {
            versionName += "_debug";
        } else {
            versionName += "_release";
        }
        DisplayMetrics dm = AbstractBasicApplication.app.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        String screenType = screenWidth + "*" + screenHeight;
        headerContent = Build.MODEL + ",Android " + Build.VERSION.RELEASE + "," + packageName + "," + versionName + "," + screenType;
        if (LogUtil.debugEnabled)
            LogUtil.logDebug(TAG, "手机信息：" + headerContent);
    }

    public static void initialize(Application app) {
        //1.初始化
        AbstractBasicApplication.app = app;
        // app must be assigned first because every later step and static getter reads
        // AbstractBasicApplication.app.
        sdPackagePath = CommonTools.getSdcardAppDirPath(app);
        //2.设置fastjson可反序列化本应用包下的类型
        com.alibaba.fastjson.parser.ParserConfig.getGlobalInstance().addAccept("com.lorsavio.");

        //3.设置本地日志配置。通过查看数据库配置的值间接影响运行中的日志级别
        String logDir = null;
        // Null when external storage is unavailable; logDir then stays null and is passed to
        // ErrorLog that way.
        File path = AbstractBasicApplication.app.getExternalFilesDir("debug");
        if (path != null) {
            logDir = path.getPath();
            LogUtil.setLogDirectory(logDir, false);
        }

        // The database is initialized before the DbEditor reads that follow in this method.
        DbMgr.INSTANCE.init(new DefaultDbConfig());

        // Debug builds always log in debug mode; release builds switch it on only when the
        // isDebugMode flag is stored in the database.
        if (LogUtil.isDebugBuild()) {
            LogUtil.enableDebugMode();
            if (LogUtil.isTraceEnabled()) {
                LogUtil.traceEnabled = true;
            }
        } else {
            if (DbEditor.INSTANCE.getBoolean("isDebugMode", false)) {
                LogUtil.enableDebugMode();
            } else {
                LogUtil.disableDebugMode();
            }
        }

        //4.收集手机基本信息
        initPhoneInfo();
        //5.收集用户业务信息
        initBizInfo();
        // Read once here; afterwards only setIsTestHtmlRes changes it.
        isTestHtmlRes = DbEditor.INSTANCE.getBoolean("is_htmlres_test", false);

        //6.应用内异常日志收集相关设置
        String projectName = AbstractBasicApplication.app.getString(R.string.app_name);
        // Same version-string logic as initPhoneInfo, recomputed for the error log.
        PackageInfo info = CommonTools.getPackageInfo(AbstractBasicApplication.app);
        String versionName = "unknown versionName";
        if (info != null) {
            versionName = info.versionName;
        }
        versionName += "_" + AbstractBasicApplication.app.getString(R.string.project_code);
        if (isApkInDebug(AbstractBasicApplication.app)) {
            versionName += "_debug";
        } else {
            versionName += "_release";
        }
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(AbstractBasicApplication.app.getApplicationContext());
        // Receives the user and tenant ids loaded by initBizInfo above, so that call has to stay
        // before this one.
        ErrorLog.INSTANCE.init(sharedPreferences, logDir, userId, tenantId, versionName, projectName);

        //7.初始化定位系统
        boolean enableMerge = DbEditor.INSTANCE.getBoolean("locate_enable_merge", true);
        boolean enableCorrect = DbEditor.INSTANCE.getBoolean("locate_enable_correct", false);
        boolean checkSpeed = DbEditor.INSTANCE.getBoolean("locate_check_speed", false);
        LocateManager.INSTANCE.setAssist(enableMerge, enableCorrect, checkSpeed);
        LocateManager.INSTANCE.setLoggable(new LocateLoggable());
        // The assist flags and logger are set on LocateManager before init.
        Locatable locatable = LocateSupportProvider.create(null);
        LocateManager.INSTANCE.init(app, locatable);
        LogUtil.logInfo(TAG, "Myapplication initialize.");
    }

    /**
     * Stores the current classes2.dex digest in preferences named after the version, which is the
     * value needWait checks; MODE_MULTI_PROCESS lets the polling in another process see the write.
     */
    public static void installFinish(Context context) {
        PackageInfo packageInfo = BaseApplication.getPackageInfo(context);
        SharedPreferences sp = context.getSharedPreferences(
                packageInfo.versionName, Context.MODE_PRIVATE
                        | Context.MODE_MULTI_PROCESS);
        sp.edit().putString(KEY_DEX2_SHA1, BaseApplication.get2thDexSHA1(context)).commit();
    }

    /**
     * Returns true when the named class is not the top activity of the first running task, or when
     * the task list is empty. It returns false for a null context, an empty name, a missing
     * service, a SecurityException, or when the class is on top.
     */
    public static boolean isActivityBackgroud(Context context, String className) {
        try {
            if (context == null || StringUtil.isEmpty(className)) {
                return false;
            }
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if(am == null){
                return false;
            }
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            if (taskList.isEmpty()) {
                return true;
            }
            ActivityManager.RunningTaskInfo runningTask = taskList.get(0);
            if (!className.equals(runningTask.topActivity.getClassName())) {
                return true;
            }
        }
        catch (SecurityException e){
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isApkInDebug(Context context) {
        boolean result = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Reads the FLAG_DEBUGGABLE bit from the installed application info; any failure
            // counts as not debuggable.
            result = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isIsTestHtmlRes() {
        return BaseApplication.isTestHtmlRes;
    }

    public static boolean isMainActivityForeground() {
        return mainActivityForeground;
    }

    public static boolean isNetConnect() {
        ConnectivityManager cm = (ConnectivityManager) AbstractBasicApplication.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // True only when an active network exists and reports itself available; a missing
            // ConnectivityManager gives false.
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 开启未知异常调试
     */
    public static void loadAppExceptionOp() {
        LogUtil.logInfo(TAG, "开启未知异常调试模块。");
        AppExceptionDebugger.getInstance().enable(true);
    }

    private static boolean needWait(Context context) {
        String dexSha1 = get2thDexSHA1(context);
        // Without a classes2.dex digest there is no secondary dex to wait for.
        if (dexSha1 == null) {
            return false;
        }
        LogUtil.logInfo(TAG, "loadDex:dex2-sha1 " + dexSha1);
        PackageInfo packageInfo = BaseApplication.getPackageInfo(context);
        SharedPreferences sp = context.getSharedPreferences(
                packageInfo.versionName, Context.MODE_PRIVATE
                        | Context.MODE_MULTI_PROCESS);
        String savedSha1 = sp.getString(KEY_DEX2_SHA1, "");
        // A missing or different saved digest, as on first launch after an update, means dex
        // optimisation has not finished.
        if (!dexSha1.equals(savedSha1)) {
            return true;
        }
        return false;
    }

    public static boolean quickStart(Context context) {
        String currentProcessName = BaseApplication.getCurProcessName(context);
        // A substring match on the process name, so any name that contains ":loadDex" counts.
        if (currentProcessName != null && currentProcessName.contains(":loadDex")) {
            LogUtil.logInfo(TAG, ":loadDex process start!");
            return true;
        }
        return false;
    }

    public static void refreshUserInfo(String userGuid, String tenantId, String userName, String tenantName) {
        // Only the in-memory fields and ErrorLog are updated; DbEditor keeps its values, so
        // clearBizInfo brings back the stored user.
        BaseApplication.userId = userGuid;
        BaseApplication.tenantId = tenantId;
        BaseApplication.userName = userName;
        BaseApplication.tenantName = tenantName;
        ErrorLog.INSTANCE.refreshUserInfo(userGuid, tenantId);
    }

    public static void setIsTestHtmlRes(boolean isTestHtmlRes) {
        BaseApplication.isTestHtmlRes = isTestHtmlRes;
    }

    public static void setMainActivityForeground(boolean mainActivityForeground) {
        BaseApplication.mainActivityForeground = mainActivityForeground;

    }

    public static void showInput(Context context, EditText editText) {
        // The field is focused before the keyboard is requested; SHOW_IMPLICIT asks for the
        // keyboard without forcing it.
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private static void waitForDexopt(Context context) {
        Intent intent = new Intent("com.lorsavio.lib.tool.LoadResActivity");
        // NEW_TASK is needed because the context here is the application base context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        long startWait = SystemClock.elapsedRealtime();
        // Polls every 200 ms until needWait turns false, giving up after 20000 ms (about 100
        // polls); an interrupt is printed and polling goes on.
        while (needWait(context)) {
            try {
                long waitTime = SystemClock.elapsedRealtime() - startWait;
                LogUtil.logInfo(TAG, "loadDex wait ms :" + waitTime);
                if (waitTime >= (20 * 1000))//20 seconds
                    return;
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so secondary dex classes are installed before any application code
        // uses them.
        BaseApplication.initMultiDex(base);
    }

    protected void initBase() {
        BaseApplication.initialize(this);
        BaseApplication.loadAppExceptionOp();
        initGlobalTimeZone();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The ":loadDex" process skips all initialization.
        if (BaseApplication.quickStart(this)) {
            return;
        }
        try {
            // Any exception is only printed, so later static getters may find app or the caches
            // unset.
            initBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
