/*
 * Maps one row of the history_submitedinfo table, keyed by a string id. It stores a display name,
 * comments, a submit time and a visibility flag. The static insert builds a complete record with a
 * fresh id and the current clock time, then writes it.
 */
package com.lorsavio.lib.net.bean;

import com.lorsavio.database.annotation.DatabaseField;
import com.lorsavio.database.annotation.DatabaseTable;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.utils.StringUtil;

@DatabaseTable(tableName = "history_submitedinfo")
public class HistorySubInfo {

    /**
     * Primary key column. Insert fills it with a generated id rather than taking one from the
     * caller.
     */
    @DatabaseField(columnName = "id", id = true)
    private String id;
    @DatabaseField(columnName = "showname")
    private String showname;
    @DatabaseField(columnName = "comments")
    private String comments;
    @DatabaseField(columnName = "submittime")
    private long submittime;
    /**
     * Insert never sets this field, so every record it writes is stored as visible.
     */
    @DatabaseField(columnName = "visible")
    private boolean visible = true;

    public static void queryAll(){

    }

    public static void insert(String showname,String comments){
        HistorySubInfo record = new HistorySubInfo();
        // A new id is generated on each call, so calling insert twice with the same name and
        // comments writes two separate rows.
        record.setId(StringUtil.generateId());
        record.setShowname(showname);
        record.setComments(comments);
        // Uses ClockUtil's time in milliseconds, not the value of the caller's own clock.
        record.setSubmittime(ClockUtil.getCurrentTimeMillis());
        DatabaseUtil.insert(record);
    }

    public String getComments() {
        return comments;
    }

    public String getId() {
        return id;
    }

    public String getShowname() {
        return showname;
    }

    public long getSubmittime() {
        return submittime;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public void setSubmittime(long submittime) {
        this.submittime = submittime;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
