/*
 * Schedules and cancels alarm broadcasts to YumAlertReceiver (weekly visit-plan reminders,
 * start-visit and end-visit reminders, and two-hourly checks for unhandled items) and supplies the
 * week and time-range helpers they use. Planned visits are kept in the yum_weekplan_alarm_info
 * table so rescheduleAllAlarms can re-arm them, and syncWeekPlanAlarms fills that table from a
 * server query when the current week has no rows. Pending intents are told apart by action,
 * component and request code, so a cancel must rebuild all three exactly as scheduled.
 * rescheduleAllAlarms, scheduleUndisposedAlarm and the server-result handling run on AsyncTask's
 * background executor.
 */
package com.lorsavio.yum.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryCnd;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.net.service.AlarmMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.DateParser;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.yum.bean.YumClockInRuleInfo;
import com.lorsavio.yum.receiver.YumAlertReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class YumTimeUtil {

    /**
     * Splits on ~ when present, otherwise on -, e.g. 09:00~10:30 gives [09:00, 10:30]; null yields
     * {"0","0"}, and text with neither separator gives a one-element array.
     */
    public static String[] splitTimeRange(String timeRange) {
        if (timeRange == null) {
            return new String[] { "0", "0" };
        }
        if (timeRange.contains("~")) {
            return timeRange.split("~");
        } else {
            return timeRange.split("-");
        }
    }

    /**
     * Re-arms, in order: the weekly plan reminder, the end-visit reminder when a visit start time
     * is stored, every stored plan row (with caching off, since the rows come from the table), and
     * finally a server sync when this week has no rows.
     */
    public static void rescheduleAllAlarms(final Context context) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                //下周添加拜访计划提醒，每周日8：00
                scheduleAddVisitPlanAlarm(context);

                //结束当前拜访提醒 (根据上次的开始时间添加即将来临的结束提醒)
                long visitStartMillis = DbEditor.INSTANCE.getLong("yum_starttime_currvisit", 0L);
                // Zero, the default when nothing is stored, skips the end alarm.
                if (visitStartMillis > 0L) {
                    initEndVisitAlarm(context, visitStartMillis);
                }

                //所有门店（员工）计划拜访提醒
                for (JSONObject item : DatabaseUtil.<JSONObject>queryList("select * from yum_weekplan_alarm_info order by alarmtime", null)) {
                    int requestCode = item.getIntValue("requestcode");
                    int weekOfYear = item.getIntValue("weekofyear");
                    String storeId = item.getString("storeid");
                    String storeName = item.getString("storename");
                    long alarmtime = item.getLongValue("alarmtime");
                    addStartVisitAlarm(context, weekOfYear, storeId, storeName, alarmtime, requestCode, false);
                }
                syncWeekPlanAlarms(context);
            }
        });

    }

    /**
     * Request code 0 with this action and component identifies one pending intent, so with
     * FLAG_UPDATE_CURRENT each call gets back that same pending intent with its hour extra
     * replaced.
     */
    private static void setCheckUndisposedAlarm(Context context, int checkHour, long time){
        LogUtil.writeLog("YumTimeUtil","设置校验未处理事项提醒:hour=" + checkHour);
        LogUtil.writeLog("YumTimeUtil","设置校验未处理事项提醒:alarmTime=" +  DateUtil.formatDateTime(time));
        Intent intent = new Intent("com.lorsavio.yum.alert.check_undisposed");
        intent.setComponent(new ComponentName(context, YumAlertReceiver.class));
        intent.putExtra("hour", checkHour);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent undisposed = PendingIntent.getBroadcast(context, 0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmMgr.scheduleAlarm(context,time,undisposed,true);
    }

    /**
     * Picks the first check hour after the current hour. Example: at 15:40 the alarm is today
     * 16:00 with hour 16; at 23:10 getNextCheckHour yields 0, so the alarm is tomorrow 08:00 and
     * the hour extra becomes 8.
     */
    public static void scheduleNextCheckAlarm(Context context){
        int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int nextCheckHour = getNextCheckHour(nowHour);
        long alarmTime = getHourTimeMillis(nextCheckHour, (nextCheckHour) == 0);
        // This rewrite must follow the time computation, since the 0 is what selects tomorrow in
        // getHourTimeMillis.
        if (nextCheckHour == 0) {
            nextCheckHour = 8;
        }
        setCheckUndisposedAlarm(context, nextCheckHour, alarmTime);
    }

    /**
     * Looks up today's row for the current two-hour slot. With no row, or a row whose alerted flag
     * is not 1, the alarm is set for the start of the current slot. Once alerted is 1 it moves to
     * the next slot, or to tomorrow 08:00 after 22:00. Before 08:00 the current slot counts as 8.
     */
    public static void scheduleUndisposedAlarm(final Context context){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int nowCheckHour = getCurrentCheckHour(nowHour);
                String nowDate = DateUtil.getTodayDate();
                JSONObject item = DatabaseUtil.queryFirst("select * from yum_unhandled_alarm_info " +
                        "where date = ? and hour = ?",new String[]{nowDate,nowCheckHour + ""});
                if(item == null){//本时间段未曾弹出提示，则弹出
                    long nowHourTime = getHourTimeMillis(nowCheckHour,false);
                    setCheckUndisposedAlarm(context,nowCheckHour,nowHourTime);
                }else{ //已经弹出过提示
                    if(item.getIntValue("alerted") == 1){ //已经处理
                        int nextCheckHour = getNextCheckHour(nowHour);
                        long alarmTime = getHourTimeMillis(nextCheckHour, (nextCheckHour) == 0);
                        if (nextCheckHour == 0) {
                            nextCheckHour = 8;
                        }
                        setCheckUndisposedAlarm(context, nextCheckHour, alarmTime);
                    }else{ //未处理次等时间段
                        long nowHourTime = getHourTimeMillis(nowCheckHour,false);
                        setCheckUndisposedAlarm(context,nowCheckHour,nowHourTime);
                    }
                }
            }
        });
    }


    /**
     * Synchronized, so concurrent callers run the table write and the scheduling one at a time.
     * With cache set, the row is written with insert or replace before scheduling, so
     * rescheduleAllAlarms can re-arm it later; callers reading from that table pass false. Extras
     * play no part in pending intent matching, so the request code is what keeps one visit's alarm
     * apart from another's.
     */
    private static synchronized void addStartVisitAlarm(Context context, int weekOfYear, String storeId, String storeName, long alarmtime, int requestCode, boolean cache){
        if(cache) {
            DatabaseUtil.execSql("insert or replace into yum_weekplan_alarm_info " +
                            "(weekofyear,storeid,storename,alarmtime,requestcode) values (?,?,?,?,?)",
                    new Object[]{weekOfYear, storeId, storeName, alarmtime, requestCode});
        }
        Intent intent = new Intent("com.lorsavio.yum.alert.startvisit");
        intent.setComponent(new ComponentName(context, YumAlertReceiver.class));
        intent.putExtra("requestCode",requestCode);
        intent.putExtra("storeName",storeName);
        intent.putExtra("alarmDate", DateUtil.format(alarmtime,"yyyy-MM-dd"));
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent visit = PendingIntent.getBroadcast(context, requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmMgr.scheduleAlarm(context,alarmtime,visit,true);
        LogUtil.writeLog("YumTimeUtil", "addStartVisitAlarm:" + DateUtil.formatDateTime(alarmtime));
    }



    /**
     * Shares request code 1 with the end-visit alarm, but its own action keeps the two pending
     * intents separate; a new call replaces the extras of the existing one.
     */
    private static void initAddVisitPlanAlarm(Context context, long time) {
        Intent intent = new Intent("com.lorsavio.yum.alert.addvisitplan");
        intent.setComponent(new ComponentName(context, YumAlertReceiver.class));
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("alarmDate",DateUtil.format(time,"yyyy-MM-dd"));
        PendingIntent addVisitPlan = PendingIntent.getBroadcast(context, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmMgr.scheduleAlarm(context, time, addVisitPlan, true);
        LogUtil.writeLog("YumTimeUtil","initAddVisitPlanAlarm:" + DateUtil.formatDateTime(time));
    }

    /**
     * Cancels each stored start-visit alarm of the week before deleting the rows, since the
     * request codes needed for cancelling live only in those rows.
     */
    public static void cancelWeekAlarms(Context context ,int weekOfYear){
        List<JSONObject> weekItems = DatabaseUtil.queryList("select * from yum_weekplan_alarm_info where weekofyear = ?",
                new String[]{weekOfYear + ""});
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for(JSONObject item : weekItems){
            cancelStartVisitAlarm(alarmManager,context,item.getIntValue("requestcode"),item.getString("storename"));
        }
        DatabaseUtil.execSql("delete from yum_weekplan_alarm_info where weekofyear = ?", new Object[]{weekOfYear});
    }


    /**
     * Rebuilds the intent made by initEndVisitAlarm (same action, component and request code 1) so
     * the matching pending intent is the one cancelled.
     */
    public static void cancelEndVisitAlarm(Context context) {
        Intent intent = new Intent("com.lorsavio.yum.alert.endvisit");
        intent.setComponent(new ComponentName(context, YumAlertReceiver.class));
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent endVisit = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(endVisit);
    }


    /**
     * Matches the pending intent from addStartVisitAlarm by action, component and request code;
     * the extras set here, and the absent alarmDate, don't affect matching.
     */
    private static void cancelStartVisitAlarm(AlarmManager alarmManager ,Context context,int requestCode,String storeName){
        Intent intent = new Intent("com.lorsavio.yum.alert.startvisit");
        intent.setComponent(new ComponentName(context, YumAlertReceiver.class));
        intent.putExtra("requestCode",requestCode);
        intent.putExtra("storeName",storeName);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent visit = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(visit);
    }



    /**
     * Sorts the caller's list in place as strings, so zero-padded HH:mm starts fall in time order,
     * then compares each slot's start with the end of every earlier slot. Example: 09:00-10:00 and
     * 09:30-11:00 give 09:30 minus 10:00, a negative gap, so true. With 10:00-11:00 instead, the
     * gap is 0 and counts as no overlap. A pair that fails to parse is printed and skipped.
     */
    public static boolean hasOverlappingTimeSlots(List<String> timeSlots) {
        if(timeSlots == null || timeSlots.size() < 2){
            return false;
        }
        Collections.sort(timeSlots);//按开始时间排序
        boolean hasConflict = false;
        for(int i = 0 ; i < timeSlots.size() ; i++){
            if(i > 0){
                String firstRange = timeSlots.get(i);
                String[] fTimeRanges = splitTimeRange(firstRange);
                for(int j = 0 ; j < timeSlots.size() ; j++){
                    if(j != i && j <= i){
                        String second = timeSlots.get(j);
                        String[] sTimeRanges = splitTimeRange(second);
                        try {
                            long gap =  DateUtil.parseDateTimeMillis(DateUtil.getTodayDate() + " " + fTimeRanges[0] +":00")
                                - DateUtil.parseDateTimeMillis(DateUtil.getTodayDate() + " " + sTimeRanges[1] +":00") ;
                            if(gap < 0) {//当前时间段的开始，小于上一个时间段的结束
                                hasConflict = true;
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if(hasConflict){
                break;
            }
        }
        return hasConflict;
    }

    /**
     * Deletes every row whose date is not today; scheduleUndisposedAlarm queries only today's
     * rows.
     */
    public static void clearStaleUnhandledAlarms() {
        DatabaseUtil.execSql("delete from yum_unhandled_alarm_info where date <> ?",
                new Object[]{DateUtil.getTodayDate()});
    }

    /**
     * Returns today at the given hour with minutes, seconds and milliseconds zeroed, e.g. hour 14
     * gives today 14:00:00.000. When tommorow is set, the hour argument is ignored and the result
     * is 08:00 the next day.
     */
    private static long getHourTimeMillis(int hour, boolean tommorow) {
        Calendar cal = Calendar.getInstance();
        if(tommorow){
            cal.set(Calendar.HOUR_OF_DAY, 8);
            cal.add(Calendar.DAY_OF_MONTH,1);
        }else {
            cal.set(Calendar.HOUR_OF_DAY, hour);
        }
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * With a Monday-first week, setting Monday lands on this week's Monday even on a Sunday,
     * keeping the current time of day; the seven dates then step a day each. Example: on a
     * Wednesday the list runs from the Monday two days back to the coming Sunday.
     */
    public static List<String> getThisWeekDates(){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ClockUtil.currentTimeMillis());
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
        long monday = cal.getTimeInMillis();
        List<String> list = new ArrayList<>();
        for(int i = 0; i < 7 ; i++){
            list.add(i,DateUtil.format(monday + i * 24 * 60 * 60 * 1000L,"yyyy-MM-dd"));
        }
        return list;
    }

    /**
     * Parses both ends as times on today's date and returns end minus start, e.g. 09:00-11:30
     * gives 9000000. Empty input, a split that isn't exactly two parts, or a parse failure returns
     * 0. An end earlier than the start gives a negative value.
     */
    public static long getVisitDurationMillis(String timeRange){
        if(StringUtil.isEmpty(timeRange)){
            return 0L;
        }
        try {
            String[] timeRanges = splitTimeRange(timeRange);
            String today = DateUtil.getTodayDate();
            if(timeRanges.length == 2){
                long start = DateUtil.parseDateTimeMillis(today + " " +timeRanges[0] +":00");
                long end = DateUtil.parseDateTimeMillis(today + " " + timeRanges[1] +":00");
                return end - start;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Same Monday as getThisWeekDates, with offsets of -7 to -1 days, giving the previous Monday
     * through Sunday.
     */
    public static List<String> getLastWeekDates(){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ClockUtil.currentTimeMillis());
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
        long monday = cal.getTimeInMillis();
        List<String> list = new ArrayList<>();
        for(int i = 0; i < 7 ; i++){
            list.add(i,DateUtil.format(monday +((i - 7 ) * 24 * 60 * 60 * 1000L),"yyyy-MM-dd"));
        }
        return list;
    }

    /**
     * Returns the first check hour strictly after the current hour, or 0 from 22:00 on; e.g. 9
     * gives 10, and 10 gives 12.
     */
    private static int getNextCheckHour(int currentHour){
        int[] checkHours = new int[]{8,10,12,14,16,18,20,22};
        int setHour = 0;
        for(int item : checkHours){
            if(item > currentHour){
                setHour = item;
                break;
            }
        }
        return setHour;
    }

    /**
     * Uses a Sunday-first week in GMT+8, whatever the device locale. With a Sunday-first week, the set
     * lands on the Sunday opening the week, and one day later is Monday. On a Sunday that opening
     * Sunday is today, so six days back reaches the Monday before. Offsets of 7 to 13 days then
     * give the following Monday to Sunday.
     */
    public static List<String> getNextWeekDates(){
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.setTimeInMillis(ClockUtil.currentTimeMillis());
        // Read before the set below, which moves the calendar to the opening Sunday.
        int currDay = cal.get(Calendar.DAY_OF_WEEK);
        cal.set(Calendar.DAY_OF_WEEK,cal.getFirstDayOfWeek());
        long monday = 0L;
        if(currDay == Calendar.SUNDAY){//一周以周日开始时，周日要退回到本周一
            long sunday = cal.getTimeInMillis();
            monday = sunday - (6 * 24 * 60 * 60 * 1000L);
        }else {
            monday = cal.getTimeInMillis();
            monday = monday + (24 * 60 * 60 * 1000L);
        }
        List<String> list = new ArrayList<>();
        for(int i = 0; i < 7 ; i++){
            list.add(i,DateUtil.format(monday + ((i+7) * 24 * 60 * 60 * 1000L),"yyyy-MM-dd"));
        }
        return list;
    }

    /**
     * Returns the latest check hour at or before the current hour, or 8 before 08:00; e.g. 13
     * gives 12, and 5 gives 8.
     */
    private static int getCurrentCheckHour(int currentHour){
        int[] checkHours = new int[]{8,10,12,14,16,18,20,22};
        int setHour = 8;
        for(int item : checkHours){
            if(item <= currentHour){
                setHour = item;
            }else{
                break;
            }
        }
        return setHour;
    }

    /**
     * With a Monday-first week, setting Sunday lands on the last day of this week, here at 08:00.
     * Before that moment the alarm is set for it. Once it has passed, the alarm moves a week ahead
     * only when yum_alarmeddate_addvisitplan holds today's date; otherwise it is set for this
     * Sunday's 08:00, though that time is past. Example: on a Saturday the alarm is tomorrow
     * 08:00.
     */
    public static void scheduleAddVisitPlanAlarm(Context context) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        String today = DateUtil.getTodayDate();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long sundayMoring = calendar.getTimeInMillis();
        if(now >= sundayMoring) {
            String yumAlarmSettedDate = DbEditor.INSTANCE.getString("yum_alarmeddate_addvisitplan","");
            if(yumAlarmSettedDate.equals(today)){ //已经设置了下周提醒
                calendar.add(Calendar.MINUTE,7 * 24 * 60);//下周日的此刻
                initAddVisitPlanAlarm(context, calendar.getTimeInMillis());//仅仅是预先设置广播，得等到下周日才提醒
            }else { //下周提醒没设置
                initAddVisitPlanAlarm(context, sundayMoring);
            }
        }else{
            initAddVisitPlanAlarm(context, sundayMoring); //本周日提醒未到
        }
    }

    /**
     * Returns at once when this week, numbered by a Monday-first calendar, already has rows.
     * Otherwise it queries the server for the current user's and tenant's visits dated this Monday
     * through Sunday. The result is handled on a background thread: an empty or missing list
     * leaves the existing alarms untouched, while a non-empty one first cancels and deletes the
     * week's alarms, then schedules each store or employee visit.
     */
    private static void syncWeekPlanAlarms(final Context context) {
        final Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        final int weekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
        List<JSONObject> list = DatabaseUtil.queryList("select * from yum_weekplan_alarm_info where weekofyear = ?",new String[]{weekOfYear+""});
        if(!list.isEmpty()){ //本周提醒已存在
            return;
        }else{//需要从服务器获取
            List<String> thisWeekDates = YumTimeUtil.getThisWeekDates();
            QueryCnd fromDateCnd = new QueryCnd("visit_date",">=", thisWeekDates.get(0));
            fromDateCnd.setType("text");
            QueryCnd toDateCnd = new QueryCnd("visit_date","<=",thisWeekDates.get(6));
            toDateCnd.setType("text");
            QueryInfo qi = new QueryInfo.Builder("908083462D9E41F78CA3860B77E9D6FD")
                    .addCondition(fromDateCnd).addCondition(toDateCnd)
                    .addCondition(new QueryCnd("emp_guid","=",BaseApplication.getCurrentUserId()))
                    .addCondition(new QueryCnd("tenant_id","=",BaseApplication.getTenantId()))
                    .build();
            NetQueryResultParser parser = new NetQueryResultParser(context);
            parser.setShowResultMessage(false);
            parser.setQuerySuccListener(new QuerySuccListener() {
                @Override
                public void doWhenSucc(final QueryResultInfo result) {
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            List<JSONObject> jsonListResult = result.fetchJsonListResult();
                            if(jsonListResult == null || jsonListResult.isEmpty()){
                                return;
                            }
                            YumTimeUtil.cancelWeekAlarms(context,weekOfYear);//从数据库取出旧的设置，然后删除
                            for(JSONObject item : jsonListResult){
                                String storeGuid = null;
                                String storeName = null;
                                final String visitType = item.getString("visit_type");
                                final String visitDate = item.getString("visit_date");
                                final String visitTime = item.getString("visit_time");
                                // Store visits take the store's id and name, employee visits the
                                // visited employee's; any other type is skipped.
                                if("SFA_STORE".equals(visitType)){
                                    storeGuid = item.getString("store_guid");
                                    storeName = item.getString("store_name");
                                }else if("SFA_EMPLOYEE".equals(visitType)){
                                    storeGuid = item.getString("visit_emp_guid");
                                    storeName = item.getString("visit_emp_name");
                                }else{
                                    continue;
                                }
                                Date vd = DateUtil.parseDate(visitDate);
                                if(vd != null){
                                    // Reuses the Monday-first outer calendar only to turn the
                                    // visit date into a day of week, which scheduleVisitPlanAlarm
                                    // places in the current week.
                                    cal.setTime(vd);
                                    int weekDay = cal.get(Calendar.DAY_OF_WEEK);
                                    JSONObject store = new JSONObject();
                                    store.put("guid",storeGuid);
                                    store.put("name",storeName);
                                    store.put("time", visitTime);
                                    YumTimeUtil.scheduleVisitPlanAlarm(context, weekOfYear, weekDay,store,false);
                                }
                            }
                        }
                    });
                }
            });
            NetQueryMgr.queryList(qi, parser);
        }
    }

    /**
     * 初始化 结束拜访的闹铃
     * @param context
     * @param visitStartTime
     */
    public static void initEndVisitAlarm(Context context,long visitStartTime){
        // The end alarm fires 230 minutes after the visit start, e.g. a 09:00 start gives 12:50;
        // cancelEndVisitAlarm rebuilds this action with request code 1.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(visitStartTime);
        calendar.add(Calendar.MINUTE,230);
        long visitEndTime = calendar.getTimeInMillis();
        Intent intent = new Intent("com.lorsavio.yum.alert.endvisit");
        intent.setComponent(new ComponentName(context, YumAlertReceiver.class));
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("alarmDate",DateUtil.format(visitEndTime,"yyyy-MM-dd"));
        PendingIntent undisposed = PendingIntent.getBroadcast(context, 1,
                intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmMgr.scheduleAlarm(context,visitEndTime,undisposed,true);
        LogUtil.writeLog("YumTimeUtil","initEndVisitAlarm:" + DateUtil.formatDateTime(visitEndTime));
    }

    /**
     * Places the start of the visit's time range on weekDay of the current Monday-first week and
     * subtracts 10 minutes; with nextWeek, 10070 minutes are added instead, one week (10080) less
     * 10. Example: Monday 09:00 gives this Monday 08:50, or next Monday 08:50 with nextWeek. Only
     * a moment still in the future is scheduled, and it is cached in the table.
     */
    public static void scheduleVisitPlanAlarm(Context context, int weekOfYear, int weekDay, JSONObject visit, boolean nextWeek) {
        try {
            String guid = visit.getString("guid");
            String name = visit.getString("name");
            String[] startTime = splitTimeRange(visit.getString("time"))[0].split(":");
            String hourText = startTime[0];
            String minuteText = startTime[1];
            int hour = DateParser.parseInt(hourText);
            int minute = DateParser.parseInt(minuteText);
            Calendar calendar = Calendar.getInstance();
            long now = calendar.getTimeInMillis();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.DAY_OF_WEEK, weekDay);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (nextWeek) {
                calendar.add(Calendar.MINUTE, 10070);//下周同一时刻提前10分钟
            } else {
                calendar.add(Calendar.MINUTE, -10);//提前10分钟
            }
            if (now < calendar.getTimeInMillis()) {
                // The request code joins the decimal digits of week, weekday, hour and minute and
                // parses them, e.g. week 23, Tuesday (3) at 9:30 gives 233930.
                int requestCode = DateParser.parseInt("" + weekOfYear + weekDay + hour + minute);
                addStartVisitAlarm(context, weekOfYear, guid, name, calendar.getTimeInMillis(), requestCode, true);
            }
        } catch (Exception e) {
            // A missing or malformed time throws and is only printed, so nothing is scheduled;
            // e.g. null becomes 0 in splitTimeRange, which has no minute part.
            e.printStackTrace();
        }
    }

    /**
     * Schedules each visit in the list for the same week and day; a failure on one visit stays
     * inside scheduleVisitPlanAlarm.
     */
    public static void scheduleVisitPlanAlarms(Context context, int weekOfYear, int weekDay, List<JSONObject> visitList, boolean nextWeek) {
        for (JSONObject visit : visitList) {
            scheduleVisitPlanAlarm(context, weekOfYear, weekDay, visit, nextWeek);
        }
    }

    /**
     * Maps today's full weekday name, as DateUtil formats it, to an index from 0 for Monday to 6
     * for Sunday, then reads that day's flag. Only the seven Chinese weekday names are recognised,
     * so any other name, a null rule, or a flag other than "1" gives false.
     */
    public static boolean isClockInRequiredToday(YumClockInRuleInfo info) {
        int dayIndex = 0;
        if (info == null) {
            return false;
        }
        String checkFlag = null;
        String weekDayName = DateUtil.format(System.currentTimeMillis(), "EEEE");
        switch (weekDayName) {
            case "星期一":
                break;
            case "星期三":
                dayIndex = 2;
                break;
            case "星期二":
                dayIndex = 1;
                break;
            case "星期五":
                dayIndex = 4;
                break;
            case "星期六":
                dayIndex = 5;
                break;
            case "星期四":
                dayIndex = 3;
                break;
            case "星期日":
                dayIndex = 6;
                break;
            default:
                dayIndex = -1;
                break;
        }
        switch (dayIndex) {
            case 0:
                checkFlag = info.getMon_check();
                break;
            case 1:
                checkFlag = info.getTue_check();
                break;
            case 2:
                checkFlag = info.getWed_check();
                break;
            case 3:
                checkFlag = info.getThu_check();
                break;
            case 4:
                checkFlag = info.getFri_check();
                break;
            case 5:
                checkFlag = info.getSat_check();
                break;
            case 6:
                checkFlag = info.getSun_check();
                break;
            default:
                break;
        }
        return "1".equals(checkFlag);
    }
}
