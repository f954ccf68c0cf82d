package com.lorsavio.lib.net.database;

import android.database.sqlite.SQLiteDatabase;

import com.lorsavio.database.migration.DbCallback;

/**
 * 创建网络模块的本地表：离线数据、待上传文件、提交历史、流量统计、定位时间段
 */
public class NetDbCreator implements DbCallback {

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS offlinedatainfo (guid text primary key,flag text,offlinetime integer,showname text,comments text,param text,message text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS filepost_info (path text,category text,bizid text,baseurl text,posttype text,flag text,time integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS history_submitedinfo (id text primary key,showname text,comments text,submittime integer,visible integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS traffic_stats (optime text,last_traffic integer,delta_traffic integer,shutdowntime integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS locatetimeinfo (starthour integer,startminute integer,endhour integer,endminute integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
