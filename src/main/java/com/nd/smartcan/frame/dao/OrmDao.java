/*
 * Base for table DAOs over ORMLite. A subclass fixes the entity type T and the id type ID, and the
 * constructor registers T with a database helper to obtain a RuntimeExceptionDao. Each single-row,
 * query and update method delegates to that handle and falls back to false, 0 or null when no
 * helper was found. Raw-SQL methods check the statement's leading keyword before running it. The
 * list insert writes rows on one thread connection, committing at savepoints in batches.
 */
package com.nd.smartcan.frame.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.DatabaseConnection;
import com.nd.smartcan.commons.util.language.GenericsUtils;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.LogDelegate;
import com.nd.smartcan.frame.orm.OrmDatabaseHelper;
import com.nd.smartcan.frame.orm.OrmHandler;
import com.nd.smartcan.frame.orm.outInterface.ICustomObject;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>Title: OrmDao</p>
 *
 * @param <T>
 * @param <ID>
 */
public abstract class OrmDao<T, ID> {
    private static final String TAG = "OrmDao";


    /**
     * Batch size used by insert(records, flag) when the caller gives none.
     */
    private static final int DEFAULT_COMMIT_LINES = 1000;

    /**
     * 表DAO操作句柄
     */
    private RuntimeExceptionDao<T, ID> dbTableHandler = null;

    /**
     * 有参构造函数，按指定的数据库路径初始化并注册实体类
     */

    public OrmDao(Context mContext, String path) {

        // The exception is thrown only when the context is null and the path is also null or
        // blank; either one alone lets initialisation go ahead.
        if (mContext != null || (path != null && path.trim().length() != 0)) {

            Class<T> entityClass = getEntityClass(0);

            OrmHandler.initialize(mContext, path);
            // A null helper is logged rather than thrown, which leaves the handle null so later
            // calls return their empty results.
            OrmDatabaseHelper helper = OrmHandler.getOrmDatabaseHelper(path);

            // 向数据库帮助类注册实体类，得到表操作句柄
            if (helper != null) {
                dbTableHandler = helper.registerOrmClass(entityClass);
            } else {
                LogUtil.error(TAG, "获取数据库句柄为null，可能是没有发现相应的注解类");
            }

        } else {
            // path必须不为null,不为空串,并且context不能为空
            throw new IllegalStateException("path必须不为null,不为空串,并且context不能为空");

        }
    }


    /**
     * 无参构造函数用于  OrmDao()
     */
    public OrmDao() {
        Class<T> entityClass = getEntityClass(0);
        // Takes the default helper without initialising OrmHandler, so it relies on earlier setup;
        // a null helper leaves the handle null.
        OrmDatabaseHelper helper = OrmHandler.getOrmDatabaseHelper();

        if (helper != null) {
            dbTableHandler = helper.registerOrmClass(entityClass);
        } else {
            LogUtil.error(TAG, "获取数据库句柄为null，可能是没有发现相应的注解类");
        }
    }

    /**
     * 插入单行记录 。
     *
     * @param record 被插入的记录。
     * @return 是否更新成功（true 更新成功，false 更新更新失败 ）
     */
    public boolean insert(T record) {
        // Returns true only when create reports exactly one row; a missing handle gives false.
        if (record == null) {
            throw new IllegalArgumentException("OrmDao insert 的参数是null");
        }
        boolean isSuccess = true;
        if (dbTableHandler != null) {
            int result = dbTableHandler.create(record);
            if (result != 1) {
                isSuccess = false;
            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 删除单行记录
     *
     * @param guid 被删除的记录（主键名，主键类型，用户自定义）
     * @return 是否删除成功 （true 删除成功，false 删除失败）
     */
    public boolean delete(ID guid) {
        if (guid == null) {
            throw new IllegalArgumentException("OrmDao delete 的参数是null");
        }
        boolean isSuccess = false;
        if (dbTableHandler != null) {
            // True when at least one row was removed; an id with no row, or a missing handle,
            // gives false.
            int result = dbTableHandler.deleteById(guid);
            if (result > 0) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }


    /**
     * 批量删除删除单行记录
     *
     * @param guids 被删除的记录（主键名，主键类型，用户自定义）
     * @return 是否删除成功 （true 删除成功，false 删除失败）
     */
    public boolean deletes(List<ID> guids) {
        if (guids == null) {
            throw new IllegalArgumentException("OrmDao delete 的参数是null");
        }
        boolean isSuccess = false;
        if (dbTableHandler != null) {
            // True only when the deleted count equals the list size. Ids that match no row make
            // the call report false even though the other rows were deleted.
            int result = dbTableHandler.deleteIds(guids);
            if (result == guids.size()) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * 更新单行记录
     *
     * @param wantModefyBean 需要被更新的对象
     * @return 被更新的行数，0 表示更新失败
     */
    public int update(T wantModefyBean) {
        if (wantModefyBean == null) {
            throw new IllegalArgumentException("OrmDao wantModefyBean 的参数是null");
        }
        int isUpdate = 0;
        if (dbTableHandler != null) {
            isUpdate = dbTableHandler.update(wantModefyBean);
        }
        return isUpdate;
    }

    /**
     * 更新单条记录，或者多条件更新的时候比较合适
     *
     * @param statement update开始的更新sql语句
     * @param arguments 补充的参数表
     * @return 被更新的行数，0表示更新失败
     */
    public int update(String statement, String... arguments) {
        // Accepts only statements whose trimmed, lower-cased text starts with "update". "  UPDATE
        // t SET ..." passes, but a leading comment does not.
        if (TextUtils.isEmpty(statement) || (!statement.trim().toLowerCase(Locale.ENGLISH).startsWith("update"))) {
            throw new IllegalArgumentException("OrmDao update(String statement, String... arguments) " +
                    "statement 的参数是空，或者不是以update 开始");
        }
        int isUpdate = 0;
        if (dbTableHandler != null) {
            isUpdate = dbTableHandler.updateRaw(statement, arguments);
        }
        return isUpdate;
    }

    /**
     * 比较简单的单条件查询，同一个fieldName的指定值，一次性全部查出出来，仅供ORM使用
     *
     * @param fieldName 需要创建的过滤条件对应字段的名称
     * @param value     需要创建的过滤条件根据字段fieldName指定的值
     * @return 满足条件的记录表
     */
    public List<T> query(String fieldName, Object value) {
        if (fieldName == null) {
            throw new IllegalArgumentException("OrmDao query(String fieldName, Object value) " +
                    "的参数是null");
        }
        // Null when the handle is missing, so callers must tell that apart from an empty list.
        List<T> result = null;
        if (dbTableHandler != null) {
            result = dbTableHandler.queryForEq(fieldName, value);
        }
        return result;
    }

    /**
     * 主键查询，查询单条记录
     *
     * @param id 主键，用户自定义
     * @return 如果存在此记录就返回对应bean对象，没有就返回 null
     */
    public T queryForId(ID id) {
        if (id == null) {
            throw new IllegalArgumentException("OrmDao queryForId(ID id) 的参数是null");
        }
        T result = null;
        if (dbTableHandler != null) {
            result = dbTableHandler.queryForId(id);
        }
        return result;
    }

    /**
     * 复杂一点的内容，根据所有传入的字段及其值做 '与' 动作，记录列表是满足条件的记录集合，使用前一定要明白自己在干嘛
     *
     * @param fieldValues 字段及其值的数据映射集合
     * @return 条件的记录表
     */
    public List<T> query(Map<String, Object> fieldValues) {
        if (fieldValues == null) {
            throw new IllegalArgumentException("OrmDao query(String fieldName, Object value) " +
                    "的参数是null");
        }
        List<T> result = null;
        if (dbTableHandler != null) {
            result = dbTableHandler.queryForFieldValues(fieldValues);
        }
        return result;
    }

    /**
     * 查询所有记录，小心使用，大批量数据需要访问界面需要分页什么的
     *
     * @return 数据表中的所有记录
     */
    public List<T> queryForAll() {
        List<T> result = null;
        if (dbTableHandler != null) {
            result = dbTableHandler.queryForAll();
        }
        return result;
    }

    /**
     * 比如联表操作，自定义自己的sql语句吧
     *
     * @param querySql  sql语句
     * @param arguments 参数
     * @return 记录列表
     */
    public List<T> query(String querySql, String... arguments) {
        // The prefix check is literal "select * from" with single spaces, so a statement with
        // doubled spaces or a column list is rejected. Rows are mapped by the table's own raw row
        // mapper.
        if (TextUtils.isEmpty(querySql) || (!querySql.trim().toLowerCase(Locale.ENGLISH).startsWith("select * from"))) {
            throw new IllegalArgumentException("OrmDao query(String query, String... arguments) " +
                    "中 querySql 必须以 select * from  开始 ");
        }
        List<T> result = null;
        if (dbTableHandler != null) {
            GenericRawResults<T> genericRawResults = dbTableHandler.queryRaw(querySql, dbTableHandler.getRawRowMapper(), arguments);
            if (null != genericRawResults) {
                // On a SQLException the error is logged and null is returned; the raw results are
                // closed in either case.
                try {
                    result = genericRawResults.getResults();
                } catch (SQLException e) {
                    LogUtil.warn(TAG, "query:" + e.getMessage());
                } finally {
                    try {
                        genericRawResults.close();
                    } catch (SQLException e) {
                        LogUtil.warn(TAG, "query:" + e.getMessage());
                    }
                }
            }
        }
        return result;
    }


    /**
     * 抽象模糊查询内容，供用户自己创建自己的对象
     *
     * @param querySql    sql语句
     * @param customObject 自定义对象创建接口
     * @param arguments    参数
     * @return 记录列表
     */
    public List<Object> query(String querySql, ICustomObject customObject, String... arguments) {
        // Any select is allowed here because the caller's ICustomObject maps each row.
        if (customObject == null || TextUtils.isEmpty(querySql)
                || (!querySql.trim().toLowerCase(Locale.ENGLISH).startsWith("select"))) {
            throw new IllegalArgumentException("OrmDao query(String querySql, ICustomObject customObject, " +
                    "String... arguments) 中，" +
                    " querySql和customObject不能为空 querySql 必须以 select  开始 ");
        }
        List<Object> result = null;
        if (dbTableHandler != null) {
            GenericRawResults<Object> genericRawResults = dbTableHandler.queryRaw(querySql, customObject, arguments);
            if (null != genericRawResults) {
                try {
                    result = genericRawResults.getResults();
                } catch (SQLException e) {
                    LogUtil.warn(TAG, "query:" + e.getMessage());
                } finally {
                    try {
                        genericRawResults.close();
                    } catch (SQLException e) {
                        LogUtil.warn(TAG, "query:" + e.getMessage());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 执行 insert、update 或 delete 的SQL语句
     *
     * @param statement 要执行的sql语句
     * @param arguments 参数表
     * @return 影响的行数
     */
    public int executeRaw(String statement, String... arguments) {
        // The statement is logged before it runs, but the arguments appear as the array's default
        // toString, not their values. No keyword check is made, and 0 is returned when the handle
        // is missing.
        LogDelegate.logDebug(TAG, "run executeRaw statement=" + statement + " arguments "
                + arguments.toString());
        return this.dbTableHandler != null ? this.dbTableHandler.executeRaw(statement, arguments) : 0;
    }


    /**
     * 得到泛型类型T的类 ，index=0
     *
     * @return 反馈泛型T
     */
    private Class<T> getEntityClass(int index) {
        // Reads the type argument at the given index from the runtime subclass, so a subclass must
        // set T to a concrete type for registration to find the entity.
        return GenericsUtils.getGenericClass(this.getClass(), index);
    }

    /**
     * 插入数据，如果采用此函数，回滚或者部分插入失败情况请自己处理，考虑是否需要先删除掉 因为这个可能会批量插入比较大的数据量
     *
     * @param records           被插入的数据软
     * @param myDbTableHandler  数据库句柄
     * @param isNeedCreateOrUpdate 是否需要判断存在就更新，不存在就元素插入, 这个过程会有update 语句，
     *                          如果明确不存在需要update的情况 请设置为 false
     * @param commitLines       提交的行数
     * @throws SQLException 出现异常的时候正在提交 的记录信息
     */

    protected void insert(List<T> records, RuntimeExceptionDao<T, ID> myDbTableHandler, boolean
            isNeedCreateOrUpdate, int commitLines) throws SQLException {
        LogUtil.debug(TAG, "starting batch run using transactions directly");
        long startNanos = System.currentTimeMillis();
        Savepoint savepoint = null;
        DatabaseConnection dbConnection = myDbTableHandler.startThreadConnection();
        int commitTot = 0;
        // 每 commitLines 条记录分段提交一次
        try {
            // The savepoint opened here covers the rows written up to the next commit.
            savepoint = dbConnection.setSavePoint(null);
            int i = 0;
            for (T value : records) {
                if (isNeedCreateOrUpdate) {
                    myDbTableHandler.createOrUpdate(value);
                } else {
                    myDbTableHandler.createIfNotExists(value);
                }
                // Commits after the first record and then after each further commitLines records.
                // With 1000, commits follow records 0, 1000, 2000 and so on, each opening a new
                // savepoint. A commitLines of 0 makes the modulo throw ArithmeticException.
                if (i % commitLines == 0) {
                    dbConnection.commit(savepoint);
                    savepoint = dbConnection.setSavePoint(null);
                    LogUtil.debug(TAG, "commit " + commitTot + "-" + i);
                    commitTot = i;
                }
                i++;
            }
        } finally {
            // 出现异常时也提交已插入的记录
            dbConnection.commit(savepoint);
            // The last log shows the range from the last batch commit to the list size; the thread
            // connection is released even when a write throws.
            LogUtil.debug(TAG, "commit " + commitTot + "-" + records.size());
            myDbTableHandler.endThreadConnection(dbConnection);
        }
        long endNanos = System.currentTimeMillis();
        LogUtil.debug(TAG, "bulk transaction run finished after "
                + (endNanos - startNanos) + "ms");
    }

    /**
     * 插入数据，是对于带有父类设置的，不带有数据库句柄参数的，方便调用
     *
     * @param records              被插入的数据软
     * @param isNeedCreateOrUpdate 是否需要判断存在就更新，不存在就元素插入, 这个过程会有update 语句，
     *                          如果明确不存在需要update的情况 请设置为 false
     * @param commitLines 提交的行数
     * @throws SQLException 可能的异常信息
     */
    public void insert(List<T> records, boolean isNeedCreateOrUpdate, int commitLines) throws
            SQLException {

        // Runs the batch against the handle registered in the constructor.
        insert(records, dbTableHandler, isNeedCreateOrUpdate, commitLines);
    }

    /**
     * 插入数据，是对于带有父类设置的，不带有数据库句柄参数,并且提交记录为默认值的，方便调用
     *
     * @param records 被插入的数据软
     * @param isNeedCreateOrUpdate 是否需要判断存在就更新，不存在就元素插入, 这个过程会有update 语句，
     *                          如果明确不存在需要update的情况 请设置为 false
     * @throws SQLException 可能的异常信息
     */
    public void insert(List<T> records, boolean isNeedCreateOrUpdate) throws SQLException {
        // Commits in batches of DEFAULT_COMMIT_LINES, that is every 1000 rows after the first.
        insert(records, isNeedCreateOrUpdate, DEFAULT_COMMIT_LINES);
    }

}
