/*
 * Names and SQL text for the user-info table kept in the user-info-view database. TABLE_USER_INFO
 * and CREATE_TABLE_USER_INFO still hold two format placeholders, language and then user id, which
 * DbHandler fills before running the statement, so each language and user pair gets its own table.
 * Table lists the column names, the WHERE clauses DbHandler uses for deletes and reads, and the
 * query projection. Columns declared NOT NULL ON CONFLICT FAIL (component, uid, type, mango_id,
 * _order and update_time) make an insert that leaves any of them null fail.
 */
package com.nd.sdp.userinfoview.sdk.internal.db;

import com.nd.sdp.imapp.fix.Hack;

import java.util.Locale;

/**
 * 数据库相关常量信息
 */
public class DbConst {
    public static final String DB_NAME = "user-info-view.db";
    /**
     * Raising this value makes DbHelper.onUpgrade delete the whole database file.
     */
    public static final int DATABASE_VERSION = 1;
    /**
     * %1$s takes a language string and %2$d a user id; for example "zh" and 42 give infos_zh_42.
     * The column parts of the CREATE statement are formatted when the class loads and contain no
     * %, so the later format call fills only this name.
     */
    public static final String TABLE_USER_INFO = "infos_%1$s_%2$d";

    /**
     * 表字段
     */
    public static final class Table {
        public static final String COMPONENT = "component";
        public static final String UID = "uid";
        public static final String TYPE = "type";
        public static final String MANGO_ID = "mango_id";
        public static final String ERROR_CODE = "error_code";
        public static final String ORDER = "_order";
        public static final String TEXT = "_text";
        public static final String DENTRY_ID = "dentry_id";
        public static final String FONT_SIZE = "font_size";
        public static final String ICON_SIZE = "icon_size";
        public static final String FG_COLOR = "fg_color";
        public static final String BG_COLOR = "bg_color";
        public static final String MASK = "mask";
        public static final String MONO = "mono";
        public static final String AUTO = "auto";
        public static final String UPDATE_TIME = "update_time";
        public static final String EXT_PARAMS = "ext_params";

        /**
         * Three ? arguments in this order: component, uid, flattened extra params; used to delete
         * a key's previous rows before rewriting them.
         */
        public static final String SELECTION = COMPONENT + " = ? AND " + UID + " = ? AND " + EXT_PARAMS + " = ?";
        /**
         * Adds a fourth argument: only rows whose update_time is strictly greater than the given
         * time match, so rows written at or before it count as expired.
         */
        public static final String SELECTION_TIME = SELECTION + " AND " + UPDATE_TIME + " > ?";

        /**
         * Same columns as the table definition, in the same order.
         */
        private static final String[] PROJECTION = new String[]{
                COMPONENT, UID, TYPE, MANGO_ID, ERROR_CODE, ORDER, TEXT, DENTRY_ID, FONT_SIZE, ICON_SIZE,
                FG_COLOR, BG_COLOR, MASK, MONO, AUTO, UPDATE_TIME, EXT_PARAMS};

        private Table() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static final String[] getProjection() {
            // A copy is returned so that callers cannot change the shared array that later queries
            // use.
            return PROJECTION.clone();
        }
    }

    /**
     * sql语句信息
     */
    public static final class Sql {
        /**
         * 建表语句
         */
        public static final String CREATE_TABLE_USER_INFO = "CREATE TABLE IF NOT EXISTS " +
                TABLE_USER_INFO +
                String.format(Locale.US, " (%s TEXT NOT NULL ON CONFLICT FAIL,", Table.COMPONENT) +
                String.format(Locale.US, " %s INTEGER NOT NULL ON CONFLICT FAIL,", Table.UID) +
                String.format(Locale.US, " %s TEXT NOT NULL ON CONFLICT FAIL,", Table.TYPE) +
                String.format(Locale.US, " %s TEXT NOT NULL ON CONFLICT FAIL,", Table.MANGO_ID) +
                String.format(Locale.US, " %s INTEGER,", Table.ERROR_CODE) +
                String.format(Locale.US, " %s INTEGER NOT NULL ON CONFLICT FAIL,", Table.ORDER) +
                String.format(Locale.US, " %s TEXT,", Table.TEXT) +
                String.format(Locale.US, " %s TEXT,", Table.DENTRY_ID) +
                String.format(Locale.US, " %s TEXT,", Table.FONT_SIZE) +
                String.format(Locale.US, " %s INTEGER,", Table.ICON_SIZE) +
                String.format(Locale.US, " %s TEXT,", Table.FG_COLOR) +
                String.format(Locale.US, " %s TEXT,", Table.BG_COLOR) +
                String.format(Locale.US, " %s TEXT,", Table.MASK) +
                String.format(Locale.US, " %s INTEGER,", Table.MONO) +
                String.format(Locale.US, " %s INTEGER,", Table.AUTO) +
                String.format(Locale.US, " %s INTEGER NOT NULL ON CONFLICT FAIL,", Table.UPDATE_TIME) +
                String.format(Locale.US, " %s TEXT)", Table.EXT_PARAMS);

        private Sql() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    private DbConst() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
