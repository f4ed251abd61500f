/*
 * Answers user queries from a local incremental store of organisation members. It builds SQL-style
 * where clauses over columns such as org__org_id, org__node_id and user_id and runs them through
 * searhListCache. triggerSynchronize refreshes the store by handing the folder map to the
 * framework's synchronisation, under a lock shared by all instances. Requests the local store does
 * not serve are delegated to a new UserCacheDao: forced fetches, local misses, keyword search
 * without an organisation, setCurrentNode and asynchronous lookup. Every local result goes through
 * the overridden searhListCache, which copies extra properties into each user's ex info.
 */
package com.nd.smartcan.accountclient.dao;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.ATTFilter;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.model.UserRealm;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.IncrementCacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 增量版程序用户数据访问类
 */
public class UserIncrementCacheDao extends IncrementCacheDao<User> implements UserDao {
    public static final int PAGE_SIZE = 1000;
    private static final String TAG = "UserIncrementCacheDao";
    /**
     * Static, so across all instances at most one sync runs at a time; overlapping calls are
     * dropped, not queued.
     */
    static final Lock mSyncLock = new ReentrantLock();

    @Override
    protected DataSourceDefine getDefaultListDefine() {
        // Unlike UserCacheDao's whole-organisation source, update_time here is the ${__timestamp}
        // placeholder rather than 0; pages hold 150 users.
        return super.getDefaultListDefine()
                .withApi("${UCBaseUrl}organizations/${org_id}/users?$offset=${__start}&$limit=${__count}&update_time=${__timestamp}")
                .withKeyField("user_id")
                .withSortField("user_id")
                .withExpire(86400)
                .withLastPageCondition(0)
                .withPagesize(150);

    }

    @Override
    protected String getResourceUri() {
        return null;
    }

    @Override
    public List<User> list(long orgId, long nodeId, int count, int page) throws DaoException {
        String strWhere = new StringBuilder("org__org_id").append(" = ").append(orgId).append(" ").toString();
        // Node 0 means users without a node: orgId 5 gives "org__org_id = 5 AND (org__node_id = 0
        // OR org__node_id is null )". Any other node id must match exactly.
        if (nodeId == 0) {
            strWhere = new StringBuilder(strWhere).append("AND (").append("org__node_id").append(" = 0")
                    .append(" OR ").append("org__node_id").append(" is null )").toString();
        } else {
            strWhere = new StringBuilder(strWhere).append("AND ").append("org__node_id").append(" =").append(nodeId).toString();
        }
        // A count of -1 becomes Integer.MAX_VALUE, so all matches fit in one page.
        return searhListCache(strWhere, page, count == -1 ? Integer.MAX_VALUE : count);
    }

    @Override
    public List<User> search(String key,long orgId, long nodeId, int count, int page) throws DaoException {
        return search(key, null, orgId, nodeId, count, page);
    }

    @Override
    public List<User> search(String key, String filteringRange, long orgId, long nodeId, int count, int page) throws DaoException {
        // An empty or null key returns null, not an empty list, and runs no query.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        StringBuilder where = new StringBuilder("org__org_id").append(" = ").append(orgId);
        // A node id below 1 searches the whole organisation.
        if (nodeId >= 1) {
            where.append(" AND ").append("org__node_id").append(" =").append(nodeId);
        }

        StringBuilder whereRange = new StringBuilder();
        if (!TextUtils.isEmpty(filteringRange)) {
            // The range is a '|'-separated list of ATTFilter values. Each recognised token adds
            // one OR group, in the given order, and unknown tokens are skipped. If no token is
            // recognised, no range clause is added, so every user in the organisation or node
            // matches.
            String[] rangeType = filteringRange.split("\\|");
            for (String str : rangeType) {
                if (ATTFilter.UserName.getValue().equals(str)) {
                    if (!TextUtils.isEmpty(whereRange.toString())) {
                        whereRange.append(" OR ");
                    }
                    // The account is compared without % wildcards, so it must equal the whole key;
                    // the other fields match the key anywhere inside.
                    whereRange.append(" ").append("user_name").append(" like 'key' ESCAPE '/' \n");
                } else if (ATTFilter.OrgUserCode.getValue().equals(str)) {
                    if (!TextUtils.isEmpty(whereRange.toString())) {
                        whereRange.append(" OR ");
                    }
                    whereRange.append(" ").append("org__org_user_code")
                            .append(" like '%").append("key").append("%' ESCAPE '/' \n");
                } else if (ATTFilter.NickName.getValue().equals(str)) {
                    if (!TextUtils.isEmpty(whereRange.toString())) {
                        whereRange.append(" OR ");
                    }
                    whereRange.append(" ").append("nick_name")
                            .append(" like '%").append("key").append("%' ESCAPE '/'    \n")
                            .append("      OR ").append("nick_name_full")
                            .append(" like '%").append("key").append("%' ESCAPE '/' \n")
                            .append("      OR ").append("nick_name_short")
                            .append(" like '%").append("key").append("%' ESCAPE '/' \n");
                } else if (ATTFilter.RealName.getValue().equals(str)) {
                    if (!TextUtils.isEmpty(whereRange.toString())) {
                        whereRange.append(" OR ");
                    }
                    whereRange.append(" ").append("org__real_name")
                            .append(" like '%").append("key").append("%' ESCAPE '/' \n")
                            .append("      OR ").append("org__real_name_full")
                            .append(" like '%").append("key").append("%' ESCAPE '/' \n")
                            .append("      OR ").append("org__real_name_short")
                            .append(" like '%").append("key").append("%' ESCAPE '/' \n");
                }
            }

            if (!TextUtils.isEmpty(whereRange.toString())) {
                // Wrapping the OR groups in AND ( ... ) keeps them from loosening the org and node
                // conditions.
                whereRange.insert(0, "    AND (").append(")");
            }

        // 搜索范围为空则默认查询“账号”、“工号”、“自己定义昵称”、“真实姓名”
        } else {
            // The default range covers account, staff code, nickname and real name, plus the full
            // and short forms of the last two.
            whereRange.append("    AND (")
            // 账号
            .append("user_name").append(" like 'key' ESCAPE '/'  \n")
            // 工号
            .append("      OR ").append("org__org_user_code")
            .append(" like '%").append("key").append("%' ESCAPE '/'    \n")
            // 自定义昵称
            .append("      OR ").append("nick_name")
            .append(" like '%").append("key").append("%' ESCAPE '/'    \n")
            .append("      OR ").append("nick_name_full")
            .append(" like '%").append("key").append("%' ESCAPE '/' \n")
            .append("      OR ").append("nick_name_short")
            .append(" like '%").append("key").append("%' ESCAPE '/' \n")
            // 真实姓名
            .append("      OR ").append("org__real_name")
            .append(" like '%").append("key").append("%' ESCAPE '/' \n")
            .append("      OR ").append("org__real_name_full")
            .append(" like '%").append("key").append("%' ESCAPE '/' \n")
            .append("      OR ").append("org__real_name_short")
            .append(" like '%").append("key").append("%' ESCAPE '/' \n")
            .append("      )");
        }

        // The UCUtil.sqliteEscape result replaces each literal word key in the range text only
        // after all clauses are built. Every clause declares '/' as its ESCAPE character.
        String newKey = UCUtil.sqliteEscape(key);

        return searhListCache(where.append(whereRange.toString()
                .replace("key", newKey)).toString(), page, count == -1 ? Integer.MAX_VALUE : count);
    }

    @Override
    public List<User> search(String key, int count, int page) throws DaoException {
        // Keyword search without an organisation has no local form, so it goes to UserCacheDao's
        // server-backed default list.
        UserCacheDao dao = new UserCacheDao();
        return dao.search(key, count, page);
    }

    @Override
    public User get(long userId, String realm) throws DaoException {
        return get(userId, realm, false);
    }

    @Override
    public User get(long userId, String realm, boolean forceStatus) throws DaoException {
        // A forced request skips the local store and does a forced fetch through UserCacheDao.
        if (forceStatus) {
            return new UserCacheDao().get(userId, realm, true);
        }
        StringBuilder where = new StringBuilder("user_id").append(" = ").append(userId);
        List<User> result = searhListCache(where.toString(), 0, 1);
        User resultUser = null;
        if (result != null && !result.isEmpty()) {
            resultUser = result.get(0);
        }
        // On a local miss this falls back to UserCacheDao without forcing.
        if (resultUser == null) {
            resultUser = new UserCacheDao().get(userId, realm, false);
        }
        if (resultUser != null) {
            resultUser.setHasDetail(true);
            // This if has no braces, so it guards the whole try statement. A failed realm lookup
            // is logged, and the user is still returned without realm info.
            if (!TextUtils.isEmpty(realm))
            try {
                UserRealm userRealm = new UserRealmCacheDao().get
                        (userId, realm, false);
                if (userRealm != null && userRealm.getRealmExInfo() != null) {
                    resultUser.getRealmExInfo().putAll(userRealm.getRealmExInfo());
                }
            } catch (DaoException e) {
                LogUtil.warn(TAG, "get userRealm:" + e.getMessage());
            }
        }
        return resultUser;
    }

    @Override
    public List<User> getUserInfo(long[] arrayId, String realm) {
        List<User> result = new ArrayList<>();
        if (arrayId != null && arrayId.length >= 1) {
            // Arrays.toString gives "[1, 2, 3]"; dropping the first and last characters leaves "1,
            // 2, 3" for the IN list. A null or empty array returns an empty list.
            String orgUserId = Arrays.toString(arrayId);
            orgUserId = orgUserId.substring(1, orgUserId.length() - 1);
            StringBuilder where = new StringBuilder("user_id").append(" in (")
                    .append(orgUserId).append(")");
            result = searhListCache(where.toString(), 0, -1);
        }
        return result;
    }

    @Override
    public void triggerSynchronize(Map<String, Object> folderMap) throws DaoException{
        // tryLock does not wait: if another thread holds the lock, this call returns at once and
        // no sync happens.
        if(!mSyncLock.tryLock()) {
            LogUtil.debug(TAG, "有更新在运行中");
            return;
        }
        LogUtil.debug(TAG, "triggerSynchronize start");
        long start = System.currentTimeMillis();
        try {
            // Any exception from the framework sync is logged and swallowed, so no DaoException
            // reaches the caller from here; finally releases the lock.
            super.triggerSynchronize(folderMap);
        } catch (Exception e) {
            LogUtil.warn(TAG, e.getMessage());
        } finally {
            LogUtil.debug(TAG, "triggerSynchronize end, time=" + (
                    System.currentTimeMillis() - start) + "ms");
            mSyncLock.unlock();
        }
    }

    @Override
    public void triggerSynchronize(long orgId) throws DaoException {
        Map<String, Object> folderMap = new HashMap<>();
        folderMap.put("org_id", orgId);
        triggerSynchronize(folderMap);
    }

    @Override
    public List<User> listAll(long orgId, int count, int page, boolean forceStatus) throws DaoException {
        // A forced listing uses UserCacheDao's whole-organisation source; otherwise the local
        // store is filtered by org alone.
        if (forceStatus) {
            UserCacheDao dao = new UserCacheDao();
            return dao.listAll(orgId, count, page, true);
        }

        StringBuilder where = new StringBuilder("org__org_id").append(" = ").append(orgId);
        return searhListCache(where.toString(), page, count == -1 ? Integer.MAX_VALUE : count);
    }

    @Override
    public User setCurrentNode(long userId, long orgId, long nodeId) throws DaoException{
        UserCacheDao user = new UserCacheDao();
        return user.setCurrentNode(userId, orgId, nodeId);
    }

    @Override
    public User getUserDetailFromCache(long uid, String realmName) {
        StringBuilder where = new StringBuilder("user_id").append(" = ").append(uid);
        // The local store is checked first; the user_id clause with a limit of one picks at most
        // one user.
        List<User> result = searhListCache(where.toString(), 0, 1);
        User resultUser = null;
        if (result != null && !result.isEmpty()) {
            resultUser = result.get(0);
        }

        if (resultUser != null) {
            resultUser.setHasDetail(true);
            if (!TextUtils.isEmpty(realmName)) {
                Map<String, Object> folderMap = new HashMap<>();
                folderMap.put("realm", realmName);
                UserRealm userRealm = new UserRealmCacheDao().getDetailCache(folderMap);
                if (userRealm != null && userRealm.getRealmExInfo() != null) {
                    resultUser.getRealmExInfo().putAll(userRealm.getRealmExInfo());
                }
            }
        } else {
            // On a local miss the answer comes from UserCacheDao's detail cache, still without a
            // network request.
            resultUser = new UserCacheDao().getUserDetailFromCache(uid, realmName);
        }
        return resultUser;
    }

    @Override
    public void getUserInfo(long uid, String realm, boolean forceStream, IDataRetrieveListener<User> dataRetrieveListener) {
        // Asynchronous lookups have no local form and are passed whole to UserCacheDao.
        new UserCacheDao().getUserInfo(uid, realm, forceStream, dataRetrieveListener);
    }

    @Override
    public List<User> searhListCache(String where, int page, int count) {
        // Every local query in this class calls this override, so each returned user gets
        // additionalPropertyToUserExInfo; a null list is passed through.
        List<User> list = super.searhListCache(where, page, count);
        if (list != null) {
            for (User user : list) {
                user.additionalPropertyToUserExInfo();
            }
        }
        return list;
    }
}
