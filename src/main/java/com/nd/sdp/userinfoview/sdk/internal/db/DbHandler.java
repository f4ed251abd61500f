/*
 * Runs on the database thread started by DbDao and carries out the two kinds of message DbDao
 * sends: updates that replace stored rows, and queries whose results go back through the payload's
 * callback. Before each read or write it creates the table for the current language and user if
 * that table is missing, because the table name can change between messages. The writable database
 * is opened once in the constructor and kept for the handler's life.
 */
package com.nd.sdp.userinfoview.sdk.internal.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.nd.ent.LoggerFactory;
import com.nd.ent.Logger2;
import com.nd.ent.Triple;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.R;
import com.nd.sdp.userinfoview.sdk.internal.db.DbConst.Table;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.sdk.internal.util.UIVSUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public final class DbHandler extends Handler {
    private static final String TAG = "DbHandler";

    private final SQLiteDatabase mWritableDatabase;
    @Inject
    Logger2 mILog;
    @Inject
    DbHelper mDbHelper;

    DbHandler(Looper looper) {
        super(looper);
        Dagger.instance.getSDKCmp().inject(this);
        // Needs mDbHelper, so this must come after the injection call above.
        mWritableDatabase = mDbHelper.getWritableDatabase();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Object obj = msg.obj;
        // Messages without a PayLoad are ignored, and so are PayLoad messages whose what matches
        // neither id.
        if (!(obj instanceof PayLoad)) {
            return;
        }
        PayLoad payLoad = (PayLoad) obj;
        if (msg.what == R.id.uivs_update) {
            update(payLoad.getDBUserInfos());
        } else if (msg.what == R.id.uivs_query) {
            List<DBUserInfo> userInfos = query(payLoad.getComponent(), payLoad.getUid(), payLoad.getInvalidTime(), payLoad.getExtraParams());
            // The callback runs even when the query failed or found nothing; in that case it gets
            // an empty list.
            payLoad.getListAction1().call(userInfos);
        }
    }

    private void update(List<DBUserInfo> list) {
        createTableIfNotExit(mWritableDatabase);

        String table = DbUtil.getCurrentTableName();

        ContentValues values = new ContentValues();

        // 先删除同一组件、用户、扩展参数下的旧记录
        Set<Triple<String, Long, String>> compoKeyUids = new HashSet<>();
        // The set removes duplicates, so six rows for one component, uid and extra params lead to
        // one delete and then six inserts.
        for (DBUserInfo userInfo : list) {
            compoKeyUids.add(new Triple<>(userInfo.getComponentKey(), userInfo.getUid(), userInfo.getExtParamsString()));
        }
        for (Triple<String, Long, String> uidTriple : compoKeyUids) {
            String component = uidTriple.first;
            Long uid = uidTriple.second;
            String extraParams = uidTriple.third;
            String selection = Table.SELECTION;
            // Deletion uses the same key columns as SELECTION with no time limit, so every older
            // row of that key is removed, whatever its age.
            String[] selectionArgs = new String[]{component, String.valueOf(uid), extraParams};
            mWritableDatabase.delete(table, selection, selectionArgs);
        }

        for (DBUserInfo userInfo : list) {
            // One ContentValues is reused; clearing it keeps a value from the previous row out of
            // this one.
            values.clear();
            values.put(Table.COMPONENT, userInfo.getComponentKey());
            values.put(Table.UID, userInfo.getUid());
            values.put(Table.TYPE, userInfo.getType());
            values.put(Table.MANGO_ID, userInfo.getMangoId());
            values.put(Table.ERROR_CODE, userInfo.getErrorCode());
            values.put(Table.ORDER, userInfo.getOrder());
            values.put(Table.TEXT, userInfo.getText());
            values.put(Table.DENTRY_ID, userInfo.getDentryId());
            values.put(Table.FONT_SIZE, userInfo.getFontSize());
            values.put(Table.ICON_SIZE, userInfo.getIconSize());
            values.put(Table.FG_COLOR, userInfo.getFgColor());
            values.put(Table.BG_COLOR, userInfo.getBgColor());
            values.put(Table.MASK, userInfo.getMask());
            values.put(Table.MONO, userInfo.isMono());
            values.put(Table.AUTO, userInfo.isAuto());
            values.put(Table.UPDATE_TIME, userInfo.getUpdatedTime());
            values.put(Table.EXT_PARAMS, userInfo.getExtParamsString());
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, for example when a
            // NOT NULL column gets a null.
            mWritableDatabase.insert(table, null, values);
        }
    }

    @NonNull
    private List<DBUserInfo> query(String component, long uid, long invalidTime, Map<String, String> extraParams) {
        createTableIfNotExit(mWritableDatabase);

        final List<DBUserInfo> result = new ArrayList<>();

        String orderBy = Table.ORDER;
        // The flattened params must equal the string that update stored through
        // getExtParamsString, or no row will match.
        String extParams = UIVSUtil.flat(extraParams);

        // The order matches the placeholders of SELECTION_TIME; invalidTime goes last as the lower
        // bound on update_time.
        String[] selectionArgs = {component, String.valueOf(uid), extParams, String.valueOf(invalidTime)};
        Cursor query = null;
        try {
            // Rows come back sorted by _order, ascending.
            query = mWritableDatabase.query(DbUtil.getCurrentTableName(), DbConst.Table.getProjection(), DbConst.Table.SELECTION_TIME, selectionArgs, null, null, orderBy);
            while (query.moveToNext()) {
                result.add(DbUtil.getDBUserInfo(component, uid, query));
            }
        } catch (Exception e) {
            mILog.warnWithError(TAG, LoggerFactory.safeMessage(e), e);
        } finally {
            if (query != null) query.close();
        }
        return result;
    }

    private void createTableIfNotExit(SQLiteDatabase db) {
        // Fills the table name with the current language and user id; this name must match
        // DbUtil.getCurrentTableName, which the read and write paths use.
        String execSQL = String.format(Locale.US, DbConst.Sql.CREATE_TABLE_USER_INFO, UIVSUtil.getLanguage(), Dagger.instance.getSDKCmp().getCurrentUid());
        db.execSQL(execSQL);// CREATE TABLE IF NOT EXISTS
    }
}
