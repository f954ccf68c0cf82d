package com.lorsavio.lib.common.bean;

import com.lorsavio.database.annotation.DatabaseField;
import com.lorsavio.database.annotation.DatabaseTable;

/**
 * 应用前台运行时长（statis_run_duration，按日期汇总）
 */
@DatabaseTable(tableName = "statis_run_duration")
public class RunDuration {

    /**时长（毫秒）*/
    @DatabaseField(columnName = "duration")
    private long duration;

    /**日期*/
    @DatabaseField(columnName = "opdate")
    private String opdate;

    public long getDuration() {
        return duration;
    }

    public String getOpdate() {
        return opdate;
    }
}
