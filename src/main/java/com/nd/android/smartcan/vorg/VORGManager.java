/*
 * Process-wide singleton that switches the account client into virtual-organization mode and
 * caches the organization id looked up by name. getVOrganizationId queries with whatever name
 * initVORGManager last stored. The query also needs the global UCVORGBaseUrl argument that
 * setBaseUrl binds.
 */
package com.nd.android.smartcan.vorg;

import com.nd.android.smartcan.vorg.dao.OrganizationCacheDao;
import com.nd.android.smartcan.vorg.dao.UserCacheDao;
import com.nd.android.smartcan.vorg.proxy.impl.UCManagerProxyVORGImpl;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.accountclient.dao.OrgNodeDao;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.dao.UserDao;
import com.nd.smartcan.accountclient.utils.UcExceptionReporterHelper;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

/**
 * 虚拟组织（VORG）登录的设置：虚拟组织名、VORG 服务地址（UCVORGBaseUrl）及是否在虚拟组织下登录。
 * 只在 UC 组件属性 v_org 非空时启用。
 */
public final class VORGManager {

    private static final VORGManager INSTANCE = new VORGManager();

    private volatile String mVORGName;
    private volatile boolean mLoginOnVORG;
    private volatile String mVOrganizationId;

    private VORGManager() {
    }

    public static VORGManager getInstance() {
        return INSTANCE;
    }

    /**
     * 在虚拟组织下：账号操作走 UCManagerProxyVORGImpl，用户数据源走 vorg 的 UserCacheDao。
     */
    public void initVORGManager(String vorgName) {
        mVORGName = vorgName;
        // Clearing the cached id makes the next getVOrganizationId call query again for the new
        // name.
        mVOrganizationId = null;
        UCManager.getInstance().setUCManagerProxy(new UCManagerProxyVORGImpl());
        UCDaoFactory.getInstance().setNewDao(new UCDaoFactory.NewDao() {
            @Override
            public UserDao newUserDao(boolean needLocalIncrement) {
                return new UserCacheDao();
            }

            @Override
            public OrgNodeDao newOrgNodeDao(boolean needLocalIncrement) {
                // Organization nodes still come from the factory's default UcNewDao; only users go
                // through the cache dao.
                return UCDaoFactory.getInstance().new UcNewDao().newOrgNodeDao(needLocalIncrement);
            }
        });
    }

    /**
     * 虚拟组织 id：第一次用时按虚拟组织名向 VORG 服务查询，之后沿用。
     */
    public String getVOrganizationId() throws DaoException {
        if (mVOrganizationId == null) {
            // The ${UCVORGBaseUrl} placeholder is the global argument bound by setBaseUrl, and
            // ${v_org_name} is bound on the next line.
            ClientResource cr = new ClientResource("${UCVORGBaseUrl}virtual_organizations/actions/query?v_org_name=${v_org_name}");
            cr.bindArgument("v_org_name", mVORGName);
            try {
                Map<?, ?> vorg = cr.get(Map.class);
                // A response without v_org_id stores the text "null", which counts as a cached id
                // and stops further queries.
                mVOrganizationId = String.valueOf(vorg.get("v_org_id"));
            } catch (ResourceException e) {
                // On failure the id stays null, so the next call queries again.
                UcExceptionReporterHelper.reportException(cr.getTraceId(), e);
                throw new DaoException(e);
            }
        }
        return mVOrganizationId;
    }

    public long getCurrentUid() {
        return UCManager.getInstance().getCurrentUserId();
    }

    public Organization getOrganization(long orgId) throws DaoException {
        return new OrganizationCacheDao().get(orgId);
    }

    public String getVORGName() {
        return mVORGName;
    }

    public void setBaseUrl(String baseUrl) {
        GlobalHttpConfig.bindArgument("UCVORGBaseUrl", baseUrl);
    }

    public void setLoginOnVORG(boolean loginOnVORG) {
        mLoginOnVORG = loginOnVORG;
    }
}
