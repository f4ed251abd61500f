/*
 * Extends ORMLite's SQLite open helper so that entity classes get their tables created or upgraded
 * when first registered, and then hands out a runtime-exception DAO for each. getHelper may swap
 * the static database file name before asking OpenHelperManager for the helper instance, and it
 * requests the SQLiteMaster DAO up front. registerOrmClass is synchronized and keeps a
 * per-instance map of classes already upgraded. releaseHelper clears that map, so the next
 * registration upgrades again. onCreate and onUpgrade are empty, so schema work happens only
 * through registration.
 */
package com.nd.smartcan.frame.orm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.frame.orm.ormutil.AnnotationUtils;
import com.nd.smartcan.frame.orm.ormutil.DatabaseTableUtils;
import com.nd.smartcan.frame.orm.ormutil.OrmHelper;
import com.nd.smartcan.frame.orm.ormutil.SQLiteMaster;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * framework的ORM实现
 * <br>注意:统一使用OrmHandler
 *
 */
public final class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    // 数据库文件名,getHelper传入合法的自定义路径时会被替换
    private static String DATABASE_NAME = "smartcanOrmAutoCreate.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Holds only classes whose table upgrade succeeded on this instance; the value is always true,
     * so containsKey is the real test.
     */
    private Map<Class<?>, Boolean> haveRegister = new HashMap<Class<?>, Boolean>();

    /**
     * DATABASE_NAME is read at construction time, so a custom path only applies if getHelper set
     * it before this instance was built.
     */
    public OrmDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 初始化
     *
     * @param context the context
     * @param dbPath  可选参数,如果为空(null)或者空字符串(''),使用默认的数据库名smartcanOrmAutoCreate.db
     * @return the helper
     */
    public static OrmDatabaseHelper getHelper(Context context, String dbPath) {
        // A null or whitespace-only path keeps whatever name is currently stored, which may be a
        // path set by an earlier call rather than the default.
        if (null != dbPath && dbPath.trim().length() > 0) {
            if (!OrmHelper.checkValidity(dbPath)) {
                throw new IllegalStateException("发现自定义数据库路径不合法，必须不为null,不为空串,.db结尾，它父亲文件夹必须存在，错误详情请过滤OrmHelper日志");
            }
            DATABASE_NAME = dbPath;
        }
        OrmDatabaseHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(), OrmDatabaseHelper.class);
        // 创建sqliteMaster表
        helper.getDaoHandler(SQLiteMaster.class);
        return helper;
    }

    /**
     * 释放所有资源
     */
    public void releaseHelper() {
        if (null != haveRegister) {
            haveRegister.clear();
        }
        // OpenHelperManager counts acquisitions, so each release should pair with one earlier
        // getHelper call.
        OpenHelperManager.releaseHelper();
    }

    @SuppressLint("Recycle")
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    /**
     * 获取自动同步后的数据操作类handler,将自动创建表
     *
     * @param $class 需要获取的数据操作类handler
     * @return 返回对应的数据对象操作类handler, 或者null
     */
    public synchronized <D extends RuntimeExceptionDao<T, ?>, T> D registerOrmClass(Class<T> $class) {
        D daoHandler = null;
        // Proceeds only for a non-null class that carries ORM table annotations; any other input
        // is logged and gives null.
        if (!($class == null || !AnnotationUtils.classHasAnnotations($class))) {
            // The upgrade runs once per class until release. A failed upgrade is logged, the class
            // stays unmarked and null is returned, so a later call retries it.
            if (!haveRegister.containsKey($class)) {
                // 创建或者更新表
                createOrUpdateTable($class);
                if (!haveRegister.containsKey($class)) {
                    return null;
                }
            }
            // 获取handler
            daoHandler = getDaoHandler($class);
        } else {
            LogUtil.error("OrmDao", "当前的类没有相应的数据库表注解或者为空");
        }

        return daoHandler;
    }

    /**
     * 获取数据操作对象
     *
     * @param $class the class
     * @return the data op
     */
    @SuppressWarnings("unchecked")
    private <D extends RuntimeExceptionDao<T, ?>, T> D getDaoHandler(Class<T> $class) {
        // The cast is unchecked, so a caller who picks a D other than the DAO ORMLite returns gets
        // a ClassCastException where the result is assigned.
        return (D) getRuntimeExceptionDao($class);
    }

    /**
     * Upgrades each listed class and logs failures without stopping; unlike the single-class
     * overload, it does not mark classes as registered.
     */
    private void createOrUpdateTable(List<Class<?>> list) {
        if (list != null) {
            for (Class<?> t : list) {
                try {
                    DatabaseTableUtils.upgradeTable(getWritableDatabase(), getConnectionSource(), t);
                } catch (SQLException e) {
                    LogUtil.error(TAG, "createOrUpdateTable error " + t.toString() + e.getMessage());
                }
            }
        }
    }

    private void createOrUpdateTable(Class<?> clazz) {
        if (clazz == null) {
            return;
        }
        try {
            DatabaseTableUtils.upgradeTable(getWritableDatabase(), getConnectionSource(), clazz);
            // The class is marked only after upgradeTable returns, so a SQLException leaves it
            // unregistered and a later call retries it.
            haveRegister.put(clazz, true);
        } catch (SQLException e) {
            LogUtil.error(TAG, "createOrUpdateTable 单个 error " + clazz.toString() + e.getMessage());
        }
    }
}
