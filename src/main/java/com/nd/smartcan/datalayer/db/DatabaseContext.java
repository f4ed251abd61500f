/*
 * Redirects where databases live: while external storage is mounted, a database name resolves to a
 * file in a "database" folder at the storage root, and a missing file is first seeded by copying
 * the app asset of the same name; otherwise the wrapped context's usual path is used. Both
 * openOrCreateDatabase overrides open whatever file getDatabasePath resolves, so the redirection
 * applies to anything opening databases through this context.
 */
package com.nd.smartcan.datalayer.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.core.DataLayerManager;
import com.nd.smartcan.datatransfer.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义的一个DatabaseContext的类，将数据库存放在SD卡的database目录下
 */
public class DatabaseContext extends ContextWrapper {

	/**
	 * 构造函数
	 * @param base 基类Context
	 */
	public DatabaseContext(Context base) {
		super(base);
	}

	/**
	 * 获得数据库路径，如果不存在，则从assets中复制
	 * @param name 存储的路径名称
	 * @return 文件对象，SD卡不存在时为应用自己的数据库路径
	 */
	@Override
	public File getDatabasePath(String name) {
		String dbFolder = "";
		String dbPath = "";
		File dbFile = null;
		// Any state other than MEDIA_MOUNTED, including mounted read-only, takes the internal
		// path, and no asset copy is attempted there.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			LogUtil.error("SD卡管理：", "SD卡不存在，请加载SD卡");
			dbFile = super.getDatabasePath(name);
		} else {
			dbFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/database";
			dbPath = dbFolder + "/" + name;
			// 数据库路径文件夹不存在，则先创建
			File pathFile = new File(dbFolder);
			if (!pathFile.exists()) {
				// mkdirs also creates missing parent folders; if it cannot, the FileOutputStream
				// below throws and the catch block handles it like any failed copy.
				pathFile.mkdirs();
			}
			// 将新的数据库文件存有sd卡上，仍然要以原名字命名
			dbFile = new File(dbPath);
			// The copy happens only when the file is absent; an existing file, even one with older
			// contents, is returned as it is.
			if (!dbFile.exists()) {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = DataLayerManager.getInstance().getApplication().getAssets().open(name);
					fos = new FileOutputStream(dbFile);
					byte[] buffer = new byte[8192];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					fos.close();
					// Clearing fos after a successful close keeps the finally block from closing
					// it a second time.
					fos = null;
				} catch (IOException e) {
					LogUtil.warn(getClass(), "" + e.getMessage());
					StreamUtils.closeQuietly(fos);
					fos = null;
					// A failed copy, such as a missing asset or a write error, removes the partial
					// file so the next call retries; the returned File then does not exist, and
					// opening it creates an empty database.
					dbFile.delete();
				} finally {
					StreamUtils.closeQuietly(fos);
					StreamUtils.closeQuietly(is);
				}
			}
		}
		return dbFile;
	}

	/**
	 * 根据名称、存储模式（私有/共享）获取数据对库 
	 * @param name 名称
	 * @param mode 模式
	 * @param factory SQLLite和Cursor对象工厂类
	 * @return SQLite数据库对象
	 */
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

	/**
	 * 重写数据库操作
	 * @param name 名称
	 * @param mode 模式
	 * @param factory SQLLite和Cursor对象工厂类
	 * @param errorHandler 数据库错误处理类
	 * @return SQLite数据库对象
	 */
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
	    return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
	}

}
