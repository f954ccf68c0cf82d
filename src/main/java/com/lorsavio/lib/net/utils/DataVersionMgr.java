/*
 * Tracks a version per data code to decide when a local table must be synced again.
 * updateDataVersion fetches the server list and stores, for each code, the server version and
 * callback class name in DbEditor and the table name in the in-memory dataVersions map;
 * saveDataVersion stores the locally synced version under a separate key. getDataVersion compares
 * the two, and syncDataVersion or syncIncData pull the data and write rows through saveData, which
 * builds SQL from the JSON keys. Until updateDataVersion has run in this process, table names fall
 * back to the code.
 */
package com.lorsavio.lib.net.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.net.handle.ResultListener;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据版本管理：服务器返回各数据的版本号（mobi2/get_data_version.m，数据为[{code,version,tablename,callback}]），
 * 本地已同步的版本与之不同（或服务器未给出版本）时需要重新同步该数据
 */
public class DataVersionMgr {

    private static final String TAG = "DataVersionMgr";
    /**
     * Prefixes of the three DbEditor keys kept per code: the server version, the locally synced
     * version and the callback class name; for code x the keys are dataversion_server_x and so on.
     */
    private static final String KEY_SERVER = "dataversion_server_";
    private static final String KEY_LOCAL = "dataversion_local_";
    private static final String KEY_CALLBACK = "dataversion_callback_";

    /**
     * 数据code对应的本地表名（服务器给出tablename时）
     */
    public static final Map<String, String> dataVersions = new ConcurrentHashMap<>();

    /**
     * Result of getDataVersion: version is the server version (empty if none is stored) and
     * needUpdate says whether it differs from the synced one.
     */
    public static class DataVersion {
        public boolean needUpdate;
        public String version;
    }

    /**
     * 从服务器获取数据版本，结束后（无论成败）在主线程执行runnable
     */
    public static void updateDataVersion(Context context, final Runnable runnable) {
        // onSucc, onFail, onBreak, onOffline and onTimeout all end in done(), so the runnable runs
        // whether or not new versions arrived; after a failure the versions stored earlier stay as
        // they were.
        NetPostMgr.INSTANCE.execGet(NetPostMgr.FEATURECODE_SFA, "get_data_version", null, new ResultListener() {
            @Override
            public void onSucc(String result) {
                // Saved before done() so the runnable already reads the new server versions.
                saveServerVersions(result);
                done();
            }

            @Override
            public void onSuccNew(String result) {
            }

            @Override
            public void onFail(String errCode, String message) {
                LogUtil.info(TAG, "get_data_version fail:" + message);
                done();
            }

            @Override
            public void onBreak(String errMsg, String flag) {
                done();
            }

            @Override
            public void onOffline(boolean errCode) {
                done();
            }

            @Override
            public void onTimeout() {
                done();
            }

            private void done() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        }, (String) null);
    }

    public static void checkDataVersion(Context context, Runnable runnable) {
        updateDataVersion(context, runnable);
    }

    private static void saveServerVersions(String result) {
        JSONArray array = null;
        try {
            // A parse failure leaves array null, and then nothing is saved.
            array = JSON.parseArray(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            String code = item == null ? null : item.getString("code");
            // Items that are null or have no code are skipped, since every key is built from the
            // code.
            if (TextUtils.isEmpty(code)) {
                continue;
            }
            // A missing version is stored as an empty string, which getDataVersion always treats
            // as needing an update.
            DbEditor.INSTANCE.put(KEY_SERVER + code, item.getString("version") == null ? "" : item.getString("version"));
            // An empty callback makes syncDataVersion fall back to the query_data request.
            DbEditor.INSTANCE.put(KEY_CALLBACK + code, item.getString("callback") == null ? "" : item.getString("callback"));
            String tableName = item.getString("tablename");
            // Entries are only added or replaced here and live only in memory, so after a restart
            // getTableName uses the code until this runs again.
            if (!TextUtils.isEmpty(tableName)) {
                dataVersions.put(code, tableName);
            }
        }
        DbEditor.INSTANCE.commit();
    }

    /**
     * 服务器版本与本地已同步版本不同，或服务器没有给出版本时，needUpdate为true
     */
    public static DataVersion getDataVersion(String code) {
        DataVersion dataVersion = new DataVersion();
        dataVersion.version = DbEditor.INSTANCE.getString(KEY_SERVER + code, "");
        String local = DbEditor.INSTANCE.getString(KEY_LOCAL + code, "");
        // Example: server 5 and local 4 give true; server 5 and local 5 give false; an empty
        // server version gives true even when local is empty too.
        dataVersion.needUpdate = TextUtils.isEmpty(dataVersion.version) || !dataVersion.version.equals(local);
        return dataVersion;
    }

    public static DataVersion getDataVersionInfo(String code) {
        return getDataVersion(code);
    }

    /**
     * 数据同步成功后记录已同步的版本
     */
    public static void saveDataVersion(String code, String version) {
        DbEditor.INSTANCE.putPromptly(KEY_LOCAL + code, version == null ? "" : version);
    }

    /**
     * Unlike the Context overload, this only records the local synced version and makes no
     * request.
     */
    public static void updateDataVersion(String code, String version) {
        saveDataVersion(code, version);
    }

    private static String getTableName(String code) {
        String tableName = dataVersions.get(code);
        // Example: code sku with no tablename from the server writes to table sku.
        return TextUtils.isEmpty(tableName) ? code : tableName;
    }

    /**
     * 同步一个版本数据：服务器给出callback类时由它获取，否则按code查询全部数据替换本地表
     */
    public static boolean syncDataVersion(String code, boolean isNetwork) {
        DataVersion dataVersion = getDataVersion(code);
        // Already in sync: returns true with no request and no local write.
        if (!dataVersion.needUpdate) {
            return true;
        }
        boolean succ;
        String callbackClass = DbEditor.INSTANCE.getString(KEY_CALLBACK + code, "");
        if (!TextUtils.isEmpty(callbackClass)) {
            try {
                // The class needs a public no-argument constructor and must implement
                // DataCallback; a missing class, a failed construction or a wrong type all end in
                // the catch and count as failure.
                DataCallback callback = (DataCallback) Class.forName(callbackClass).getConstructor().newInstance();
                succ = callback.getData(code, isNetwork);
            } catch (Exception e) {
                e.printStackTrace();
                succ = false;
            }
        } else {
            JSONObject param = new JSONObject();
            param.put("key", code);
            // Full query by code; a null response or any state other than STATE_SUCC counts as
            // failure and leaves the local table untouched.
            NetPostMgr.ResponseInfo info = NetPostMgr.INSTANCE.execGetSync(NetPostMgr.FEATURECODE_SFA, "query_data", param, null);
            succ = info != null && info.getState() == NetPostMgr.ResponseInfo.STATE_SUCC;
            if (succ) {
                String tableName = getTableName(code);
                // The table is emptied before inserting, so the local rows become exactly the
                // server's list.
                DatabaseUtil.clearTable(tableName);
                saveData(tableName, info.getMsg(), true);
            }
        }
        if (succ) {
            // Records the server version read at the start; after a failure nothing is recorded,
            // so the next call tries again.
            saveDataVersion(code, dataVersion.version);
        }
        return succ;
    }

    /**
     * 增量同步一个数据（query_inc_update），modify_flag为3的行删除，其余行插入或替换
     */
    public static boolean syncIncData(String code, boolean isNetwork) {
        final String tableName = getTableName(code);
        return NetWorkMgr.INSTANCE.getAdderDataSync(NetPostMgr.FEATURECODE_SFA, code, null, null, tableName, new NetWorkMgr.IParseAdderData() {
            @Override
            public int parseAdderData(JSONArray dataVal, String table, String guidKey, boolean reloadAll) {
                if (reloadAll) {
                    // On a full reload the table is emptied first and this batch then rebuilds it.
                    DatabaseUtil.clearTable(table);
                }
                JSONArray rows = new JSONArray();
                for (int i = 0; i < dataVal.size(); i++) {
                    JSONObject row = dataVal.getJSONObject(i);
                    // Every incoming row first removes the local row with the same guidKey value,
                    // so a changed row is replaced rather than duplicated.
                    DatabaseUtil.execSql("delete from " + table + " where " + guidKey + " = ?", new Object[]{row.getString(guidKey)});
                    // modify_flag 3 leaves the row deleted; any other value, or a missing flag
                    // that getIntValue reads as 0, is inserted again. Example: rows a (flag 1) and
                    // b (flag 3) delete both locally and insert only a.
                    if (row.getIntValue("modify_flag") != 3) {
                        rows.add(row);
                    }
                }
                saveData(table, rows.toJSONString(), true);
                return NetWorkMgr.RESULT_HANDLEADDER_CONTINUE;
            }
        });
    }

    /**
     * 把json数组（或单个对象）的各行插入本地表
     * @param createTable 表不存在时按第一行的字段建表
     */
    public static void saveData(String tableName, String json, boolean createTable) {
        JSONArray rows;
        try {
            // A JSON array is used as it is and a single object becomes a one-row array; any other
            // parse result, or a parse error, returns without writing.
            Object parsed = JSON.parse(json);
            if (parsed instanceof JSONArray) {
                rows = (JSONArray) parsed;
            } else if (parsed instanceof JSONObject) {
                rows = new JSONArray();
                rows.add(parsed);
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // An empty array neither creates the table nor inserts anything.
        if (rows.isEmpty()) {
            return;
        }
        if (createTable) {
            // IF NOT EXISTS leaves an existing table and its columns unchanged; only a new table
            // takes its columns, all typed text, from the keys of the first row.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
            boolean first = true;
            for (String key : rows.getJSONObject(0).keySet()) {
                sql.append(first ? "" : ",").append(key).append(" text");
                first = false;
            }
            DatabaseUtil.execSql(sql.append(")").toString(), new Object[0]);
        }
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // Null or empty rows are skipped, as they would give an insert with no columns.
            if (row == null || row.isEmpty()) {
                continue;
            }
            StringBuilder sql = new StringBuilder("insert into ").append(tableName).append(" (");
            StringBuilder marks = new StringBuilder();
            List<Object> values = new ArrayList<>();
            for (Map.Entry<String, Object> entry : row.entrySet()) {
                // values.isEmpty() marks the first column, so no comma goes before it in either
                // the column list or the placeholders.
                sql.append(values.isEmpty() ? "" : ",").append(entry.getKey());
                marks.append(values.isEmpty() ? "?" : ",?");
                Object value = entry.getValue();
                // Nested objects and arrays are bound as their JSON text; other values are bound
                // as they are.
                values.add(value instanceof JSON ? ((JSON) value).toJSONString() : value);
            }
            sql.append(") values(").append(marks).append(")");
            // Example: {"id":"1","tags":["x"]} runs insert into t (id,tags) values(?,?) with "1"
            // and ["x"], in the row's key order.
            DatabaseUtil.execSql(sql.toString(), values.toArray());
        }
    }
}
