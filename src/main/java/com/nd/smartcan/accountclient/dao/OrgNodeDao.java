package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * 组织机构节点信息存取
 */
public interface OrgNodeDao {

    /**
     * 获取节点信息列表
     *
     * @param orgId  机构域id
     * @param nodeId 父节点id
     * @param limit  分页限制
     * @param offset 分页偏移
     * @return 节点信息列表
     */
    public List<OrgNode> list(
            long orgId, long nodeId, int limit, int offset)
            throws DaoException;
    
    /**
     * 搜索节点信息
     * 
     * @param keyword 关键字
     * @param orgId 机构域id
     * @param nodeId 父节点id
     * @param limit 分页限制
     * @param offset 分页偏移
     * @return 符合条件的节点信息列表
     */
    public List<OrgNode> search(
            String keyword, long orgId, long nodeId, int limit, int offset)
            throws DaoException;

    /**
     * 获取指定id的节点信息
     *
     * @param orgId 机构域id
     * @param nodeId 节点id
     * @return 机构域信息
     */
    public OrgNode get(long orgId, long nodeId) throws DaoException;

    /**
     * 强制触发下同步
     * @param orgId 机构域id
     * @throws DaoException
     */
    public void triggerSynchronize(long orgId) throws DaoException;

    /**
     * 获取下级节点数量
     * 
     * @param orgId 机构域id
     * @param nodeId 节点id
     * @return 下级节点数量
     * @throws DaoException
     */
    public long getSubNodeAmount(long orgId, long nodeId) throws DaoException;

    /**
     * 获取节点下的用户数量
     * 
     * @param orgId 机构域id
     * @param nodeId 节点id
     * @return 节点下用户数量
     * @throws DaoException
     */
    public long getUserAmount(long orgId, long nodeId) throws DaoException;
}
