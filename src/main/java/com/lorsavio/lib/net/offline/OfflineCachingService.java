/*
 * Resubmits stored offline requests one at a time, either from the started service, which reports
 * progress to a bound listener, or from static calls that run without one. All runs go through one
 * single-thread executor and an atomic flag, so at most one submission walks the table at a time
 * and a second caller gets false at once. Per-item callbacks from the worker thread are reposted
 * to the main looper, and the service keeps the final result so a listener that binds after
 * completion still receives onComplete.
 */
package com.lorsavio.lib.net.offline;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.LogUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 离线数据提交服务：把离线库中的请求按保存顺序重新提交，成功的删除，服务器拒绝的标记为错误数据，
 * 网络仍不通时停止并保留剩余数据
 */
public class OfflineCachingService extends Service {

    private static final String TAG = "OfflineCachingService";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_INCLUDE_ERROR = "includeError";

    /**
     * Shared by every entry point, so queued runs execute one after another on a single background
     * thread.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Also guards direct callers of submitCachedData that bypass the executor.
     */
    private static final AtomicBoolean submitting = new AtomicBoolean(false);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final MyBinder binder = new MyBinder();
    private CachingDataStatusListener listener;
    /**
     * finished, finishedResult and listener are written on the main thread, through
     * onStartCommand, posted runnables and the setter.
     */
    private boolean finished;
    private boolean finishedResult;

    public interface CachingDataStatusListener {
        void beforeCachingDataSubmit();

        /**
         * @param allSucceeded 全部提交成功为true
         */
        void onComplete(boolean allSucceeded);

        void onException();

        /**
         * @param requestId 请求id
         * @param status 状态：submitting、success、error
         */
        void onDataStatusChanged(String requestId, String status);
    }

    /**
     * Lets a bound client reach this instance to register its listener.
     */
    public class MyBinder extends Binder {
        public OfflineCachingService getService() {
            return OfflineCachingService.this;
        }
    }

    /**
     * 启动服务提交离线数据
     */
    public static void start(Context context, boolean includeError) {
        try {
            Intent intent = new Intent(context, OfflineCachingService.class);
            intent.putExtra(EXTRA_INCLUDE_ERROR, includeError);
            context.startService(intent);
        } catch (Exception e) {
            // 后台时不允许启动服务，直接提交
            submitCacheData(context, includeError);
        }
    }

    /**
     * 网络变化时提交离线数据（后台线程）
     */
    public static void submitCacheData(Context context, boolean includeError) {
        // context is not used; the run has no listener and its result is discarded.
        submitAsync(includeError, null);
    }

    /**
     * 轮询任务中提交离线数据（后台线程）
     */
    public static void processCachedData(Context context, boolean includeError) {
        submitAsync(includeError, null);
    }

    private static void submitAsync(final boolean includeError, final CachingDataStatusListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                submitCachedData(includeError, listener);
            }
        });
    }

    /**
     * 同步提交离线库中的数据；已有提交在进行时直接返回false
     * @return 全部提交成功（或没有数据）时为true
     */
    public static boolean submitCachedData(boolean includeError, CachingDataStatusListener listener) {
        // The flag is released in finally, which also runs for the empty-list return. A concurrent
        // call gets false, the same value as a failed run.
        if (!submitting.compareAndSet(false, true)) {
            return false;
        }
        boolean allSucc = true;
        try {
            List<OfflineInfo> list = CachingMgr.getCachingData(includeError);
            // No rows counts as success and skips beforeCachingDataSubmit.
            if (list == null || list.isEmpty()) {
                return true;
            }
            if (listener != null) {
                listener.beforeCachingDataSubmit();
            }
            for (OfflineInfo info : list) {
                String guid = info.getGuid();
                notifyStatus(listener, guid, "submitting");
                NetPostMgr.NetWorkParam param = CachingMgr.parseParam(info);
                NetPostMgr.ResponseInfo result = NetPostMgr.INSTANCE.postOfflineDataSync(guid, param, true);
                if (result == null) {
                    // 网络仍不通，保留剩余数据等下次提交
                    LogUtil.info(TAG, "离线数据提交失败，网络不可用:" + guid);
                    allSucc = false;
                    break;
                }
                // A reply other than STATE_SUCC marks that row as an error and moves on, so one
                // rejected request does not block later ones; the next run skips it unless
                // includeError is true.
                if (result.getState() == NetPostMgr.ResponseInfo.STATE_SUCC) {
                    CachingMgr.remove(guid);
                    notifyStatus(listener, guid, "success");
                } else {
                    CachingMgr.markError(guid, result.getMsg());
                    notifyStatus(listener, guid, "error");
                    allSucc = false;
                }
            }
        } catch (Exception e) {
            // An exception, e.g. while parsing a stored param, ends the whole run as failed; rows
            // not yet reached stay as they were.
            e.printStackTrace();
            allSucc = false;
            if (listener != null) {
                listener.onException();
            }
        } finally {
            submitting.set(false);
        }
        return allSucc;
    }

    private static void notifyStatus(CachingDataStatusListener listener, String guid, String status) {
        if (listener != null) {
            listener.onDataStatusChanged(guid, status);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final boolean includeError = intent != null && intent.getBooleanExtra(EXTRA_INCLUDE_ERROR, false);
        final int id = startId;
        // Reset on each start so a listener set during this run waits for its result rather than
        // the previous one.
        finished = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The wrapper's onComplete stays empty because completion is posted below after
                // submitCachedData returns, including when it returned false at once because
                // another run held the flag.
                final boolean result = submitCachedData(includeError, new CachingDataStatusListener() {
                    @Override
                    public void beforeCachingDataSubmit() {
                        postToListener(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.beforeCachingDataSubmit();
                            }
                        });
                    }

                    @Override
                    public void onComplete(boolean allSucceeded) {
                    }

                    @Override
                    public void onException() {
                        postToListener(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onException();
                            }
                        });
                    }

                    @Override
                    public void onDataStatusChanged(final String requestId, final String status) {
                        postToListener(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onDataStatusChanged(requestId, status);
                            }
                        });
                    }
                });
                // Posted after the per-item runnables, so on the main thread the listener sees
                // every status change before onComplete.
                postToListener(new Runnable() {
                    @Override
                    public void run() {
                        finished = true;
                        finishedResult = result;
                        if (listener != null) {
                            listener.onComplete(result);
                        }
                        // Stopping with this start id leaves the service running if a newer start
                        // arrived meanwhile.
                        stopSelf(id);
                    }
                });
            }
        });
        // The service is not recreated after being killed; unsent rows wait for the next start or
        // static call.
        return START_NOT_STICKY;
    }

    private void postToListener(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 监听提交状态；提交已结束时立即回调onComplete
     */
    public void setCachingDataStatusListener(CachingDataStatusListener listener) {
        // Meant to be called on the main thread, where finished and finishedResult are written.
        this.listener = listener;
        if (finished && listener != null) {
            listener.onComplete(finishedResult);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
