package com.lorsavio.lib.net.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.base.util.NotificationHelper;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.net.R;
import com.lorsavio.lib.net.bean.LocateTimeInfo;
import com.lorsavio.lib.net.controller.LocTimeController;
import com.lorsavio.lib.net.handle.CommonRequest;
import com.lorsavio.lib.net.offline.OfflineCachingService;
import com.lorsavio.lib.net.utils.FilePostMgr;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.lib.tool.util.ConfigUtil;
import com.lorsavio.lib.tool.util.NetworkStateUtil;
import com.lorsavio.locate.bean.LocationInfo;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.locate.support.LocationReceiver;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.ResultListener;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.net.handle.TimeoutCallback;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StringUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 常驻服务
 */


public class ForegroundService extends Service implements Runnable {

    /**
     * Runs on the main looper, so the two-minute rescheduling loop in run() executes on the main
     * thread even though no Looper is set up here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    //启动ForegroundService服务
    public static void startForegroundIfEnabled(Context context) {
        if (isForegroundServiceEnabled(context)) {
            sendStartForeground(context);
        }
    }

    /**
     * Both switches must agree: the project resource must be exactly "true", and the stored
     * "is_foregroundservice_opened" flag, which defaults to true when absent, must be set.
     */
    private static boolean isForegroundServiceEnabled(Context context) {
        boolean result = false;
        String projectEnable = context.getString(R.string.project_enable_foregroundservice);

        if ("true".equals(projectEnable)) {
            result = DbEditor.INSTANCE.getBoolean("is_foregroundservice_opened", true);
        }
        return result;
    }

    // 关闭前台保活服务
    public static void closeForeground(Context context) {
        try {
            Intent intent = new Intent(context, ForegroundService.class);
            intent.putExtra("EXTRA_TYPE", "CLOSE_FOREGROUND");
            context.startService(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 拉起保活服务
    public static void sendStartForeground(Context context) {
        // Exceptions are only printed, so a start that the platform refuses leaves no foreground
        // service and the caller is not told.
        try {
            Intent intent = new Intent(context, ForegroundService.class);
            intent.putExtra("EXTRA_TYPE", "START_FOREGROUND");
            // From Android 8.0 the service must call startForeground soon after
            // startForegroundService; onCreate and the START_FOREGROUND branch both do so through
            // showForegroundNotification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log("ForegroundService", "ForegroundService onCreate");
        // The notification is shown before anything else so the startForeground deadline is met.
        // The handler then fires run() after 120000 ms (2 minutes), and run() re-posts itself until
        // onDestroy.
        showForegroundNotification();

        // 监听屏幕开关
        handler.postDelayed(this, 1000 * 60 * 2);
        ScreenBroadcastReceiver screenBroadcastReceiver = new ScreenBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        this.registerReceiver(screenBroadcastReceiver, intentFilter);

        // 监听手机状态: 电量
        BatteryChangeReceiver powerReceiver = new BatteryChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering usually delivers the current level at
        // once and fills batteryLevel before the first upload.
        this.registerReceiver(powerReceiver, filter);
    }

    /**
     * 监听屏锁事件
     */
    private static class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                String action = intent.getAction();

                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    // 开屏
                    LogUtil.log("ForegroundService", "ACTION_SCREEN_ON");

                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // 锁屏
                    LogUtil.log("ForegroundService", "ACTION_SCREEN_OFF");

                }
                // Every screen on or off event asks for a foreground start again, so the service
                // is revived while both enable flags hold.
                startForegroundIfEnabled(context);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent; that case only
        // checks whether foreground mode should be dropped.
        if (intent != null) {

            String type = intent.getStringExtra("EXTRA_TYPE");
            LogUtil.log("ForegroundService", "onStartCommand type:" + type);

            if (!TextUtils.isEmpty(type)) {
                // An alarm type, or a missing type below, registers the backup alarm, and its
                // callback may drop foreground mode. The ".pre" type starts the polling alarm only
                // after the backup alarm is registered.
                if ("com.lorsavio.location.alarm.associated".equals(type)) {

                    // 注册替补AlarmManager定时器
                    AlarmMgr.registerBackupAlarm(this, new Runnable() {
                        @Override
                        public void run() {
                            stopForegroundIfDisabled();
                        }
                    });

                } else if ("com.lorsavio.location.alarm".equals(type)) {
                    runPollingTask();

                } else if ("com.lorsavio.location.alarm.pre".equals(type)) {
                    LogUtil.log("ForegroundService", "外勤管家轮询服务前置提醒闹铃被唤醒，准备开启轮询服务。");

                    //开启轮询服务
                    AlarmMgr.registerBackupAlarm(this, new Runnable() {
                        @Override
                        public void run() {
                            AlarmMgr.startPollingAlarm(ForegroundService.this, true, new Runnable() {
                                @Override
                                public void run() {
                                    stopForegroundIfDisabled();
                                }
                            });
                        }
                    });

                } else if ("START_FOREGROUND".equals(type)) {
                    showForegroundNotification();

                } else if ("CLOSE_FOREGROUND".equals(type)) {
                    stopForegroundService();

                } else {
                    stopForegroundIfDisabled();
                }

            } else {
                // 注册替补AlarmManager定时器
                AlarmMgr.registerBackupAlarm(this, new Runnable() {
                    @Override
                    public void run() {
                        stopForegroundIfDisabled();
                    }
                });
            }


        } else {
            LogUtil.log("ForegroundService", "onStartCommand intent==null");
            stopForegroundIfDisabled();
        }

        return START_STICKY;
    }

    // 服务销毁时，重新启动服务
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends this instance's two-minute loop; a restarted instance posts its own in onCreate.
        handler.removeCallbacks(this);
        // If both flags still allow it, a destroyed service asks to be started again.
        startForegroundIfEnabled(this);
    }

    @Override
    public void run() {
        LogUtil.log("ForegroundService", "handler postDelayed exec");
        // The next alarm is scheduled every two minutes, even when no polling alarm has fired.
        AlarmMgr.scheduleNextAlarm(this);
        handler.postDelayed(this, 1000 * 60 * 2);
    }

    // 定位轮询服务需要执行的任务
    private void runPollingTask() {
        // elapsedRealtime counts from boot and ignores wall-clock changes, so this stamp only
        // compares with values from the same boot.
        DbEditor.INSTANCE.putPromptly("last_dssb_time", SystemClock.elapsedRealtime());
        // The interval defaults to 10 minutes and is only logged here.
        int intervalTime = DbEditor.INSTANCE.getInt("locate_interval", 10);
        LocateManager.INSTANCE.log("ForegroundService","外勤管家轮询服务开始运行,轮询间隔时间（分钟）："+intervalTime);

        // 1.处理离线缓存数据
        OfflineCachingService.processCachedData(this, false);

        // 2.总是，上报本地缓存文件
        FilePostMgr.INSTANCE.submitCacheFiles(true);

        // [处理此时的定位逻辑（是否定位）]
        String locateLogicType = DbEditor.INSTANCE.getString("locate_logictype", "CHECK");
        // The logic type defaults to "CHECK" when not stored. "TIME" and "CHECK" take the same
        // weekday-and-time path, "DATETIME" checks only the time window, and any other value
        // resets the alarm instead of locating.
        if ("ALWAYS".equals(locateLogicType)) {
            // 总是定位
            LocateManager.INSTANCE.log("外勤管家服务接收器定时启动中，准备开始定时定位（强制模式）");

            // 开始定位
            startLocating();

        } else if ("TIME".equals(locateLogicType)) {
            // 定位时间段模式，需要判断日期对不对
            LocateManager.INSTANCE.log("外勤管家服务接收器定时启动中，准备开始定时定位（定位时间段模式）");

            // 开始上传逻辑：检查周几，时间是否OK
            checkWeekdayLocateTime(this);

        } else if ("CHECK".equals(locateLogicType)) {
            // 是考勤打卡模式
            LocateManager.INSTANCE.log("外勤管家服务接收器定时启动中，准备开始定时定位（考勤时间段模式）");

            // 追加：检查周几，时间是否OK
            checkWeekdayLocateTime(this);

        } else if ("DATETIME".equals(locateLogicType)) {

            // 开始上传逻辑：检查时间是否在定位时间段内
            checkLocateTimeWindow(this);

        } else {
            LocateManager.INSTANCE.log("外勤管家服务接收器定时启动中，定位服务设置为关闭");

            AlarmMgr.resetAlarm(this, new Runnable() {
                @Override
                public void run() {
                    stopForegroundIfDisabled();
                }
            });
        }

        // 3.填充服务端给过来的定位配置表
        // 每60分钟，拉取一次服务端的定位配置
        String tenantId = BaseApplication.getTenantId();
        String userId = BaseApplication.getCurrentUserId();
        if (!TextUtils.isEmpty(tenantId) && !TextUtils.isEmpty(userId)) {

            // With no stored fetch time, lastTime is 0, so the first poll always fetches. The
            // window is 3600000 ms, for example a fetch at 09:00 is skipped until 10:00.
            final long currentTime = ClockUtil.getCurrentTimeMillis();//毫秒
            final long lastTime = DbEditor.INSTANCE.getLong("last_get_loc_config_time", 0);
            final long interval = 1000 * 60 * 60;// 1小时
            //距上次拉取超过间隔时间才重新拉取
            if (currentTime - lastTime >= interval) {
                // 拉取新的定位配置
                LocTimeController.fetchLocateConfig(this, new Runnable() {
                    @Override
                    public void run() {
                        // The timestamp is written only in the success callback, so a failed fetch
                        // is retried on the next poll.
                        DbEditor.INSTANCE.putPromptly("last_get_loc_config_time", currentTime);
                    }
                });
            }
        }
    }

    private void stopForegroundIfDisabled() {
        if (!isForegroundServiceEnabled(this)) {
            stopForegroundService();
        }
    }

    private void stopForegroundService() {
        // This drops foreground state and removes the notification. It does not stop the service,
        // which keeps running in the background.
        stopForeground(true);
    }

    /**
     * 验证网络
     */
    private void verifyNetworkAndUpload(final List<LocationInfo> locationInfos) {

        //先验证网络通不通
        LocateManager.INSTANCE.log("开始验证网络连通性");
        NetResultParser parser = new NetResultParser(this);
        parser.setShowResultMessage(false);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String backString) {
                LocateManager.INSTANCE.log("网络可连通");
                uploadLocations(locationInfos, true);
            }
        });
        // A fail callback still means the server answered, so it counts as connected. Only a
        // timeout counts as no connectivity.
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errorCode, String errorMsg) {
                LocateManager.INSTANCE.log("网络可连通");
                uploadLocations(locationInfos, true);
            }
        });
        parser.setTimeoutCallback(new TimeoutCallback() {
            @Override
            public void doWhenTimeout() {
                LocateManager.INSTANCE.log("网络不可连通");
                uploadLocations(locationInfos, false);
            }
        });
        // The connectivity result only changes the "(可用)/(不可用)" suffix in failure remarks. Uploads
        // are attempted in every case.
        CommonRequest.INSTANCE.getServerTime(parser, 6);
    }

    /**
     * 上传定位数据
     */
    private void uploadLocations(@NonNull List<LocationInfo> locationInfos, boolean isConnected) {
        LocateManager.INSTANCE.log("开始上传定位数据:" + locationInfos.size() + "条");

        // In the time-window mode, each location is posted as its own cached request. Its
        // callbacks only log and never call stopForegroundIfDisabled.
        if (LocTimeController.isDateTimeLocateType()) {
            // 单条提交定位数据
            String locateCode = DbEditor.INSTANCE.getString("isLocateCode", "");
            for (LocationInfo locationData : locationInfos) {
                JSONObject paramJson = new JSONObject();
                paramJson.put("lng", locationData.getLng());
                paramJson.put("lat", locationData.getLat());
                paramJson.put("address", locationData.getAddress());
                paramJson.put("type", locationData.getType());
                paramJson.put("upload_time", locationData.getCheckTime());
                paramJson.put("time_part", LocTimeController.formatAlarmTime(locationData.getCheckTime()));
                paramJson.put("province", locationData.getProvince());
                paramJson.put("city", locationData.getCity());
                paramJson.put("county", locationData.getDistrict());
                paramJson.put("street", locationData.getStreet());
                // This is the last broadcast percentage, or -1 if no battery broadcast has arrived
                // yet.
                paramJson.put("terminal_power", this.batteryLevel);
                paramJson.put("geo_hash", locationData.getGeohash());
                paramJson.put("role_name", DbEditor.INSTANCE.getString("rolesName", ""));
                if (locationData.isEmptyLocate()) {
                    // 定位失败的描述
                    paramJson.put("locate_fail_remark", buildLocateFailRemark(this, locationData, isConnected));
                } else {
                    // An empty remark keeps the key present on every item, whether or not the fix
                    // succeeded.
                    paramJson.put("locate_fail_remark", "");
                }

                if (!TextUtils.isEmpty(locateCode)) {
                    paramJson.put("code", locateCode);
                }

                NetResultParser parser = new NetResultParser(this);
                parser.setSuccessCallback(new SuccessCallback() {
                    @Override
                    public void doWhenSucc(String backString) {
                        LocateManager.INSTANCE.log("上传定位数据成功");
                    }
                });
                parser.setFailCallback(new FailCallback() {
                    @Override
                    public void doWhenFail(String errorCode, String errorMsg) {
                        LocateManager.INSTANCE.log("上传定位数据失败 onFail:" + errorMsg);
                    }
                });

                parser.setTimeoutCallback(new com.lorsavio.net.handle.TimeoutCallback() {
                    @Override
                    public void doWhenTimeout() {
                        LocateManager.INSTANCE.log("上传定位数据失败:网络连接超时");
                    }
                });

                String postUrl = "data-service/locus/timer-pos-upload?emp_guid=" + BaseApplication.getCurrentUserId()
                        + "&tenant_id=" + BaseApplication.getTenantId();
                String uploadUrl = StringUtil.combineUrl(BaseApplication.getCloudBaseUrl(), postUrl);

                NetPostMgr.NetWorkParam workParam = new NetPostMgr.NetWorkParam();
                workParam.setCloudUrl(uploadUrl);
                workParam.setVisible(false);
                workParam.setCaching(true);
                workParam.setJson(paramJson.toJSONString());
                NetPostMgr.INSTANCE.execCloudInterface(workParam, parser, true);
            }

        } else {
            // 合并后，一个code对应多条定位数据
            NetPostMgr.NetWorkParam workParam = new NetPostMgr.NetWorkParam();
            // Otherwise all locations go in one request under "items". geo_hash and role_name are
            // added only when detailed upload is enabled.
            workParam.setCode("timer_pos_upload_multi");
            workParam.setVisible(false);
            workParam.setCaching(true);
            workParam.setShowName("定时定位[" + locationInfos.size() + "]");

            JSONObject json = new JSONObject();
            JSONArray items = new JSONArray();
            json.put("items", items);

            final boolean isDetailUpload = ConfigUtil.isDetailUploadEnabled();
            for (LocationInfo locationData : locationInfos) {
                JSONObject paramJson = new JSONObject();
                paramJson.put("lng", locationData.getLng());
                paramJson.put("lat", locationData.getLat());
                paramJson.put("address", locationData.getAddress());
                paramJson.put("type", locationData.getType());
                paramJson.put("upload_time", locationData.getCheckTime());
                paramJson.put("time_part", LocTimeController.formatAlarmTime(locationData.getCheckTime()));
                paramJson.put("province", locationData.getProvince());
                paramJson.put("city", locationData.getCity());
                paramJson.put("county", locationData.getDistrict());
                paramJson.put("street", locationData.getStreet());
                paramJson.put("terminal_power", this.batteryLevel);
                if (locationData.isEmptyLocate()) {
                    // 定位失败的描述
                    paramJson.put("locate_fail_remark", buildLocateFailRemark(this, locationData, isConnected));
                } else {
                    paramJson.put("locate_fail_remark", "");
                }

                if (isDetailUpload) {
                    // 详细信息
                    paramJson.put("geo_hash", locationData.getGeohash());
                    paramJson.put("role_name", DbEditor.INSTANCE.getString("rolesName", ""));
                }

                String locateCode = DbEditor.INSTANCE.getString("isLocateCode", "");
                if (!TextUtils.isEmpty(locateCode)) {
                    paramJson.put("code", locateCode);
                }

                items.add(paramJson);
            }

            workParam.setJson(json.toJSONString());
            // Every outcome except onSuccNew ends in the enable check, so foreground mode may be
            // dropped after each batch.
            ResultListener listener = new ResultListener() {
                @Override
                public void onFail(String code, String errorMsg) {
                    LocateManager.INSTANCE.log("上传定位数据失败 onFail:" + errorMsg);
                    stopForegroundIfDisabled();
                }

                @Override
                public void onSucc(String backString) {
                    LocateManager.INSTANCE.log("上传定位数据成功");
                    stopForegroundIfDisabled();
                }

                @Override
                public void onSuccNew(String newInfo) {

                }

                @Override
                public void onBreak(String errorCode, String errorMsg) {
                    LocateManager.INSTANCE.log("上传定位数据失败 onBreak:" + errorMsg);
                    stopForegroundIfDisabled();
                }

                @Override
                public void onOffline(boolean isStore) {
                    LocateManager.INSTANCE.log("上传定位数据失败 onOffline");
                    stopForegroundIfDisabled();
                }

                @Override
                public void onTimeout() {
                    LocateManager.INSTANCE.log("上传定位数据失败:网络连接超时");
                    stopForegroundIfDisabled();
                }
            };
            NetWorkMgr.INSTANCE.post(workParam, listener, true);
        }
    }

    /**
     * 构建定位失败的备注
     */
    private String buildLocateFailRemark(Context context, LocationInfo info, boolean isConnected) {
        // The output has five lines joined by "\r\n", for example "失败原因:未知", "GPS:开启", "WIFI:未开启",
        // "蜂窝数据:开启", then "网络类型:WIFI(可用)". The suffix reflects the server check, not the network
        // type.
        StringBuilder result = new StringBuilder();

        String netWorkType = NetworkStateUtil.getNetworkType(context);
        boolean dataOn = NetworkStateUtil.isMobileDataEnabled(context);
        boolean wifiOn = NetworkStateUtil.isWifiEnabled(context);
        boolean gpsOn = CommonTools.isGpsEnabled(context);

        String networkTypeStr = TextUtils.isEmpty(netWorkType) ? "获取失败" : netWorkType;
        String mobileDataStr = dataOn ? "开启" : "未开启";
        String wifiStr = wifiOn ? "开启" : "未开启";
        String gpsStr = !gpsOn ? "未开启" : "开启";
        String errorStr = info.getErrorCodeStr();
        String errorString = TextUtils.isEmpty(errorStr) ? "未知" : errorStr;

        result.append("失败原因:").append(errorString).append("\r\n");
        result.append("GPS:").append(gpsStr).append("\r\n");
        result.append("WIFI:").append(wifiStr).append("\r\n");
        result.append("蜂窝数据:").append(mobileDataStr).append("\r\n");
        result.append("网络类型:").append(networkTypeStr);

        if (isConnected) {
            result.append("(可用)");
        } else {
            result.append("(不可用)");
        }

        return result.toString();
    }

    /**
     * 检查是否在定位时间段内
     */
    private void checkLocateTimeWindow(Context context) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        LocateManager.INSTANCE.log("hour = " + hour);
        LocateManager.INSTANCE.log("minute = " + minute);

        // Only hour and minute are compared here; the weekday plays no part in this mode.
        boolean isLocateTime = LocateTimeInfo.isInLocateTime(hour, minute);
        if (isLocateTime) {
            LocateManager.INSTANCE.log("当前时间在定位时间范围内，准备启动定位");

            //开始上传定位数据
            startLocating();

        } else {
            LocateManager.INSTANCE.log("当前时间不在定位时间范围内，不启动定位");
            // Outside the window, no alarm reset happens here; only the foreground state is
            // re-checked.
            stopForegroundIfDisabled();
        }
    }

    /**
     * 检查周几，时间是否OK
     */
    private void checkWeekdayLocateTime(Context context) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        LocateManager.INSTANCE.log("hour = " + hour);
        LocateManager.INSTANCE.log("minute = " + minute);
        LocateManager.INSTANCE.log("week = " + week);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Monday reads
        // "isLocateTimeOn_2". A day that was never stored counts as off.
        boolean isDkDate = DbEditor.INSTANCE.getBoolean("isLocateTimeOn_" + week, false);
        if (isDkDate) {
            boolean isLocateTime = LocateTimeInfo.isInLocateTime(hour, minute);
            if (isLocateTime) {
                LocateManager.INSTANCE.log("当前时间在定位时间范围内，准备启动定位");

                //开始上传定位数据
                //后台启动定位
                startLocating();

            } else {
                LocateManager.INSTANCE.log("当前时间不在定位时间范围内，不启动定位");

                stopForegroundIfDisabled();
            }

        } else {
            LocateManager.INSTANCE.log("当天非考勤日期，不启动定位");
            // On a non-attendance day the alarm is reset rather than scheduled onward.
            AlarmMgr.resetAlarm(context, new Runnable() {
                @Override
                public void run() {
                    stopForegroundIfDisabled();
                }
            });
        }
    }

    // 开始定位
    private void startLocating() {
        //开启下次定时器
        AlarmMgr.scheduleNextAlarm(this);

        // 企业ID为空时停止上报
        String tenantId = DbEditor.INSTANCE.getString("tenantId", "");
        // The check reads the stored "tenantId" key, not BaseApplication. When it is empty,
        // nothing is located or uploaded in this run.
        if (TextUtils.isEmpty(tenantId)) {
            LocateManager.INSTANCE.log("定时上报时企业ID为空,停止上报！");
            stopForegroundIfDisabled();
            return;
        }

        String netWorkType = NetworkStateUtil.getNetworkType(this);
        boolean dataOn = NetworkStateUtil.isMobileDataEnabled(this);
        boolean wifiOn = NetworkStateUtil.isWifiEnabled(this);
        boolean gpsOn = CommonTools.isGpsEnabled(this);

        String networkTypeStr = TextUtils.isEmpty(netWorkType) ? "获取失败" : netWorkType;
        String mobileDataStr = dataOn ? "开启" : "未开启";
        String wifiStr = wifiOn ? "开启" : "未开启";
        String gpsStr = !gpsOn ? "未开启" : "开启";
        LocateManager.INSTANCE.log("GPS:" + gpsStr);
        LocateManager.INSTANCE.log("WIFI:" + wifiStr);
        LocateManager.INSTANCE.log("蜂窝数据:" + mobileDataStr);
        LocateManager.INSTANCE.log("网络类型:" + networkTypeStr);

        // 1.获取定位方式及定位后执行的action配置
        final JSONObject json = DbEditor.INSTANCE.getJson("visit_valid_distance");
        // With no stored config, the mode is "". That takes the delayed-correction path whenever
        // correction is enabled; only "single" or disabled correction uses the main client.
        String locateMode = (json == null ? "" : json.getString("locatemode_submit"));
        if (!"single".equals(locateMode) && LocateManager.INSTANCE.isEnableCorrect()) {
            // 开启延迟纠正流程定位
            LocateManager.INSTANCE.startDelayedLocationClient(new Runnable() {
                @Override
                public void run() {
                    List<LocationInfo> locationInfos = LocateManager.INSTANCE.getCorrectedLocates(true, "TAG_DELAYED");
                    locationInfos.addAll(LocateManager.INSTANCE.getFailLocates());
                    // The delayed path can produce nothing, and then no upload or network check is
                    // made.
                    if (locationInfos.isEmpty()) {
                        LocateManager.INSTANCE.log("暂时没有可输出的定位数据");
                        stopForegroundIfDisabled();
                        return;
                    }
                    verifyNetworkAndUpload(locationInfos);
                }
            });

        } else {
            // 此处使用定位管理器
            LocateManager.INSTANCE.startMainLocationClient(new LocationReceiver() {
                @Override
                public void onReceive(LocationInfo cur) {
                    List<LocationInfo> locationInfos = LocateManager.INSTANCE.getCorrectedLocates(true, "TAG_DELAYED");
                    locationInfos.addAll(LocateManager.INSTANCE.getFailLocates());
                    // The current fix is appended last, so this list is never empty and an upload
                    // always starts.
                    locationInfos.add(cur);
                    verifyNetworkAndUpload(locationInfos);

                    // The after-locate action runs only when config exists, and only after the
                    // upload has been started.
                    if (json != null) {
                        // 定位后动作
                        String action = json.getString("action_afterlocate");
                        LocateActionDispatcher.dispatch(action, cur);
                    }
                }
            });
        }
    }

    /**
     * 电池电量
     */
    private int batteryLevel = -1;

    private class BatteryChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                //获取当前电量
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                //电量的总刻度
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                //把它转成百分比
                batteryLevel = level * 100 / scale;
            }
        }
    }


    /**
     * 显示前台通知
     */
    private void showForegroundNotification() {
        try {
            String appName = getResources().getString(R.string.app_name);
            String textContent = appName + "正在运行";

            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0 及以上需要NotificationChannel
                NotificationChannel notificationChannel = NotificationHelper.createForegroundChannel();
                // Creating a channel that already exists does not duplicate it, so calling this on
                // every start is harmless.
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(this, "foreground");
            } else {
                // Before Android 8.0 no channel is used, so the channel id is null.
                builder = new NotificationCompat.Builder(this, (String) null);
            }

            // 通知标题
            builder.setContentTitle(appName);
            // 通知主要内容
            builder.setContentText(textContent);
            // 显示时间
            builder.setWhen(System.currentTimeMillis());
            // 显示图标
            builder.setSmallIcon(R.drawable.logo);
            builder.setAutoCancel(false);
            Notification notification = builder.build();
            notification.flags = Notification.FLAG_NO_CLEAR; // FLAG_NO_CLEAR：常驻通知，不可清除
            // The id must be nonzero for startForeground. Reusing 1 replaces the same notification
            // on each call.
            startForeground(1, notification);

        } catch (Exception e) {
            // A failure here is only printed. After startForegroundService, the system then sees
            // no startForeground call.
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only; binding is not supported.
        return null;
    }
}
