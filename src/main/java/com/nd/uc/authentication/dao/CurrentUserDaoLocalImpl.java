/*
 * Keeps the single logged-in user and its MAC token in a private SQLite table, account_info,
 * stored in UcAccount.db. A lazily created helper opens that database. When the file is first
 * created, the helper copies any current account_info row from DbManager's database into the new
 * table and then empties the old one. Every public method wraps the helper's writable database in
 * SQLiteDbWrapper and passes it to a static routine, so writeUser and readUser run unchanged
 * against either database. A write replaces the whole table with one row marked current_user=1,
 * and a read takes the first such row.
 */
package com.nd.uc.authentication.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.nd.uc.authentication.AuthDbSchema;
import com.nd.uc.authentication.CurrentUser;
import com.nd.uc.authentication.model.MacToken;
import com.nd.uc.authentication.util.DataEncryptionUtils;

import java.text.ParseException;
import java.util.Date;

public class CurrentUserDaoLocalImpl implements CurrentUserDao {

	public CurrentUserDaoLocalImpl() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 内部数据库帮助类
	 */
	private static class AccountDbHelper extends SQLiteOpenHelper {
		private static AccountDbHelper instance;

		/**
		 * Builds the helper once from the application context and returns the same instance
		 * afterwards. The second null check inside the lock stops two racing threads from each
		 * building a helper.
		 */
		private static AccountDbHelper getInstance() {
			if (instance == null) {
				synchronized (AccountDbHelper.class) {
					if (instance == null) {
						instance = new AccountDbHelper(AppContextUtils.getContext());
					}
				}
			}
			return instance;
		}

		public AccountDbHelper(Context context) {
			// onCreate runs only when this database file does not exist yet, so the import below
			// happens at most once per file.
			super(context, "UcAccount.db", null, 1);
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase) {
			// 创建账号信息表
			String sql = "CREATE TABLE account_info (\n"
					+ "account_id text not null default '',\n"
					+ "access_token text not null default '',\n"
					+ "access_token_expires_at text not null default '',\n"
					+ "refresh_token text not null default '',\n"
					+ "mac_key text not null default '',\n"
					+ "mac_algorithm text not null default '',\n"
					+ "server_time text not null default '',\n"
					+ "tp_app_key text not null default '',\n"
					+ "tp_flag text not null default '',\n"
					+ "tp_redirect_url text not null default '',\n"
					+ "tp_open_id text not null default '',\n"
					+ "tp_access_token text not null default '',\n"
					+ "tp_expire_in BIGINT not null default 0,\n"
					+ "tp_nick_name text not null default '',\n"
					+ "tp_platform_type text not null default '',\n"
					+ "login_time INTEGER not null default 0,\n"
					+ "current_user INTEGER not null default 0,\n"
					+ "is_encrypt INTEGER not null default 0,\n"
					+ "user_items text not null default '');";
			// The table must exist before the import below, because writeUser inserts into it
			// through this same connection.
			sqLiteDatabase.execSQL(sql);
            //导入旧账号信息
            try{
                // readUser returns null when the older database has no current_user=1 row, and in
                // that case nothing is copied or deleted. Any failure here, such as the old table
                // being absent, is only logged, so creation still succeeds.
                CurrentUser currentUser = readUser(DbManager.instance().getDb());
                if (null != currentUser){
                    // Wraps the SQLiteDatabase handed to onCreate instead of calling
                    // getWritableDb. The helper is still opening, and asking it for its database
                    // from here would re-enter that open.
                    ISQLiteDb writableDb = new SQLiteDbWrapper(sqLiteDatabase);
                    writeUser(writableDb, currentUser);
                    // An empty where clause deletes every row, and this runs only after the new
                    // copy has been written.
                    DbManager.instance().getDb().delete("account_info", "", null);
                }
            }catch (Exception e){
                Logger.w("CurrentUserDaoLocalImpl", "尝试导入旧帐号信息库失败，不影响应用正常运行：" + e.getMessage());
            }
		}

		@Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

		}
	}

	private ISQLiteDb getWritableDb() {
		// SQLiteOpenHelper keeps its opened database, so each call wraps the same connection. The
		// first call creates the file and runs onCreate, which is what triggers the import.
		return new SQLiteDbWrapper(AccountDbHelper.getInstance().getWritableDatabase());
	}
	
	@Override
	public void saveCurrentUser(CurrentUser user) {
		writeUser(getWritableDb(), user);
	}

	@Override
	public CurrentUser getCurrentUser() {
		// Reads through the writable handle, so a first read on its own is enough to create the
		// table and migrate old data.
		return readUser(getWritableDb());
	}

	@Override
	public void deleteById(long id) {
		deleteUserById(getWritableDb(), id);
	}

	private static void writeUser(ISQLiteDb db, CurrentUser user) {
		// A null user writes nothing and leaves any stored row as it is.
		if (user != null) {
			// 删除之前的所有用户信息，只保存当前用户
			db.delete("account_info", "", null);

			// The delete above uses an empty where clause, which removes every row, so after the
			// insert the table holds only this user.
			ContentValues contentValues = new ContentValues();
			contentValues.put("account_id", String.valueOf(user.getUserId()));
			// getMacToken is dereferenced for every token column, so the user must carry a token.
			contentValues.put("access_token", user.getMacToken().getAccessToken());

			Date date = user.getMacToken().getExpireAt();
			// A missing expiry is stored as one day from now: 24 * 60 * 60 * 1000 = 86,400,000 ms
			// added to the current time.
			if (date == null) {
				date = new Date();
				date.setTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
			}

			contentValues.put("access_token_expires_at", AuthDbSchema.DATE_FORMAT.format(date));
			contentValues.put("refresh_token", user.getMacToken().getRefreshToken());

			boolean isEncrypt;
			String macKey = user.getMacToken().getMacKey();
			// The key comes from three fixed strings, so readUser can rebuild it by passing the
			// same arguments to decrypt.
			String encryptMacKey = DataEncryptionUtils.encrypt("com.nd.smartcan.accountclient",
					"UCAuthenticationManager", "UCAuthenticationManager", macKey);
			// 校验解密是否成功
			if (TextUtils.equals(macKey,
					DataEncryptionUtils.decrypt("com.nd.smartcan.accountclient", "UCAuthenticationManager",
							"UCAuthenticationManager", encryptMacKey))) {
				// The encrypted form is kept only if decrypting it gives back the original key;
				// otherwise the plain key is stored with is_encrypt 0. For an empty key, both
				// calls return an empty string, so it counts as encrypted and an empty string is
				// stored.
				isEncrypt = true;
				macKey = encryptMacKey;
			} else {
				isEncrypt = false;
			}
			contentValues.put("is_encrypt", isEncrypt ? 1 : 0);
			contentValues.put("mac_key", macKey);
			contentValues.put("mac_algorithm", user.getMacToken().getMacAlgorithm());

			Date serverTime = user.getMacToken().getCurrentTime();
			// A missing server time is stored as the moment of this write.
			if (serverTime == null) {
				serverTime = new Date();
				serverTime.setTime(System.currentTimeMillis());
			}
			contentValues.put("server_time", AuthDbSchema.DATE_FORMAT.format(serverTime));
			contentValues.put("login_time", user.getLoginTime());

			// 1为true，0为false
			contentValues.put("current_user", 1);

			db.insert("account_info", null, contentValues);
		}
	}

	private static CurrentUser readUser(ISQLiteDb iSQLiteDb) {
		CurrentUser currentUser = null;
		// Only rows flagged current_user=1 are read, and only the first of them; if no row
		// matches, the result stays null.
		Cursor query = iSQLiteDb.query("account_info", null, "current_user=?", new String[] { "1" },
				null, null, null);
		if (query != null) {
			if (query.moveToFirst()) {
				String accountId = query.getString(query.getColumnIndex("account_id"));
				String accessToken = query.getString(query.getColumnIndex("access_token"));
				String accessTokenExpiresAt = query
						.getString(query.getColumnIndex("access_token_expires_at"));
				String refreshToken = query.getString(query.getColumnIndex("refresh_token"));
				// The flag written by writeUser decides whether mac_key is decrypted; rows flagged
				// 0 keep the stored text as it is.
				boolean isEncrypt = query.getInt(query.getColumnIndex("is_encrypt")) == 1;
				String macKey = query.getString(query.getColumnIndex("mac_key"));
				if (isEncrypt) {
					macKey = DataEncryptionUtils.decrypt("com.nd.smartcan.accountclient",
							"UCAuthenticationManager", "UCAuthenticationManager", macKey);
				}
				String macAlgorithm = query.getString(query.getColumnIndex("mac_algorithm"));
				String serverTime = query.getString(query.getColumnIndex("server_time"));
				long loginTime = query.getLong(query.getColumnIndex("login_time"));

				currentUser = new CurrentUser();
				// account_id is written with String.valueOf of a long, so it parses back; a
				// non-numeric value would throw NumberFormatException out of this method.
				long accountIdValue = Long.valueOf(accountId);
				MacToken macToken = new MacToken();
				macToken.setAccessToken(accessToken);
				try {
					// Both dates share one try block. If the expiry text fails to parse, the
					// server time is left unset too, and the user is still returned.
					macToken.setExpireAt(AuthDbSchema.DATE_FORMAT.parse(accessTokenExpiresAt));
					macToken.setCurrentTime(AuthDbSchema.DATE_FORMAT.parse(serverTime));
				} catch (ParseException e) {
					Logger.w("CurrentUserDaoLocalImpl", e.getMessage());
				}
				macToken.setRefreshToken(refreshToken);
				macToken.setMacKey(macKey);
				macToken.setMacAlgorithm(macAlgorithm);

				currentUser.setUserId(accountIdValue);
				currentUser.setMacToken(macToken);
				currentUser.setLoginTime(loginTime);

				LogHandler.i("CurrentUserDaoLocalImpl", "recover login user success === ");
			}
			// The cursor is closed whether or not a row was found.
			query.close();
		}
		return currentUser;
	}

	private static void deleteUserById(ISQLiteDb iSQLiteDb, long id) {
		// Deletes rows whose account_id text equals the decimal form of id; if nothing matches,
		// the table is unchanged.
		iSQLiteDb.delete("account_info", "account_id=?", new String[]{String.valueOf(id)});
	}
}
