/*
 * Fetches one user's realm-specific record through the CacheDao detail source, whose URL template
 * takes user_id and realm. UserCacheDao and UserIncrementCacheDao use it to merge realm extension
 * info into a user.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.model.UserRealm;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户图谱信息
 */
public final class UserRealmCacheDao extends CacheDao<UserRealm> {

    private static final String TAG = "UserCacheDao";

    public UserRealmCacheDao() {
        super();
    }

    public UserRealmCacheDao(String dbName) {
        super(dbName);
    }

    @Override
    protected DataSourceDefine getDefaultDetailDefine() {
        return super.getDefaultDetailDefine()
                .withApi("${UCBaseUrl}users/${user_id}?realm=${realm}")
                .withKeyField("user_id")
                .withExpire(86400);
    }

    @Override
    protected String getResourceUri() {
        return null;
    }

    public UserRealm get(long userId,String realmName, boolean forceStream) throws DaoException {
        Map<String, Object> folderMap = new HashMap<>();
        folderMap.put("user_id", userId);
        folderMap.put("realm", realmName);
        // Both keys go into the folder map to fill the template; forceStream is passed unchanged
        // to the inherited get.
        return super.get(getDefaultDetailDataLayer(), folderMap, forceStream);
    }
}
