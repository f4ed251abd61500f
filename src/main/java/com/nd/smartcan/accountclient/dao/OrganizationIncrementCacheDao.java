/*
 * Serves organization data but answers both count methods from local tables instead of the
 * network. Node counts come from the path table that OrgNodeIncrementCacheDao rebuilds, and user
 * counts come from the user cache table, queried with bound arguments. get still reads the
 * organization detail through the inherited CacheDao call.
 */
package com.nd.smartcan.accountclient.dao;

import android.database.Cursor;

import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.json.LoginState;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 增量缓存组织机构
 * 
 */
final public class OrganizationIncrementCacheDao extends CacheDao<Organization> implements OrganizationDao {

	private static final String TAG = "OrganizationIncrementCacheDao";
	private OrgNodeExtendDao mOrgNodeExtendDao = new OrgNodeExtendDao();

	@Override
	protected DataSourceDefine getDefaultDetailDefine() {
		return super.getDefaultDetailDefine().withApi("${UCBaseUrl}organizations/${org_id}")
				.withExpire(86400);
	}

	@Override
	protected String getResourceUri() {
		return null;
	}

	@Override
	public long getSubNodeAmount(long orgId) {
		// Reads the local path table; no request is sent.
		return mOrgNodeExtendDao.getSubCountByOrgId(orgId);
	}

	@Override
	public long getUserAmount(long orgId) {
		// The argument order follows the ? marks: the org id for the subquery, the org id again
		// for org__org_id, then the login id for _member_id.
		String[] args = new String[] { String.valueOf(orgId), String.valueOf(orgId), LoginState.getInstance().getId() };
		long count = 0;
		// Users with no node (null or 0) still count toward the organization, as do users on any
		// node that has a path row for this org.
		String selection = " (org__node_id is null OR org__node_id = 0 OR org__node_id in (select node_id from com_nd_smartcan_accountclient_model_orgnode_extend where org_id"
				+ " = ?)) AND org__org_id = ?  and _member_id=?";
		try {
			String tableName = new UserIncrementCacheDao().getCacheTableName();
			
			// Errors are logged and the method returns 0; the cursor is closed in finally.
			Cursor cursor = DbManager.instance().getDb().query(tableName, new String[] { "count(*)" }, selection, args, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToNext()) {
						count = cursor.getLong(0);
					}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			LogUtil.warn(TAG, e.getMessage());
		}
		return count;
	}

	@Override
	public Organization get(long orgId) throws DaoException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("org_id", orgId);
		return get(params);
	}
}
