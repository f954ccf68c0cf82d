/*
 * Creates the key-value table that DbEditor reads and writes: id is the key, name holds the value
 * and type a tag. Upgrades change nothing.
 */
package com.lorsavio.database.dbcreator;

import android.database.sqlite.SQLiteDatabase;

import com.lorsavio.database.migration.DbCallback;
import com.lorsavio.utils.LogUtil;

public class DbCreator implements DbCallback {

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.log("DbCreator", "onCreate");
        db.execSQL("CREATE TABLE dbeditor_datainfo (id text primary key,name text,type text,defaultname text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
