/*
 * Keeps the device's locating schedule in step with server settings and turns that schedule into
 * times for the next location fix. fetchLocateConfig first runs a data-service list query; when a
 * row comes back it is stored as a DATETIME config by saveDateTimeConfig, otherwise, for a
 * logged-in user, requestLocateTime posts get_loc_time and saveLocateConfig stores the result.
 * Both save paths write the interval in minutes, the logic type and the alarm start/end hour and
 * minute into DbEditor, then reset the alarm and save the time windows to the database.
 * formatAlarmTime and getRemainingLocateTime later read the interval and the stored windows to
 * line times up on a grid that starts at the window's start time.
 */
package com.lorsavio.lib.net.controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.net.bean.LocateTimeInfo;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.net.querymodule.handle.NetQueryResultParser;
import com.lorsavio.lib.net.querymodule.handle.QuerySuccListener;
import com.lorsavio.lib.net.service.AlarmMgr;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class LocTimeController {

    public static boolean enabled = true;

    public static String formatAlarmTime(long nowTime)
    {
        // The interval is stored in minutes (default 10) and turned into milliseconds here. The
        // save methods clamp it to at least 1 or 5 minutes, which keeps the divisor below above
        // zero.
        int interval= DbEditor.INSTANCE.getInt("locate_interval",10)*60*1000;
        LocateTimeInfo locateTimeInfo = LocateTimeInfo.getData();
        if(locateTimeInfo!=null) {
            long tickTime = DateUtil.parseDateTime(DateUtil.getCurrentDate() + " " + DateUtil.formatHourMinute(locateTimeInfo.getStarthour(), locateTimeInfo.getStartminute()) + ":00");
            // Rounds nowTime down to the last tick counted from the start time. Example: start
            // 09:00, interval 10 min, now 09:27 gives 27/10 = 2 whole steps, so 09:20. Because
            // long division truncates toward zero, a time before the start, such as 08:55, gives 0
            // steps and returns 09:00.
            nowTime = tickTime + (nowTime - tickTime) / interval * interval;
            return DateUtil.formatTime(nowTime, "HH:mm");
        }else
            return DateUtil.formatTime(nowTime, "HH:mm");
    }
    public static long getRemainingLocateTime(long nowTime)
    {
        // Hour and minute for the window check come from the device clock, not from nowTime. Only
        // the millisecond sums below use nowTime.
        Calendar calendar	= Calendar.getInstance();
    	int currentHour 	= calendar.get(Calendar.HOUR_OF_DAY);
    	int currentMinute	= calendar.get(Calendar.MINUTE);
		String nowDate 		= DateUtil.getCurrentDate();

		//判断是否在定位日期内
		if(LocateTimeInfo.isInLocateDateTime(nowDate)) {
			//判断是否在可定位时间段内
			if (LocateTimeInfo.isInLocateTime(currentHour, currentMinute)) {//进行定位判断，返回结果
				int interval= DbEditor.INSTANCE.getInt("locate_interval",10)*60*1000;
				LocateTimeInfo locateTimeInfo = LocateTimeInfo.getData();
				if(locateTimeInfo!=null) {
					long tickTime = DateUtil.parseDateTime(nowDate + " " + DateUtil.formatHourMinute(locateTimeInfo.getStarthour(), locateTimeInfo.getStartminute()) + ":00");
					// Milliseconds until the next tick. Example: start 09:00, interval 10 min, now
					// 09:27 gives 27 % 10 = 7, so 3 minutes (180000 ms) remain. Exactly on a tick
					// the remainder is 0 and a full interval is returned.
					return interval - ((nowTime - tickTime )% interval);
				}else
					return 0;
			} else {//不在定位时间段内，返回距开始时间的间隔
				LocateTimeInfo locateTimeInfo = LocateTimeInfo.getData();
				if(locateTimeInfo!=null){
					long tickTime = DateUtil.parseDateTime(nowDate + " " + DateUtil.formatHourMinute(locateTimeInfo.getStarthour(), locateTimeInfo.getStartminute()) + ":00");
					// Span from nowTime to today's start time, or 0 once nowTime has passed the
					// start.
					return Math.max(0L, tickTime - nowTime);
				}else
					return 0;
			}
		}

    	// Also returned when today is outside the locate dates.
    	return 0;
    }

    /**
     * Loads the locate config for the current user and runs the runnable once loading is finished.
     * When the query yields no rows and a user id exists, the runnable is not run here; it is
     * passed on to requestLocateTime, which runs it when that request completes.
     */
    public static void fetchLocateConfig(final Context context, final Runnable runnable) {
        // Shared by the success and completion callbacks. The completion callback uses it only to
        // tell whether the query returned any rows.
        final List<JSONObject> dataList = new ArrayList<>();
        NetQueryResultParser parser = new NetQueryResultParser(context);
        parser.setShowResultMessage(false);
        parser.setQuerySuccListener(new QuerySuccListener() {
            @Override
            public void doWhenSucc(QueryResultInfo result) {
                List<JSONObject> list = result.fetchJsonListResult();
                if (list != null && list.size() > 0) {
                    dataList.addAll(list);
                    JSONObject data = list.get(0);
                    // Only the first row is used as the config, even when more rows are returned.
                    saveDateTimeConfig(context,data.toJSONString());
                }
            }
        });
        parser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
                if (dataList.size() <= 0) {
                    //如果查询没有配置需要重新拉取
                    if(!TextUtils.isEmpty(BaseApplication.getUserId_2())){
                        LocTimeController.requestLocateTime(context,runnable);
                    } else if(runnable!=null) {
                        runnable.run();
                    }

                } else {
                    if(runnable!=null)
                        runnable.run();
                }
            }
        });

        QueryInfo queryInfo = new QueryInfo.Builder("6F3CC452A0EF4EC685AAAC79160E6399")
                .addParameter("emp_guid", BaseApplication.getUserId_2())
                .addParameter("tenant_id", BaseApplication.getTenantId())
                .build();

        NetQueryMgr.queryList(queryInfo, parser);
    }
    private static void requestLocateTime(final Context context, final Runnable runnable) {
        NetResultParser resultParser = new NetResultParser(context);
        resultParser.setShowResultMessage(false);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String result) {
                LocTimeController.saveLocateConfig(context,result);
            }
        });
        resultParser.setOnCompleteRunnable(runnable);
        // The reply body goes to saveLocateConfig and the caller's runnable becomes this parser's
        // completion step.
        NetWorkMgr.INSTANCE.post("mobi2", "get_loc_time", null, null, resultParser,
                null, false);
    }


    /**
     *是否为动态定位模式
     */
    public static boolean isDateTimeLocateType(){
        // True only after saveDateTimeConfig has run last. saveLocateConfig overwrites the type
        // with the server's value or CHECK.
        return "DATETIME".equals(DbEditor.INSTANCE.getString("locate_logictype",""));
    }
    /**
     * Stores a DATETIME config from a JSON object string. Any parse failure is only printed, so
     * keys committed before the failure stay written.
     */
    public static void saveDateTimeConfig(Context context,String result) {
        DbEditor dbEditor =  DbEditor.INSTANCE;
            try {
                org.json.JSONObject params=new org.json.JSONObject(result);
                if (params.has("location_space")) {
                    // location_space is in minutes. Values below 1 become 1, and when the key is
                    // missing 5 is used.
                    int interval = params.getInt("location_space");
                    if(interval<1){
                        interval=1;
                    }
                    dbEditor.put("locate_interval", interval);
                }else
                    dbEditor.put("locate_interval",5);
                dbEditor.put("locate_logictype","DATETIME");
                dbEditor.commit();

                if(params.has("start_time") && params.has("end_time")){
                    // Saved as one "start,end" string joined with a comma.
                    DbEditor.INSTANCE.putPromptly("isLocateDate", params.getString("start_time")+","+params.getString("end_time"));
                }
                if(params.has("code")){
                    DbEditor.INSTANCE.putPromptly("isLocateCode",params.getString("code"));
                }

                List<LocateTimeInfo> locateTimeInfos = new ArrayList<LocateTimeInfo>();
                // Defaults used when the server sends no locus times. Times are "H:mm" text, so
                // "08:30" splits into hour 8 and minute 30.
                String starttime="09:00",endtime="18:00";

                if(params.has("start_locus_time")){
                    starttime = params.getString("start_locus_time");
                }
                if(params.has("end_locus_time")){
                    endtime =params.getString("end_locus_time");
                }
                int selectStartHourOfDay=0,selectEndHourOfDay=0,selectStartMinute=0,selectEndMinute=0;
                String[] timeParts=starttime.split(":");
                // Text without a colon throws an index exception here, which the catch below
                // swallows. The interval and DATETIME type are already committed by then.
                selectStartHourOfDay=Integer.parseInt(timeParts[0]);
                selectStartMinute=Integer.parseInt(timeParts[1]);
                timeParts=endtime.split(":");
                selectEndHourOfDay=Integer.parseInt(timeParts[0]);
                selectEndMinute=Integer.parseInt(timeParts[1]);
                logLocate("selectStartHourOfDay-selectStartMinute："+selectStartHourOfDay+"-"+selectStartMinute);
                logLocate("selectEndHourOfDay-selectEndMinute："+selectEndHourOfDay+"-"+selectEndMinute);

                LocateTimeInfo info = new LocateTimeInfo();
                info.setStarthour(selectStartHourOfDay);
                info.setEndhour(selectEndHourOfDay);
                info.setStartminute(selectStartMinute);
                info.setEndminute(selectEndMinute);
                locateTimeInfos.add(info);

                // The alarm keys below take the values this object holds after
                // initFinalAlarmTimeData, not necessarily the parsed ones.
                info.initFinalAlarmTimeData();
                dbEditor.put("locatealarm_starthour", info.getStarthour());
                dbEditor.put("locatealarm_startminute", info.getStartminute());
                dbEditor.put("locatealarm_endhour", info.getEndhour());
                dbEditor.put("locatealarm_endminute", info.getEndminute());
                dbEditor.commit();
                // Called after the commit so the new alarm keys are stored before the alarm is
                // reset.
                AlarmMgr.resetPreAlarm(context,false);

                if (DatabaseUtil.saveList(locateTimeInfos, 1)) {
                    logLocate("定位时间段配置信息 -- 入库成功");
                } else {
                    logLocate("定位时间段配置信息 -- 入库失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * 保存定位策略配置信息
     */
    public static boolean saveLocateConfig(Context context,String result) {
        DbEditor dbEditor = DbEditor.INSTANCE;
            try {
                org.json.JSONObject params=new org.json.JSONObject(result);
                // Default 10 minutes, and any server value below 5 is raised to 5.
                int interval=10;
                if (params.has("interval")) {
                    interval = params.getInt("interval");
                    if(interval<5){
                        interval=5;
                    }
                }
                String type=null;
                if(params.has("type")){
                    type = params.getString("type");
                }
                if(TextUtils.isEmpty(type)){
                    type="CHECK";
                }
                dbEditor.put("locate_interval", interval);
                dbEditor.put("locate_logictype",type);
				// Clears the code that saveDateTimeConfig may have stored earlier.
				dbEditor.put("isLocateCode","");
                dbEditor.commit();
                if ("TIME".equals(type) || "CHECK".equals(type)) {//按时定位,获取定位时间段以及日期设置
                    // Seven flag characters, one per day. Position 0 maps to isLocateTimeOn_2
                    // through position 5 to isLocateTimeOn_7, and position 6 to isLocateTimeOn_1.
                    // Example: "1111100" turns on _2 to _6 and leaves _7 and _1 off. A string
                    // shorter than seven characters throws and the method returns false.
                    String locday="0000000";
                    if(params.has("locday")){
                        locday=params.getString("locday");
                    }
                    logLocate("locday:"+locday);
                    dbEditor.put("isLocateTimeOn_2",locday.charAt(0) == '1');
                    dbEditor.put("isLocateTimeOn_3",locday.charAt(1) == '1');
                    dbEditor.put("isLocateTimeOn_4",locday.charAt(2) == '1');
                    dbEditor.put("isLocateTimeOn_5",locday.charAt(3) == '1');
                    dbEditor.put("isLocateTimeOn_6",locday.charAt(4) == '1');
                    dbEditor.put("isLocateTimeOn_7",locday.charAt(5) == '1');
                    dbEditor.put("isLocateTimeOn_1", locday.charAt(6) == '1');
                    dbEditor.commit();

                    JSONArray timesArray=null;
                    // TIME reads its windows from timearray, CHECK from attenarray. A missing
                    // array makes getJSONArray throw, and the method returns false.
                    if("TIME".equals(type)){
                        timesArray=params.getJSONArray("timearray");
                    }else
                        timesArray=params.getJSONArray("attenarray");

                    if(timesArray!=null){
                        List<LocateTimeInfo> locateTimeInfos = new ArrayList<LocateTimeInfo>();
                        LocateTimeInfo finalTime=null;

                        // An empty array still yields one default window, 9:00 to 18:00.
                        if(timesArray.length()==0){
                            int selectStartHourOfDay=9,selectEndHourOfDay=18,selectStartMinute=0,selectEndMinute=0;
                            LocateTimeInfo info = new LocateTimeInfo();
                            info.setStarthour(selectStartHourOfDay);
                            info.setEndhour(selectEndHourOfDay);
                            info.setStartminute(selectStartMinute);
                            info.setEndminute(selectEndMinute);
                            locateTimeInfos.add(info);

                            finalTime=info;
                        }else{
                            for(int i=0;i<timesArray.length();i++){
                                int selectStartHourOfDay=0,selectEndHourOfDay=0,selectStartMinute=0,selectEndMinute=0;
                                String starttime="9:00",endtime="18:00";

                                // An element that is not a JSON object fails this cast, which is
                                // caught below and gives false.
                                org.json.JSONObject timeObj = (org.json.JSONObject) timesArray.opt(i);
                                if(timeObj.has("starttime")){
                                    starttime=timeObj.getString("starttime");
                                }
                                if(timeObj.has("endtime")){
                                    endtime=timeObj.getString("endtime");
                                }

                                String[] timeParts=starttime.split(":");
                                selectStartHourOfDay=Integer.parseInt(timeParts[0]);
                                selectStartMinute=Integer.parseInt(timeParts[1]);
                                timeParts=endtime.split(":");
                                selectEndHourOfDay=Integer.parseInt(timeParts[0]);
                                selectEndMinute=Integer.parseInt(timeParts[1]);
                                logLocate("selectStartHourOfDay-selectStartMinute："+selectStartHourOfDay+"-"+selectStartMinute);
                                logLocate("selectEndHourOfDay-selectEndMinute："+selectEndHourOfDay+"-"+selectEndMinute);

                                LocateTimeInfo info = new LocateTimeInfo();
                                info.setStarthour(selectStartHourOfDay);
                                info.setEndhour(selectEndHourOfDay);
                                info.setStartminute(selectStartMinute);
                                info.setEndminute(selectEndMinute);
                                locateTimeInfos.add(info);

                                // The first window seeds the combined range as a clone rather than
                                // the list entry itself. Each later window is folded into it with
                                // initAlarmTimeData.
                                if(finalTime==null){
                                    finalTime=(LocateTimeInfo) info.clone();
                                }else
                                    finalTime.initAlarmTimeData(info);
                            }
                        }
                        // The stored alarm hours and minutes describe this combined range, not any
                        // single window.
                        if(finalTime!=null){//存储定位实际范围时间
                            finalTime.initFinalAlarmTimeData();
                            dbEditor.put("locatealarm_starthour", finalTime.getStarthour());
                            dbEditor.put("locatealarm_startminute", finalTime.getStartminute());
                            dbEditor.put("locatealarm_endhour", finalTime.getEndhour());
                            dbEditor.put("locatealarm_endminute", finalTime.getEndminute());
                            dbEditor.commit();

                            AlarmMgr.resetPreAlarm(context,false);
                        }
                        if (DatabaseUtil.saveList(locateTimeInfos, 1)) {
                            logLocate("定位时间段配置信息 -- 入库成功");
                        } else {
                            logLocate("定位时间段配置信息 -- 入库失败");
                            return false;
                        }
                        return true;
                    }else{
                        logLocate("未获取到定位配置信息:"+type);
                        return false;
                    }
                }else{//其他定位配置，不做其他处理
                    // Interval and type are already saved; no windows or days are stored for such
                    // types.
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        return false;
    }

    private static void logLocate(String message){
        LogUtil.writeLog("LocTimeController",message);
    }
}
