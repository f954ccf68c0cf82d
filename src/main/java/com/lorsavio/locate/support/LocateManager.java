/*
 * Runs one-shot location requests through a single Locatable and passes each result to whoever
 * asked for it. Main requests queue LocationReceivers, and delayed requests queue Runnables.
 * notifyLocateResult stamps the current tag on the result, may reject it as drift, and hands it to
 * every queued receiver and callback at once. Delayed, non-cached results are also stored in the
 * corrected or failed lists, which background polling drains with getCorrectedLocates and
 * getFailLocates. A main-thread handler posts a timeout that reports a failure if no result
 * arrives.
 */
package com.lorsavio.locate.support;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lorsavio.locate.bean.LocationInfo;
import com.lorsavio.locate.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位管理器：驱动一个 {@link Locatable}（高德或百度），把结果发布给等待的接收者，
 * 并为后台轮询保存延迟纠正流程的定位结果和失败结果。
 */
public enum LocateManager implements LocateCallback {
    /**
     * Enum singleton: every part of the app shares the same locatable, queues and stored results.
     */
    INSTANCE;

    private static final String TAG = "LocateManager";
    /**
     * 单次定位超时（毫秒），超时后停止定位并发布失败结果
     */
    private static final long LOCATE_TIMEOUT = 30 * 1000;
    /**
     * 合并机制：此时间内的上次定位结果直接返回，不再发起新请求
     */
    private static final long MERGE_INTERVAL = 10 * 1000;
    /**
     * 测速机制：两次定位间的速度超过此值（米/秒，约180公里/小时）视为漂移
     */
    private static final double MAX_SPEED = 50;

    /**
     * 定位日志输出
     */
    public interface Loggable {
        void log(String tag, String msg);
    }

    private Application app;
    private Locatable locatable;
    private Loggable loggable;
    private boolean logEnabled = false;
    private boolean enableMerge = true;
    private boolean enableCorrect = false;
    private boolean checkSpeed = false;

    /**
     * Only usable, non-drift fixes are stored here, so merging and the speed check compare against
     * the last good fix.
     */
    private LocationInfo lastLocation;
    /**
     * Set by startLocate and reset to TAG_MAIN after every result; it decides whether that result
     * goes to the stored lists.
     */
    private String currentTag = LocationInfo.TAG_MAIN;
    private final List<LocationReceiver> receivers = new ArrayList<>();
    private final List<Runnable> delayedCallbacks = new ArrayList<>();
    private final List<LocationInfo> correctedLocates = new ArrayList<>();
    private final List<LocationInfo> failLocates = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper after LOCATE_TIMEOUT; it stops the locatable and reports a failure,
     * which a pending delayed request records in failLocates.
     */
    private final Runnable cancelPlan = new Runnable() {
        @Override
        public void run() {
            log("定位超时，停止定位");
            if (locatable != null) {
                locatable.stopLocate();
            }
            notifyLocateResult(failInfo("定位超时"), false);
        }
    };

    /**
     * Stops the old locatable only when a different one is passed, then gives this manager to the
     * new one as its callback.
     */
    public synchronized void init(Application app, Locatable locatable) {
        this.app = app;
        if (this.locatable != null && this.locatable != locatable) {
            this.locatable.stopLocate();
        }
        this.locatable = locatable;
        if (locatable != null) {
            locatable.init(app, this);
        }
    }

    public void setLoggable(Loggable loggable) {
        this.loggable = loggable;
    }

    public void enableLog(boolean enable) {
        this.logEnabled = enable;
    }

    /**
     * @param merge   合并机制
     * @param correct 纠偏机制（后台轮询走延迟纠正流程）
     * @param speed   测速机制
     */
    public void setAssist(boolean merge, boolean correct, boolean speed) {
        this.enableMerge = merge;
        this.enableCorrect = correct;
        this.checkSpeed = speed;
    }

    public boolean isEnableCorrect() {
        return enableCorrect;
    }

    public void log(String msg) {
        log(TAG, msg);
    }

    public void log(String tag, String msg) {
        Log.d(tag, msg);
        if (logEnabled && loggable != null) {
            loggable.log(tag, msg);
        }
    }

    /**
     * 主定位：单次定位，结果发布给receiver（可为null，仅刷新上次定位结果）
     */
    public void startMainLocationClient(LocationReceiver receiver) {
        // lastLocation is read once into a local variable so the checks and the receiver use the
        // same object.
        LocationInfo last = lastLocation;
        if (enableMerge && last != null && !last.isEmptyLocate()
                && System.currentTimeMillis() - last.getCheckTime() < MERGE_INTERVAL) {
            log("合并定位请求，返回" + MERGE_INTERVAL / 1000 + "秒内的定位结果");
            if (receiver != null) {
                receiver.onReceive(last);
            }
            return;
        }
        // Receivers are queued before the request starts, so a fast result still finds them.
        synchronized (this) {
            if (receiver != null) {
                receivers.add(receiver);
            }
        }
        startLocate(LocationInfo.TAG_MAIN);
    }

    /**
     * 延迟纠正流程：单次定位，结果经测速校验后存入纠正列表（TAG_DELAYED），完成后执行callback
     */
    public void startDelayedLocationClient(Runnable callback) {
        synchronized (this) {
            if (callback != null) {
                delayedCallbacks.add(callback);
            }
        }
        startLocate(LocationInfo.TAG_DELAYED);
    }

    private void startLocate(String tag) {
        // Without a locatable, a failure is reported at once, which empties both queues.
        if (locatable == null) {
            log("定位组件未初始化");
            notifyLocateResult(failInfo("定位组件未初始化"), false);
            return;
        }
        synchronized (this) {
            // 主定位与延迟定位同时请求时，结果按延迟流程保存
            if (LocationInfo.TAG_DELAYED.equals(tag) || delayedCallbacks.isEmpty()) {
                currentTag = tag;
            }
        }
        locatable.startLocate();
    }

    /**
     * The failure uses error code -1, the reason text, a retry message as the address, and the
     * current time in milliseconds as both the check time and the time string.
     */
    private LocationInfo failInfo(String reason) {
        LocationInfo info = new LocationInfo();
        info.setErrorCode(-1);
        info.setErrorCodeStr(reason);
        info.setAddress("暂时无法获取地址,请刷新再试");
        info.setCheckTime(System.currentTimeMillis());
        info.setTime(String.valueOf(info.getCheckTime()));
        return info;
    }

    /**
     * @param clear 取出后是否清空
     * @param tag   定位结果标签
     * @return 纠正后的定位结果（新列表）
     */
    public synchronized List<LocationInfo> getCorrectedLocates(boolean clear, String tag) {
        // A null tag matches every stored result.
        List<LocationInfo> list = new ArrayList<>();
        for (LocationInfo info : correctedLocates) {
            if (tag == null || tag.equals(info.getTag())) {
                list.add(info);
            }
        }
        if (clear) {
            // Only the returned entries are removed, so results with other tags stay stored.
            correctedLocates.removeAll(list);
        }
        return list;
    }

    /**
     * @return 失败的定位结果（取出后清空）
     */
    public synchronized List<LocationInfo> getFailLocates() {
        List<LocationInfo> list = new ArrayList<>(failLocates);
        failLocates.clear();
        return list;
    }

    @Override
    public LocationInfo getLastLocation() {
        return lastLocation;
    }

    @Override
    public boolean isLocateContinuously() {
        // Every request is single-shot, never continuous.
        return false;
    }

    @Override
    public void notifyLocateResult(@NonNull LocationInfo locationInfo, boolean fromCache) {
        // Any result, including a failure, cancels the pending timeout.
        handler.removeCallbacks(cancelPlan);
        List<LocationReceiver> toNotify;
        List<Runnable> toRun;
        synchronized (this) {
            String tag = currentTag;
            locationInfo.setTag(tag);
            boolean usable = !locationInfo.isEmptyLocate();
            // Drift is checked only for non-empty results and only when speed checking is on; a
            // rejected result keeps its error text and goes to failLocates if it was a delayed
            // request.
            if (usable && checkSpeed && isDrift(lastLocation, locationInfo)) {
                usable = false;
                locationInfo.setErrorCodeStr("速度异常,疑似漂移");
                log("测速校验未通过，丢弃定位结果:" + locationInfo.getLat() + "," + locationInfo.getLng());
            }
            if (usable) {
                lastLocation = locationInfo;
            }
            // Cached results are never stored, so the lists only hold fresh delayed fixes and
            // failures.
            if (LocationInfo.TAG_DELAYED.equals(tag) && !fromCache) {
                if (usable) {
                    addCorrected(locationInfo);
                } else {
                    failLocates.add(locationInfo);
                }
            }
            // The queues are copied and cleared under the lock, and the receivers run outside it,
            // so they can start a new request without deadlock and are not called twice.
            toNotify = new ArrayList<>(receivers);
            receivers.clear();
            toRun = new ArrayList<>(delayedCallbacks);
            delayedCallbacks.clear();
            // Resetting here means each tag applies to exactly one result.
            currentTag = LocationInfo.TAG_MAIN;
        }
        for (LocationReceiver receiver : toNotify) {
            receiver.onReceive(locationInfo);
        }
        for (Runnable runnable : toRun) {
            runnable.run();
        }
    }

    /**
     * 合并机制：与上一条纠正结果坐标相同时只保留最新一条
     */
    private void addCorrected(LocationInfo info) {
        // With merging on, two fixes in a row at equal latitude and longitude leave one entry, the
        // newer one; with merging off, both are kept.
        if (enableMerge && !correctedLocates.isEmpty()) {
            LocationInfo prev = correctedLocates.get(correctedLocates.size() - 1);
            if (info.getLat().equals(prev.getLat()) && info.getLng().equals(prev.getLng())) {
                correctedLocates.set(correctedLocates.size() - 1, info);
                return;
            }
        }
        correctedLocates.add(info);
    }

    /**
     * 测速机制：与上次有效定位相比速度超过MAX_SPEED视为漂移
     */
    static boolean isDrift(LocationInfo prev, LocationInfo cur) {
        if (prev == null) {
            return false;
        }
        // Whole seconds: fixes 999 ms apart give 0 and are never drift. Fixes 10 s and 600 m apart
        // give 60 m/s, which is above 50, so the newer fix is drift.
        long seconds = (cur.getCheckTime() - prev.getCheckTime()) / 1000;
        if (seconds <= 0) {
            return false;
        }
        double distance = LocationUtil.getDistance(prev.getDoubleLat(), prev.getDoubleLng(), cur.getDoubleLat(), cur.getDoubleLng());
        return distance / seconds > MAX_SPEED;
    }

    @Override
    public void postCancelPlan() {
        // Removing before posting restarts the 30 s countdown instead of stacking timeouts.
        handler.removeCallbacks(cancelPlan);
        handler.postDelayed(cancelPlan, LOCATE_TIMEOUT);
    }

    @Override
    public void stopLocate() {
        // 单次定位已返回，结果随后发布
        log("单次定位结束");
    }
}
