/*
 * Runs the startup data sync behind a waiting screen, then hands control to the main page or to a
 * caller's callback. updateAllData moves to a pool thread and builds an ordered list of cold
 * Observables: data versions, tenant config, menu, H5 resources, departments, users, locating
 * settings, locating time, then project-specific tasks. runInitTasks subscribes to these one after
 * another with concatDelayError. Each task writes its results into the local database or the
 * DbEditor store and then calls emitAndComplete, which is what lets the next task start.
 * finishOnMainThread runs once the chain ends, whether it ended in success or in error.
 */
package com.lorsavio.lib.main.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.init.BaseInitData;
import com.lorsavio.lib.common.init.InitBaseData;
import com.lorsavio.lib.common.html.HtmlResourceHelper;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.main.R;
import com.lorsavio.lib.main.data.InitDataMapper;
import com.lorsavio.lib.net.controller.LocTimeController;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.net.utils.DataVersionMgr;
import com.lorsavio.lib.net.utils.FilePostCSVLog;
import com.lorsavio.lib.net.utils.FilePostMgr;
import com.lorsavio.lib.net.utils.LocateLogMgr;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.DepartmentInfo;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.lib.tool.util.LocateSupportProvider;
import com.lorsavio.lib.tool.util.LoginUtil;
import com.lorsavio.lib.tool.util.PinyinUtil;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StatusBarUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Shows activity_wait and starts the sync in onCreate; the static entry points can also be called
 * from other BaseActivity screens, which may pass their own onEndRunnable instead of letting this
 * screen finish itself.
 */
public class WaitActivity extends BaseActivity {

    /**
     * Returns at once; all the work runs on AsyncTask's shared pool, so a caller on the main
     * thread is not blocked, and completion is signalled only through finishOnMainThread.
     */
    public static void updateAllData(final BaseActivity context, final boolean isUpdata, final boolean showDialog, final Runnable onEndRunnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cached portraits are dropped before the sync so that views built afterwards
                    // load images again rather than reuse earlier ones.
                    CommonImageView.clearPortraitCache(context);
                    List<ObservableSource<Object>> initTasks = new ArrayList<>();
                    // The list is filled completely before runInitTasks subscribes, because
                    // concatDelayError takes the list as it stands and tasks added later would
                    // never run.
                    addInitTasks(context, initTasks);
                    runInitTasks(context, initTasks, isUpdata, onEndRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error("WaitActivity", "更新数据时发生异常:" + e.getMessage());
                    // An exception while building or subscribing the chain still ends the flow, so
                    // the waiting screen or the caller's callback is not left hanging.
                    finishOnMainThread(context, onEndRunnable, isUpdata);
                }
            }
        });
    }

    /**
     * Posts to the activity's main looper, because the caller may be on a pool thread or a network
     * callback thread and the page change, finishSelf or callback must run on the UI thread.
     */
    private static void finishOnMainThread(final BaseActivity context, final Runnable onEndRunnable, final boolean isUpdata) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no callback, this screen decides what happens next: on first launch
                // (isUpdata false) it opens the main page, and in either case it finishes itself.
                if (onEndRunnable == null) {
                    if (!isUpdata) {
                        LoginUtil.enterMainPage(context);
                    }
                    context.finishSelf();
                } else {
                    // When a callback is given, the activity is neither finished nor navigated;
                    // the caller's runnable takes full responsibility for what follows.
                    onEndRunnable.run();
                }
            }
        });
    }

    /**
     * Each project-specific BaseInitData may append its own Observables to initTasks; they are
     * added after all built-in tasks, so they run last in the chain.
     */
    private static void addCustomInitTasks(BaseActivity context,
                                           List<ObservableSource<Object>> initTasks) {
        // 通过具体的项目添加各自的初始化数据
        List<BaseInitData> initDataList = InitDataMapper.loadInitDataList(context);
        // A null list simply means the project has no extra tasks.
        if (initDataList != null) {
            for (BaseInitData data : initDataList) {
                data.initCustomData(context, initTasks);
            }
        }
    }

    /**
     * Builds the built-in task list in a fixed order that matters, since tasks run strictly one
     * after another. The data version task comes first so that later calls to getDataVersion see
     * fresh values. The menu task comes before the H5 task, because the H5 task reads menu rows
     * from t_meun_config.
     */
    private static void addInitTasks(final BaseActivity context, List<ObservableSource<Object>> initTasks) {
        InitBaseData initBaseData = InitDataMapper.loadInitBaseData(context);
        if (initBaseData != null) {
            // A project's InitBaseData hook returning null means it did not take over that step,
            // so the default task is added; a non-null return means it supplied its own handling,
            // and the default is skipped.
            if (initBaseData.initDataVersion(context, initTasks) == null) {
                addDataVersionTask(context, initTasks);
            }
            if (initBaseData.initTenantConfig(context, initTasks) == null) {
                addTenantConfigTask(context, initTasks);
            }
            if (initBaseData.initMenuData(context, initTasks) == null) {
                addMenuTask(context, initTasks);
            }
            if (initBaseData.initH5ResZipData(context, initTasks) == null) {
                addH5ResTask(context, initTasks);
            }
            if (initBaseData.initDept(context, initTasks) == null) {
                addDeptTask(context, initTasks);
            }
            if (initBaseData.initUser(context, initTasks) == null) {
                addUserTask(context, initTasks);
            }
            if (initBaseData.initLocatableType(context, initTasks) == null) {
                addLocatableTypeTask(context, initTasks);
            }
            if (initBaseData.initLocTime(context, initTasks) == null) {
                addLocTimeTask(context, initTasks);
            }
        } else {
            // With no project override at all, every default task is added in the same order as
            // above.
            addDataVersionTask(context, initTasks);
            addTenantConfigTask(context, initTasks);
            addMenuTask(context, initTasks);
            addH5ResTask(context, initTasks);
            addDeptTask(context, initTasks);
            addUserTask(context, initTasks);
            addLocatableTypeTask(context, initTasks);
            addLocTimeTask(context, initTasks);
        }

        // Custom tasks are appended whether or not an InitBaseData was found.
        addCustomInitTasks(context, initTasks);
    }

    /**
     * Completes only when DataVersionMgr calls the runnable back, so the whole chain waits on it;
     * if the callback is never invoked, no later task starts.
     */
    private static void addDataVersionTask(final BaseActivity context, List<ObservableSource<Object>> initTasks) {
        initTasks.add(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> e) throws Exception {
                // The refreshed versions stored here are what the dept, menu and user tasks later
                // read through getDataVersion to decide whether to download.
                DataVersionMgr.updateDataVersion(context, new Runnable() {
                    @Override
                    public void run() {
                        emitAndComplete(e, "initDataVersion");
                    }
                });
            }
        }));
    }

    /**
     * Incremental sync of departments into t_auth_dept, skipped when the stored version reports no
     * change.
     */
    private static void addDeptTask(final BaseActivity context, List<ObservableSource<Object>> initTasks) {
        initTasks.add(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> e) throws Exception {
                logInfo( "initDeptData start");
                // The sync call below blocks, so it runs on the pool rather than on whichever
                // thread is driving the concat chain.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        DataVersionMgr.DataVersion versionData = DataVersionMgr.getDataVersion("get_dept_info_inc");
                        // No new version means local department data is current; the task still
                        // emits and completes so the chain moves on.
                        if (!versionData.needUpdate) {
                            logInfo( "initDeptData:version is not changed");
                            emitAndComplete(e, "initDeptData");
                            return;
                        }
                        // getAdderDataSync hands the raw rows to this handler, which sorts them
                        // into insertList and deleteList for the table.
                        NetWorkMgr.INSTANCE.getAdderDataSync("mobi2", "get_dept_info_inc", null, null, "t_auth_dept", new NetWorkMgr.HandleAdderData() {
                            @Override
                            public void handleAdderData(JSONArray results, List<Object> insertList, List<Object[]> deleteList) {
                                List<DepartmentInfo> infoList = JSON.parseArray(results.toJSONString(), DepartmentInfo.class);
                                for (DepartmentInfo info : infoList) {
                                    // A modify_flag of 3 marks a removed department, deleted by
                                    // its guid; any other flag is queued as an insert of the whole
                                    // record.
                                    if (info.getModify_flag() == 3) {
                                        deleteList.add(new Object[]{info.getGuid()});
                                    } else {
                                        insertList.add(info);
                                    }
                                }
                            }
                        });
                        // The version is saved only after the synchronous call has returned, so a
                        // crash during the download leaves the old version in place and the next
                        // run downloads again.
                        DataVersionMgr.saveDataVersion("get_dept_info_inc", versionData.version);
                        emitAndComplete(e, "initDeptData");
                    }
                });
            }
        }));
    }

    /**
     * Unpacks bundled web resources: one shared "resources" archive, plus one archive per menu
     * entry whose action is h5/html.
     */
    private static void addH5ResTask(final BaseActivity context, List<ObservableSource<Object>> initTasks) {
        initTasks.add(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> e) throws Exception {
                logInfo( "initH5ResZipData start");
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        String basePath = HtmlResourceHelper.getResRootPath();
                        // The shared archive is unpacked into basePath/resources; the result only
                        // goes to the log and does not stop the task.
                        boolean success = HtmlResourceHelper.unzipResource(basePath + "/resources", "resources");
                        logInfo( "initH5ResZipData resources:" + success);
                        // Reads rows written by the menu task, which runs earlier in the chain;
                        // with no such rows, only the shared archive is unpacked.
                        String query = "select * from t_meun_config where action = 'h5/html'";
                        List<MenuItem> items = DatabaseUtil.query(MenuItem.class, query, null);
                        if (!items.isEmpty()) {
                            for (MenuItem item : items) {
                                String guid = String.valueOf(item.getGuid());
                                // Each menu guid names both its archive and its target folder; for
                                // example, guid 42 unpacks archive "42" into basePath/42.
                                success = HtmlResourceHelper.unzipResource(basePath + File.separator + guid, guid);
                                logInfo( "initH5ResZipData " + item.getName() + ":" + success + ",guid=" + guid);
                            }
                        }
                        // Completes even if some archives failed, since failures are only logged
                        // above.
                        emitAndComplete(e, "initH5ResZipData");
                    }
                });
            }
        }));
    }

    /**
     * Fallback used by the locating-time task when the query returns no rows; it fetches
     * get_loc_time and stores it as the locate config.
     */
    private static void loadLocTimeFromNet(final BaseActivity context, final ObservableEmitter<Object> e) {
        NetResultParser resultParser = new NetResultParser(context);
        resultParser.setShowResultMessage(false);
        resultParser.setKeepLoading(true);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String data) {
                LocTimeController.saveLocateConfig(context, data);
            }
        });
        // The completion runnable emits whether the request succeeded or not, so a failed fallback
        // does not stall the chain.
        resultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
                emitAndComplete(e, "initLocTime");
            }
        });
        NetWorkMgr.INSTANCE.post("mobi2", "get_loc_time", null, null, resultParser, null, false);
    }

    /**
     * Loads locating-time settings by query first and falls back to a plain network request only
     * when the query returns nothing.
     */
    private static void addLocTimeTask(final BaseActivity context, List<ObservableSource<Object>> initTasks) {
        initTasks.add(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> e) throws Exception {
                logInfo( "initLocTime start");
                // Collects rows only so the completion runnable can tell whether the query
                // returned anything; the success listener and the completion runnable are two
                // separate callbacks.
                final List<JSONObject> dataList = new ArrayList<>();
                NetQueryResultParser queryHandle = new NetQueryResultParser(context);
                queryHandle.setShowResultMessage(false);
                queryHandle.setKeepLoading(true);
                queryHandle.setQuerySuccListener(new QuerySuccListener() {
                    @Override
                    public void doWhenSucc(QueryResultInfo queryResultInfo) {
                        List<JSONObject> rows = queryResultInfo.fetchJsonListResult();
                        if (rows != null && rows.size() > 0) {
                            dataList.addAll(rows);
                            // Only the first row is stored as the date-time config; any other rows
                            // are only counted.
                            JSONObject object = rows.get(0);
                            LocTimeController.saveDateTimeConfig(context, object.toJSONString());
                        }
                    }
                });
                queryHandle.setOnCompleteRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one of the two paths completes the emitter: either here, or
                        // inside loadLocTimeFromNet once its request ends.
                        if (dataList.size() > 0) {
                            emitAndComplete(e, "initLocTime");
                        } else {
                            loadLocTimeFromNet(context, e);
                        }
                    }
                });
                // The query is scoped to the current user id and tenant id taken from
                // BaseApplication.
                QueryInfo queryInfo = new QueryInfo.Builder("6F3CC452A0EF4EC685AAAC79160E6399")
                        .addParameter("emp_guid", BaseApplication.getUserId_2())
                        .addParameter("tenant_id", BaseApplication.getTenantId())
                        .build();
                NetQueryMgr.queryList(queryInfo, queryHandle);
            }
        }));
    }

    /**
     * Fetches the per-user locating configuration and applies it to the map choice, location
     * logging and LocateManager's assist switches.
     */
    private static void addLocatableTypeTask(final BaseActivity context, List<ObservableSource<Object>> initTasks) {
        initTasks.add(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> e) throws Exception {
                logInfo( "initLocatableType start");

                NetQueryResultParser queryHandle = new NetQueryResultParser(context);
                queryHandle.setKeepLoading(true);
                queryHandle.setShowResultMessage(false);
                queryHandle.setQuerySuccListener(new QuerySuccListener() {
                    @Override
                    public void doWhenSucc(QueryResultInfo queryResultInfo) {
                        // A missing or malformed result is caught here and only printed; the
                        // completion runnable below still emits, so the chain continues with the
                        // earlier settings kept.
                        try {
                            JSONObject result = queryResultInfo.fetchJsonResult();
                            String locate_type = result.getString("locate_type");
                            // 是否保存日志
                            int is_open_location_log = result.getIntValue("is_open_location_log");
                            // 是否启用合并机制
                            int enable_merge = result.getIntValue("enable_merge");
                            // 是否启用纠偏机制
                            int enable_correct = result.getIntValue("enable_correct");
                            // 是否启用测速机制
                            int check_speed = result.getIntValue("check_speed");
                            // 地图选择
                            if ("百度地图".equals(locate_type)) {
                                // Only the exact string "百度地图" selects the Baidu map; any other
                                // value, including null, falls back to the default map.
                                LocateSupportProvider.setMapType(LocateSupportProvider.MAP_BAIDU);
                            } else {
                                LocateSupportProvider.setMapType(LocateSupportProvider.MAP_DEFAULT);
                            }
                            // 是否保存日志
                            if (is_open_location_log == 0) {
                                // The flag is both persisted and applied to LocateManager at once,
                                // so the running locator and the stored preference agree.
                                DbEditor.INSTANCE.putPromptly("enable_locatelog", false);
                                LocateManager.INSTANCE.enableLog(false);
                            } else {
                                DbEditor.INSTANCE.putPromptly("enable_locatelog", true);
                                LocateManager.INSTANCE.enableLog(true);
                            }
                            // Each server flag counts as on when it is non-zero; for example,
                            // enable_merge 2 turns merging on just as 1 does.
                            LocateManager.INSTANCE.setAssist(enable_merge != 0, enable_correct != 0, check_speed != 0);

                            // 是否启用合并机制
                            DbEditor.INSTANCE.put("locate_enable_merge", enable_merge);
                            // locate_enable_merge is stored as the raw int, while these two are
                            // stored as booleans, so code reading the keys must use the matching
                            // types.
                            DbEditor.INSTANCE.put("locate_enable_correct", enable_correct != 0);
                            DbEditor.INSTANCE.put("locate_check_speed", check_speed != 0);
                            // The three put calls above are written together by this commit.
                            DbEditor.INSTANCE.commit();

                            // Called after the commit so the log manager reads the values just
                            // stored.
                            LocateLogMgr.applyConfig();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // Completion runs separately from the success listener, so the task finishes even
                // when the query fails.
                queryHandle.setOnCompleteRunnable(new Runnable() {
                    @Override
                    public void run() {
                        emitAndComplete(e, "initLocatableType");
                    }
                });
                // Queries a single result for the current user id.
                QueryInfo queryInfo = new QueryInfo.Builder("AD0F499B48AF8674E050840A06393FC8")
                        .addParameter("emp_guid", BaseApplication.getUserId_2())
                        .build();
                NetQueryMgr.queryOne(queryInfo, queryHandle);
            }
        }));
    }

    /**
     * Replaces the local menu table with the server's menu, but only when the stored get_menu
     * version reports a change.
     */
    private static void addMenuTask(final BaseActivity context, List<ObservableSource<Object>> initTasks) {
        initTasks.add(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> e) throws Exception {
                logInfo( "initMenuData start");
                final DataVersionMgr.DataVersion versionData = DataVersionMgr.getDataVersion("get_menu");
                // versionData is read here and captured as final, so the version saved on success
                // is the one that triggered the download.
                if (!versionData.needUpdate) {
                    logInfo( "initMenuData:version is not changed");
                    emitAndComplete(e, "initMenuData");
                    return;
                }
                NetResultParser netResultParser = new NetResultParser(context);
                netResultParser.setKeepLoading(true);
                netResultParser.setShowResultMessage(false);
                // Runs only on a successful response; on failure the old menu rows and the old
                // version both stay.
                netResultParser.setSuccessCallback(new SuccessCallback() {
                    @Override
                    public void doWhenSucc(String data) {
                        // 1、首先删除所有菜单数据
                        String sql = "t_meun_config";
                        // All rows are cleared before insert, so menu items removed on the server
                        // disappear locally; there is no merge.
                        DatabaseUtil.deleteAll(sql);
                        // 2、提取所有菜单数据并入库
                        JSONObject resultJson = JSON.parseObject(data);
                        String rootGuid = resultJson.getString("rootGuid");
                        // The root guid is stored immediately so that menu-building code can find
                        // the top of the tree.
                        DbEditor.INSTANCE.putPromptly("root_guid", rootGuid);
                        String itemDatas = resultJson.getString("items");
                        List<MenuItem> insertList = JSON.parseArray(itemDatas, MenuItem.class);
                        DatabaseUtil.insertAll(insertList, 1);
                        // The version is saved last, so an exception while parsing or inserting
                        // leaves it unsaved and the next run downloads again.
                        DataVersionMgr.saveDataVersion("get_menu", versionData.version);
                    }
                });
                // Emits on completion whether the request succeeded or failed, keeping the chain
                // moving.
                netResultParser.setOnCompleteRunnable(new Runnable() {
                    @Override
                    public void run() {
                        emitAndComplete(e, "initMenuData");
                    }
                });
                NetWorkMgr.INSTANCE.post("mobi2", "get_menu", null, null, netResultParser, null, false);
            }
        }));
    }

    /**
     * Copies the tenant configuration returned by the server into the key-value store, then
     * applies the file-post logging setting that may depend on it.
     */
    private static void addTenantConfigTask(final BaseActivity context, List<ObservableSource<Object>> initTasks) {
        initTasks.add(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> e) throws Exception {
                logInfo( "initTenantConfig start");
                NetResultParser netResultParser = new NetResultParser(context);
                netResultParser.setKeepLoading(true);
                netResultParser.setShowResultMessage(false);
                netResultParser.setSuccessCallback(new SuccessCallback() {
                    @Override
                    public void doWhenSucc(String data) {
                        // Only the first object of the returned array is used; an empty or null
                        // array stores nothing and also skips applyFilePostLogSetting.
                        JSONArray array = JSON.parseArray(data);
                        if (array == null || array.isEmpty()) {
                            return;
                        }
                        JSONObject tenantConfig = array.getJSONObject(0);
                        if (tenantConfig == null) {
                            return;
                        }
                        // Every key is stored as a string, whatever its JSON type; for example, a
                        // numeric 5 is stored as "5".
                        Set<String> keys = tenantConfig.keySet();
                        for (String key : keys) {
                            DbEditor.INSTANCE.put(key, tenantConfig.getString(key));
                        }
                        // Commit is skipped for an empty object, since nothing was put.
                        if (!tenantConfig.isEmpty()) {
                            DbEditor.INSTANCE.commit();
                        }
                        // Runs after the commit so it reads the freshly stored image_properties.
                        applyFilePostLogSetting(context);
                    }
                });
                netResultParser.setOnCompleteRunnable(new Runnable() {
                    @Override
                    public void run() {
                        emitAndComplete(e, "initTenantConfig");
                    }
                });
                NetWorkMgr.INSTANCE.queryData("mobi2", "get_tenant_config", null, null, null, netResultParser, null);
            }
        }));
    }

    /**
     * Incremental sync of the employee directory into im_user, keyed by guid, with SP_IM_ISREADY
     * marking whether that table may be read.
     */
    private static void addUserTask(final BaseActivity context, List<ObservableSource<Object>> initTasks) {
        initTasks.add(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> e) throws Exception {
                logInfo( "initUserInfo start");
                // The sync call below blocks, so it runs on the pool.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        final DataVersionMgr.DataVersion versionData = DataVersionMgr.getDataVersion("get_sfa_employee_inc");
                        if (!versionData.needUpdate) {
                            // An unchanged version means the table is already complete, so it is
                            // marked ready before completing.
                            DbEditor.INSTANCE.putPromptly("SP_IM_ISREADY", true);
                            logInfo( "initUserInfo:version is not changed");
                            emitAndComplete(e, "initUserInfo");
                            return;
                        }
                        // Cleared before the download so that other code reading SP_IM_ISREADY
                        // does not use the table while it is being rewritten.
                        DbEditor.INSTANCE.putPromptly("SP_IM_ISREADY", false);
                        final String prefixUrl = ImageHelper.getImageCacheBaseUrl();
                        final String tenantId = DbEditor.INSTANCE.getString("tenantId", "");
                        // The prefix and tenant id are read once, before the call, and reused for
                        // every row's icon URL.
                        NetWorkMgr.INSTANCE.getAdderDataSync("mobi2", "get_sfa_employee_inc", null, null,
                                "im_user", "guid", new NetWorkMgr.HandleAdderData() {
                                    @Override
                                    public void handleAdderData(JSONArray results, List<Object> insertList, List<Object[]> deleteList) {
                                        for (int i = 0; i < results.size(); i++) {
                                            JSONObject object = results.getJSONObject(i);
                                            int modify_flag = object.getIntValue("modify_flag");
                                            // A modify_flag of 3 deletes the user by guid; any
                                            // other flag builds a full IMUser to insert.
                                            if (modify_flag == 3) {
                                                deleteList.add(new Object[]{object.getString("guid")});
                                            } else {
                                                IMUser user = new IMUser();
                                                user.setDeptGuid(object.getString("deptid"));
                                                user.setDeptName(object.getString("deptname"));
                                                user.setGuid(object.getString("guid"));
                                                user.setRole_name(object.getString("roles"));
                                                String name = object.getString("name");
                                                // A null name becomes empty before trim, so the
                                                // pinyin helpers and setName never receive null.
                                                if (name == null) {
                                                    name = "";
                                                }
                                                name = name.trim();
                                                // The initial and the full pinyin both come from the
                                                // trimmed name, for sorting and search.
                                                String header = PinyinUtil.getHeader(name);
                                                String full_pinyin = PinyinUtil.getFullPinyin(name);
                                                user.setHeader(header);
                                                user.setFull_pinyin(full_pinyin);
                                                String icon = object.getString("icon");
                                                // The stored icon is a full URL built from the cache
                                                // prefix, the raw icon value and the tenant id, not
                                                // the raw server value.
                                                user.setIcon(ImageHelper.buildImageUrl(prefixUrl, icon, tenantId, false));
                                                user.setMobile(object.getString("mobile"));
                                                user.setName(name);
                                                // 备份所属经销商信息
                                                user.setLs_store_guid(object.getString("ls_store_guid"));
                                                user.setEmp_prop_guid(object.getString("emp_prop_guid"));
                                                user.setDistributor_guid(object.getString("distributor_guid"));
                                                user.setEmp_prop_name(object.getString("emp_prop_name"));
                                                user.setStation_level(object.getIntValue("station_level"));
                                                insertList.add(user);
                                            }
                                        }
                                    }
                                }, false);
                        // The version is saved and the ready flag is set only after the
                        // synchronous sync has returned.
                        DataVersionMgr.saveDataVersion("get_sfa_employee_inc", versionData.version);
                        DbEditor.INSTANCE.putPromptly("SP_IM_ISREADY", true);
                        emitAndComplete(e, "initUserInfo");
                    }
                });
            }
        }));
    }

    /**
     * Every message goes under the "WaitActivity" tag.
     */
    private static void logInfo(String info) {
        LogUtil.info("WaitActivity", info);
    }

    /**
     * Turns file-post logging on only when both the project resource allows it and the tenant's
     * image_properties do not turn it off.
     */
    private static void applyFilePostLogSetting(final BaseActivity context) {
        // The project string resource is a build-time switch; any value other than "true" disables
        // the feature whatever the server says.
        if ("true".equals(context.getString(R.string.project_enable_filepostlog))) {
            JSONObject imageProperties = DbEditor.INSTANCE.getJson("image_properties");
            boolean enable_filepostlog = true;
            // A missing image_properties, or a missing key in it, leaves the default true, so the
            // feature stays on.
            if (imageProperties != null && imageProperties.containsKey("enable_filepostlog")) {
                enable_filepostlog = imageProperties.getBooleanValue("enable_filepostlog");
            }
            // When enabled, cached files are submitted and the CSV log is sent right away, after
            // debug logging is turned on.
            if (enable_filepostlog) {
                DbEditor.INSTANCE.putPromptly("enable_filepostlog", true);
                FilePostCSVLog.INSTANCE.enableDebug();
                FilePostMgr.INSTANCE.submitCacheFiles(false);
                FilePostCSVLog.INSTANCE.submitLog();
            } else {
                DbEditor.INSTANCE.putPromptly("enable_filepostlog", false);
                FilePostCSVLog.INSTANCE.disableDebug();
            }
        } else {
            // 关闭功能
            DbEditor.INSTANCE.putPromptly("enable_filepostlog", false);
            FilePostCSVLog.INSTANCE.disableDebug();
        }
    }

    /**
     * Each task emits exactly one item, its own label, then completes; onNext in runInitTasks logs
     * the label, and onComplete is what lets concat subscribe to the next task.
     */
    public static void emitAndComplete(ObservableEmitter<Object> e, Object data) {
        e.onNext(data);
        e.onComplete();
    }

    private static void runInitTasks(final BaseActivity context,
                                     List<ObservableSource<Object>> initTasks,
                                     final boolean isUpdata, final Runnable onEndRunnable) {
        // concatDelayError subscribes to each source in list order, only after the previous one
        // completes; an error from one task is held back until every remaining task has run, and
        // then onError fires once instead of onComplete.
        Observable.concatDelayError(initTasks).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                // The items are task labels used only for logging; the thread id shows which
                // thread each task completed on.
                if (o != null) {
                    logInfo( o.toString() + " onNext, thread id = " + Thread.currentThread().getId());
                }
            }

            // Reached only after every task has been attempted; it ends the flow the same way
            // onComplete does, so errors do not block leaving the screen.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                LogUtil.error("WaitActivity", "更新数据时发生异常:" + e.getMessage());
                finishOnMainThread(context, onEndRunnable, isUpdata);
                AbstractBasicActivity.dismissProgressDialog(context);
            }

            // Exactly one of onError or onComplete runs, so finishOnMainThread is triggered once
            // per sync.
            @Override
            public void onComplete() {
                logInfo( "更新数据完毕，准备跳转界面");
                finishOnMainThread(context, onEndRunnable, isUpdata);
                AbstractBasicActivity.dismissProgressDialog(context);
            }
        });
    }

    /**
     * Opts this screen out of the base class's lifecycle handling.
     */
    @Override
    public boolean isLifeCycleEnabled() {
        return false;
    }

    @Override
    protected void setStatusBarColor() {
        // The status bar is styled against the wait_all root view of activity_wait, so it only
        // works once setContentView has run.
        StatusBarUtils.setStatusBar(this, findViewById(R.id.wait_all));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait);
        Intent intent = this.getIntent();
        // A missing extra means first launch (false), which sends the user to the main page when
        // the sync ends.
        boolean isUpdata = intent.getBooleanExtra("isUpdata", false);
        // Passes a null callback so that this screen navigates and finishes itself; the showDialog
        // argument is false here.
        updateAllData(this, isUpdata, false, null);
    }
}
