/*
 * Keeps the logged-in account in a private SQLite database, UcAccount.db, and implements
 * CurrentUserDao on it. The public methods get a writable database from the lazily created
 * DBHelper singleton, wrap it in UcSQLiteDbImp and pass it to static save, get and delete helpers
 * that accept any DbConnection. onCreate reuses the same helpers to copy a user out of the older
 * DbManager database. save clears the table and inserts one row marked current_user = 1, which is
 * the row get reads. The MAC key is stored encrypted only when decrypting it gives the original
 * back, and is_encrypt records which case applied.
 */
package com.nd.smartcan.accountclient.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManagerConstant;
import com.nd.smartcan.accountclient.com.nd.smartcan.accountfactoryother.DataEntryptionUtils;
import com.nd.uc.authentication.model.MacToken;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.thirdLogin.common.ThirdLoginParam;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.commons.util.database.DbConnection;
import com.nd.smartcan.core.restful.LogDelegate;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.frame.app.AppContext;

import java.text.ParseException;
import java.util.Date;

public class CurrentUserDaoLocalImpl implements CurrentUserDao {

    /**
     * This same package and name pair is passed to every encryptStr and decryptStr call in save
     * and get.
     */
    private static final String KEY_PACKAGE = "com.nd.smartcan.accountclient";
    private static final String KEY_NAME = "UCManager";

    private static final String TAG = "CurrentUserDaoLocalImpl";

    /**
     * Creates and opens UcAccount.db and defines its single account_info table.
     */
    private static class DBHelper extends SQLiteOpenHelper {
        private static final String _DBName = "UcAccount.db";
        /**
         * onUpgrade is empty, so raising this version would run no migration.
         */
        private static final int _DBVersion = 1;

        /**
         * Shared helper, built on the first instance() call with the application context from
         * AppContext.
         */
        private static DBHelper mInstance;

        /**
         * The null check is repeated inside the lock so that two threads arriving together on
         * first use build only one helper.
         */
        private static DBHelper instance() {
            if (mInstance == null) {
                synchronized (DBHelper.class) {
                    if (mInstance == null) {
                        mInstance = new DBHelper(AppContext.getContext());
                    }
                }
            }
            return mInstance;
        }

        public DBHelper(Context context) {
            super(context, _DBName, null, _DBVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every column is NOT NULL with a default, so columns that save does not write read
            // back as '' or 0. These include most of the tp_ columns.
            db.execSQL("CREATE TABLE account_info (\n" +
                    "account_id text not null default '',\n" +
                    "access_token text not null default '',\n" +
                    "access_token_expires_at text not null default '',\n" +
                    "refresh_token text not null default '',\n" +
                    "mac_key text not null default '',\n" +
                    "mac_algorithm text not null default '',\n" +
                    "server_time text not null default '',\n" +
                    "tp_app_key text not null default '',\n" +
                    "tp_flag text not null default '',\n" +
                    "tp_redirect_url text not null default '',\n" +
                    "tp_open_id text not null default '',\n" +
                    "tp_access_token text not null default '',\n" +
                    "tp_expire_in BIGINT not null default 0,\n" +
                    "tp_nick_name text not null default '',\n" +
                    "tp_platform_type text not null default '',\n" +
                    "login_time INTEGER not null default 0,\n" +
                    "current_user INTEGER not null default 0,\n" +
                    "is_encrypt INTEGER not null default 0,\n" +
                    "user_items text not null default '');");

            // 尝试从老数据库中导入数据
            try {
                // 原有的登录用户信息，如果存在，则迁移到新的存储中
                CurrentUser currentUser = CurrentUserDaoLocalImpl.get(DbManager.instance().getDb());
                // This migration runs only inside onCreate, that is, when UcAccount.db is first
                // created. It reads the old user with the same static get, against DbManager's
                // database.
                if (null != currentUser) {
                    // The db passed to onCreate is wrapped directly. Calling
                    // DBHelper.instance().getWritableDatabase() here would re-enter
                    // SQLiteOpenHelper while it is still creating the database, and
                    // SQLiteOpenHelper throws on that.
                    DbConnection dbConnection = new UcSQLiteDbImp(db);
                    CurrentUserDaoLocalImpl.save(dbConnection, currentUser);
                    // The old table is cleared only after the copy has been inserted. If save
                    // throws, the old rows stay and the catch still lets creation finish.
                    DbManager.instance().getDb().delete("account_info", "", null);
                }
            } catch (Exception e) {
                // 这里不抛出异常影响应用继续运行
                LogUtil.warn(TAG, "尝试导入旧帐号信息库失败，不影响应用正常运行：" + e.getMessage());
            }

        }

        /**
         * Nothing is done on a version change.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Each call wraps the helper's writable database in a new UcSQLiteDbImp; SQLiteOpenHelper
     * keeps that database open and returns it again on later calls.
     */
    private DbConnection getDb() {
        return new UcSQLiteDbImp(DBHelper.instance().getWritableDatabase());
    }

    @Override
    public void save(CurrentUser currentUser) {
        save(getDb(), currentUser);
    }

    @Override
    public CurrentUser get() {
        return get(getDb());
    }

    @Override
    public void delete(long uid) {
        delete(getDb(), uid);
    }

    private static void save(DbConnection db, CurrentUser currentUser) {
        // A null user leaves the table unchanged.
        if (null == currentUser) {
            return;
        }

        // 可能以前保存了用户信息，需要先删除，确保只能存储一个用户
        db.delete("account_info", "", null);

        // 存储登录令牌相关信息
        ContentValues values = new ContentValues();
        values.put("account_id", String.valueOf(currentUser.getUser().getUid()));
        values.put("access_token", currentUser.getMacToken().getAccessToken());
        Date expireAt = currentUser.getMacToken().getExpireAt();
        // The same one-day fallback as the content-provider version: now plus 86,400,000 ms.
        if (null == expireAt) {
            expireAt = new Date();
            expireAt.setTime(System.currentTimeMillis() + 24 * 3600 * 1000);
        }
        values.put("access_token_expires_at", UCManagerConstant.UC_TIME_FORMAT.format(expireAt));
        values.put("refresh_token", currentUser.getMacToken().getRefreshToken());

        String macKey = currentUser.getMacToken().getMacKey();
        // Encryption is checked by decrypting the result. For example, if key "k" encrypts to E
        // and E decrypts to "k", E is stored with is_encrypt 1. If E decrypts to anything else,
        // "k" itself is stored with is_encrypt 0.
        String enMacKey = DataEntryptionUtils.encryptStr(KEY_PACKAGE, KEY_NAME, KEY_NAME, macKey);
        String deMacKey = DataEntryptionUtils.decryptStr(KEY_PACKAGE, KEY_NAME, KEY_NAME, enMacKey);
        int encryptFlag = 1;
        if (!TextUtils.equals(macKey, deMacKey)) {
            // 加密结果无法还原时，直接存储原文
            encryptFlag = 0;
            enMacKey = macKey;
        }
        // get reads this flag to decide whether mac_key must be decrypted.
        values.put("is_encrypt", encryptFlag);
        values.put("mac_key", enMacKey);
        values.put("mac_algorithm", currentUser.getMacToken().getMacAlgorithm());

        Date currentDate = currentUser.getMacToken().getCurrentTime();
        // The local clock is used when no server time is known, so server_time is always filled.
        if (null == currentDate) {
            currentDate = new Date();
            currentDate.setTime(System.currentTimeMillis());
        }

        values.put("server_time", UCManagerConstant.UC_TIME_FORMAT.format(currentDate));
        values.put("login_time", currentUser.getLoginTime());
        //设置为当前用户
        values.put("current_user", 1);

        //保存第三方登录信息
        if (null != currentUser.getThirdLoginParam())
            //设置第三方类型
            values.put("tp_platform_type", currentUser.getThirdLoginParam().getPlatformType());

        //保存联合用户的UID
        if (null != currentUser.getAssociateUsers() && !currentUser.getAssociateUsers().isEmpty()) {
            // Associated UIDs are joined with commas, for example [12, 34] becomes "12,34". A null
            // or empty list leaves the column at its '' default.
            values.put("user_items", TextUtils.join(",", currentUser.getAssociateUsers()));
        }

        // The table was emptied above, so after this insert it holds exactly this one row.
        db.insert("account_info", null, values);
    }

    private static CurrentUser get(DbConnection db) {
        CurrentUser currentUser = null;

        // The '1' argument is bound as text, and SQLite converts it for comparison because
        // current_user has INTEGER affinity. All columns are selected.
        Cursor c = db.query("account_info", null, "current_user=?",
                new String[]{"1"}, null, null, null);

        // A null cursor makes get return null.
        if (null != c) {
            // Only the first matching row is read.
            if (c.moveToFirst()) {
                String accountId = c.getString(c
                        .getColumnIndex("account_id"));
                String accessToken = c.getString(c
                        .getColumnIndex("access_token"));
                String accessTokenExpiresAt = c.getString(c
                        .getColumnIndex("access_token_expires_at"));
                String refreshToken = c.getString(c
                        .getColumnIndex("refresh_token"));
                // is_encrypt is read first because it decides whether the mac_key value needs
                // decrypting.
                int isEncrypt = c.getInt(c
                        .getColumnIndex("is_encrypt"));
                String macKey = c.getString(c
                        .getColumnIndex("mac_key"));
                // 只有加密存储的才需要解密
                if (isEncrypt == 1) {
                    // Keys stored as plain text (flag 0) are returned unchanged.
                    macKey = DataEntryptionUtils.decryptStr(KEY_PACKAGE, KEY_NAME, KEY_NAME, macKey);
                }
                String macAlgorithm = c.getString(c
                        .getColumnIndex("mac_algorithm"));
                String serverTime = c.getString(c
                        .getColumnIndex("server_time"));
                long loginTime = c.getLong(c
                        .getColumnIndex("login_time"));

                // 第三方类型及关联用户
                String thirdpartyType = c.getString(c
                        .getColumnIndex("tp_platform_type"));
                String associateUsers = c.getString(c
                        .getColumnIndex("user_items"));

                currentUser = new CurrentUser();
                // A cached User is preferred; otherwise a User holding only the uid is created. A
                // non-numeric account_id throws NumberFormatException, which is not caught here.
                User user = User.getUserInfoFromCache(Long.valueOf(accountId));
                if (null == user) {
                    user = new User(Long.valueOf(accountId));
                }
                MacToken macToken = new MacToken();
                macToken.setAccessToken(accessToken);
                // A parse failure is only logged. If the expiry fails, the server time is not
                // parsed either.
                try {
                    macToken.setExpireAt(UCManagerConstant.UC_TIME_FORMAT.parse(accessTokenExpiresAt));
                    macToken.setCurrentTime(UCManagerConstant.UC_TIME_FORMAT.parse(serverTime));
                } catch (ParseException e) {
                    LogUtil.warn(TAG, e.getMessage());
                }
                macToken.setRefreshToken(refreshToken);
                macToken.setMacKey(macKey);
                macToken.setMacAlgorithm(macAlgorithm);

                currentUser.setUserInfo(user);
                currentUser.setMacToken(macToken);
                currentUser.setLoginTime(loginTime);

                // 第三方登录参数
                if (false == TextUtils.isEmpty(thirdpartyType)) {
                    currentUser.setTPLoginParam(new ThirdLoginParam.LoginParamBuilder()
                            .setPlatFormType(thirdpartyType)
                            .build());
                }

                // 账户关联信息
                if (false == TextUtils.isEmpty(associateUsers)) {
                    // Each comma-separated item is parsed on its own. Items that are not numbers
                    // are logged and skipped, so "12,x,34" restores 12 and 34.
                    String[] items = TextUtils.split(associateUsers, ",");
                    for (String item:items) {
                        try {
                            long uid = Long.parseLong(item);
                            currentUser.getAssociateUsers().add(uid);
                        } catch (NumberFormatException err) {
                            LogUtil.warn(TAG, err.getMessage());
                        }
                    }
                }
                LogDelegate.logInfo(TAG, "recover login user success === ");
            }
            // The cursor is closed whether or not a row was found.
            c.close();
        }

        // Null when the cursor is null or no row is marked as the current user.
        return currentUser;
    }

    private static void delete(DbConnection db, long uid) {
        // Removes only the rows whose account_id matches uid, including the current-user row if it
        // matches.
        db.delete("account_info", "account_id=?",
                new String[]{String.valueOf(uid)});
    }

}
