/*
 * Enum singleton that keeps the configuration given to init and passes it to DbHelper on each
 * access, so every statement runs on the writable database DbHelper returns for that
 * configuration. init must run first, because until then the stored configuration is null. Each
 * method fetches the database again instead of keeping a reference. A batch of statements runs
 * inside one transaction.
 */
package com.lorsavio.database.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.migration.DbTableInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库管理：持有数据库配置，通过 DbHelper 打开数据库并执行语句。
 * DbHelper 关闭（如注销时删除数据库）后，下次访问会按同一配置重新打开。
 */
public enum DbMgr {
    INSTANCE;

    private DbTableInfo dbConfig;

    public synchronized void init(DbTableInfo config) {
        this.dbConfig = config;
        // 启动时打开一次，建表/升级在此完成
        getDatabase();
    }

    public synchronized SQLiteDatabase getDatabase() {
        return DbHelper.getInstance(AbstractBasicApplication.app, dbConfig).getWritableDatabase();
    }

    /**
     * args 为空时直接执行
     */
    public void execSql(String sql, Object[] args) {
        SQLiteDatabase db = getDatabase();
        // Null or empty args use the overload without bind arguments, so a zero-length array runs
        // sql exactly as written.
        if (args == null || args.length == 0) {
            db.execSQL(sql);
        } else {
            db.execSQL(sql, args);
        }
    }

    /**
     * 同一语句按每组参数执行一次，在同一事务中完成
     */
    public void execSimpleMultiSqls(String sql, List<Object[]> argsList) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (Object[] args : argsList) {
                // A null entry in the list becomes an empty bind array, so that statement still
                // runs once.
                db.execSQL(sql, args == null ? new Object[0] : args);
            }
            // This is reached only after every statement has run. An exception skips it, and
            // endTransaction then rolls back the whole batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 返回第一行（列名 -> 文本值），无结果时返回 null
     */
    public Map<String, String> getUniqueResult(String sql, String[] args) {
        Cursor cursor = getDatabase().rawQuery(sql, args);
        try {
            // Only the first row is read, and any later rows are ignored. For example, a query
            // that matches three rows returns only the columns of the first.
            if (!cursor.moveToFirst()) {
                return null;
            }
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            return row;
        } finally {
            // Closing in finally releases the cursor on both the null return and the normal
            // return.
            cursor.close();
        }
    }
}
