/*
 * Keeps one row per organisation node and member (node id, org id, path) in a SQLite table reached
 * through DbManager. The schema is described as JSON and applied by updateDB through
 * DbConfManager. The lookup, count, update and delete helpers add a filter on the current
 * LoginState id, and inserts store that id. Subtree sizes come from path prefixes: a node's
 * descendants are rows whose path starts with its own path plus "#". Pruning compares rows with a
 * cache table whose name is fetched lazily from OrgNodeIncrementCacheDao and kept in an instance
 * field.
 */
package com.nd.smartcan.accountclient.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.model.OrgNodeExtend;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.json.LoginState;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织节点扩展Dao
 */
public final class OrgNodeExtendDao {
    /**
     * Must equal the first "table_name" in DB_JSON, since every query here uses this constant
     * while the table itself is created from the JSON.
     */
    public static final String TABLE_NAME = "com_nd_smartcan_accountclient_model_orgnode_extend";
    /**
     * Schema handed to DbConfManager for two tables, each with its own version numbers. In the
     * node table the primary key is (node_id, _member_id), so the same node can be stored once per
     * member. The path column has its own index entry.
     */
    private static final String DB_JSON = "[\n" +
            "  {\n" +
            "    \"table_name\": \"com_nd_smartcan_accountclient_model_orgnode_extend\",\n" +
            "    \"version\": 20160718,\n" +
            "    \"columns\": [\n" +
            "      [\n" +
            "        \"node_id\",\n" +
            "        \"number\",\n" +
            "        \"0\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"org_id\",\n" +
            "        \"number\",\n" +
            "        \"0\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"path\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"_member_id\",\n" +
            "        \"varchar\",\n" +
            "        \"'0'\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"primary key\",\n" +
            "        \"node_id,_member_id\",\n" +
            "        \"\"\n" +
            "      ]\n" +
            "    ],\n" +
            "    \"index\": [\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_orgnode_extend_path\",\n" +
            "        \"version\": 20160718,\n" +
            "        \"columns\": \"path\"\n" +
            "      }\n" +
            "    ]\n" +
            "  },\n" +
            "  {\n" +
            "    \"table_name\": \"com_nd_smartcan_accountclient_model_user_extend\",\n" +
            "    \"version\": 20150506,\n" +
            "    \"columns\": [\n" +
            "      [\n" +
            "        \"user_id\",\n" +
            "        \"number\",\n" +
            "        \"0\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"nick_name\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"nick_name_pinyin\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"nick_name_pinyin_first_char\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"user_name\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"user_name_pinyin\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"user_name_pinyin_first_char\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"real_name\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"real_name_pinyin\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"real_name_pinyin_first_char\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"primary key\",\n" +
            "        \"user_id\",\n" +
            "        \"\"\n" +
            "      ]\n" +
            "    ],\n" +
            "    \"index\": [\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_nick_name\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"nick_name\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_nick_name_pinyin\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"nick_name_pinyin\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_nick_name_pinyin_first_char\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"nick_name_pinyin_first_char\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_user_name\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"user_name\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_user_name_pinyin\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"user_name_pinyin\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_user_name_pinyin_first_char\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"user_name_pinyin_first_char\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_real_name\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"real_name\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_real_name_pinyin\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"real_name_pinyin\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_real_name_pinyin_first_char\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"real_name_pinyin_first_char\"\n" +
            "      }\n" +
            "    ]\n" +
            "  }\n" +
            "]\n";

    private static final String TAG = "OrgNodeExtendDao";

    /**
     * Empty until getOrgNodeCacheTableName first fills it, then reused by this instance.
     */
    private String mOrgNodeCacheTableName;

    /**
     * The other methods rely on the table described in DB_JSON, so the schema has to be applied
     * before they touch the database.
     */
    public void updateDB() {
        DbConfManager.shareInstance().updateTable(DB_JSON);
    }

    /**
     * The order here fixes the cursor indexes read in query: 0 is node_id, 1 is org_id, 2 is path.
     * _member_id is filtered on but never read back.
     */
    private static final String[] COLUMNS = new String[]{
            "node_id",
            "org_id",
            "path",
    };

    /**
     * Adds no member filter of its own, so callers must put _member_id in the selection, as
     * queryByNodeId does. It returns an empty list, never null, when the cursor is null or has no
     * rows.
     */
    public List<OrgNodeExtend> query(String selection, String[] selectionArgs) {
        List<OrgNodeExtend> orgNodes = new ArrayList<>();
        Cursor cursor = DbManager.instance().getDb().query(TABLE_NAME, COLUMNS, selection, selectionArgs,
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    orgNodes.add(new OrgNodeExtend(cursor.getLong(0), cursor.getLong(1), cursor.getString(2)));
                }
            } finally {
                cursor.close();
            }
        }
        return orgNodes;
    }

    /**
     * count(*) yields a single row, and its first column is the result. The count stays 0 if the
     * cursor is null or has no row.
     */
    public long getCount(String selection, String[] selectionArgs) {
        long count = 0;
        Cursor cursor = DbManager.instance().getDb().query(TABLE_NAME, new String[]{"count(*)"}, selection,
                selectionArgs,
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    count = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Finds the node's own path, then counts this member's rows whose path extends it. If the path
     * is "#7#12", the pattern "#7#12#%" matches "#7#12#30" but not "#7#12" itself or "#7#120". If
     * the node has no row for this member, the result is 0.
     */
    public long getSubCount(long currentNodeId) {
        long subCount = 0;
        OrgNodeExtend orgNodeExtend = queryByNodeId(currentNodeId);
        if (orgNodeExtend != null) {
            String selection = "path like ? and _member_id=?";
            String[] selectionArgs = new String[]{orgNodeExtend.getPath() + "#%", LoginState.getInstance().getId()};
            subCount = getCount(selection, selectionArgs);
        }
        return subCount;
    }

    /**
     * Skips the node lookup and uses the org id as the path prefix. For org 7 the pattern "#7#%"
     * matches "#7#12" but not "#70#1", because the closing "#" stops longer ids from matching.
     */
    public long getSubCountByOrgId(long orgId) {
        long subCount = 0;
        String selection = "path like ? and _member_id=?";
        String[] selectionArgs = new String[]{"#" + orgId + "#%", LoginState.getInstance().getId()};
        subCount = getCount(selection, selectionArgs);
        return subCount;
    }

    /**
     * The composite primary key allows at most one row per node and member, so the first element
     * is the only possible match. Null means this member has no row for the node.
     */
    public OrgNodeExtend queryByNodeId(long nodeId) {
        List<OrgNodeExtend> nodeExtendList = query("node_id = ? and _member_id=?", new String[]{String.valueOf(nodeId), LoginState.getInstance().getId()});
        if (nodeExtendList != null && !nodeExtendList.isEmpty()) {
            return nodeExtendList.get(0);
        } else {
            return null;
        }
    }

    public void update(long nodeId, long orgId, String path) {
        update(new OrgNodeExtend(nodeId, orgId, path));
    }

    /**
     * Changes only org_id and path of an existing row for this member. If no such row exists,
     * nothing happens and no row is created; use insert for that.
     */
    public void update(OrgNodeExtend nodeExtend) {
        ContentValues values = new ContentValues();
        values.put("org_id", nodeExtend.getOrgId());
        values.put("path", nodeExtend.getPath());
        DbManager.instance().getDb().update(TABLE_NAME, values, "node_id = ? and _member_id=?", new String[]{String.valueOf(nodeExtend.getNodeId()), LoginState.getInstance().getId()});
    }

    public void insert(long nodeId, long orgId, String path) {
        insert(new OrgNodeExtend(nodeId, orgId, path));
    }


    /**
     * With CONFLICT_REPLACE an existing (node_id, _member_id) row is replaced instead of failing.
     * Calling this twice for the same node therefore leaves one row holding the latest values.
     */
    public void insert(OrgNodeExtend nodeExtend) {
        ContentValues values = new ContentValues();
        values.put("node_id", nodeExtend.getNodeId());
        values.put("org_id", nodeExtend.getOrgId());
        values.put("path", nodeExtend.getPath());
        values.put("_member_id", LoginState.getInstance().getId());
        LogUtil.debug(TAG, "insert " + values.toString());
        DbManager.instance().getDb().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A null or empty list returns at once, without opening a transaction.
     */
    public void insert(List<OrgNodeExtend> orgNodeExtends) {
        if (orgNodeExtends != null && !orgNodeExtends.isEmpty()) {
            // Paired with the endTransaction in finally, so the transaction is closed on success
            // and on failure alike.
            DbManager.instance().getDb().beginTransaction();
            try {
                LogUtil.debug(TAG, "start insert, size = " + orgNodeExtends.size());
                for (OrgNodeExtend nodeExtend : orgNodeExtends) {
                    ContentValues values = new ContentValues();
                    values.put("node_id", nodeExtend.getNodeId());
                    values.put("org_id", nodeExtend.getOrgId());
                    values.put("path", nodeExtend.getPath());
                    // The member id is read again for every row, so each row stores whichever id
                    // LoginState holds at that moment.
                    values.put("_member_id", LoginState.getInstance().getId());
                    LogUtil.debug(TAG, "insert " + values.toString());
                    DbManager.instance().getDb().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                // Any exception skips this call, so endTransaction rolls back the whole batch. The
                // exception is logged and rethrown, so the caller knows that nothing was stored.
                DbManager.instance().getDb().setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.warn(TAG, "" + e.getMessage());
                throw e;
            } finally {
                // Commits only if setTransactionSuccessful was reached; otherwise every row from
                // this batch is discarded.
                DbManager.instance().getDb().endTransaction();
                LogUtil.debug(TAG, "end insert, size = " + orgNodeExtends.size());
            }
        }
    }

    /**
     * Removes all of this member's rows for the org, whatever their node or path.
     */
    public void deleteByOrgId(long orgId) {
        LogUtil.debug(TAG, "delete " + orgId);
        DbManager.instance().getDb().delete(TABLE_NAME, "org_id = ?  and _member_id=?", new String[]{String.valueOf(orgId), LoginState.getInstance().getId()});
    }

    /**
     * Keeps only those of the org's rows, for this member, whose node_id appears in the cache
     * table. With rows for nodes 1, 2 and 3 and a cache holding 1 and 3, only node 2 is deleted.
     * The subquery takes every node_id in the cache table and does not filter it by member.
     */
    public void deleteUnnecessaryByOrgId(long orgId) {
        LogUtil.debug(TAG, "delete " + orgId);
        // The table name is concatenated into the SQL text because SQLite cannot bind identifiers
        // as arguments; only org id and member id are bound.
        DbManager.instance().getDb().delete(TABLE_NAME, "org_id = ? and "
                + "node_id not in (select node_id from " + getOrgNodeCacheTableName() + ")"
                + "  and _member_id=?", new String[]{String.valueOf(orgId), LoginState.getInstance().getId()});
    }

    /**
     * The name is resolved on first use and then reused. If the cache DAO returns an empty name,
     * it is asked again on the next call.
     */
    private String getOrgNodeCacheTableName() {
        if (TextUtils.isEmpty(mOrgNodeCacheTableName)) {
            OrgNodeIncrementCacheDao cacheDao = new OrgNodeIncrementCacheDao();
            mOrgNodeCacheTableName = cacheDao.getCacheTableName();
        }
        return mOrgNodeCacheTableName;
    }

    /**
     * Deletes just this member's row for the node. Descendant rows, found by path, are left in
     * place.
     */
    public void delete(long nodeId) {
        LogUtil.debug(TAG, "delete " + nodeId);
        DbManager.instance().getDb().delete(TABLE_NAME, "node_id = ?  and _member_id=?", new String[]{String.valueOf(nodeId), LoginState.getInstance().getId()});
    }
}
