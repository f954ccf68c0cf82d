/*
 * Stores daily time windows in the locatetimeinfo table and answers whether a given time or date
 * falls inside them. Time checks are done in SQL by comparing hour first and then minute. Date
 * checks use an inclusive "start,end" range read from DbEditor under the key isLocateDate.
 * Instance methods merge several windows into their widest span, then pad it by half an hour on
 * each side, clamped to the same day.
 */
package com.lorsavio.lib.net.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lorsavio.database.annotation.DatabaseField;
import com.lorsavio.database.annotation.DatabaseTable;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.utils.DateParser;

import java.io.Serializable;
import java.util.Map;

/**
 * description：定位时间信息
 */
@DatabaseTable(tableName = LocateTimeInfo.tabname)
public class LocateTimeInfo implements Cloneable, Serializable {

    /**
     * Fixed so that serialized objects stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = -2010061559412783280L;

    /**表名*/
    public static final String tabname = "locatetimeinfo";
    /**开始小时*/
    @DatabaseField(columnName = "starthour")
    private int starthour;
    /**开始分钟*/
    @DatabaseField(columnName = "startminute")
    private int startminute;
    /**结束小时*/
    @DatabaseField(columnName = "endhour")
    private int endhour;
    /**结束分钟*/
    @DatabaseField(columnName = "endminute")
    private int endminute;

    /**
     * description：本地获取缓存的位置时间信息
     */
    public static LocateTimeInfo getData(){
        String sql = "select * from locatetimeinfo";
        // Reads through queryObject, which yields a single LocateTimeInfo.
        return DatabaseUtil.queryObject(LocateTimeInfo.class,sql,null);
    }

    /**
     * description：判断某时刻是否处于允许定位时间段
     */
    public static boolean isInLocateTime(int hourOfDay, int minute) {
        String hourStr = String.valueOf(hourOfDay);
        String minuteStr = String.valueOf(minute);
        // A row matches if the time is at or after the start and at or before the end, comparing
        // hour first and then minute. For example, with 8:30 to 17:15, 12:00 and 17:15 match but
        // 8:10 does not.
        String sql = "select count(*) num from locatetimeinfo where (starthour < ? or (starthour = ? and startminute <= ?)) and (endhour > ? or (endhour = ? and endminute >= ?))";
        // The order must follow the six placeholders: hour, hour, minute, hour, hour, minute.
        String []params = new String[]{hourStr,hourStr,minuteStr,hourStr,hourStr,minuteStr};
        Map<String,String> numMap = DatabaseUtil.queryMap(sql,params);
        // A missing result map is treated as "not in any window".
        if(numMap == null){
            return false;
        }
        String numValue = numMap.get("num");
        // True when at least one stored window contains the time, so overlapping windows are
        // handled by the count.
        return DateParser.parseInt(numValue) > 0;
    }

    /**
     * description：判断特定时间是否需要记录
     */
    public static boolean isInLocateDateTime(@NonNull String date, int hourOfDay, int minute){
        // The setting is read again on each call. An empty value means no date is allowed.
        String dateStr = DbEditor.INSTANCE.getString("isLocateDate","");
        if(TextUtils.isEmpty(dateStr)){
            return false;
        }
        String []arr =  dateStr.split(",");
        // Anything other than exactly two parts gives false. split drops trailing empty parts, so
        // "A," has one part and is rejected.
        if(arr.length == 2){

            // Both bounds are inclusive and compared as plain strings. A date equal to arr[0] or
            // arr[1] passes, so dates must use a format whose string order matches date order.
            if(date.compareTo(arr[0])<0 || date.compareTo(arr[1])>0){
                return false;
            } else {
                // The date is in range, so the answer now rests on the stored time windows.
                return isInLocateTime(hourOfDay,minute);
            }
        }else {
            return false;
        }
    }

    /**
     * description：判断特定日期是否需要记录
     */
    public static boolean isInLocateDateTime(@NonNull String date){
        String dateStr = DbEditor.INSTANCE.getString("isLocateDate","");
        if(TextUtils.isEmpty(dateStr)){
            return false;
        }
        String []arr =  dateStr.split(",");
        if(arr.length == 2){

            // Same inclusive string check as the overload above, with no time check after it.
            if(date.compareTo(arr[0])<0 || date.compareTo(arr[1])>0){
                return false;
            } else {
                return true;
            }
        }else {
            return false;
        }
    }

    /**
     * description：初始化提醒时间数据
     * @param data 新获取的定位时间对象
     */
    public void initAlarmTimeData(LocateTimeInfo data){

        /*提取单日最大记录时间段*/
        if(starthour > data.getStarthour()){
            // An earlier start hour replaces both hour and minute. For example, 9:00 merged with
            // 8:45 gives 8:45, while merged with 9:20 it stays 9:00.
            starthour = data.getStarthour();
            startminute = data.getStartminute();
        }else if(starthour == data.getStarthour()){
            if(startminute > data.getStartminute()){
                startminute = data.getStartminute();
            }
        }

        // The end moves only later. For example, 17:00 merged with 18:10 gives 18:10, while merged
        // with 16:00 it stays 17:00.
        if(endhour < data.getEndhour()){
            endhour = data.getEndhour();
            endminute = data.getEndminute();
        }else if(endhour == data.getEndhour()){
            if(endminute < data.getEndminute()){
                endminute = data.getEndminute();
            }
        }
    }

    /**
     * description：初始化提醒时间最终数据(大时间段前后各向外扩展半个小时)
     */
    public void initFinalAlarmTimeData(){
        // Moves the start back 30 minutes, borrowing an hour when needed. For example, 8:10
        // becomes 7:40, and 0:20 becomes -1:50, which the clamp below turns into 0:00.
        if(startminute >= 30){
            startminute = startminute - 30;
        }else{
            starthour--;
            startminute = startminute + 60 - 30;
        }
        if(starthour < 0){
            starthour = 0;
            startminute = 0;//时间不能更往前
        }
        // Moves the end forward 30 minutes with carry. For example, 17:45 becomes 18:15, and 23:40
        // becomes 24:10, which is clamped to 23:59. Each call widens the span again, so it should
        // run once after merging.
        if(endminute < 30){
            endminute = endminute + 30;
        }else{
            endhour++;
            endminute = endminute + 30 - 60;
        }
        if(endhour > 23){
            endhour = 23;
            endminute = 59;//时间不能更往后
        }
    }

    /**
     * description：克隆对象方法
     */
    @Override
    public Object clone() {
        Object o=null;
        try{
            // The class implements Cloneable, so Object.clone does not throw here. The result is a
            // field copy of the four ints, independent of the original.
            o=(LocateTimeInfo)super.clone();
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
        }
        return o;
    }

    public int getEndhour() {
        return endhour;
    }

    public int getEndminute() {
        return endminute;
    }

    public int getStarthour() {
        return starthour;
    }

    public int getStartminute() {
        return startminute;
    }

    public void setEndhour(int endhour) {
        this.endhour = endhour;
    }

    public void setEndminute(int endminute) {
        this.endminute = endminute;
    }

    public void setStarthour(int starthour) {
        this.starthour = starthour;
    }

    public void setStartminute(int startminute) {
        this.startminute = startminute;
    }
}
