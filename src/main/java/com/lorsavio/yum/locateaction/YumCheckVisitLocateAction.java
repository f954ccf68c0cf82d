/*
 * Checks each location fix taken while a store visit is in progress against the visited store's
 * coordinates and a configured distance limit. Consecutive deviated or failed fixes form a run: a
 * count and start time are kept in DbEditor keys, and each point is inserted into
 * yum_visit_errorlocate_info with checked 0. When a fix is back in range, leave is active, or the
 * visit ends, refreshTotalDeviationTime settles the run. A run of at least three points adds its
 * span to the total and marks its rows checked 1, while a shorter run's unchecked rows are
 * deleted. initSubmitErrorLocateList later turns today's checked rows into JSON, and every step is
 * appended to a log file that getLog and clearLog read and delete.
 */
package com.lorsavio.yum.locateaction;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.net.callback.LocationCallback;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.locate.bean.LocationInfo;
import com.lorsavio.locate.support.AmapLocatable;
import com.lorsavio.locate.util.LocationUtil;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.yum.bean.YumStoreInfo;
import com.lorsavio.yum.utils.YumVisitUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * <p>检验定位点偏离数据，记录拜访期间偏离点
 */
public class YumCheckVisitLocateAction implements LocationCallback {

    /**
     * Also names the external files subdirectory that holds log.txt, so changing it moves where
     * logToFile, getLog and clearLog look.
     */
    private final static String TAG = "YumCheckVisitLocateAction";

    /** 异步开始校验定位点偏离数据 */
    public static void checkVisitLocate(final LocationInfo location, final boolean end, final Runnable runnable){
        // Runs the check on AsyncTask's shared background executor, so the database and file work
        // stays off the caller's thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                checkVisitLocateSync(location, end);
                if(runnable!=null){
                    // The callback is posted to the main thread only after the check returns, so
                    // it sees the updated counters and rows.
                    new Handler(Looper.getMainLooper()).post(runnable);
                }
            }
        });
    }

    /**
     * Being static synchronized, this locks the class object, as does every other
     * checkVisitLocateSync overload. Concurrent fixes therefore cannot interleave their reads and
     * increments of the run counter.
     */
    private synchronized static void checkVisitLocateSync(LocationInfo location, boolean end){
        //判断是否在拜访中
        logToFile(TAG, "开始校验拜访中定位点偏离情况");
        // An empty visit store id means no visit is in progress, so nothing is counted, recorded
        // or settled.
        String storeId = YumVisitUtils.getVisitStoreId();
        if(TextUtils.isEmpty(storeId)){
            logToFile(TAG, "当前无拜访中门店,不需要校验");
            return;
        }
        logToFile(TAG, "拜访中门店id:"+storeId);
        //判断是否已结束拜访或请假
        long leaveStartTime = YumVisitUtils.getVisitStartLeaveTime();
        long nowTime = System.currentTimeMillis();
        // During leave (a positive leave start time) or at visit end, the fix is not tested at
        // all. Any open run is only settled.
        if(leaveStartTime>0 || end){
            logToFile(TAG, (end?"结束拜访,":"请假中,")+"结算已有偏离时间");

            refreshTotalDeviationTime(storeId, nowTime);
        }else{
            logToFile(TAG, "没有请假,验证定位点是否偏离");
            // Starts as true so that a null or empty fix counts as a deviated point, and its
            // distance stays -1.
            boolean error = true;
            double locateDistance = -1.0d;
            YumStoreInfo store = YumStoreInfo.getStoreWithGuid(storeId);
            //校验偏离点
            if(location==null||location.isEmptyLocate()){
                logToFile(TAG, "本次定位失败,为偏离点");
            }else{
                // A missing store, missing coordinates or missing configuration all give error
                // false. That settles any open run just as an in-range fix would.
                if(store==null){
                    error = false;
                    logToFile(TAG, "未找到门店信息,不校验偏离点:"+storeId);
                }else{
                    logToFile(TAG, "拜访中门店名称:"+store.getName());
                    String storeLat = store.getLat();
                    String storeLng = store.getLon();
                    // A store coordinate of "0" is treated like an empty one, so such stores skip
                    // the distance check.
                    if(!TextUtils.isEmpty(storeLat) && !TextUtils.isEmpty(storeLng) && !storeLat.equals("0") && !storeLng.equals("0")){
                        JSONObject property = DbEditor.INSTANCE.getJson("mobile_store_properties");
                        if(property!=null){
                            error = true;
                            //获取当前定位点与门店的距离
                            String lat = location.getLat();
                            String lng = location.getLng();
                            locateDistance = LocationUtil.getDistanceFromStrings(lat, lng, storeLat, storeLng);
                            //获取配置允许的偏离距离
                            int distanceLimit;
                            String type = location.getType();
                            String address = location.getAddress();
                            // Only the type "Wifi定位" uses the wifi limit; every other type,
                            // including null, uses the gps limit.
                            if("Wifi定位".equals(type)){
                                distanceLimit = property.getIntValue("distancelimit_beginvisit_wifi");
                            }else{
                                distanceLimit = property.getIntValue("distancelimit_beginvisit_gps");
                            }
                            //大于零才进行判断
                            if(distanceLimit>0){
                                error = locateDistance>distanceLimit;
                            }else{
                                error = false;
                            }
                            logToFile(TAG, "lat:"+lat);
                            logToFile(TAG, "lng:"+lng);
                            logToFile(TAG, "addr:"+address);
                            logToFile(TAG, "storeLat:"+storeLat);
                            logToFile(TAG, "storeLng:"+storeLng);
                            logToFile(TAG, "定位类型:"+type+",与门店距离:"+locateDistance+",偏离判定距离:"+distanceLimit);
                        }else{
                            error = false;
                            logToFile(TAG, "偏离点校验配置为空,不校验偏离点");
                        }
                    }else{
                        error = false;
                        logToFile(TAG, "门店无位置信息,不校验偏离点");
                    }
                }
            }
            //计算总偏离时长
            if(error){
                //记录此点有偏离
                int currErrorNum = DbEditor.INSTANCE.getInt("{currvisit_errorlocate_num}", 0)+1;
                DbEditor.INSTANCE.put("{currvisit_errorlocate_num}", currErrorNum);
                if(currErrorNum==1){
                    DbEditor.INSTANCE.put("{currvisit_deviationtime_start}", nowTime);
                    logToFile(TAG, "定位首次偏离,刷新本次偏离开始时间:"+nowTime);
                }else{
                    logToFile(TAG, "偏离点个数:"+currErrorNum);
                }
                // Both keys are committed before the row is inserted, so a later settle reads a
                // count and start that belong together.
                DbEditor.INSTANCE.commit();
                //记录偏离点
                refreshErrorLocateList(storeId, location, (int)locateDistance);
                // This total includes only runs already settled; the open run adds nothing until
                // refreshTotalDeviationTime closes it.
                logToFile(TAG, "当前总偏离时长:"+DbEditor.INSTANCE.getLong("{currvisit_deviationtime_total}", 0L));
            }else{
                //计算偏离时间
                refreshTotalDeviationTime(storeId, nowTime);
            }
        }
    }

    /** 刷新总偏离时间 */
    private static void refreshTotalDeviationTime(String storeId, long nowTime){
        // Settles the open run. With start 10:00, settle at 10:12, count 3 and total 0, the total
        // becomes 720000 ms, start and count reset to 0, and the rows are kept. With a count of 1
        // or 2, the span is dropped: start is cleared, the run's unchecked rows are deleted, the
        // count is reset, and the total is unchanged.
        String date = DateUtil.getCurrentDateStr();
        long deviationTimeStart = DbEditor.INSTANCE.getLong("{currvisit_deviationtime_start}", 0L);
        int currErrorNum = DbEditor.INSTANCE.getInt("{currvisit_errorlocate_num}", 0);
        long deviationTotaTtime = DbEditor.INSTANCE.getLong("{currvisit_deviationtime_total}", 0L);
        if(deviationTimeStart>0 && currErrorNum>=3){
            //大于等于三个点才计算偏离时间
            deviationTotaTtime += Math.abs((nowTime-deviationTimeStart));
            DbEditor.INSTANCE.put("{currvisit_deviationtime_total}", deviationTotaTtime);
            //清空偏离开始时间,偏离点个数
            DbEditor.INSTANCE.put("{currvisit_deviationtime_start}", 0);
            DbEditor.INSTANCE.put("{currvisit_errorlocate_num}", 0);
            DbEditor.INSTANCE.commit();
            //刷新偏离列表
            DatabaseUtil.execSql("update yum_visit_errorlocate_info set checked='1' where date = ? and storeid = ?", new Object[]{date, storeId});
            logToFile(TAG, "检验结果:恢复成不偏离,偏离点个数大于等于3,刷新总偏离时长("+deviationTotaTtime+")");
        }else{
            if(deviationTimeStart>0){
                //若偏离点个数不足三点,只清空偏离开始时间
                DbEditor.INSTANCE.putPromptly("{currvisit_deviationtime_start}", 0);
            }
            //仅当有偏离点才清空偏离点列表+个数
            if(currErrorNum>0){
                //清空当前列表未校验通过的偏离点
                DatabaseUtil.execSql("delete from yum_visit_errorlocate_info where date = ? and storeid = ? and checked = 0", new Object[]{date, storeId});
                DbEditor.INSTANCE.putPromptly("{currvisit_errorlocate_num}", 0);
                logToFile(TAG, "检验结果:恢复成不偏离,偏离点个数不足,不进行计算");
            }else{
                logToFile(TAG, "检验结果:保持不偏离");
            }
        }
        logToFile(TAG, "当前总偏离时长:"+deviationTotaTtime);
    }

    /** 刷新偏离点列表
     * <p>记录定位结果
     * */
    private static void refreshErrorLocateList(String storeId, LocationInfo location, int locateDistance){
        String errorReason;
        // A valid fix is recorded as a deviated point. A null or empty fix is recorded as a
        // failure with its error code, or "未知" when there is none.
        if(location!=null&&!location.isEmptyLocate()){
            errorReason = "定位点偏离";
        }else{
            String errorCode = location==null?null:location.getErrorCodeStr();
            errorReason = "定位失败:"+(TextUtils.isEmpty(errorCode)?"未知":errorCode);
        }
        String date = DateUtil.getCurrentDateStr();
        String time = DateUtil.getCurrentTimeStr();
        String locateType = location==null?"":location.getType();
        String lat = location==null?"":location.getLat();
        // Missing fields are stored as empty strings. The row starts with checked '0', marking it
        // as part of the open run until a settle keeps or deletes it.
        DatabaseUtil.execSql("insert into yum_visit_errorlocate_info (date,storeid,lng,lat,addr,type,distance,reason,time,checked) values (?,?,?,?,?,?,?,?,?,'0')", new Object[]{date, storeId, location==null?"":location.getLng(), lat, location==null?"":location.getAddress(), locateType, locateDistance, errorReason, time});
    }

    /** 向偏离点列表添加数据
     * */
    public static void initSubmitErrorLocateList(JSONArray errorLocateList, String storeId, String visGuid){
        // Appends to the caller's array one object per kept (checked 1) row of today for the
        // store, ordered by time. Points of a still-open run are not included, and an empty query
        // adds nothing.
        String date = DateUtil.getCurrentDateStr();
        List<Map<String, String>> list = DatabaseUtil.queryList("select * from yum_visit_errorlocate_info where date = ? and storeid = ? and checked = 1 order by time", new String[]{date, storeId});
        // An unset user guid is sent as an empty string.
        String empGuid = DbEditor.INSTANCE.getString("userGuid", "");
        for (Map<String, String> item:list){
            JSONObject errorLocate = new JSONObject();
            errorLocate.put("emp_guid",empGuid);
            errorLocate.put("vis_guid",visGuid);
            errorLocate.put("store_guid",storeId);
            errorLocate.put("locate_type",item.get("type"));
            errorLocate.put("failure_reason",item.get("reason"));
            errorLocate.put("lng",item.get("lng"));
            errorLocate.put("lat",item.get("lat"));
            errorLocate.put("address",item.get("addr"));
            errorLocate.put("deviation_distance",item.get("distance"));
            errorLocate.put("loc_time",item.get("time"));
            errorLocateList.add(errorLocate);
        }
    }

    /** 记录操作日志 */
    private static void logToFile(String tag, String log){
        // A null message is dropped before any output.
        if(log==null){
            return;
        }
        if(LogUtil.isDebug){
            //如果开启日志调试功能,各节点输出日志
            Log.d(tag, log);
        }
        //写日志到文件
        Calendar calendar = Calendar.getInstance();
        // Date and time fields are not zero-padded, so minute 7 prints as "7".
        String nowTime = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH)
                +"   "+calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)+":"+calendar.get(Calendar.SECOND);
        log = nowTime+"  "+log+"\r\n";
        // Without mounted external storage, the message reaches only logcat, and only in debug
        // mode.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断sd卡是否存在
            File logDir = AbstractBasicApplication.app.getExternalFilesDir(TAG);
            if(logDir==null){
                //无SD卡
                return;
            }
            File logFile = new File(logDir, "log.txt");
            try {
                if (!logFile.exists()) {//判断文件是否存在
                    logFile.createNewFile();//创建文件
                }
                // Any failure creating or appending the file is printed and swallowed, so logging
                // never stops a check.
                FileUtil.appendToFile(logFile, log);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 获取本地日志内容 */
    public static String getLog(){
        // Returns the whole log decoded as UTF-8. It returns "" when storage is unmounted, the
        // directory is null, the file is empty or unreadable, or any exception occurs.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断sd卡是否存在
                File logDir = AbstractBasicApplication.app.getExternalFilesDir(TAG);
                if(logDir==null){
                    //无SD卡
                    return "";
                }
                File logFile = new File(logDir, "log.txt");
                byte[] buffers = FileUtil.readFileBytes(logFile);
                if(buffers==null || buffers.length<=0){
                    return "";
                }
                return new String(buffers, Charset.forName("UTF-8"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /** 清除日志 */
    public static void clearLog(){
        // Deletes the log file; the next logToFile call creates it again.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断sd卡是否存在
                File logDir = AbstractBasicApplication.app.getExternalFilesDir(TAG);
                if(logDir==null){
                    return;
                }
                File logFile = new File(logDir, "log.txt");
                FileUtil.deleteFile(logFile);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void run(LocationInfo location) {
        // Each fix delivered through LocationCallback is checked as a mid-visit point (end false)
        // with no completion callback.
        checkVisitLocate(location, false, null);
    }

    /**
     * Counterpart of the LocationInfo entry point for AMap fixes; the callback is likewise posted
     * to the main thread after the check.
     */
    public static void checkVisitLocate(final AMapLocation location, final boolean end, final Runnable runnable) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                checkVisitLocateSync(location, end);
                if (runnable != null) {
                    new Handler(Looper.getMainLooper()).post(runnable);
                }
            }
        });
    }

    /**
     * Settles without a fix. It does something only when leave is active or end is true; otherwise
     * the call leaves all state unchanged.
     */
    public static void checkVisitLocate(final boolean end) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                checkVisitLocateSync(end);
            }
        });
    }

    private static void refreshErrorLocateList(String storeId, AMapLocation location, int locateDistance) {
        String errorReason;
        // A successful fix is recorded as a deviated point. A null location or a failed fix takes
        // the failure branch, with its error info or "未知" when there is none.
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            errorReason = "定位点偏离";
        } else {
            String errorCode = location == null ? null : location.getErrorInfo();
            errorReason = "定位失败:" + (TextUtils.isEmpty(errorCode) ? "未知" : errorCode);
        }
        String date = DateUtil.getCurrentDateStr();
        String time = DateUtil.getCurrentTimeStr();
        // The type name comes from AmapLocatable, so a WiFi fix yields the same "Wifi定位" label the
        // threshold check compares against.
        String locateType = location == null ? "" : AmapLocatable.getLocateTypeName(location.getLocationType());
        String lat = location == null ? "" : location.getLatitude() + "";
        // Coordinates are turned into strings by concatenation, matching how checkVisitLocateSync
        // measured them.
        DatabaseUtil.execSql("insert into yum_visit_errorlocate_info (date,storeid,lng,lat,addr,type,distance,reason,time,checked) values (?,?,?,?,?,?,?,?,?,'0')", new Object[]{date, storeId, location == null ? "" : location.getLongitude() + "", lat, location == null ? "" : location.getAddress(), locateType, locateDistance, errorReason, time});
    }

    private synchronized static void checkVisitLocateSync(boolean end) {
        String storeId = YumVisitUtils.getVisitStoreId();
        if (TextUtils.isEmpty(storeId)) {
            return;
        }
        long leaveStartTime = YumVisitUtils.getVisitStartLeaveTime();
        long nowTime = System.currentTimeMillis();
        // No log line is written when this gate fails, unlike the fix-based overloads.
        if (leaveStartTime > 0 || end) {
            logToFile(TAG, (end ? "结束拜访," : "请假中,") + "结算已有偏离时间");
            refreshTotalDeviationTime(storeId, nowTime);
        }
    }

    private synchronized static void checkVisitLocateSync(AMapLocation location, boolean end) {
        logToFile(TAG, "开始校验拜访中定位点偏离情况");
        String storeId = YumVisitUtils.getVisitStoreId();
        if (TextUtils.isEmpty(storeId)) {
            logToFile(TAG, "当前无拜访中门店,不需要校验");
            return;
        }
        logToFile(TAG, "拜访中门店id:" + storeId);
        long leaveStartTime = YumVisitUtils.getVisitStartLeaveTime();
        long nowTime = System.currentTimeMillis();
        if (leaveStartTime > 0 || end) {
            logToFile(TAG, (end ? "结束拜访," : "请假中,") + "结算已有偏离时间");
            refreshTotalDeviationTime(storeId, nowTime);
            // Returning here skips the fix test during leave or at visit end, the same outcome as
            // the else branch of the LocationInfo version.
            return;
        }
        logToFile(TAG, "没有请假,验证定位点是否偏离");
        // Starts as true so that a null or failed AMap fix counts as a deviated point, with its
        // distance left at -1.
        boolean error = true;
        double locateDistance = -1;
        YumStoreInfo store = YumStoreInfo.getStoreWithGuid(storeId);
        // A null location or a non-success error code counts as a failed fix. Only a successful
        // one is measured by its coordinates.
        if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            logToFile(TAG, "本次定位失败,为偏离点");
        } else {
            if (store == null) {
                error = false;
                logToFile(TAG, "未找到门店信息,不校验偏离点:" + storeId);
            } else {
                logToFile(TAG, "拜访中门店名称:" + store.getName());
                String storeLat = store.getLat();
                String storeLng = store.getLon();
                if (!TextUtils.isEmpty(storeLat) && !TextUtils.isEmpty(storeLng) && !storeLat.equals("0") && !storeLng.equals("0")) {
                    JSONObject property = DbEditor.INSTANCE.getJson("mobile_store_properties");
                    if (property != null) {
                        error = true;
                        // Latitude and longitude are turned into strings for LocationUtil, which
                        // compares them with the store's stored strings.
                        String lat = location.getLatitude() + "";
                        String lng = location.getLongitude() + "";
                        locateDistance = LocationUtil.getDistanceFromStrings(lat, lng, storeLat, storeLng);
                        int distanceLimit;
                        String type = AmapLocatable.getLocateTypeName(location.getLocationType());
                        String address = location.getAddress();
                        if ("Wifi定位".equals(type)) {
                            distanceLimit = property.getIntValue("distancelimit_beginvisit_wifi");
                        } else {
                            distanceLimit = property.getIntValue("distancelimit_beginvisit_gps");
                        }
                        // As in the LocationInfo path, a limit of zero or less disables deviation
                        // for a successful fix.
                        if (distanceLimit > 0) {
                            error = locateDistance > distanceLimit;
                        } else {
                            error = false;
                        }
                        logToFile(TAG, "lat:" + lat);
                        logToFile(TAG, "lng:" + lng);
                        logToFile(TAG, "addr:" + address);
                        logToFile(TAG, "storeLat:" + storeLat);
                        logToFile(TAG, "storeLng:" + storeLng);
                        logToFile(TAG, "定位类型:" + type + ",与门店距离:" + locateDistance + ",偏离判定距离:" + distanceLimit);
                    } else {
                        error = false;
                        logToFile(TAG, "偏离点校验配置为空,不校验偏离点");
                    }
                } else {
                    error = false;
                    logToFile(TAG, "门店无位置信息,不校验偏离点");
                }
            }
        }
        if (error) {
            // Shares the same DbEditor keys as the LocationInfo path, so fixes from both sources
            // build one run.
            int currErrorNum = DbEditor.INSTANCE.getInt("{currvisit_errorlocate_num}", 0) + 1;
            DbEditor.INSTANCE.put("{currvisit_errorlocate_num}", currErrorNum);
            if (currErrorNum == 1) {
                DbEditor.INSTANCE.put("{currvisit_deviationtime_start}", nowTime);
                logToFile(TAG, "定位首次偏离,刷新本次偏离开始时间:" + nowTime);
            } else {
                logToFile(TAG, "偏离点个数:" + currErrorNum);
            }
            DbEditor.INSTANCE.commit();
            // The stored distance is truncated to an int, and a failed fix stores -1.
            refreshErrorLocateList(storeId, location, (int)locateDistance);
            logToFile(TAG, "当前总偏离时长:" + DbEditor.INSTANCE.getLong("{currvisit_deviationtime_total}", 0L));
        } else {
            refreshTotalDeviationTime(storeId, nowTime);
        }
    }
}
