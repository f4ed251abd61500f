/*
 * Reads the organizations of the current virtual organization through the CacheDao framework. It
 * provides a cached list of child organizations, a cached detail for a single organization, and a
 * name-search list layer that is built on first use. Each public query fills an argument map whose
 * keys match the ${...} placeholders in these URL templates. Every query adds v_org_id from
 * VORGManager, then hands the map to the inherited list or get.
 */
package com.nd.android.smartcan.vorg.dao;

import android.net.Uri;

import com.nd.android.smartcan.vorg.VORGManager;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Organization dao.
 */
public final class OrganizationCacheDao extends CacheDao<Organization> {

	public OrganizationCacheDao() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	protected String getResourceUri() {
		return null;
	}
	
	@Override
	protected DataSourceDefine getDefaultListDefine() {
		// Lists the children of ${org_id}, paged through ${__start} and ${__count}, keyed and
		// sorted by org_id, with an expiry of 3600 * 24 = 86400.
		return super.getDefaultListDefine()
				.withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}/childorgs?$offset=${__start}&$limit=${__count}&user_amount=true")
				.withKeyField("org_id")
				.withSortField("org_id")
				.withExpire(3600 * 24);
	}
	
	@Override
	protected DataSourceDefine getDefaultDetailDefine() {
		return super.getDefaultDetailDefine()
				.withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}")
				.withKeyField("org_id")
				.withExpire(3600 * 24);
	}
	
	private ListDataLayer mOrganizationSearchListDataLayer;
	public ListDataLayer getOrganizationSearchListDataLayer() {
		// The search layer is built on the first call and then reused, so every later search
		// shares the same data layer.
		if (mOrganizationSearchListDataLayer == null) {
			mOrganizationSearchListDataLayer = newListDataLayer(newListDefine()
				.withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/actions/search?name=${org_name}&$offset=${__start}&$limit=${__count}")
				.withKeyField("org_id")
				.withSortField("org_id")
				.withExpire(3600 * 24));
		}
		return mOrganizationSearchListDataLayer;
	}
	
	public List<Organization> getSubOrganizations(long orgId, int count, int page) throws DaoException {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("__count", count);
		// The map sets __page, while the template names ${__start}; only __count and the two ids
		// match placeholders by name.
		args.put("__page", page);
		args.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
		args.put("org_id", orgId);
		return list(args, false);
	}
	
	public List<Organization> searchSubOrganizations(String keyword, int count, int page) throws DaoException {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("__count", count);
		args.put("__page", page);
		args.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
		// The keyword is percent-encoded before it is substituted into the query string, so "a b"
		// is sent as "a%20b".
		args.put("org_name", Uri.encode(keyword));
		return list(getOrganizationSearchListDataLayer(), args, false);
	}
	
	public Organization get(long orgCode) throws DaoException {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("v_org_id", VORGManager.getInstance().getVOrganizationId());
		args.put("org_id", orgCode);
		// Fills ${v_org_id} and ${org_id} in the detail template; single lookups need no paging
		// keys.
		return get(args);
	}
}
