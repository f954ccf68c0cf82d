/*
 * Maps annotated entity classes and raw SQL onto the app database held by DbMgr. Writes build an
 * insert or insert-or-replace statement per bean from a cached column-to-field map and run a whole
 * list in one transaction. Queries read a cursor either into JSONObject rows of text values or
 * into new entity instances, converting each cell by its SQLite type and then to the field's type.
 * Most public methods are aliases that funnel into writeBeans, rows or beans. Errors are logged
 * and turned into false, null or an empty list instead of being thrown.
 */
package com.lorsavio.lib.tool.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.lorsavio.database.annotation.DatabaseField;
import com.lorsavio.database.annotation.DatabaseTable;
import com.lorsavio.database.util.DbMgr;
import com.lorsavio.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地数据库工具。
 * 实体类以 @DatabaseTable 指定表名，以 @DatabaseField 标注的字段对应列（列名为 columnName，为空时取字段名），
 * 未标注的字段不读写数据库；readOnly 的字段只读不写。
 * 不带实体类的查询按行返回 列名 -> 文本值（JSONObject，也可按 Map&lt;String,String&gt; 使用）。
 * 查询失败（如表不存在）时记录日志，列表返回空列表，单条返回 null。
 */
public class DatabaseUtil {
    private static final String TAG = "DatabaseUtil";

    /**
     * 写入方式：插入或替换（按主键）；其他值为普通插入
     */
    private static final int MODE_REPLACE = 3;

    /**
     * 实体类 -> (列名 -> 字段)
     */
    private static final Map<Class<?>, Map<String, Field>> COLUMNS = new ConcurrentHashMap<>();

    /**
     * Every method goes through DbMgr's shared database rather than holding one.
     */
    private static SQLiteDatabase getDb() {
        return DbMgr.INSTANCE.getDatabase();
    }

    // ------------------------------------------------------------ 执行语句

    public static void execSql(String sql, Object[] args) {
        // Drops the success flag of executeSql; callers that need it call executeSql directly.
        executeSql(sql, args);
    }

    public static void execute(String sql, Object[] args) {
        executeSql(sql, args);
    }

    public static boolean executeSql(String sql, Object[] args) {
        // Only SQLException is caught; other runtime errors reach the caller.
        try {
            DbMgr.INSTANCE.execSql(sql, args);
            return true;
        } catch (SQLException e) {
            LogUtil.error(TAG, "执行失败：" + sql, e);
            return false;
        }
    }

    /**
     * 同一语句按每组参数各执行一次，全部成功才提交
     */
    public static boolean executeSql(String sql, List<Object[]> argsList) {
        try {
            // On failure nothing is written, and the error is logged and returned as false.
            DbMgr.INSTANCE.execSimpleMultiSqls(sql, argsList);
            return true;
        } catch (SQLException e) {
            LogUtil.error(TAG, "批量执行失败：" + sql, e);
            return false;
        }
    }

    public static void clearTable(String tableName) {
        // Removes all rows but keeps the table and its columns.
        execSql("delete from " + tableName, null);
    }

    public static void deleteAll(String tableName) {
        clearTable(tableName);
    }

    /**
     * 按列名重建表：dropOld 为 true 时先删除原表（数据一并清除），否则仅在表不存在时创建
     */
    public static void replaceTable(String tableName, List<?> columns, boolean dropOld) {
        // Each element is appended via its string form, so entries can be full column definitions;
        // ["id text primary key","n integer"] gives "id text primary key,n integer".
        StringBuilder cols = new StringBuilder();
        for (Object column : columns) {
            if (cols.length() > 0) {
                cols.append(',');
            }
            cols.append(column);
        }
        // Drop and create share one transaction, so a failed create also rolls back the drop.
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            if (dropOld) {
                db.execSQL("drop table if exists " + tableName);
            }
            // When dropOld is false and the table exists, nothing changes, even if the columns
            // differ.
            db.execSQL("create table if not exists " + tableName + " (" + cols + ")");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogUtil.error(TAG, "重建表失败：" + tableName, e);
        } finally {
            db.endTransaction();
        }
    }

    // ------------------------------------------------------------ 写入实体

    /**
     * 插入或替换（按主键）
     */
    public static void save(Object bean) {
        // Uses the same transactional path as lists, with the result discarded.
        writeBeans(Collections.singletonList(bean), MODE_REPLACE);
    }

    public static void insert(Object bean) {
        // Any mode other than MODE_REPLACE means plain insert, so a primary-key clash fails and is
        // only logged.
        writeBeans(Collections.singletonList(bean), 1);
    }

    /**
     * mode 为 3 时插入或替换，否则插入；在同一事务中写入，全部成功返回 true
     */
    public static boolean saveList(List<?> beans, int mode) {
        // These three methods are identical aliases of writeBeans.
        return writeBeans(beans, mode);
    }

    public static boolean insertAll(List<?> beans, int mode) {
        return writeBeans(beans, mode);
    }

    public static boolean executeUpdates(List<?> beans, int mode) {
        return writeBeans(beans, mode);
    }

    /**
     * A null or empty list returns true without opening a transaction.
     */
    private static boolean writeBeans(List<?> beans, int mode) {
        if (beans == null || beans.isEmpty()) {
            return true;
        }
        // Chosen once for the whole list.
        String verb = mode == MODE_REPLACE ? "insert or replace into " : "insert into ";
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            for (Object bean : beans) {
                // Resolved per bean, so one list may mix entity classes, each going to its own
                // table.
                Map<String, Field> fields = getColumns(bean.getClass());
                StringBuilder cols = new StringBuilder();
                StringBuilder marks = new StringBuilder();
                List<Object> args = new ArrayList<>();
                for (Map.Entry<String, Field> entry : fields.entrySet()) {
                    Field field = entry.getValue();
                    // Read-only columns are skipped here but still filled when reading in beans.
                    if (field.getAnnotation(DatabaseField.class).readOnly()) {
                        continue;
                    }
                    // A separator is needed only after the first column written; args grows in
                    // step with the columns.
                    if (args.size() > 0) {
                        cols.append(',');
                        marks.append(',');
                    }
                    cols.append(entry.getKey());
                    marks.append('?');
                    // Values are bound as arguments, not spliced into the SQL.
                    args.add(toDbValue(field.get(bean)));
                }
                // One statement per bean; SQL errors here and field-access errors above share the
                // catch below.
                db.execSQL(verb + getTableName(bean.getClass()) + " (" + cols + ") values (" + marks + ")", args.toArray());
            }
            // Reached only if every bean was written; any exception skips it, so endTransaction
            // rolls the whole list back.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            // Logs the class of the first bean even when a later bean failed.
            LogUtil.error(TAG, "保存失败：" + beans.get(0).getClass().getName(), e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Values SQLite binds directly pass through; the rest are turned into numbers or text that
     * toFieldValue can turn back.
     */
    private static Object toDbValue(Object value) {
        if (value == null || value instanceof Number || value instanceof String
                || value instanceof Boolean || value instanceof byte[]) {
            return value;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Date) {
            // Stored as epoch milliseconds, an integer column value.
            return ((Date) value).getTime();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        // Any other object, such as a List or nested bean, is stored as JSON text.
        return JSON.toJSONString(value);
    }

    // ------------------------------------------------------------ 查询行

    private static List<JSONObject> rows(String sql, String[] args, boolean firstOnly) {
        // On a query error the rows read so far are returned, or an empty list.
        List<JSONObject> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery(sql, args);
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                // Insertion order keeps the row's keys in the cursor's column order.
                JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
                for (int i = 0; i < names.length; i++) {
                    // Every cell is read as text: an integer 5 becomes "5" and SQL NULL stays
                    // null, so every value is a String or null.
                    row.put(names[i], cursor.getString(i));
                }
                list.add(row);
                // Single-row reads stop after the first row instead of reading the whole result.
                if (firstOnly) {
                    break;
                }
            }
        } catch (SQLException e) {
            LogUtil.error(TAG, "查询失败：" + sql, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The unchecked cast lets callers type the rows as any Map; it holds for Map<String,String>
     * because every stored value is a String or null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> List<T> rowList(String sql, String[] args) {
        return (List) rows(sql, args, false);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T firstRow(String sql, String[] args) {
        List<JSONObject> list = rows(sql, args, true);
        // Null when the query failed or matched nothing.
        return list.isEmpty() ? null : (T) list.get(0);
    }

    /**
     * 行为 JSONObject，可取作 List&lt;JSONObject&gt; 或 List&lt;Map&lt;String,String&gt;&gt;
     */
    public static <T extends Map<String, ?>> List<T> query(String sql, String[] args) {
        // The query, queryList, queryMapList, queryListMap and queryRows methods below all return
        // the same rows under different names.
        return rowList(sql, args);
    }

    public static <T extends Map<String, ?>> List<T> queryList(String sql, String[] args) {
        return rowList(sql, args);
    }

    public static List<JSONObject> queryJsonList(String sql, String[] args) {
        return rows(sql, args, false);
    }

    public static List<Map<String, String>> queryMapList(String sql, String[] args) {
        return rowList(sql, args);
    }

    public static List<Map<String, String>> queryListMap(String sql, String[] args) {
        return rowList(sql, args);
    }

    public static List<Map<String, String>> queryRows(String sql, String[] args) {
        return rowList(sql, args);
    }

    public static JSONObject queryFirst(String sql, String[] args) {
        return firstRow(sql, args);
    }

    public static Map<String, String> queryMap(String sql, String[] args) {
        return firstRow(sql, args);
    }

    public static Map<String, String> queryForMap(String sql, String[] args) {
        return firstRow(sql, args);
    }

    public static Map<String, String> queryFirstRow(String sql, String[] args) {
        return firstRow(sql, args);
    }

    // ------------------------------------------------------------ 查询实体

    public static <T> List<T> queryList(Class<T> clazz, String sql, String[] args) {
        // These entity list methods are aliases of beans.
        return beans(clazz, sql, args, false);
    }

    public static <T> List<T> query(Class<T> clazz, String sql, String[] args) {
        return beans(clazz, sql, args, false);
    }

    public static <T> List<T> queryForList(Class<T> clazz, String sql, String[] args) {
        return beans(clazz, sql, args, false);
    }

    public static <T> List<T> queryObjectList(Class<T> clazz, String sql, String[] args) {
        return beans(clazz, sql, args, false);
    }

    public static <T> List<T> queryBeans(Class<T> clazz, String sql, String[] args) {
        return beans(clazz, sql, args, false);
    }

    public static <T> List<T> queryAllBeans(Class<T> clazz) {
        // Throws IllegalArgumentException before querying if the class lacks @DatabaseTable.
        return beans(clazz, "select * from " + getTableName(clazz), null, false);
    }

    public static <T> T queryObject(Class<T> clazz, String sql, String[] args) {
        return firstBean(clazz, sql, args);
    }

    public static <T> T queryForObject(Class<T> clazz, String sql, String[] args) {
        return firstBean(clazz, sql, args);
    }

    public static <T> T queryBean(Class<T> clazz, String sql, String[] args) {
        return firstBean(clazz, sql, args);
    }

    public static <T> T queryFirst(Class<T> clazz, String sql, String[] args) {
        return firstBean(clazz, sql, args);
    }

    /**
     * 按某一列的值取第一条
     */
    public static <T> T getByField(Class<T> clazz, String columnName, String value) {
        // The column name is spliced into the SQL while the value is bound as a parameter.
        return firstBean(clazz, "select * from " + getTableName(clazz) + " where " + columnName + " = ?", new String[]{value});
    }

    /**
     * Null when the query failed or returned no row.
     */
    private static <T> T firstBean(Class<T> clazz, String sql, String[] args) {
        List<T> list = beans(clazz, sql, args, true);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Fills one new instance per row; result columns with no mapped field are ignored.
     */
    private static <T> List<T> beans(Class<T> clazz, String sql, String[] args, boolean firstOnly) {
        List<T> list = new ArrayList<>();
        Map<String, Field> fields = getColumns(clazz);
        Cursor cursor = null;
        try {
            // The class needs a no-argument constructor of any visibility; without one the error
            // is logged and an empty list returned.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            cursor = getDb().rawQuery(sql, args);
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                T bean = constructor.newInstance();
                for (int i = 0; i < names.length; i++) {
                    Field field = fields.get(names[i]);
                    Object value = getCursorValue(cursor, i);
                    // SQL NULL leaves the field at its constructor default instead of overwriting
                    // it.
                    if (field != null && value != null) {
                        field.set(bean, toFieldValue(value, field));
                    }
                }
                list.add(bean);
                if (firstOnly) {
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "查询失败：" + sql, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Keeps the cell's storage type, so integers arrive as Long and reals as Double before
     * conversion.
     */
    private static Object getCursorValue(Cursor cursor, int index) {
        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_NULL:
                return null;
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(index);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(index);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(index);
            default:
                return cursor.getString(index);
        }
    }

    /**
     * 基本类型、数字、字符串、布尔、枚举、日期按类型转换，其他类型的列值为 JSON 文本
     */
    private static Object toFieldValue(Object value, Field field) {
        Class<?> type = field.getType();
        // These types are converted by value; anything else is treated as stored JSON.
        boolean simple = type.isPrimitive() || Number.class.isAssignableFrom(type)
                || CharSequence.class.isAssignableFrom(type) || type == Boolean.class
                || type == Character.class || type.isEnum() || Date.class.isAssignableFrom(type)
                || type == byte[].class;
        if (!simple && value instanceof String) {
            // The reverse of toDbValue's JSON step; a List<String> field stored as ["a","b"]
            // parses back with its generic element type.
            return JSON.parseObject((String) value, field.getGenericType());
        }
        // Handles the other reverse steps, such as the Long millis written for a Date or an enum's
        // stored name.
        return TypeUtils.cast(value, field.getGenericType(), ParserConfig.getGlobalInstance());
    }

    // ------------------------------------------------------------ 实体映射

    private static String getTableName(Class<?> clazz) {
        // Throws instead of guessing a table name, so unannotated classes fail before any SQL
        // runs.
        DatabaseTable table = clazz.getAnnotation(DatabaseTable.class);
        if (table == null) {
            throw new IllegalArgumentException(clazz.getName() + " 未标注 @DatabaseTable");
        }
        return table.tableName();
    }

    /**
     * 含父类中标注的字段
     */
    private static Map<String, Field> getColumns(Class<?> clazz) {
        // Built once per class and reused from then on.
        Map<String, Field> columns = COLUMNS.get(clazz);
        if (columns == null) {
            columns = new LinkedHashMap<>();
            // Walks from the class up through its superclasses, stopping before Object.
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    DatabaseField annotation = field.getAnnotation(DatabaseField.class);
                    // Static fields are skipped even when annotated.
                    if (annotation == null || Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    String name = annotation.columnName().isEmpty() ? field.getName() : annotation.columnName();
                    // The class nearest the concrete type wins when two fields share a column
                    // name, since it is visited first.
                    if (!columns.containsKey(name)) {
                        field.setAccessible(true);
                        columns.put(name, field);
                    }
                }
            }
            // Two threads may build the same map at once; the later put stores an identical
            // result.
            COLUMNS.put(clazz, columns);
        }
        return columns;
    }
}
