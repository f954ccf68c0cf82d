/*
 * Runs every configured database callback on creation or upgrade. Class names come from a JSON
 * array in a raw resource and are instantiated in array order through their public no-argument
 * constructors, afresh on each dispatch.
 */
package com.lorsavio.database.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.lorsavio.database.R;
import com.lorsavio.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class DbCallbackDispatcher {

    // 读取配置，加载类
    private static List<DbCallback> loadCallbacks(Context context) {
        List<DbCallback> runners = new ArrayList<>();
        JSONArray configJsonArr = PrefUtils.readRawJsonArray(context, R.raw.databasecfg);
        for (int i=0;i<configJsonArr.size();i++) {
            // Null entries are skipped rather than failing the load.
            String classname = configJsonArr.getString(i);
            if (classname == null) continue;
            try {
                @SuppressWarnings("rawtypes")
                Class clz = Class.forName(classname);
                if (clz != null) {
                    runners.add((DbCallback) clz.getConstructor().newInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A missing class, absent constructor or class not implementing DbCallback aborts
                // the whole create or upgrade instead of skipping that entry.
                throw new RuntimeException("Cannot load database callback: " + classname, e);
            }

        }
        return runners;
    }

    public static void dispatchCreate(Context context, SQLiteDatabase db) {
        List<DbCallback> runners = loadCallbacks(context);
        for (DbCallback runner : runners) {
            if (null != runner) {
                runner.onCreate(db);
            }
        }
    }

    public static void dispatchUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every callback receives the same version pair and must handle its own migration steps.
        List<DbCallback> runners = loadCallbacks(context);
        for (DbCallback runner : runners) {
            if (null != runner) {
                runner.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }


}
