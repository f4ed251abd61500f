/*
 * Keeps organization nodes in an incrementally synchronized local cache and builds from it a
 * helper table of node paths that is used for local counts. triggerSynchronize runs the inherited
 * synchronization under a lock that all instances share. It then rebuilds the path table through
 * updateOrgNodeExtend, but only when the sync tick is newer than the one stored in preferences for
 * this organization and user. The rebuild walks the cached tree from the root nodes (parent_id 0),
 * buffers OrgNodeExtend rows and inserts them in batches. list, search and get read only the local
 * cache, and getUserAmount counts cached users under a node by matching path prefixes.
 */
package com.nd.smartcan.accountclient.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.model.OrgNodeExtend;
import com.nd.smartcan.commons.util.device.PreferenceStore;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.json.LoginState;
import com.nd.smartcan.frame.app.AppContextHolder;
import com.nd.smartcan.frame.dao.IncrementCacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * 增量缓存节点
 * 
 */
public class OrgNodeIncrementCacheDao extends IncrementCacheDao<OrgNode> implements OrgNodeDao {

	private final static String TAG = "OrgNodeIncrementCacheDao";
	/**
	 * Buffer size at which updateSubOrgNodeExtend writes the collected path rows to the database,
	 * so a large tree is inserted in chunks of 500 rows rather than all at once.
	 */
	private static final int MAX_UPDATE_RECORD = 500;
	/**
	 * Prefix of the preference key; the full key appends the org_id and the login id, so org 7 and
	 * user 42 give ORG_NODE_EXTEND_TICK_7_42 and each user and organization keeps its own rebuild
	 * tick.
	 */
	private final static String ORG_NODE_EXTEND_TICK = "ORG_NODE_EXTEND_TICK_";

	/**
	 * Static, so every instance shares it: only one synchronization and path rebuild can run at a
	 * time across the process.
	 */
	static final Lock mSyncLock = new ReentrantLock();;

	/**
	 * Pending path rows for the current rebuild; the recursive calls share it, and it is cleared
	 * at the start of each rebuild and after each batch insert.
	 */
	private List<OrgNodeExtend> mOrgNodeExtends = new ArrayList<OrgNodeExtend>();
	private OrgNodeExtendDao mOrgNodeExtendDao = new OrgNodeExtendDao();

	@Override
	protected DataSourceDefine getDefaultListDefine() {
		// Nodes are fetched in pages of 150, keyed and sorted by node_id; the placeholders are
		// filled from the request parameters, with ${__timestamp} going into update_time.
		return super.getDefaultListDefine()
				.withApi("${UCBaseUrl}organizations/${org_id}/orgnodes?$offset=${__start}&$limit=${__count}&update_time=${__timestamp}")
				.withKeyField("node_id").withSortField("node_id").withExpire(86400)
				.withLastPageCondition(0)
				.withPagesize(150);
	}

	@Override
	protected DataSourceDefine getDefaultDetailDefine() {
		return super.getDefaultDetailDefine()
				.withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}")
				.withExpire(86400);
	}

	@Override
	protected String getResourceUri() {
		return null;
	}

	/**
	 * Answers from the local path table only; no request is sent.
	 */
	public long getSubNodeAmount(long parentId) {
		return mOrgNodeExtendDao.getSubCount(parentId);
	}

	/**
	 * Counts cached users on the node itself or on any node below it, limited to the logged-in
	 * member's rows; returns 0 when the node has no path row or when the query fails.
	 */
	public long getUserAmount(long orgNodeId) {
		long count = 0;

		OrgNodeExtend orgNodeExtend = mOrgNodeExtendDao.queryByNodeId(orgNodeId);
		if (orgNodeExtend != null) {
			// The trailing # in the LIKE pattern keeps ids that share a prefix apart: for path
			// #7#10 the pattern #7#10#% matches #7#10#11 but not #7#100, and the node's own users
			// come from the separate equality test.
			String sql = " (org__node_id in (select node_id from com_nd_smartcan_accountclient_model_orgnode_extend where path"
					+ " like '" + orgNodeExtend.getPath() + "#%') OR org__node_id =" + orgNodeId + ") and _member_id=" + LoginState.getInstance().getId();
			try {
				String tableName = new UserIncrementCacheDao().getCacheTableName();
				LogUtil.debug(TAG, "tableName = " + tableName);
				LogUtil.debug(TAG, "selection = " + sql);
				// Selecting count(*) yields a single row, read from the cache table named by
				// UserIncrementCacheDao; the cursor is closed in finally even if reading it
				// throws.
				Cursor cursor = DbManager.instance().getDb().query(tableName, new String[] { "count(*)" }, sql, null, null, null, null);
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
		}
		LogUtil.debug(TAG, "getUserAmount = " + count);
		return count;
	}

	/**
	 * Both orgId overloads ignore orgId and look the node up by its id alone.
	 */
	@Override
	public long getSubNodeAmount(long orgId, long parentId) throws DaoException {
		return getSubNodeAmount(parentId);
	}

	@Override
	public long getUserAmount(long orgId, long orgNodeId) throws DaoException {
		return getUserAmount(orgNodeId);
	}

	@Override
	public List<OrgNode> list(long orgId, long parentId, int limit, int offset) {
		// ORDER BY is appended to the selection text, so searhListCache receives the ordering
		// inside the WHERE string; children come back with the highest node_id first.
		String selection = "org_id = " + orgId + " AND parent_id =" + parentId + " ORDER BY node_id DESC";
		// A limit of -1 means no limit and is turned into Integer.MAX_VALUE; any other value
		// passes through unchanged.
		limit = limit == -1 ? Integer.MAX_VALUE : limit;
		return searhListCache(selection, offset, limit);
	}

	@Override
	public List<OrgNode> search(String key, long orgId, long parentId, int limit, int offset) throws DaoException {
		// The key is escaped with UCUtil.sqliteEscape and matched as a name prefix, with /
		// declared as the LIKE escape character.
		String selection = "org_id = " + orgId + " AND parent_id =" + parentId + " AND node_name like '"
				+ UCUtil.sqliteEscape(key) + "%' ESCAPE '/'";
		limit = limit == -1 ? Integer.MAX_VALUE : limit;
		return searhListCache(selection, offset, limit);
	}

	@Override
	public OrgNode get(long orgId, long nodeId) throws DaoException {
		String selection = "org_id = " + orgId + " AND node_id =" + nodeId;
		List<OrgNode> list = searhListCache(selection, 0, 1);
		// Reads at most one row and returns null when no cached node matches.
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void triggerSynchronize(Map<String, Object> params) throws DaoException {

		// tryLock does not wait: a call made while another sync holds the lock only logs and
		// returns.
		if (mSyncLock.tryLock()) {
			LogUtil.debug(TAG, "triggerSynchronize start");
			long startTime = System.currentTimeMillis();
			try {
				// The tick is read before and after the inherited sync; only the new value is
				// compared with the stored rebuild tick, and the old one is just logged.
				long oldTick = getTick(params);
				super.triggerSynchronize(params);
				LogUtil.debug(TAG, "同步节点完成, time=" + (System.currentTimeMillis() - startTime) + "ms");
				// 生成组织机构节点辅助数据
				long newTick = getTick(params);
				LogUtil.debug(TAG, "oldTick=" + oldTick + ",newTick=" + newTick);
				// Without a login id there is nothing to key the stored tick on, so the path table
				// is left as it is.
				if (!TextUtils.isEmpty(LoginState.getInstance().getId())) {
					PreferenceStore userDatas = new PreferenceStore(AppContextHolder.getContext());
					String backupKey = ORG_NODE_EXTEND_TICK + params.get("org_id") + "_" + LoginState.getInstance().getId();
					long orgNodeExtendTick = userDatas.getLong(backupKey, 0);
					LogUtil.debug(TAG, "orgNodeExtendTick=" + orgNodeExtendTick);
					// Rebuilds only when the sync has moved past the last rebuilt tick: a stored
					// 100 with a new 120 rebuilds, while 120 against 120 skips. The tick is stored
					// only after updateOrgNodeExtend returns, so a failed rebuild is retried on
					// the next sync.
					if (newTick > orgNodeExtendTick) {
						LogUtil.debug(TAG, "有更新，生成节点辅助数据开始");
						long extendStartTime = System.currentTimeMillis();
						mOrgNodeExtendDao.updateDB();
						// params must hold a numeric org_id; a missing or non-numeric value throws
						// here and is caught below.
						updateOrgNodeExtend(Long.parseLong(params.get("org_id").toString()));
						userDatas.putLong(backupKey, newTick);
						LogUtil.debug(TAG, "生成节点辅助数据完成, time=" + (System.currentTimeMillis() - extendStartTime) + "ms");
					} else {
						LogUtil.debug(TAG, "节点没有更新");
					}
				} else {
					LogUtil.debug(TAG, "用户登出， 不更新节点辅助表");
				}
			} catch (Exception e) {
				LogUtil.warn(TAG, e.getMessage());
			} finally {
				LogUtil.debug(TAG, "triggerSynchronize end, time=" + (System.currentTimeMillis() - startTime) + "ms");
				mSyncLock.unlock();
			}

		} else {
			LogUtil.debug(TAG, "有更新在运行中");
		}
	}

	@Override
	public void triggerSynchronize(long orgId) throws DaoException {
		// Puts the id into the map under org_id, the key that both the URL templates and the tick
		// key read.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("org_id", orgId);
		triggerSynchronize(params);
	}

	@Override
	public boolean hadSynchronize(Map<String, Object> params) {
		PreferenceStore userDatas = new PreferenceStore(AppContextHolder.getContext());
		String backupKey = ORG_NODE_EXTEND_TICK + params.get("org_id") + "_" + LoginState.getInstance().getId();
		long orgNodeExtendTick = userDatas.getLong(backupKey, 0);
		LogUtil.debug(TAG, "orgNodeExtendTick=" + orgNodeExtendTick);
		// Reports false until a path rebuild has stored a tick for this org and user, even when
		// the inherited check would return true.
		return orgNodeExtendTick > 0 ? super.hadSynchronize(params) : false;
	}

	/**
	 * Rebuilds the path rows of one organization, starting from nodes with parent_id 0; when no
	 * root nodes are cached, nothing is inserted or deleted.
	 */
	private void updateOrgNodeExtend(long orgId) throws DaoException{
		mOrgNodeExtends.clear();

		List<OrgNode> orgNodes = list(orgId, 0, Integer.MAX_VALUE, 0);
		if (!(orgNodes == null || orgNodes.isEmpty())) {
			for (OrgNode node : orgNodes) {
				// Each root path starts from the org id, so root 10 in org 7 gets the path #7#10.
				String path = "#" + orgId;
				updateSubOrgNodeExtend(node, path);
			}

			if (!mOrgNodeExtends.isEmpty()) {
				// Writes out the rows left over below the batch size.
				mOrgNodeExtendDao.insert(mOrgNodeExtends);
				mOrgNodeExtends.clear();
			}

			// Runs only after every insert of this rebuild.
			mOrgNodeExtendDao.deleteUnnecessaryByOrgId(orgId);
		}
	}

	/**
	 * Depth-first: children are visited before their parent's row is added, and each level appends
	 * #nodeId to the path, giving #7#10 and then #7#10#11.
	 */
	private void updateSubOrgNodeExtend(OrgNode node, String path) throws DaoException {
		// Checked at every node, so a logout during the walk aborts it with a DaoException and no
		// new tick is stored.
		if (TextUtils.isEmpty(LoginState.getInstance().getId())) {
			throw new DaoException(1000,"no login");
		}

		path += "#" + node.getNodeId();
		List<OrgNode> orgNodes = list(node.getOrgId(), node.getNodeId(), Integer.MAX_VALUE, 0);
		for (OrgNode orgNode : orgNodes) {
			updateSubOrgNodeExtend(orgNode, path);
		}
		mOrgNodeExtends.add(new OrgNodeExtend(node.getNodeId(), node.getOrgId(), path));
		// Writing in batches keeps the buffer below MAX_UPDATE_RECORD rows; updateOrgNodeExtend
		// inserts the remainder.
		if (mOrgNodeExtends.size() >= MAX_UPDATE_RECORD) {
			mOrgNodeExtendDao.insert(mOrgNodeExtends);
			mOrgNodeExtends.clear();
		}
	}
}
