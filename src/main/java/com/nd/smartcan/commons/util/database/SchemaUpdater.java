/*
 * Keeps SQLite tables and indexes in step with a JSON schema. Each applied table's column list and
 * version go into table_dict, and each index's columns and version go into index_dict. applySchema
 * walks the JSON array. A table is created or altered when it has no table_dict row or its stored
 * version is lower than the schema version, and a changed primary key triggers a rebuild through a
 * renamed copy. The bookkeeping row is written only after that step succeeds. Indexes follow the
 * same version rule and are dropped and recreated. A single shared instance is bound to one
 * DbConnection and creates both bookkeeping tables on construction.
 */
package com.nd.smartcan.commons.util.database;

import android.database.Cursor;
import android.database.SQLException;

import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.db.DbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 数据库Schema更新器
 *
 */
public final class SchemaUpdater {

    /**
     * Shared instance, replaced by getInstance when a different connection is passed.
     */
    private static SchemaUpdater instance;
    private DbConnection database;

    private SchemaUpdater() {
        ensureSchemaTables();
    }
    /**
     * Creating the bookkeeping tables here lets any instance handed out read and write them at
     * once.
     */
    private SchemaUpdater(DbConnection database) {
        this.database = database;
        ensureSchemaTables();
    }

    /**
     * Builds the updater on the first call. A later call with a non-null connection that is not
     * equal to the current one builds a fresh instance for it. A null or equal connection returns
     * the existing instance. Callers still holding an older instance keep its connection.
     */
    public static SchemaUpdater getInstance(DbConnection database) {
        synchronized (SchemaUpdater.class) {
            if (null == instance) {
                instance = new SchemaUpdater(database);
            } else {
                if (null != database && !database.equals(instance.database)) {
                    instance = new SchemaUpdater(database);
                }
            }
            return instance;
        }
    }

    private DbConnection getDatabase() {
        return database;
    }

    /**
     * Creates each bookkeeping table only when missing, so repeated construction on one database
     * does not fail on existing tables.
     */
    private void ensureSchemaTables() {
        if (!tableExists("table_dict"))
            createTableDictTable();
        if (!tableExists("index_dict"))
            createIndexDictTable();
    }

    /**
     * One row per table, keyed by name: data holds the column list text and version the last
     * applied schema version.
     */
    private void createTableDictTable() {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE table_dict (")
                .append("tableName varchar not null default '',")
                .append("data text not null default '',")
                .append("version int not null default 0,")
                .append("primary key(tableName));");
        getDatabase().execSQL(sql.toString());
    }

    /**
     * One row per index, keyed by index name alone, recording its table, raw column text and
     * version.
     */
    private void createIndexDictTable() {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE index_dict (")
                .append("indexName varchar not null default '',")
                .append("tableName varchar not null default '',")
                .append("columns varchar not null default '',")
                .append("version int not null default 0,")
                .append("primary key(indexName));");
        getDatabase().execSQL(sql.toString());
    }

    /**
     * Parses the column list stored at the last successful sync into [name, type, default] lists.
     * It returns an empty list when there is no row or parsing fails, and alterTable then treats
     * every schema column as new.
     */
    private List<List<Object>> getStoredColumns(String tableName) {
        Cursor cursor = null;
        List<List<Object>> columns = new ArrayList<List<Object>>();
        StringBuffer sql = new StringBuffer();
        sql.append("select data from ").append("table_dict").append(
                " where tableName=?");
        try {
            cursor = getDatabase().rawQuery(sql.toString(), new String[] { String.valueOf(tableName) });
            if (null != cursor && cursor.moveToFirst()) {
                JsonData data = new JsonData(cursor.getString(0));
                for (int i = 0; i < data.asList().size(); i++) {
                    // A non-array element throws, is caught below, and only the columns collected
                    // before it are returned.
                    columns.add((List<Object>) data.asList().get(i));
                }
            }
        } catch (Exception e) {
            LogUtil.warn(getClass(), "" + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return columns;
    }

    /**
     * 应用文件描述的schema
     *
     * @param schema
     */
    public void applySchema(String schema) {
        // Expects a JSON array with one object per table. Each element is re-serialised and
        // handled on its own, so a bad table entry is logged and skipped while the rest still
        // apply. If the array itself is invalid, nothing is applied.
        try {
            if (!StringUtils.isEmpty(schema)) {
                LogUtil.info(getClass(), schema);
                JSONArray array = new JSONArray(schema);
                for (int i = 0; i < array.length(); i++) {
                    applyTableSchema(array.get(i).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one table object with table_name, version, columns and index keys. The index step
     * runs even when the table step failed, because that step has its own catch.
     */
    private void applyTableSchema(String schema) {
        try {
            // Parsed twice: sourceMap yields the columns value via getString for storage in
            // table_dict.data, and data yields it as a list for building SQL. The stored text must
            // be JSON that getStoredColumns can parse back.
            JsonData sourceMap = new JsonData(schema);
            JsonData data = new JsonData(schema);
            // table step
            String tableName = JsonUtils.getString(data.asMap(),
                    "table_name", null);
            String version = JsonUtils.getString(data.asMap(),
                    "version", null);
            List<Object> lColumn = JsonUtils.getList(data.asMap(),
                    "columns");

            String strColumns = JsonUtils.getString(sourceMap.asMap(),
                    "columns", null);

            List<List<Object>> columns = new ArrayList<List<Object>>();
            // A non-array entry throws here, outside the inner catch, so the whole table is
            // skipped, its indexes included.
            for (int i = 0; i < lColumn.size(); i++) {
                columns.add((List<Object>) lColumn.get(i));
            }

            StringBuffer sql = new StringBuffer();
            sql.append("select ").append("version").append(" from ").append("table_dict").append(" where tableName=?");
            try {
                Cursor cursor = getDatabase().rawQuery(sql.toString(), new String[] { String.valueOf(tableName) });
                try {
                //处理第一次创建表
                if (null != cursor && cursor.getCount() == 0) {

                    // No bookkeeping row yet. syncTable checks the physical table, so an existing
                    // table is altered rather than recreated. The row is inserted only on success,
                    // so a failed sync is retried on the next applySchema.
                    if (syncTable(tableName, columns)) {
                        sql.setLength(0);
                        sql.append("insert into ").append("table_dict").append(
                                "(tableName,data,version) values")
                                .append("(?,?,?)");
                        // The version string goes into an int column, where SQLite's type affinity
                        // stores numeric text such as "3" as the integer 3.
                        Object[] args = { tableName, strColumns, version };
                        LogUtil.info(getClass(), sql.toString());
                        getDatabase().execSQL(sql.toString(), args);
                    }

                } else if (null != cursor) {

                    // 处理表结构与定义一致或表结构修改版本大于原有版本号
                    if (cursor.moveToFirst()) {
                        int cusor_version = cursor.getInt(0);
                        // Integer.valueOf throws on a missing or non-numeric version; the catch
                        // below then skips the table step. Example: stored 2 with schema "3"
                        // re-syncs and updates the row to 3, while stored 3 with schema "3" does
                        // nothing.
                        if (cusor_version < Integer.valueOf(version)) {
                            if (syncTable(tableName, columns)) {
                                sql.setLength(0);
                                sql.append("update ").append("table_dict").append(
                                        " set data=?,version=? where tableName=?");
                                Object[] args = { strColumns, version, tableName };
                                LogUtil.info(getClass(), sql.toString());
                                getDatabase().execSQL(sql.toString(), args);
                            }
                        }
                    }

                }
                } finally {
                // Runs after either branch, so the cursor is released even when syncing throws.
                cursor.close();
                }
            } catch (Exception e) {
                LogUtil.warn(getClass(), "" + e.getMessage());
            }
            // Index
            List<Object> index = JsonUtils.getList(data.asMap(),
                    "index");
            List<Map<String, Object>> listIndex = new ArrayList<Map<String, Object>>();

            for (int j = 0; j < index.size(); j++) {

                // A non-object entry throws before any index of this table has been synced.
                listIndex.add((Map<String, Object>) index.get(j));
            }

            for (Map<String, Object> item : listIndex) {
                syncIndex(item, tableName);
            }

        } catch (Exception e) {
            LogUtil.warn(getClass(), "" + e.getMessage());
        }
    }

    /**
     * The choice rests on sqlite_master, not on table_dict. A table that exists without a
     * bookkeeping row is altered against an empty stored list, so every schema entry counts as
     * new.
     */
    private boolean syncTable(String tableName, List<List<Object>> columns) {
        boolean result = false;
        if (!tableExists(tableName)) {
            result = createTable(tableName, columns);
        } else {
            result = alterTable(tableName, columns);
        }
        return result;
    }

    /**
     * Builds CREATE TABLE from [name, type, default] entries. A type of AUTOINCREMENT, in any
     * case, becomes an integer primary key column with no default. A "primary key" entry is held
     * back and appended last. Example: [[id,integer,0],[name,varchar,""],[primary key,id]] on
     * table t gives CREATE TABLE t (id integer not null default 0,name varchar not null default
     * '', primary key(id));
     */
    private boolean createTable(String tableName, List<List<Object>> columns) {
        boolean isSuccess = false;

        // An empty column list reports success without issuing any SQL, so the bookkeeping row is
        // still written.
        if (columns.size() == 0) {
            return true;
        }
        //create table step
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE " + tableName + " (");
        // the primary key clause goes after all the columns, wherever the schema lists it
        String primaryKey = null;
        for (int i = 0; i < columns.size(); i++) {

            // The marker is matched after trimming, and its second element is used verbatim as the
            // key column list, e.g. "id,name".
            if (columns.get(i).get(0).toString().trim()
                    .equals("primary key")) {
                primaryKey = " primary key(" + columns.get(i).get(1).toString()
                        + ")";
            } else {

                if (StringUtils.toUpperCase(columns.get(i).get(1).toString())
                        .equals("AUTOINCREMENT")) {

                    sql.append(columns.get(i).get(0).toString()).append(" ")
                            .append(" integer PRIMARY KEY ");

                } else {
                    sql.append(columns.get(i).get(0).toString()).append(" ")
                            .append(columns.get(i).get(1).toString())
                            .append(" not null default ");
                    String strDeault = columns.get(i).get(2).toString();
                    // An empty default becomes '' so the NOT NULL column still gets a default. Any
                    // other default is inserted as raw SQL text, so string defaults must carry
                    // their own quotes.
                    if (0 == strDeault.length()) {
                        strDeault = "''";
                    }
                    sql.append(strDeault);
                }
                // Adds a comma after every entry but the last. When the primary key marker is
                // last, this leaves a trailing comma that the check below reuses.
                if (i != columns.size() - 1) {
                    sql.append(",");
                }

            }

        }
        if (primaryKey != null) {
            // Adds a separator only when the last entry written was a column, i.e. the marker was
            // not last.
            if (sql.charAt(sql.length() - 1) != ',') {
                sql.append(",");
            }
            sql.append(primaryKey);
        }
        sql.append(");");
        LogUtil.info(getClass(), sql.toString());
        // SQL errors are logged and reported as false so the caller skips the bookkeeping write;
        // other runtime exceptions propagate.
        try {
            getDatabase().execSQL(sql.toString());
            isSuccess = true;
        } catch (SQLException e) {
            LogUtil.warn(getClass(), "" + e.getMessage());
        }

        return isSuccess;
    }

    /**
     * Compares schema entries with the stored list by name (element 0) and type (element 1). A
     * changed or newly added primary key entry rebuilds the table; other new columns are added one
     * at a time. Returns false at the first failed rebuild or add, leaving earlier adds in place.
     */
    private boolean alterTable(String tableName, List<List<Object>> columns) {

        List<List<Object>> sordColumns = getStoredColumns(tableName);

        List<List<Object>> addColumns = new ArrayList<List<Object>>();
        List<List<Object>> alterColumns = new ArrayList<List<Object>>();
        List<List<Object>> deleteColumns = new ArrayList<List<Object>>();

        for (int i = 0; i < columns.size(); i++) {
            boolean find_column = false;
            boolean add_column = false;
            for (int j = 0; j < sordColumns.size(); j++) {
                // 找到表结构中column name 相同
                if (columns.get(i).get(0).equals(sordColumns.get(j).get(0))) {
                    find_column = true;
                    // 找到表结构中column name 相同但是类型不同
                    if (!columns.get(i).get(1).equals(sordColumns.get(j).get(1))) {
                        alterColumns.add(columns.get(i));
                    }

                    break;
                } else {
                    find_column = false;
                }
            }
            // 没找到表结构中column name 相同
            if (!find_column) {
                add_column = true;
            }

            if (add_column) {
                addColumns.add(columns.get(i));
            }

        }

        for (int i = 0; i < sordColumns.size(); i++) {
            boolean delete_column = true;
            for (int j = 0; j < columns.size(); j++) {
                if (sordColumns.get(i).get(0).equals(columns.get(j).get(0))) {
                    delete_column = false;
                    break;
                } else {
                    delete_column = true;
                }
            }
            if (delete_column) {
                deleteColumns.add(sordColumns.get(i));
            }

        }

        // Only a changed "primary key" entry is acted on here, as SQLite cannot alter a key in
        // place.
        if (alterColumns.size() > 0) {
            for (int i = 0; i < alterColumns.size(); i++) {

                if (alterColumns.get(i).get(0).toString().trim().equals(
                        "primary key")) {
                    if (!rebuildTable(tableName, columns)) {
                        return false;
                    }
                }
            }
        }
        if (addColumns.size() > 0) {
            for (int i = 0; i < addColumns.size(); i++) {
                StringBuffer sql = new StringBuffer();
                if (addColumns.get(i).get(0).toString().trim().equals(
                        "primary key")) {
                    if (!rebuildTable(tableName, columns)) {
                        return false;
                    }
                } else {
                    // Example: [age,int,0] on table user gives "alter table user add age int  not
                    // null default 0".
                    sql.append("alter table " + tableName + " add ")
                            .append(addColumns.get(i).get(0) + " ").append(
                            addColumns.get(i).get(1) + " ").append(
                            " not null default ");
                    String strDeault = addColumns.get(i).get(2).toString();
                    if (0 == strDeault.length()) {
                        strDeault = "''";
                    }
                    sql.append(strDeault);
                    LogUtil.info(getClass(), sql.toString());
                    try {
                        getDatabase().execSQL(sql.toString());
                    } catch (SQLException e) {
                        //　if new database add column at the same time don't go error
                        // android.database.sqlite.SQLiteException: duplicate column name: test0 (code 1)
                        if (e.toString().contains("duplicate column name")) {
                            LogUtil.info(getClass(), e.toString());
                        } else {
                            LogUtil.warn(getClass(), "" + e.getMessage());
                            return false;
                        }
                    }
                }

            }

        }
        return true;
    }

    //由于sqlite的不.支持alter table 的各种操作，所以只能用笨方法来实现：
    //1 建一个临时表，表名全名是原名后面添加随机数字
    //2 将原表中的数据写入临时表
    //3 删除原表
    //4 重新使用原表名建立新表
    // 将临时表中的数据重新导入新表
    //删除临时表
    private boolean rebuildTable(String tableName, List<List<Object>> columns) {
        // Copies only columns present both in the schema and in the old table, so new columns take
        // their defaults. Example: old user(id,name) with schema id,name,age gives insertFields
        // "id,name". The old table is renamed to a name like user48213, the new user table is
        // created, rows are copied with "insert into user(id,name) select id,name from user48213",
        // and the copy is dropped.
        boolean isSuccess = false;
        StringBuffer insertFields = new StringBuffer();
        for (int i = 0; i < columns.size(); i++) {
            if (!columns.get(i).get(0).toString().equalsIgnoreCase("primary key")
                    && DbManager.existColumn(getDatabase(), tableName, columns.get(i).get(0).toString()))
                insertFields.append(",").append(columns.get(i).get(0));
        }

        // Removes the leading comma left by the first appended field.
        insertFields.deleteCharAt(0);
        // The suffix ranges from 0 to 999998, so the temporary name always differs from the
        // original.
        String dummy = tableName + new Random().nextInt(999999);
        StringBuffer sql = new StringBuffer();
        sql.append("alter table " + tableName + " rename to " + dummy);
        LogUtil.debug(getClass(), sql.toString());
        this.getDatabase().execSQL(sql.toString());
        if (createTable(tableName, columns)) {
            sql.setLength(0);
            sql.append("insert into " + tableName + "(" + insertFields + ") select "
                    + insertFields.toString() + " from " + dummy);
            LogUtil.debug(getClass(), sql.toString());
            this.getDatabase().execSQL(sql.toString());
            sql.setLength(0);
            sql.append("drop table " + dummy);
            LogUtil.debug(getClass(), sql.toString());
            this.getDatabase().execSQL(sql.toString());
            isSuccess = true;
        } else {
            //重建表失败，回退到重建表之前
            sql.setLength(0);
            sql.append("alter table " + dummy + " rename to " + tableName);
            LogUtil.debug(getClass(), sql.toString());
            this.getDatabase().execSQL(sql.toString());
        }
        return isSuccess;
    }

    /**
     * Applies the table version rule to one index. It is built when index_dict has no row for the
     * name or stores a lower version, and the row is written only after createIndex succeeds. Rows
     * are keyed by index name alone, so reusing a name under another table updates the same row
     * and rewrites its tableName.
     */
    private void syncIndex(Map<String, Object> index, String tableName) {

        String name = JsonUtils.getString(index, "name", null);
        String version = JsonUtils.getString(index, "version", null);
        String columns = JsonUtils.getString(index, "columns", null);


        StringBuffer sql = new StringBuffer();
        sql.append("select ").append("version").append(" from ").append("index_dict").append(" where indexName=?");
        try {
            Cursor cursor = getDatabase().rawQuery(sql.toString(), new String[] { String.valueOf(name) });
            try {
            //处理第一次创建索引
            if (null != cursor && cursor.getCount() == 0) {
                if (createIndex(name, tableName, columns)) {
                    sql.setLength(0);
                    sql.append("insert into ").append("index_dict").append(
                            "(indexName,tableName,columns,version) values(?,?,?,?)");
                    // String.valueOf turns a missing value into the text "null" instead of a SQL
                    // NULL, which the NOT NULL columns would reject.
                    Object[] args = { String.valueOf(name), String.valueOf(tableName),
                            String.valueOf(columns), String.valueOf(version) };

                    LogUtil.info(getClass(), sql.toString());
                    getDatabase().execSQL(sql.toString(), args);
                }

            } else if (null != cursor) {
                //添加表空异寻判断
                if (cursor.moveToFirst()) {
                    int cusor_version = cursor.getInt(0);
                    // A missing or non-numeric version throws here; it is caught below and the
                    // index is left as it is.
                    if (cusor_version < Integer.valueOf(version)) {
                        if (createIndex(name, tableName, columns)) {

                            sql.setLength(0);
                            sql.append("update ").append("index_dict").append(
                                    " set columns=?,version=?,tableName=? where indexName=?");
                            Object[] args = { String.valueOf(columns), String.valueOf(version),
                                    String.valueOf(tableName), String.valueOf(name) };
                            getDatabase().execSQL(sql.toString(), args);

                            LogUtil.info(getClass(), sql.toString());

                        }
                    }
                }
            }
            } finally {
            cursor.close();
            }
        } catch (Exception e) {
            LogUtil.warn(getClass(), "" + e.getMessage());
        }
    }

    /**
     * Drops any index with that name first, so a version bump rebuilds it with the new columns; a
     * failed drop is taken to mean none existed. The column text goes raw into the parentheses:
     * name idx_user_name, table user and columns "name,age" give "create index idx_user_name on
     * user (name,age)". Returns false on any create error.
     */
    private boolean createIndex(String name, String tableName, String columns) {

        try {
            StringBuffer sql = new StringBuffer().append("drop index " + name);
            getDatabase().execSQL(sql.toString());
        } catch (Exception e) {

            LogUtil.info(getClass(), "index " + name + " not exist , need to build ");
        }

        boolean result = false;
        try {

            StringBuffer sql = new StringBuffer();
            sql.append("create index " + name).append(
                    " on " + tableName)
                    .append(" (" + columns + ")");

            getDatabase().execSQL(sql.toString());

            result = true;

        } catch (Exception e) {
            LogUtil.warn(getClass(), "" + e.getMessage());
        }
        return result;
    }

    /**
     * Counts sqlite_master rows of type table with that name and returns false only when a first
     * row reads 0.
     */
    public boolean tableExists(String tableName) {
        boolean result = false;
        Cursor cursor = this.database.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master where type='table' and name=?",
                new String[] { String.valueOf(tableName) });
        if (null != cursor && cursor.moveToFirst()
                && cursor.getInt(0) == 0) {
            cursor.close();
        } else {
            result = true;
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取的tableName 版本号
     *
     * @param tableName
     */
    public int getTableVersion(String tableName) {
        // Returns the version recorded in table_dict, or 0 when there is no row or the query
        // fails, so 0 also covers a table never applied.
        Cursor cursor = null;
        int result = 0;

        StringBuffer sql = new StringBuffer();
        sql.append("select version").append(" from ").append("table_dict")
                .append(" where tableName=?");
        try {
            cursor = getDatabase().rawQuery(sql.toString(), new String[] { String.valueOf(tableName) });
            if (null != cursor && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {

            LogUtil.warn(getClass(), "" + e.getMessage());

        } finally {


            try {
                if (null != cursor) {
                    cursor.close();
                }

            } catch (Exception e) {
                LogUtil.warn(getClass(), "" + e.getMessage());
            }


        }

        return result;
    }

}
