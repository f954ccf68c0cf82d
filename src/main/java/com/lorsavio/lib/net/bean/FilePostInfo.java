/*
 * Maps one row of the filepost_info table, holding a local file path with its category, biz id,
 * base url, post type, flag and time. Fields are filled through setters and read through getters.
 * Two static helpers work on the table directly: one deletes rows by path and one lists every row.
 */
package com.lorsavio.lib.net.bean;

import com.lorsavio.database.annotation.DatabaseField;
import com.lorsavio.database.annotation.DatabaseTable;
import com.lorsavio.lib.tool.database.DatabaseUtil;

import java.util.List;

@DatabaseTable(tableName = "filepost_info")
public class FilePostInfo {

    /**
     * Allowed values for posttype. Each is stored as its literal string in the posttype column.
     */
    public static final String POSTTYPE_FILESERVICE = "fileservice_category";
    public static final String POSTTYPE_IMGDTSERVICE = "imgdt-service";
    public static final String POSTTYPE_NORMAL = "normal_image";
    public static final String POSTTYPE_FORM = "comm-form";
    public static final String POSTTYPE_H5FORM = "h5-form";
    public static final String POSTTYPE_LOG_IMAGE = "LOG-IMAGE";//新日志组件上传图片



    /**本地文件路径*/
    @DatabaseField(columnName = "path")
    private String path;
    @DatabaseField(columnName = "category")
    private String category;
    @DatabaseField(columnName = "bizid")
    private String bizid;
    @DatabaseField(columnName = "baseurl")
    private String baseurl;
    @DatabaseField(columnName = "posttype")
    private String posttype = POSTTYPE_NORMAL;
    @DatabaseField(columnName = "flag")
    private String flag;
    @DatabaseField(columnName = "time")
    private long time;

    /**
     * A null path returns without touching the database. Otherwise every row whose path matches is
     * deleted, so duplicate rows for one file all go at once.
     */
    public static void deleteFile(String filePath){
        if(filePath == null){
            return;
        }
        DatabaseUtil.execSql("delete from filepost_info where path = ?", new String[]{filePath});
    }

    public static List<FilePostInfo> fetchAll () {
        // Ascending time puts the oldest rows first. The query has no placeholders, so null is
        // passed as its parameters.
        String sql = "select * from filepost_info order by time";
        return DatabaseUtil.queryList(FilePostInfo.class,sql,null);
    }

    public String getBaseurl() {
        return baseurl;
    }

    public String getBizid() {
        return bizid;
    }

    public String getCategory() {
        return category;
    }

    public String getFlag() {
        return flag;
    }

    public String getPath() {
        return path;
    }

    public String getPosttype() {
        return posttype;
    }

    public long getTime() {
        return time;
    }

    public void setBaseurl(String baseurl) {
        this.baseurl = baseurl;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosttype(String posttype) {
        this.posttype = posttype;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
