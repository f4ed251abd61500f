package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * Organization lookups. The implementation decides whether counts come from the server or from
 * locally synchronized tables.
 */
public interface OrganizationDao {

	/**
	 * 获取组织机构结点数量
	 * @throws DaoException
	 */
	public long getSubNodeAmount(long orgId) throws DaoException;

	/**
	 * 获取用户数量
	 * @throws DaoException
	 */
	public long getUserAmount(long orgId) throws DaoException;

	/**
	 * 指定ID获取组织机构
	 * @param orgId 组织机构ID
	 * @throws DaoException
	 */
	public Organization get(long orgId) throws DaoException;

}
