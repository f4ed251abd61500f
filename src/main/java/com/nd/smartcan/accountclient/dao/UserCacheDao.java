/*
 * Reads users from the server through the CacheDao framework. Each query is a DataSourceDefine
 * whose API template holds ${...} placeholders, and callers build a folder map whose keys match
 * those names before calling the inherited list or get. Besides the default keyword list and
 * per-user detail sources, three list layers are created lazily and kept in fields: node members,
 * node search and the whole organisation. Detail lookups can merge realm extension info from
 * UserRealmCacheDao, on both the network path and the cache-only path.
 */
package com.nd.smartcan.accountclient.dao;

import android.net.Uri;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.model.UserList;
import com.nd.smartcan.accountclient.model.UserRealm;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserCacheDao
        extends CacheDao<User>
        implements UserDao {

    private static final String TAG = "UserCacheDao";
    /**
     * Each layer field stays null until its getter first runs; after that, every call returns the
     * same layer.
     */
    private ListDataLayer mOrgNodeUserListDataLayer;
    private ListDataLayer mOrgAllUserListDataLayer;
    private ListDataLayer mOrgNodeUserSearchListDataLayer;

    public UserCacheDao() {
        super();
    }

    public UserCacheDao(String dbName) {
        super(dbName);
    }

    @Override
    protected DataSourceDefine getDefaultListDefine() {
        // Default list source, used by search(key, count, page), which supplies key and the paging
        // values.
        return super.getDefaultListDefine()
                .withApi("${UCBaseUrl}users?$key=${key}&$offset=${__start}&$limit=${__count}")
                .withKeyField("user_id")
                .withSortField("user_id")
                .withExpire(86400);
    }

    @Override
    protected DataSourceDefine getDefaultDetailDefine() {
        // Default detail source keyed by user_id; get and getUserDetailFromCache read through it.
        return super.getDefaultDetailDefine()
                .withApi(new StringBuilder("${UCBaseUrl}").append("users").append("/${")
                        .append("user_id")
                        .append("}?realm=${realm}").toString())
                .withKeyField("user_id")
                .withExpire(86400);
    }

    @Override
    protected String getResourceUri() {
        return null;
    }


    public ListDataLayer getOrgNodeUserListDataLayer() {
        if (mOrgNodeUserListDataLayer == null) {
            String sourceUrl = new StringBuilder("${UCBaseUrl}").append("organizations/${")
                    .append("org_id").append("}/")
                    .append("orgnodes/${").append("node_id")
                    .append("}/users?$offset=${__start}&$limit=${__count}").toString();
            // Built once and stored, so every org and node shares one layer; org_id and node_id in
            // the folder map choose which users come back.
            ListDataLayer layer = newListDataLayer(newListDefine()
                    .withApi(sourceUrl)
                    .withKeyField("user_id")
                    .withSortField("user_id")
                    .withExpire(86400));

            mOrgNodeUserListDataLayer = layer;
        }
        return mOrgNodeUserListDataLayer;
    }

    public List<User> listOrgNodeUser(Map<String, Object> folderMap, boolean refresh) throws DaoException {
        return list(getOrgNodeUserListDataLayer(), folderMap, refresh);
    }


    public ListDataLayer getOrgNodeUserSearchListDataLayer() {
        if (mOrgNodeUserSearchListDataLayer == null) {
            // Same path as the node member URL, plus name and filter values, which search()
            // URL-encodes before they go into the map.
            String sourceUrl = new StringBuilder("${UCBaseUrl}").append("organizations/${")
                    .append("org_id").append("}/")
                    .append("orgnodes/${").append("node_id")
                    .append("}/users/actions/search?name=${user_name}")
                    .append("&filter=${filter}")
                    .append("&$offset=${__start}&$limit=${__count}").toString();
            ListDataLayer layer = newListDataLayer(newListDefine()
                    .withApi(sourceUrl)
                    .withKeyField("user_id")
                    .withSortField("user_id")
                    .withExpire(86400));

            mOrgNodeUserSearchListDataLayer = layer;
        }
        return mOrgNodeUserSearchListDataLayer;
    }

    public List<User> searchOrgNodeUser(Map<String, Object> folderMap, boolean refresh) throws DaoException {
        return list(getOrgNodeUserSearchListDataLayer(), folderMap, refresh);
    }

    @Override
    public List<User> list(long orgId, long nodeId, int count, int page) throws DaoException {
        // __count and __page go in with org_id and node_id; refresh is false, so the framework is
        // not forced to refetch.
        Map<String, Object> folderMap = new HashMap<>();
        folderMap.put("__count", count);
        folderMap.put("__page", page);
        folderMap.put("org_id", orgId);
        folderMap.put("node_id", nodeId);
        return listOrgNodeUser(folderMap,false);
    }

    @Override
    public List<User> search(String key,long orgId, long nodeId, int count
            , int page) throws DaoException {
        return search(key, "", orgId, nodeId, count, page);
    }

    @Override
    public List<User> search(String key, String filteringRange, long orgId, long nodeId
            , int count, int page) throws DaoException {
        Map<String, Object> folderMap = new HashMap<>();
        folderMap.put("__count", count);
        folderMap.put("__page", page);
        folderMap.put("org_id", orgId);
        folderMap.put("node_id", nodeId);
        // Both values are inserted into a query string, so they pass through Uri.encode; an empty
        // filter stays empty.
        folderMap.put("user_name", Uri.encode(key));
        folderMap.put("filter", Uri.encode(filteringRange));
        return searchOrgNodeUser(folderMap,false);
    }

    @Override
    public List<User> search(String key, int count, int page) throws DaoException {
        Map<String, Object> folderMap = new HashMap<>();
        folderMap.put("__count", count);
        folderMap.put("__page", page);
        folderMap.put("key", Uri.encode(key));
        // Uses the default list layer, not an org node layer, so this search is not tied to an
        // organisation.
        return list
                (folderMap, false);
    }

    @Override
    public User get(long userId, String realm) throws DaoException {
        return get(userId, realm, false);
    }

    public User get(long userId, boolean forceStream) throws DaoException{
        return get(userId, "", forceStream);
    }

    @Override
    public User get(long userId, String realm, boolean forceStream) throws DaoException {
        Map<String, Object> folderMap = new HashMap<>();
        folderMap.put("user_id", userId);
        // Only user_id is put in the map here; the realm is handled below. A null user is returned
        // as is, with no realm lookup.
        User user = super.get(getDefaultDetailDataLayer(), folderMap, forceStream);
        if (user != null) {
            user.setHasDetail(true);
            if (!TextUtils.isEmpty(realm)) {
                // Realm info is a second lookup through UserRealmCacheDao with the same
                // forceStream flag. Its entries are added into the user's realm map, replacing
                // keys present in both.
                UserRealm userRealm = new UserRealmCacheDao().get(userId, realm, forceStream);
                if (userRealm != null && userRealm.getRealmExInfo() != null) {
                    user.getRealmExInfo().putAll(userRealm.getRealmExInfo());
                }
            }
        }
        return user;
    }


    @Override
    public List<User> getUserInfo(long[] arrayId, String realm) throws DaoException {
        List<User> listUser = new ArrayList<>();
        // A null or empty id array returns an empty list and sends no request. Otherwise one bare
        // User per id forms the POST body, and a null reply also becomes an empty list.
        if (arrayId != null && arrayId.length > 0) {
            for (long id : arrayId) {
                listUser.add(new User(id));
            }
            StringBuilder apiBuffer = new StringBuilder("${UCBaseUrl}")
                    .append("users/actions/query?realm=${realm}");
            Map<String, Object> params = new HashMap<>();
            params.put("realm", realm);
            UserList result = post(apiBuffer.toString(), listUser, params, UserList.class);
            listUser = result == null? new ArrayList<User>(): result.getItems();
        }
        return listUser;
    }

    /**
     * 获取机构下所有人的数据源
     */
    public ListDataLayer getOrgAllUserListDataLayer() {
        if (mOrgAllUserListDataLayer == null) {

            // The whole-organisation source fixes update_time at 0 and uses a page size of 150.
            String sourceUrl = "${UCBaseUrl}organizations/${org_id}/users?$offset=${__start}&$limit=${__count}&update_time=0";
            ListDataLayer layer = newListDataLayer(newListDefine()
                    .withApi(sourceUrl)
                    .withKeyField("user_id")
                    .withSortField("user_id")
                    .withExpire(86400)
                    .withPagesize(150));

            mOrgAllUserListDataLayer = layer;
        }
        return mOrgAllUserListDataLayer;
    }

    @Override
    public List<User> listAll(long orgId, int count, int page, boolean forceStatus) throws DaoException {
        Map<String, Object> folderMap = new HashMap<>();
        folderMap.put("__count", count);
        folderMap.put("__page", page);
        folderMap.put("org_id", orgId);
        // forceStatus is passed to the inherited list as its refresh flag.
        return super.list(getOrgAllUserListDataLayer(),folderMap, forceStatus);
    }

    @Override
    public User setCurrentNode(long userId, long orgId, long nodeId) throws DaoException {
        StringBuilder apiBuffer = new StringBuilder("${UCBaseUrl}")
                .append("organizations/${org_id}/users/${user_id}/current_node");
        ClientResource resource = new ClientResource(apiBuffer.toString());
        try {
            resource.addPathParam("org_id", orgId);
            resource.addPathParam("user_id", userId);
            resource.addPathParam("node_id", String.valueOf(nodeId));
            // Sends a PATCH to the current_node resource and returns the user parsed from the
            // reply. A ResourceException is logged and rethrown wrapped in DaoException.
            return resource.patchAs(User.class);
        } catch (ResourceException e) {
            LogUtil.warn(TAG, e.getMessage());
            throw new DaoException(e);
        }
    }

    @Override
    public void triggerSynchronize(long orgId) throws DaoException {
    }

    @Override
    public User getUserDetailFromCache(long uid, String realmName) {
        Map<String, Object> folderMap = new HashMap<>();
        folderMap.put("user_id", uid);
        // Reads only the local detail cache, never the network; a miss returns null.
        User detailUser = getDetailCache(folderMap);
        if (detailUser != null) {
            detailUser.setHasDetail(true);
            if (!TextUtils.isEmpty(realmName)) {
                // The realm is added to the map that already holds user_id, so the realm cache
                // lookup uses both keys.
                folderMap.put("realm", realmName);
                UserRealm userRealm = new UserRealmCacheDao().getDetailCache(folderMap);
                if (userRealm != null && userRealm.getRealmExInfo() != null) {
                    detailUser.getRealmExInfo().putAll(userRealm.getRealmExInfo());
                }
            }
        }
        return detailUser;
    }

    @Override
    public void getUserInfo(long uid, String realm, boolean forceStream, IDataRetrieveListener<User> dataRetrieveListener) {
        Map<String, Object> folderMap = new HashMap<>();
        folderMap.put("user_id", uid);
        folderMap.put("realm", realm);
        get(dataRetrieveListener, folderMap, forceStream);
    }
}
