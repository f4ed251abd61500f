/*
 * A static registry that owns one default OrmDatabaseHelper plus one helper per custom database
 * path, and routes class registration and release to them. initialize must run for a database
 * before registerOrmClass targets it, or registration throws IllegalArgumentException. Shared
 * state is accessed under the OrmHandler class lock, except for the fast path in initialize, which
 * reads the volatile default helper. The release methods release each helper and forget it, so
 * that path or the default needs initialize again before reuse.
 */
package com.nd.smartcan.frame.orm;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * orm注册调用的唯一入口
 *
 */
public final class OrmHandler {

    /**
     * 数据库操作引用
     */
    private static volatile OrmDatabaseHelper sDefaultOrmDatabaseHelper = null;

    /**
     * 所有的数据库操作引用map
     */
    private static Map<String, OrmDatabaseHelper> sOrmDatabaseHelperMap = new HashMap<String, OrmDatabaseHelper>();

    /**
     * 私有构造函数
     */
    private OrmHandler() {

    }

    /**
     * 初始化默认数据库
     *
     * @param context 非空的调用上下文
     */
    public static void initialize(Context context) {
        // A null path selects the default database in the overload below.
        initialize(context, null);
    }

    /**
     * Initialize.
     *
     * @param context 非空上下文
     * @param dbPath  数据库路径,可选参数,为空(null)或者空串('')的时候将使用缺省路径
     */
    public static void initialize(Context context, String dbPath) {
        // Lock-free early return once the default exists; the volatile read makes a helper
        // published by another thread visible here.
        if ((null == dbPath || dbPath.trim().length() == 0) && sDefaultOrmDatabaseHelper != null) {
            return;
        }

        synchronized (OrmHandler.class) {

            if (null == context) {
                throw new IllegalArgumentException("框架初始化OrmHandler发现参数context是null");
            }

            context = context.getApplicationContext();

            if (null != dbPath && dbPath.trim().length() != 0) {
                // The map is keyed by the exact path string, trimmed or not, so " a.db" and "a.db"
                // are separate entries.
                OrmDatabaseHelper orm = sOrmDatabaseHelperMap.get(dbPath);
                if (orm == null) {
                    orm = OrmDatabaseHelper.getHelper(context, dbPath);
                    sOrmDatabaseHelperMap.put(dbPath, orm);
                }
            } else {
                if (null == sDefaultOrmDatabaseHelper) {
                    sDefaultOrmDatabaseHelper = OrmDatabaseHelper.getHelper(context, null);
                }
            }
        }
    }

    /**
     * 获取管理类的引用
     *
     * @return OrmDatabaseHelper
     */
    public static OrmDatabaseHelper getOrmDatabaseHelper() {
        synchronized (OrmHandler.class) {
            // Null before initialize has built the default helper, or after releaseResource has
            // cleared it.
            return sDefaultOrmDatabaseHelper;
        }
    }

    /**
     * 获取管理类的引用
     *
     * @return OrmDatabaseHelper
     */
    public static OrmDatabaseHelper getOrmDatabaseHelper(String dbPath) {
        synchronized (OrmHandler.class) {
            OrmDatabaseHelper helper = null;

            if (sOrmDatabaseHelperMap != null) {
                // A path that was never initialized, or has already been released, gives null.
                helper = sOrmDatabaseHelperMap.get(dbPath);
            }
            return helper;
        }

    }

    /**
     * 注册相应的类
     *
     * @param clazz 需要注册的类
     */
    public static void registerOrmClass(Class<?> clazz) {
        synchronized (OrmHandler.class) {
            // The default database needs initialize first; the helper's null result for an
            // unannotated class is ignored here.
            if (sDefaultOrmDatabaseHelper == null) {
                throw new IllegalArgumentException("框架初始化OrmHandler还没有完成");
            }
            sDefaultOrmDatabaseHelper.registerOrmClass(clazz);
        }
    }

    /**
     * 注册相应的类
     *
     * @param clazz the class
     * @param dbPath 注册到指定的数据库
     */
    public static void registerOrmClass(Class<?> clazz, String dbPath) {
        synchronized (OrmHandler.class) {
            // Taking the class lock again inside getOrmDatabaseHelper is fine because Java
            // monitors are reentrant.
            OrmDatabaseHelper ormDatabaseHelper = getOrmDatabaseHelper(dbPath);
            if (ormDatabaseHelper == null) {
                throw new IllegalArgumentException("没有找到数据库路径是" + dbPath + " 请确认依据成功初始化");
            }
            ormDatabaseHelper.registerOrmClass(clazz);
        }
    }

    /**
     * 生命周期到了后需要手动调用此函数
     */
    public static void releaseResource(String dbPath) {
        synchronized (OrmHandler.class) {
            OrmDatabaseHelper ormDatabaseHelper = getOrmDatabaseHelper(dbPath);
            if (ormDatabaseHelper != null) {
                ormDatabaseHelper.releaseHelper();
                // The entry is removed after release, so a later initialize with this path builds
                // a fresh helper.
                sOrmDatabaseHelperMap.remove(dbPath);
            }
        }
    }

    /**
     * 释放所有的数据库操作引用,生命周期结束后需要手动调用此函数
     */
    public static void releaseResourceAll() {
        synchronized (OrmHandler.class) {
            Set<String> keySet;
            String key;
            OrmDatabaseHelper database;
            keySet = null;

            if (sOrmDatabaseHelperMap != null) {
                keySet = sOrmDatabaseHelperMap.keySet();
            }

            if (keySet != null && sOrmDatabaseHelperMap.size() > 0) {
                for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext(); ) {
                    key = iterator.next();
                    // The helper is read before its key is removed, since removing through the
                    // iterator also drops the mapping.
                    database = sOrmDatabaseHelperMap.get(key);
                    // 通过迭代器移除,避免遍历中修改map
                    iterator.remove();
                    if (database != null) {
                        // Each helper's releaseHelper clears its registered classes and hands it
                        // back to OpenHelperManager.
                        database.releaseHelper();
                    }
                }
            }

        }

    }

    /**
     * 生命周期到了后需要手动调用此函数
     */
    public static void releaseResource() {
        synchronized (OrmHandler.class) {
            if (sDefaultOrmDatabaseHelper != null) {
                sDefaultOrmDatabaseHelper.releaseHelper();
            }
            // Cleared even when already null, so initialize with no path creates the default
            // helper again.
            sDefaultOrmDatabaseHelper = null;
        }
    }

}
