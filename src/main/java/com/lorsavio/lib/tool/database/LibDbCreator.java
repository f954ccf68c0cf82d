/*
 * Creates the shared tables for the tool, net and IM modules when the database is built. Every
 * statement uses IF NOT EXISTS, so rerunning it leaves existing tables, their columns and their
 * rows untouched. Tables with a primary key collapse repeated insert-or-replace writes onto one
 * row per key; the others keep every row.
 */
package com.lorsavio.lib.tool.database;

import android.database.sqlite.SQLiteDatabase;

import com.lorsavio.database.migration.DbCallback;
import com.lorsavio.utils.LogUtil;

/**
 * 公共模块（lib.tool、lib.net、lib.im）的本地表，列与各实体类的 @DatabaseField 及语句中的列一致。
 * 按主键“插入或替换”的表（通讯录、部门、通知、会话等）以其 guid/id 为主键。
 */
public class LibDbCreator implements DbCallback {

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.log("Database", "LibDbCreator onCreate");
        // lib.tool
        db.execSQL("CREATE TABLE IF NOT EXISTS im_user(guid text primary key,mobile text,deptId text,deptname text,name text,icon text,header text,station_level integer,full_pinyin text,distributor_guid text,role_name text,ls_store_guid text,emp_prop_guid text,emp_prop_name text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_auth_dept(guid text primary key,parent_guid text,name text,isroot integer,code text,modify_flag integer,path text,distributor_guid text)");
        // No primary key, so insert or replace adds rows here instead of replacing them.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_meun_config(guid integer,name text,androidIcon text,ios2xIcon text,count text,action text,url text,params text,funcValue text,position integer,type integer,dataversioncodes text,permissionGuid text,datainccodes text,isUpdatafinish integer default 1,formid text,parentId integer,roleid text)");
        // isread and isRevoke default to 0 when an insert leaves them out.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_report(id text primary key,attachments text,becomment text,content text,enddate text,info text,isread integer default 0,state text,time integer,title text,types text,url text,action text,previewUrl text,createtime text,notice_type text,topStartDate text,topEndDate text,isRevoke integer default 0)");
        // No key: each insert adds one duration row.
        db.execSQL("CREATE TABLE IF NOT EXISTS statis_run_duration(duration integer,opdate text)");
        // lib.net
        db.execSQL("CREATE TABLE IF NOT EXISTS locatetimeinfo(starthour integer,startminute integer,endhour integer,endminute integer)");
        // No key: the same path can appear in several rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS filepost_info(path text,category text,bizid text,baseurl text,posttype text,flag text,time integer)");
        // Keyed by id, so resaving an entry replaces it.
        db.execSQL("CREATE TABLE IF NOT EXISTS history_submitedinfo(id text primary key,showname text,comments text,submittime integer,visible integer)");
        // No key: rows accumulate.
        db.execSQL("CREATE TABLE IF NOT EXISTS traffic_stats(last_traffic integer,delta_traffic integer,optime text,shutdowntime integer)");
        // lib.im
        db.execSQL("CREATE TABLE IF NOT EXISTS work_flow_index(name text primary key,count integer)");
        // Keyed by id; the conversation and message ids are plain columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS im_remind_info(id text primary key,conversationId text,messageId text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS im_group(id text primary key,name text,creator text,count integer,icon text,isrealname integer,important integer)");
        // The composite key allows one row per user per group, so a user can be in many groups.
        db.execSQL("CREATE TABLE IF NOT EXISTS im_user_group(groupid text,userid text,mobile text,primary key(groupid,userid))");
        db.execSQL("CREATE TABLE IF NOT EXISTS im_conversation(id text primary key,type text,associatedid text,unreadmsgcount integer,name text,level integer,time integer,available integer)");
        // Keyed by message id, so a resent or re-fetched message replaces the stored copy.
        db.execSQL("CREATE TABLE IF NOT EXISTS im_message(id text primary key,type text,time integer,nettime integer,direct text,fromid text,toid text,status text,chattype text,content text,isdelivered integer,isacked integer,unread integer,conversationid text,unread_send integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
