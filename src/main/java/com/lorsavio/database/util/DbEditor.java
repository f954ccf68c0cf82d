/*
 * Keeps key-value settings in the dbeditor_datainfo table through DbMgr, with each key in id, its
 * value in name and a tag in type. put and remove only buffer changes in memory until commit
 * writes them, while the Promptly variants write at once; reads always query the table, so
 * buffered changes stay invisible until committed. Every method locks the single enum instance.
 */
package com.lorsavio.database.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.utils.DateParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 数据库方式实现的 Editor
public enum DbEditor {
    INSTANCE;

    /**
     * A later put of the same key replaces the earlier pending value before commit.
     */
    private Map<String, Object> pendingValues = new HashMap<>();
    /**
     * Duplicates are kept; deleting the same id twice has no further effect.
     */
    private List<String> pendingRemovals = new ArrayList<>();

    private synchronized String queryValue(String name) {
        if (name == null)
            return null;
        Map<String, String> result = DbMgr.INSTANCE.getUniqueResult("select * from dbeditor_datainfo where id = ?", new String[]{name});
        if (result == null) return null;
        String value = result.get("name");
        // An empty string stored as a value counts as absent, so getters return their defaults for
        // it.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value;
    }

    private synchronized String queryType(String name) {
        if (name == null)
            return null;
        // Same lookup as queryValue but reads the type column.
        Map<String, String> result = DbMgr.INSTANCE.getUniqueResult("select * from dbeditor_datainfo where id = ?", new String[]{name});
        if (result == null) return null;
        String value = result.get("type");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value;
    }

    public synchronized void clear() {
        // Only the table is emptied; buffered puts and removals survive and are written by the
        // next commit.
        DbMgr.INSTANCE.execSql("delete from dbeditor_datainfo", null);
    }

    public synchronized void commit() {
        // Writes go first and removals second, so a key both put and removed before one commit
        // ends up deleted.
        if (!pendingValues.isEmpty()) {
            String sql = "insert or replace into dbeditor_datainfo (id,name,type) values (?,?,?)";
            List<Object[]> bodys = new ArrayList<>();
            for (String key : pendingValues.keySet()) {
                // Every buffered value is stored with the NORMAL type; use the three-argument
                // putPromptly for another type.
                Object[] bindArgs = new Object[]{key, pendingValues.get(key), "NORMAL"};
                bodys.add(bindArgs);
            }
            DbMgr.INSTANCE.execSimpleMultiSqls(sql, bodys);
            pendingValues.clear();
        }
        if (!pendingRemovals.isEmpty()) {
            String sql = "delete from dbeditor_datainfo where id = ?";
            List<Object[]> bodys = new ArrayList<>();
            for (String rem : pendingRemovals) {
                Object[] bindArgs = new Object[]{rem};
                bodys.add(bindArgs);
            }
            DbMgr.INSTANCE.execSimpleMultiSqls(sql, bodys);
            pendingRemovals.clear();
        }
    }

    public synchronized boolean getBoolean(String name, boolean defaultValue) {
        String svalue = queryValue(name);
        if (svalue == null) {
            return defaultValue;
        }
        // Accepts 0, 1 and true or false in any letter case; any other stored text returns the
        // default, e.g. yes gives defaultValue.
        if ("0".equals(svalue)) {
            return false;
        } else if ("1".equals(svalue)) {
            return true;
        } else if ("true".equalsIgnoreCase(svalue)) {
            return true;
        } else if ("false".equalsIgnoreCase(svalue)) {
            return false;
        } else {
            return defaultValue;
        }
    }

    public synchronized double getDouble(String name, double defaultValue) {
        String svalue = queryValue(name);
        if (svalue == null) {
            return defaultValue;
        }
        // The default only covers a missing or empty value; parsing any other text is left to
        // DateParser.
        return DateParser.parseDouble(svalue);
    }

    public synchronized float getFloat(String name, float defaultValue) {
        String svalue = queryValue(name);
        if (svalue == null) {
            return defaultValue;
        }
        return DateParser.parseFloat(svalue);
    }

    public synchronized int getInt(String name, int defaultValue) {
        String svalue = queryValue(name);
        if (svalue == null) {
            return defaultValue;
        }
        return DateParser.parseInt(svalue);
    }

    public synchronized JSONObject getJson(String name) {
        String json = queryValue(name);
        if (json == null) {
            return null;
        }
        // Malformed JSON is swallowed and returns null, the same as a missing key.
        JSONObject jobj = null;
        try {
            jobj = JSON.parseObject(json);
        } catch (Exception e) {
        }
        return jobj;
    }

    public synchronized long getLong(String name, long defaultValue) {
        String svalue = queryValue(name);
        if (svalue == null) {
            return defaultValue;
        }
        return DateParser.parseLong(svalue);
    }

    public synchronized String getString(String name, String defaultValue) {
        String svalue = queryValue(name);
        if (svalue == null) {
            return defaultValue;
        }
        return svalue;
    }

    public synchronized String getTypeString(String name, String defaultValue) {
        String svalue = queryType(name);
        if (svalue == null) {
            return defaultValue;
        }
        return svalue;
    }

    /**
     * Nothing reaches the database until commit, and getters ignore this pending value meanwhile.
     */
    public synchronized void put(String name, Object value) {
        if (name == null) {
            return;
        }
        pendingValues.put(name, value);
    }

    public synchronized void putPromptly(String name, Object value) {
        if (name == null) {
            return;
        }
        String sql = "insert or replace into dbeditor_datainfo (id,name,type) values (?,?,?)";
        // Bypasses the buffer; a pending put for the same key committed later will overwrite this
        // value.
        DbMgr.INSTANCE.execSql(sql, new Object[]{name, value, "NORMAL"});
    }

    public synchronized void putPromptly(String name, String type, Object value) {
        if (name == null) {
            return;
        }
        String sql = "insert or replace into dbeditor_datainfo (id,name,type) values (?,?,?)";
        // The type written here is what getTypeString later returns.
        DbMgr.INSTANCE.execSql(sql, new Object[]{name, value, type});
    }

    public synchronized void remove(String name) {
        if (name == null) {
            return;
        }
        // Removal happens at commit, after pending puts; until then getters still see the stored
        // value.
        pendingRemovals.add(name);
    }

    public synchronized void removePromptly(String name) {
        if (name == null) {
            return;
        }
        String sql = "delete from dbeditor_datainfo where id = ?";
        DbMgr.INSTANCE.execSql(sql, new Object[]{name});
    }

}
