package com.nd.smartcan.datalayer.pending;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.core.restful.HttpClientInterface;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.core.DataLayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's data-layer library class of the same name: a queue of requests
 * (POSTs) of one Api and reference type, kept in the SQLite table pendingRequest_mstr. A
 * request is sent at once; one that fails stays queued until it is sent again or removed.
 */
public final class PendingRequestManager {

    private static final String TABLE = "pendingRequest_mstr";
    private static Helper sHelper;

    private final Api mApi;
    private final String mRef;
    private final boolean mAllowDuplicate;
    private boolean mNeedLogin;
    private Api mCallerApi;

    private PendingRequestManager(Api api, String ref, boolean allowDuplicate) {
        mApi = api;
        mRef = ref;
        mAllowDuplicate = allowDuplicate;
    }

    public static PendingRequestManager createWithRefAndRetry(Api api, String referenceType, boolean allowDuplicate) {
        return new PendingRequestManager(api, referenceType, allowDuplicate);
    }

    public static PendingRequestManager createWithoutRef(Api api, boolean allowDuplicate) {
        return new PendingRequestManager(api, null, allowDuplicate);
    }

    public void setNeedLogin(boolean needLogin) {
        mNeedLogin = needLogin;
    }

    public void setCallerApi(Api callerApi) {
        mCallerApi = callerApi;
    }

    private static synchronized SQLiteDatabase db() {
        if (sHelper == null) {
            sHelper = new Helper();
        }
        return sHelper.getWritableDatabase();
    }

    private String apiName() {
        return mApi == null ? "" : mApi.ns + "." + mApi.name;
    }

    /**
     * 队列中放入请求并立即发送；发送成功即出队。不允许重复时，同 key 的旧请求被替换。
     *
     * @return 请求已发送或已入队
     */
    public boolean sendOrQueue(HttpClientInterface client, String key) {
        SQLiteDatabase db = db();
        if (!mAllowDuplicate && key != null) {
            db.delete(TABLE, "api=? AND pkey=?", new String[]{apiName(), key});
        }
        ContentValues v = new ContentValues();
        v.put("api", apiName());
        v.put("ref", mRef);
        v.put("pkey", key);
        v.put("url", client.getUrl());
        v.put("method", client.getMethod());
        v.put("body", client.getPostFields());
        long id = db.insert(TABLE, null, v);
        if (id < 0) {
            return false;
        }
        if (client.execute()) {
            db.delete(TABLE, "_id=?", new String[]{String.valueOf(id)});
        }
        return true;
    }

    private String refWhere() {
        return mRef == null ? "api=?" : "api=? AND ref=?";
    }

    private String[] refArgs() {
        return mRef == null ? new String[]{apiName()} : new String[]{apiName(), mRef};
    }

    /** 队列中请求的 JSON 请求体（解析为 Map），按入队顺序分页，pageNo 从 0 开始 */
    public List<Map<String, Object>> listPending(int pageNo, int pageSize) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Cursor c = db().query(TABLE, new String[]{"body"}, refWhere(), refArgs(), null, null, "_id",
                (pageNo * pageSize) + "," + pageSize);
        try {
            while (c.moveToNext()) {
                list.add(new JsonData(c.getString(0)).toMap());
            }
        } finally {
            c.close();
        }
        return list;
    }

    public int countPending() {
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE " + refWhere(), refArgs());
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public void removeByRef(String referenceType) {
        db().delete(TABLE, "api=? AND ref=?", new String[]{apiName(), referenceType});
    }

    public void removeByKey(String key) {
        db().delete(TABLE, "api=? AND pkey=?", new String[]{apiName(), key});
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper() {
            super(DataLayerManager.getInstance().getApplication(), "pending_request.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, api TEXT, ref TEXT,"
                    + " pkey TEXT, url TEXT, method TEXT, body TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
