/*
 * Describes a database table by its name, version and tag.
 */
package com.lorsavio.database.migration;

public interface DbTableInfo {
    /**
     * 获取表名
     */
    String getTableName();

    /**
     * 获取版本
     */
    int getVersion();

    /**
     * 获取标注
     */
    String getTag();
}
