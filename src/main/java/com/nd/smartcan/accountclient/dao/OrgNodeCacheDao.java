/*
 * Provides organisation-node data from the UC REST service through the CacheDao framework,
 * implementing OrgNodeDao. The default list and detail definitions give endpoint templates with
 * ${...} placeholders. The public methods build option maps holding org_id, node_id, node_name,
 * __count and __page for those templates. Data is keyed by node_id and the expiry value is 60 * 60
 * * 24 = 86,400. Searches use their own list data layer, created on first use, and the two count
 * queries call get with a fixed URL template and a result class. getResourceUri returns null and
 * triggerSynchronize does nothing.
 */
package com.nd.smartcan.accountclient.dao;

import android.net.Uri;

import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.model.OrgNodeAmount;
import com.nd.smartcan.accountclient.model.UserAmount;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织机构节点资源管理类
 */
public final class OrgNodeCacheDao extends CacheDao<OrgNode> implements OrgNodeDao  {

    /**
     * No resource URI is given; the endpoints come from the list and detail definitions below.
     */
    @Override
    protected String getResourceUri() {
        return null;
    }

    @Override
    protected DataSourceDefine getDefaultListDefine() {
        // The list endpoint returns the child nodes of ${node_id}, with counts, in pages selected
        // by ${__start} and ${__count}, and sorted by node_id.
        return super.getDefaultListDefine()
                .withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/childnodeamounts?$offset=${__start}&$limit=${__count}")
                .withKeyField("node_id")
                .withSortField("node_id")
                .withExpire(60 * 60 * 24);
    }

    @Override
    protected DataSourceDefine getDefaultDetailDefine() {
        // The detail endpoint fetches one node, addressed by org_id and node_id.
        return super.getDefaultDetailDefine()
                .withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}")
                .withKeyField("node_id")
                .withExpire(60 * 60 * 24);
    }

    /**
     * Does nothing and never throws.
     */
    @Override
    public void triggerSynchronize(long orgId) throws DaoException {
    }

    @Override
    public long getSubNodeAmount(long orgId, long nodeId) throws DaoException {
        // The two ids are stored under the placeholder names used in the URL template.
        Map<String ,Object> defaultOptions = new HashMap<String ,Object>();
        defaultOptions.put("org_id", orgId);
        defaultOptions.put("node_id", nodeId);
        // The count response is mapped to OrgNodeAmount, and only its node amount is returned.
        OrgNodeAmount amount = get("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/nodes/actions/count", defaultOptions, OrgNodeAmount.class);
        return amount.getNodeAmount();
    }

    @Override
    public long getUserAmount(long orgId, long nodeId) throws DaoException {
        Map<String ,Object> defaultOptions = new HashMap<String ,Object>();
        defaultOptions.put("org_id", orgId);
        defaultOptions.put("node_id", nodeId);
        // The same pattern as getSubNodeAmount, but for the number of users under the node.
        UserAmount amount = get("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/users/actions/count", defaultOptions, UserAmount.class);
        return amount.getUserAmount();
    }

    /**
     * Search layer built on first call and then reused by every search on this instance.
     */
    private ListDataLayer mSearchListDataLayer = null;
    public ListDataLayer getSearchListDataLayer(){
        if(mSearchListDataLayer == null) {
            // The search endpoint takes the node name as the ${node_name} query parameter.
            mSearchListDataLayer = newListDataLayer(
                    newListDefine().withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/actions/search?name=${node_name}&$offset=${__start}&$limit=${__count}")
                            .withKeyField("node_id")
                            .withSortField("node_id")
                            .withExpire(60 * 60 * 24)
            );
        }
        return mSearchListDataLayer;
    }

    /**
     * 搜索节点信息
     *
     * @param options 搜索参数
     * @param reSync 是否重新同步
     * @return 符合条件的节点信息列表
     */
    public List<OrgNode> search(Map<String, Object> options, boolean reSync) throws DaoException {
        // reSync is passed straight to the framework's list call, together with the search layer.
        return list(getSearchListDataLayer(), options, reSync);
    }

    @Override
    public List<OrgNode> list(long orgId, long nodeId, int limit, int offset) throws DaoException {
        Map<String, Object> options = new HashMap<String, Object>();
        // limit is stored under __count and offset under __page, unchanged.
        options.put("__count", limit);
        options.put("__page", offset);
        options.put("org_id", orgId);
        options.put("node_id", nodeId);
        // Uses the default list definition and does not force a resync.
        return list(options, false);
    }

    @Override
    public List<OrgNode> search(String keyword, long orgId, long nodeId, int limit, int offset)
            throws DaoException {
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("__count", limit);
        options.put("__page", offset);
        options.put("org_id", orgId);
        options.put("node_id", nodeId);
        // The keyword is URI-encoded before it goes into the query string, so "a b" becomes
        // "a%20b" and characters such as & cannot split the parameters.
        options.put("node_name", Uri.encode(keyword));
        return search(options, false);
    }

    @Override
    public OrgNode get(long orgId, long nodeId) throws DaoException {
        Map<String ,Object> defaultOptions = new HashMap<String ,Object>();
        defaultOptions.put("org_id", orgId);
        defaultOptions.put("node_id", nodeId);
        // Uses the default detail definition, with the two ids as its options.
        return get(defaultOptions);
    }
}
