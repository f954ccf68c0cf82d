/*
 * Schedules and cancels the three AlarmManager alarms that start ForegroundService. These are the
 * daily pre-reminder (request code 2, wall-clock time), the locate alarm (request code 1, one shot
 * on elapsed realtime) and the associated repeating alarm (request code 3). Setup and cancel paths
 * run through AsyncTask.execute, and compound operations chain their steps by passing the next
 * call as the onFinish runnable. Timing comes from DbEditor values: the reminder hour and minute,
 * locate_interval in minutes, and last_dssb_time, an elapsed-realtime timestamp that
 * computeNextLocateTime reads and may rewrite.
 */
package com.lorsavio.lib.net.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.net.bean.LocateTimeInfo;
import com.lorsavio.lib.net.controller.LocTimeController;
import com.lorsavio.utils.LogUtil;

import java.util.Calendar;

public class AlarmMgr {
    /**
     * 重设轮询服务前置提醒闹钟
     *
     * @param context    上下文
     * @param tomorrow 是否是重设为明天
     */
    public static void resetPreAlarm(final Context context, final boolean tomorrow) {
        resetPreAlarmAsync(context, tomorrow, null);
    }

    /**
     * 重设轮询服务前置提醒闹钟
     *
     * @param context    上下文
     * @param tomorrow 是否是重设为明天
     * @param onFinish   结束后运行
     */
    public static void resetPreAlarmAsync(final Context context, final boolean tomorrow, final Runnable onFinish) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 重设定时提醒
                    int hour = DbEditor.INSTANCE.getInt("locatealarm_starthour", 8);//上班提醒小时
                    int minute = DbEditor.INSTANCE.getInt("locatealarm_startminute", 30);//上班提醒分钟
                    // Builds today's date at the stored hour and minute with seconds and
                    // milliseconds zeroed; the defaults give 08:30:00.000 local time.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    long alarmTime = calendar.getTimeInMillis();
                    if (tomorrow) {
                        // Adds a fixed 24 hours in milliseconds rather than a calendar day.
                        alarmTime += 86400000L;
                    }
                    if (LogUtil.DEBUG) {
                        LogUtil.debug("AlarmMgr", "重设轮询服务前置提醒闹钟：alarmTime=" + alarmTime + ",startHour=" + hour + ",startMinute=" + minute);
                    }
                    Intent intent = new Intent(context, ForegroundService.class);
                    intent.putExtra("EXTRA_TYPE", "com.lorsavio.location.alarm.pre");
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    // All three alarms target ForegroundService without an action, and extras
                    // don't count when Android matches PendingIntents. The request code (2 here)
                    // is what keeps this alarm apart from the others, and FLAG_UPDATE_CURRENT
                    // swaps in the new extras.
                    PendingIntent alarmSender = PendingIntent.getService(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // RTC_WAKEUP because alarmTime is a wall-clock time of day.
                    scheduleAlarm(context, alarmTime, alarmSender, true);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally so chained steps still run when scheduling throws.
                    if (onFinish != null) {
                        onFinish.run();
                    }
                }
            }
        });

    }

    public static void setExactAlarm(AlarmManager am, long triggerAtMillis, PendingIntent operation, boolean rtc) {
        if (am != null) {
            // rtc selects a wall-clock trigger; otherwise triggerAtMillis must be in
            // SystemClock.elapsedRealtime units.
            final int mode = rtc ? AlarmManager.RTC_WAKEUP : AlarmManager.ELAPSED_REALTIME_WAKEUP;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // API 23+ uses the variant that also fires in Doze idle mode; API 19-22 uses
                // setExact, and older releases fall back to set.
                am.setExactAndAllowWhileIdle(mode, triggerAtMillis, operation);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(mode, triggerAtMillis, operation);
            } else {
                am.set(mode, triggerAtMillis, operation);
            }
        }
    }

    /**
     * 安排闹钟
     *
     * @param rtc true:RTC_WAKEUP, false:ELAPSED_REALTIME_WAKEUP
     */
    public static void scheduleAlarm(Context context, long triggerAtMillis, PendingIntent operation, boolean rtc) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        setExactAlarm(am, triggerAtMillis, operation, rtc);
    }

    /**
     * 重启轮询服务
     *
     * @param context
     */
    public static void startAlarm(Context context) {
        startAlarmAsync(context, null);
    }

    /**
     * 重启轮询服务
     *
     * @param context
     * @param onFinish 结束后运行
     */
    public static void startAlarmAsync(final Context context, final Runnable onFinish) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Minutes; the default 10 gives a repeat period of 600,000 ms below.
                    int interval = DbEditor.INSTANCE.getInt("locate_interval", 10);//默认打卡间隔
                    if (LogUtil.DEBUG) {
                        LogUtil.debug("AlarmMgr", "重启轮询服务,间隔时间(分钟):" + interval);
                        LogUtil.debug("AlarmMgr", "action:" + "com.lorsavio.location.alarm");
                    }
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (am != null) {
                        // Elapsed-realtime trigger, hence the ELAPSED_REALTIME_WAKEUP mode used
                        // for both alarms below.
                        long time = computeNextLocateTime();
                        // 定时上报
                        Intent locateIntent = new Intent(context, ForegroundService.class);
                        locateIntent.putExtra("EXTRA_TYPE", "com.lorsavio.location.alarm");
                        locateIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        PendingIntent locateSender = PendingIntent.getService(context, 1, locateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // Setting an alarm with an equal PendingIntent replaces the earlier one,
                        // so repeated calls reschedule instead of stacking alarms.
                        setExactAlarm(am, time, locateSender, false);
                        //伴随轮询（定时查询调休等）
                        Intent associatedIntent = new Intent(context, ForegroundService.class);
                        associatedIntent.putExtra("EXTRA_TYPE", "com.lorsavio.location.alarm.associated");
                        associatedIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        PendingIntent associatedSender = PendingIntent.getService(context, 3, associatedIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // Unlike the one-shot locate alarm, this repeats every interval minutes on
                        // its own, starting 15 s after it.
                        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, time + 15000, interval * 60 * 1000, associatedSender);
                    } else {
                        LogUtil.warn("AlarmMgr", "startAlarm:am==null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (onFinish != null) {
                        onFinish.run();
                    }
                }
            }
        });
    }

    public static void start(Context context) {
        startAlarm(context);
    }

    /**
     * 安排下一次轮询
     */
    public static void scheduleNextAlarm(Context context) {
        // Reschedules by recomputing from last_dssb_time, not by adding one interval to the
        // current alarm.
        startAlarm(context);
    }

    /**
     * 注册替补闹钟：重新安排轮询，结束后运行onFinish
     */
    public static void registerBackupAlarm(Context context, Runnable onFinish) {
        startAlarmAsync(context, onFinish);
    }

    /**
     * 开启轮询，并重设前置提醒闹钟（tomorrow为true时设为明天）
     */
    public static void startPollingAlarm(final Context context, final boolean tomorrow, final Runnable onFinish) {
        // Runs in order: polling alarms first, then the pre-reminder from the first task's
        // onFinish, then the caller's onFinish.
        startAlarmAsync(context, new Runnable() {
            @Override
            public void run() {
                resetPreAlarmAsync(context, tomorrow, onFinish);
            }
        });
    }

    /**
     * 今天不再定位：停止轮询，前置提醒闹钟设为明天
     */
    public static void resetAlarm(final Context context, final Runnable onFinish) {
        // Cancels both polling alarms, then moves the pre-reminder to tomorrow; onFinish runs
        // after both.
        cancelAlarmAsync(context, new Runnable() {
            @Override
            public void run() {
                resetPreAlarmAsync(context, true, onFinish);
            }
        });
    }

    public static void cancelAlarm(Context context) {
        cancelAlarmAsync(context, null);
    }

    /**
     * 停止轮询服务
     *
     * @param context
     */
    public static void cancelAlarmAsync(final Context context, final Runnable onFinish) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (am != null) {
                        //伴随轮询
                        Intent associatedIntent = new Intent(context, ForegroundService.class);
                        associatedIntent.putExtra("EXTRA_TYPE", "com.lorsavio.location.alarm.associated");
                        // Rebuilt with the same component and request code so it matches the
                        // scheduled PendingIntent; the extras and the absent
                        // FLAG_INCLUDE_STOPPED_PACKAGES don't affect the match.
                        PendingIntent associatedSender = PendingIntent.getService(context, 3, associatedIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        am.cancel(associatedSender);
                        //定期轮询
                        Intent locateIntent = new Intent(context, ForegroundService.class);
                        locateIntent.putExtra("EXTRA_TYPE", "com.lorsavio.location.alarm");
                        PendingIntent locateSender = PendingIntent.getService(context, 1, locateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        am.cancel(locateSender);
                        LogUtil.info("AlarmMgr", "轮询服务关闭");
                    } else {
                        LogUtil.warn("AlarmMgr", "cancelAlarm:am==null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (onFinish != null) {
                        onFinish.run();
                    }
                }
            }
        });
    }

    /**
     * 停止提早提醒服务
     *
     * @param context
     */
    public static void cancelPreAlarm(final Context context) {
        // Unlike the other async paths, there is no try/finally or completion callback here.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, ForegroundService.class);
                intent.putExtra("EXTRA_TYPE", "com.lorsavio.location.alarm.pre");
                PendingIntent sender = PendingIntent.getService(context,
                        2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (am != null) {
                    am.cancel(sender);
                    LogUtil.info("AlarmMgr", "轮询服务前置提醒闹钟关闭");
                } else {
                    LogUtil.warn("AlarmMgr", "cancelPreAlarm:am==null");
                }

            }
        });
    }

    /**
     * 计算下一次定位的时间
     *
     * @return 下一次定位时的开机时长(ms)
     */
    private static long computeNextLocateTime() {
        // Returns the elapsed-realtime moment for the next locate alarm. Normally that is one
        // interval after last_dssb_time, or now when that moment is past or the stored time isn't
        // earlier than now. In date-time locate mode, the window from LocTimeController can
        // override it.
        long now = SystemClock.elapsedRealtime();
        // Defaults to now, so with nothing stored elapsed is 0, now > last fails, and the alarm is
        // due at once.
        long last = DbEditor.INSTANCE.getLong("last_dssb_time", now);
        int intervalMin = DbEditor.INSTANCE.getInt("locate_interval", 10);

        int span = intervalMin * 60 * 1000;
        long elapsed = now - last;
        // E.g. interval 10 and last stored 240,000 ms ago: elapsed 240,000 < span 600,000, so next
        // = now + 360,000, i.e. last + span. A stored value ahead of now, as after a reboot resets
        // elapsedRealtime, gives next = now.
        long next = now > last && elapsed < span ?
                now + span - elapsed : now;
        if (LocTimeController.isDateTimeLocateType()) {
            Calendar calendar = Calendar.getInstance();
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Outside the locate window, the delay comes solely from getRemainingLocateTime and
            // the interval logic is skipped.
            if (!LocateTimeInfo.isInLocateTime(hourOfDay, minute)) {//不在时间内，不打卡
                long remainLocateTime = LocTimeController.getRemainingLocateTime(calendar.getTimeInMillis());
                return now + remainLocateTime;
            } else if (LocTimeController.enabled) {//从不能yun打卡---》可以打卡
                // The enabled flag is cleared so this branch runs once per switch into the locate
                // window.
                LocTimeController.enabled = false;//复位
                long remainLocateTime = LocTimeController.getRemainingLocateTime(calendar.getTimeInMillis());
                next = now + remainLocateTime;//立即打卡
                // Storing next - span makes later calls before next see elapsed < span and return
                // the same next, while a call at or after next fires at once.
                DbEditor.INSTANCE.putPromptly("last_dssb_time", next - span);
                return next;
            }
        }
        // Both early returns above skip this debug log.
        if (LogUtil.DEBUG) {
            LogUtil.debug("AlarmMgr", "定时上报服务闹钟信息：");
            LogUtil.debug("AlarmMgr", "curr=" + now + ",pre=" + last + ",span=" + span + ",interval=" + elapsed + ",locate=" + next);
            LogUtil.debug("AlarmMgr", "next locate time:" + (next - now > 0 ? next - now : 0) + "毫秒后");
        }
        return next;
    }
}
