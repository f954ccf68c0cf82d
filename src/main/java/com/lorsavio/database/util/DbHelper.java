/*
 * Provides one shared SQLiteOpenHelper for the process, named and versioned from a DbTableInfo, or
 * "innerData.db" at version 1 when the config is null. getInstance builds the instance on its
 * first call. close and closeInstance clear it, so the next getInstance builds a new helper. When
 * SQLiteOpenHelper opens the database it calls onCreate or onUpgrade, which pass the schema work
 * to DbCallbackDispatcher and log under the config's tag. A static debug helper wires a button
 * that copies the database file to external storage.
 */
package com.lorsavio.database.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.migration.DbCallbackDispatcher;
import com.lorsavio.database.migration.DbTableInfo;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class DbHelper extends SQLiteOpenHelper {
    private DbTableInfo config;
    private static DbHelper instance;
    /**
     * Held weakly so the helper does not keep the context alive; getContext falls back to the
     * application object once the reference is cleared.
     */
    private WeakReference<Context> contextRef;

    private DbHelper(Context context, DbTableInfo dbConfig) {
        super(context, dbConfig == null ? "innerData.db" : dbConfig.getTableName(), null,
                dbConfig == null ? 1 : dbConfig.getVersion());
        this.contextRef = new WeakReference<>(context);
        this.config = dbConfig;
    }

    /**
     * Goes through the overridden close(), which also nulls the static instance, so a later
     * getInstance call opens a new helper.
     */
    public static void closeInstance() {
        if (instance != null) {
            instance.close();
        }
    }

    private Context getContext() {
        if (contextRef == null) {
            return AbstractBasicApplication.app;
        }
        Context context = contextRef.get();
        if (context == null) {
            context = AbstractBasicApplication.app;
        }
        return context;
    }

    /**
     * Only the first call's dbConfig is used; while an instance exists the arguments are ignored,
     * so a different name or version needs closeInstance first. The method is already
     * synchronized, so the inner block re-enters the same class monitor it already holds.
     */
    public static synchronized DbHelper getInstance(Application application, DbTableInfo dbConfig) {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper(application.getApplicationContext(), dbConfig);
                }
            }
        }
        return instance;
    }

    private String getLogTag() {
        return config == null ? "DatabaseHelper" : config.getTag();
    }

    /**
     * In debug mode shows the given view, which copies the database file to external storage when clicked.
     */
    public static void exportDatabase(final Activity context, final String dbName, View bottomBtn) {
        if (LogUtil.isDebug) {
            bottomBtn.setVisibility(View.VISIBLE);
            bottomBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Copying runs on a new thread so a large file does not block the UI;
                            // the result toast is posted back with runOnUiThread because it must
                            // be shown on the main thread.
                            File oldFile = context.getDatabasePath(dbName);
                            File newFile = new File(CommonTools.getExternalStoragePath() + File.separator + dbName);
                            if (FileUtil.copyFile(oldFile, newFile)) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonTools.showToast(context, "导出数据库成功。", 1);
                                    }
                                });
                            } else {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonTools.showToast(context, "导出数据库失败！", 2);
                                    }
                                });
                            }
                        }
                    }).start();
                }
            });
        } else {
            bottomBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void close() {
        super.close();
        // Without this, getInstance would keep returning the closed helper instead of building a
        // new one.
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Exceptions are logged and rethrown, so SQLiteOpenHelper does not record the database
        // as created if table creation fails.
        try {
            LogUtil.info(getLogTag(), "DatabaseHelper onCreate");
            // Runs inside the transaction SQLiteOpenHelper opens for schema setup, so table
            // creation commits only if this method returns normally.
            DbCallbackDispatcher.dispatchCreate(getContext(), db);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(getLogTag(), "DatabaseHelper onCreate Exception", e);
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces SQLiteOpenHelper's default downgrade error: the schema is left
        // as it is and the lower version is then written to the database.
        LogUtil.warn(getLogTag(), "DatabaseHelper onDowngrade from " + newVersion + " to " + oldVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // As in onCreate, failures are logged and rethrown, so the new version is not stamped on
        // the database.
        try {
            String tag = getLogTag();
            LogUtil.info(tag, "DatabaseHelper onUpgrade");
            LogUtil.info(tag, "oldVersion = " + oldVersion);
            LogUtil.info(tag, "newVersion = " + newVersion);
            // The dispatcher gets the context and both versions and works on db inside
            // SQLiteOpenHelper's upgrade transaction.
            DbCallbackDispatcher.dispatchUpgrade(getContext(), db, oldVersion, newVersion);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(getLogTag(), "DatabaseHelper onUpgrade Exception", e);
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }
}
