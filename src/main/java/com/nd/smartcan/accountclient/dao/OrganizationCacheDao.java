/*
 * Fetches an organization and its node and user counts through the inherited CacheDao get calls.
 * Each method puts the id under org_id, which fills the ${org_id} placeholder in the URL template.
 * It is the OrganizationDao that UCDaoFactory builds when local incremental caching is off.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.accountclient.model.OrgNodeAmount;
import com.nd.smartcan.accountclient.model.UserAmount;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.Map;

final public class OrganizationCacheDao extends CacheDao<Organization> implements OrganizationDao {

	/**
	 * 组织机构
	 */
	public OrganizationCacheDao() {
	}

	@Override
	protected DataSourceDefine getDefaultDetailDefine() {
		// Detail records are keyed by org_id.
		return super.getDefaultDetailDefine()
				.withApi("${UCBaseUrl}organizations/${org_id}")
				.withKeyField("org_id")
				.withExpire(86400);
	}

	@Override
	protected String getResourceUri() {
		return null;
	}

	@Override
	public long getSubNodeAmount(long orgId) throws DaoException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("org_id", orgId);
		// The count comes from a dedicated count endpoint, and the response is mapped into
		// OrgNodeAmount.
		OrgNodeAmount value = get("${UCBaseUrl}organizations/${org_id}/nodes/actions/count", params,
				OrgNodeAmount.class);
		return value.getNodeAmount();
	}

	@Override
	public long getUserAmount(long orgId) throws DaoException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("org_id", orgId);
		UserAmount value = get("${UCBaseUrl}organizations/${org_id}/users/actions/count", params, UserAmount.class);
		return value.getUserAmount();
	}

	@Override
	public Organization get(long orgId) throws DaoException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("org_id", orgId);
		return get(params);
	}
}
