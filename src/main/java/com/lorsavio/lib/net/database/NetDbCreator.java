/*
 * Database callback that creates the offlinedatainfo table, keyed by guid, both on create and on
 * upgrade.
 */
package com.lorsavio.lib.net.database;

import android.database.sqlite.SQLiteDatabase;

import com.lorsavio.database.migration.DbCallback;

/**
 * 创建离线库表offlinedatainfo（CachingMgr、OfflineDataStats使用）
 */
public class NetDbCreator implements DbCallback {

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS offlinedatainfo (guid text primary key,flag text,offlinetime integer,showname text,comments text,param text,message text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because of IF NOT EXISTS, an upgrade leaves an existing table and its columns unchanged.
        onCreate(db);
    }
}
