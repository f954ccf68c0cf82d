/*
 * Row holder filled by the database layer, which maps the duration and opdate columns onto these
 * fields; it has getters only.
 */
package com.lorsavio.lib.common.bean;

import com.lorsavio.database.annotation.DatabaseField;

/**
 * 一天的应用使用时长（毫秒），来自statis_run_duration表
 */
public class RunDuration {
    @DatabaseField(columnName = "duration")
    private long duration;
    @DatabaseField(columnName = "opdate")
    private String opdate;

    public long getDuration() {
        return duration;
    }

    public String getOpdate() {
        return opdate;
    }
}
