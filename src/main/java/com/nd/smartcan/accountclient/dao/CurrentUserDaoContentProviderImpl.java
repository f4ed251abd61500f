/*
 * Saves, reads and removes the logged-in account's token data through a content provider at a
 * fixed account_info URI, implementing CurrentUserDao. save clears the table with an empty
 * selection and then inserts one row; get rebuilds a CurrentUser and its MacToken from the first
 * row returned; delete removes rows by account id. Every method catches any exception and only
 * logs a warning, so callers see a failure only as a missing result. Dates are written and parsed
 * with UCManagerConstant.UC_TIME_FORMAT, so both directions depend on that one format.
 */
package com.nd.smartcan.accountclient.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManagerConstant;
import com.nd.uc.authentication.model.MacToken;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.frame.app.AppContext;

import java.text.ParseException;
import java.util.Date;

/**
 * 帐号信息存储管理类<br>
 * 提供对当前登录帐号相关信息进行存储、获取、删除等操作的相关方法
 */
public class CurrentUserDaoContentProviderImpl implements CurrentUserDao {

    private static final String TAG = "CurrentUserDaoContentProviderImpl";

    @Override
    public void save(CurrentUser currentUser) {
        // A null user is ignored: no rows are deleted and nothing is written.
        if (null == currentUser) return;

        try {
            Uri uri = Uri.parse("content://com.nd.pad.smartcan.framework/account_info");
            // An empty selection with no arguments asks the provider to delete every row, so the
            // insert below leaves one saved account rather than adding a row per login.
            AppContext.getContext().getContentResolver().delete(uri, "", null);

            // 存储登录令牌相关信息
            ContentValues values = new ContentValues();
            // getUser and getMacToken are dereferenced without checks; if either is null the
            // exception is caught below, after the delete above has already run.
            values.put("account_id", String.valueOf(currentUser.getUser().getUid()));
            values.put("access_token", currentUser.getMacToken().getAccessToken());
            Date expireAt = currentUser.getMacToken().getExpireAt();
            // A token without an expiry is stored as expiring one day from now: 24 * 3600 * 1000 =
            // 86,400,000 ms, which still fits in an int.
            if (null == expireAt) {
                expireAt = new Date();
                expireAt.setTime(System.currentTimeMillis() + 24 * 3600 * 1000);
            }
            values.put("access_token_expires_at", UCManagerConstant.UC_TIME_FORMAT.format(expireAt));
            values.put("refresh_token", currentUser.getMacToken().getRefreshToken());
            values.put("mac_key", currentUser.getMacToken().getMacKey());
            values.put("mac_algorithm", currentUser.getMacToken().getMacAlgorithm());

            // Without a server time the local clock is stored, so server_time always holds a value
            // that get can parse.
            Date currentDate = currentUser.getMacToken().getCurrentTime();
            if (null == currentDate) {
                currentDate = new Date();
                currentDate.setTime(System.currentTimeMillis());
            }

            values.put("server_time", UCManagerConstant.UC_TIME_FORMAT.format(currentDate));
            // login_time is stored as the raw number from getLoginTime, and get reads it back with
            // getLong.
            values.put("login_time", currentUser.getLoginTime());

            AppContext.getContext().getContentResolver().insert(uri, values);

        } catch (Exception err) {
            LogUtil.warn(TAG, "保存登录信息失败：" + err.getMessage());
        }
    }

    @Override
    public CurrentUser get() {
        CurrentUser currentUser = null;
        try {
            Uri uri = Uri.parse("content://com.nd.pad.smartcan.framework/account_info");

            // The projection lists the same eight columns that save writes.
            Cursor c = AppContext.getContext().getContentResolver().query(uri,
                    new String[]{"account_id", "access_token", "access_token_expires_at",
                            "refresh_token", "mac_key", "mac_algorithm",
                            "server_time", "login_time"},
                    null, null, null);
            // A null cursor returns null at once, the same result as having no saved row.
            if (null == c) return null;

            try {

                // Only the first row is read; an empty result is logged as not logged in and
                // leaves currentUser null.
                if (!c.moveToFirst()) {
                    LogUtil.debug(TAG, "没有登录");
                } else {
                    String accountId = c.getString(c
                            .getColumnIndex("account_id"));
                    String accessToken = c.getString(c
                            .getColumnIndex("access_token"));
                    String accessTokenExpiresAt = c.getString(c
                            .getColumnIndex("access_token_expires_at"));
                    String refreshToken = c.getString(c
                            .getColumnIndex("refresh_token"));
                    String macKey = c.getString(c
                            .getColumnIndex("mac_key"));
                    String macAlgorithm = c.getString(c
                            .getColumnIndex("mac_algorithm"));
                    String serverTime = c.getString(c
                            .getColumnIndex("server_time"));
                    long loginTime = c.getLong(c
                            .getColumnIndex("login_time"));


                    currentUser = new CurrentUser();
                    User user = new User(Long.valueOf(accountId));
                    currentUser.setUserInfo(user);
                    MacToken macToken = new MacToken();
                    macToken.setAccessToken(accessToken);
                    macToken.setRefreshToken(refreshToken);
                    // If the expiry fails to parse, the server time is not parsed either. The
                    // exception is only printed, and the remaining token fields are still set.
                    try {
                        macToken.setExpireAt(UCManagerConstant.UC_TIME_FORMAT.parse(accessTokenExpiresAt));
                        macToken.setCurrentTime(UCManagerConstant.UC_TIME_FORMAT.parse(serverTime));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    macToken.setMacKey(macKey);

                    macToken.setMacAlgorithm(macAlgorithm);

                    currentUser.setMacToken(macToken);
                    currentUser.setLoginTime(loginTime);

                    LogUtil.debug(TAG, "query user success");
                }
            } finally {
                // The finally block closes the cursor even when reading a column or building the
                // user throws.
                c.close();
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, "获取登录信息失败：" + e.getMessage());
        }

        // Null when no row exists or when the query fails before a row is read.
        return currentUser;
    }

    @Override
    public void delete(long uid) {
        try {
            Uri uri = Uri.parse("content://com.nd.pad.smartcan.framework/account_info");
            // Only rows whose account_id equals the decimal text of uid are removed; a uid with no
            // row changes nothing.
            AppContext.getContext().getContentResolver().delete(uri, "account_id=?",
                    new String[]{String.valueOf(uid)});
        } catch (Exception e) {
            LogUtil.warn(TAG, "清除登录信息失败：" + e.getMessage());
        }
    }
}
