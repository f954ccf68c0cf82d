/*
 * Hooks run when the database is created or its version changes.
 */
package com.lorsavio.database.migration;

import android.database.sqlite.SQLiteDatabase;

public interface DbCallback {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
