/*
 * Serves user lookups for a virtual organization by implementing UserDao on top of CacheDao.
 * Listing and searching users under an organization node go through two data layers, each built on
 * first use, whose URL placeholders are filled from argument maps. Those maps always carry
 * v_org_id and the current uid from VORGManager. Single-user detail comes from the default detail
 * layer and is then merged with realm data from UserRealmCacheDao. Batch lookup, node switching
 * and the asynchronous getUserInfo call the server more directly, while keyword search across all
 * users and listAll are passed to the plain account-client UserCacheDao held in mUCUserCacheDao.
 */
package com.nd.android.smartcan.vorg.dao;

import android.net.Uri;
import android.text.TextUtils;

import com.nd.android.smartcan.vorg.VORGManager;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UserDao;
import com.nd.smartcan.accountclient.dao.UserRealmCacheDao;
import com.nd.smartcan.accountclient.model.UserList;
import com.nd.smartcan.accountclient.model.UserRealm;
import com.nd.smartcan.accountclient.utils.UcExceptionReporterHelper;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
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

public final class UserCacheDao extends CacheDao<User> implements UserDao {
    /**
     * This is the fully qualified account-client DAO, not this class; it only answers
     * search(keyword, count, page) and listAll.
     */
    com.nd.smartcan.accountclient.dao.UserCacheDao mUCUserCacheDao = new com.nd.smartcan.accountclient.dao.UserCacheDao();

    /**
     * constructor.
     */
    public UserCacheDao() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected DataSourceDefine getDefaultListDefine() {
        // Keeps the inherited list definition unchanged, because node user lists use their own
        // layers below.
        return super.getDefaultListDefine();
    }

    @Override
    protected DataSourceDefine getDefaultDetailDefine() {
        // The detail template names ${realm}, but get only puts user_id and v_org_id into its map.
        return super.getDefaultDetailDefine()
                .withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/users/${user_id}?realm=${realm}")
                .withKeyField("user_id")
                .withExpire(3600 * 24);
    }

    @Override
    protected String getResourceUri() {
        return null;
    }

    public UserCacheDao(String resourceUri) {
        super(resourceUri);
    }

    private ListDataLayer mOrgNodeUserListDataLayer;

    public ListDataLayer getOrgNodeUserListDataLayer() {
        // The layer is created once and reused; its URL also carries the caller's user_id next to
        // the paging placeholders.
        if (mOrgNodeUserListDataLayer == null) {
            // 获取指定组织机构树节点下所有用户列表
            mOrgNodeUserListDataLayer = newListDataLayer(newListDefine()
                    .withApi(
                            "${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}/orgnodes/${node_id}/users?user_id=${user_id}&$offset=${__start}&$limit=${__count}")
                    .withKeyField("user_id").withSortField("user_id").withExpire(3600 * 24));
        }
        return mOrgNodeUserListDataLayer;
    }

    /**
     * The caller's map must hold every placeholder key of the node list URL; list below shows the
     * full set.
     */
    public List<User> listOrgNodeUser(Map<String, Object> args, boolean forceRefresh) throws DaoException {
        return list(getOrgNodeUserListDataLayer(), args, forceRefresh);
    }

    private ListDataLayer mOrgNodeUserSearchListDataLayer;

    public ListDataLayer getOrgNodeUserSearchListDataLayer() {
        // The search layer is built once like the list layer, and its URL adds ${user_name} and
        // ${filter}.
        if (mOrgNodeUserSearchListDataLayer == null) {
            // 根据姓名(例中：name=""&filter="")搜索指定组织机构树节点下所有用户列表
            mOrgNodeUserSearchListDataLayer = newListDataLayer(newListDefine()
                    .withApi(
                            "${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}/orgnodes/${node_id}/users/actions/search?user_id=${user_id}&name=${user_name}&filter=${filter}&$offset=${__start}&$limit=${__count}")
                    .withKeyField("user_id").withSortField("user_id").withExpire(3600 * 24));
        }
        return mOrgNodeUserSearchListDataLayer;
    }

    /**
     * 根据姓名(例中：name=""&filter="")搜索指定组织机构树节点下所有用户列表.
     *
     * @param args 参数map
     * @param forceRefresh 是否需要服务器刷新
     * @throws DaoException 异常
     */
    public List<User> searchOrgNodeUser(Map<String, Object> args, boolean forceRefresh) throws DaoException {
        return list(getOrgNodeUserSearchListDataLayer(), args, forceRefresh);
    }

    /**
     * 获取指定组织机构树节点下所有用户列表.
     *
     * @param org_code 组织code
     * @param node_code 节点code
     * @param count 数量
     * @param page 起始页
     * @throws DaoException 异常
     */
    @Override
    public List<User> list(long org_code, long node_code, int count, int page) throws DaoException {
        Map<String, Object> args = new HashMap<>();
        args.put("__count", count);
        args.put("__page", page);
        // The args get v_org_id from the manager on every call, so the list always follows the
        // current virtual organization.
        args.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
        args.put("org_id", org_code);
        args.put("node_id", node_code);
        // The current user's uid fills ${user_id} in the query string, not a path segment.
        args.put("user_id", VORGManager.getInstance().getCurrentUid());
        return listOrgNodeUser(args, false);
    }

    /**
     * 根据姓名(例中：name=""&filter="")搜索指定组织机构树节点下所有用户列表.
     *
     * @param key_word 关键字
     * @param org_code 组织code
     * @param node_code 节点code
     * @param count 数量
     * @param page 起始页
     */
    @Override
    public List<User> search(String key_word, long org_code, long node_code, int count, int page) throws DaoException {
        // Delegates to the filtered overload with an empty filter, which Uri.encode leaves as an
        // empty string.
        return search(key_word, "", org_code, node_code, count, page);
    }

    @Override
    public List<User> search(String keyword, String filter, long org_code, long node_code, int count, int page)
            throws DaoException {
        Map<String, Object> args = new HashMap<>();
        args.put("__count", count);
        args.put("__page", page);
        args.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
        args.put("org_id", org_code);
        args.put("node_id", node_code);
        // Both the name and the filter are percent-encoded before substitution; for example, "Li
        // Na" becomes "Li%20Na".
        args.put("user_name", Uri.encode(keyword));
        args.put("filter", Uri.encode(filter));
        args.put("user_id", VORGManager.getInstance().getCurrentUid());
        return searchOrgNodeUser(args, false);
    }

    @Override
    public List<User> search(String keyword, int count, int page) throws DaoException {
        // A keyword search without an organization node goes to the account-client DAO instead of
        // the virtual-organization endpoints.
        return mUCUserCacheDao.search(keyword, count, page);
    }

    @Override
    public User get(long uid, String realm) throws DaoException {
        return get(uid, realm, false);
    }

    @Override
    public User get(long uid, String realm, boolean forceRefresh) throws DaoException {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("user_id", uid);
        args.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
        // Looks up the detail through the default detail layer; forceRefresh is passed straight
        // through to that layer.
        User user = get(getDefaultDetailDataLayer(), args, forceRefresh);
        // Only a user that was found is marked as having detail and enriched; a null result is
        // returned unchanged.
        if (user != null) {
            user.setHasDetail(true);
            // Realm extras are merged only for a non-empty realm, and any keys from the realm
            // record overwrite the user's existing keys.
            if (!TextUtils.isEmpty(realm)) {
                UserRealm userRealm = new UserRealmCacheDao().get(uid, realm, forceRefresh);
                if (userRealm != null && userRealm.getRealmExInfo() != null) {
                    user.getRealmExInfo().putAll(userRealm.getRealmExInfo());
                }
            }
        }
        return user;
    }

    @Override
    public List<User> getUserInfo(long[] uids, String realm) throws DaoException {
        List<User> users = new ArrayList<User>();
        // A null or empty uid array returns an empty list without calling the server.
        if ((uids == null) || (uids.length <= 0)) {
            return users;
        }
        for (long uid : uids) {
            // Each uid becomes a bare User, and these are posted as the body of the query request.
            users.add(new User(uid));
        }
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
        args.put("realm", realm);
        // The path gets v_org_id and the query string gets realm from the args; the reply is read
        // as a UserList.
        UserList userList = post("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/users/actions/query?realm=${realm}",
                users, args, UserList.class);
        // A null reply becomes a new empty list, so callers never receive null from this method.
        if (userList == null) {
            return new ArrayList<>();
        } else {
            return userList.getItems();
        }
    }

    @Override
    public void triggerSynchronize(long orgCode) throws DaoException {
    }

    @Override
    public List<User> listAll(long skip, int size, int start, boolean getSubOrgUsers) throws DaoException {
        // Paged listing of all users goes to the account-client DAO with the same arguments.
        return mUCUserCacheDao.listAll(skip, size, start, getSubOrgUsers);
    }

    @Override
    public User setCurrentNode(long uid, long org_code, long node_code) throws DaoException {
        // Switches the user's current node with a PATCH whose only field is node_id, and returns
        // the updated User.
        ClientResource cr = new ClientResource(
                "${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}/users/${user_id}/current_node");
        try {
            cr.bindArgument("v_org_id", VORGManager.getInstance().getVOrganizationId());
            cr.bindArgument("org_id", org_code);
            cr.bindArgument("user_id", uid);
            cr.addField("node_id", String.valueOf(node_code));
            return cr.patch(User.class);
        } catch (ResourceException e) {
            // The request's trace id goes to the reporter before the error is rethrown wrapped as
            // a DaoException.
            UcExceptionReporterHelper.reportException(cr.getTraceId(), e);
            throw new DaoException(e);
        }
    }

    @Override
    public User getUserDetailFromCache(long uid, String realm) {
        // No cache lookup is done here; callers always get null.
        return null;
    }

    @Override
    public void getUserInfo(final long uid, final String realm, final boolean forceRefresh,
            final IDataRetrieveListener<User> listener) {
        // The lookup runs on the shared network executor, so the listener is called back on that
        // thread, not the caller's thread.
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                try {
                    User user = get(uid, realm, forceRefresh);
                    // onServerDataRetrieve fires only for a non-null user, so a missing user
                    // produces no data callback, only done.
                    if (user != null) {
                        if (listener != null) {
                            listener.onServerDataRetrieve(user);
                        }
                    }
                } catch (DaoException e) {
                    // A DaoException goes to onException and is not rethrown, so control still
                    // reaches done below.
                    if (listener != null) {
                        listener.onException(e);
                    }
                }
                // done is called after the success path and after the DaoException path, each time
                // only if a listener was given.
                if (listener != null) {
                    listener.done();
                }
            }
        });
    }
}
