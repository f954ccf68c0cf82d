/*
 * Supplies the database's file name, schema version and log tag to the database helper through
 * DbTableInfo, and lets callers close the shared instance.
 */
package com.lorsavio.lib.tool.database;

import com.lorsavio.database.migration.DbTableInfo;
import com.lorsavio.database.util.DbHelper;

/**
 * 应用本地数据库配置：库文件名、版本（建表/升级由 raw/databasecfg 中的 DbCallback 完成）
 */
public class DefaultDbConfig implements DbTableInfo {

    private static final String DB_NAME = "innerData.db";

    /**
     * 各 DbCallback 升级步骤中的最高版本
     */
    private static final int DB_VERSION = 66;

    /**
     * Static access to the same name the interface method returns.
     */
    public static String getDbName() {
        return DB_NAME;
    }

    /**
     * 关闭数据库，下次访问时重新打开
     */
    public static void closeDb() {
        // Delegates to DbHelper, which the class comment says reopens on next access.
        DbHelper.closeInstance();
    }

    @Override
    public String getTableName() {
        return DB_NAME;
    }

    @Override
    public int getVersion() {
        return DB_VERSION;
    }

    /**
     * Tag used for the helper's log output.
     */
    @Override
    public String getTag() {
        return "Database";
    }
}
