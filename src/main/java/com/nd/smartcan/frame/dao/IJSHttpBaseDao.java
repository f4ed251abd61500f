package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

/**
 * Http服务Js专用Dao接口
 *
 */
public interface IJSHttpBaseDao {
    /**
     * POST
     *
     * @param requestUri
     * @param params
     */
    public String post(final String requestUri, final String resourceIdKey, final String params) throws DaoException;

    /**
     * DELETE
     *
     * @param requestUri
     * @param params
     */
    public String delete(final String requestUri, final String resourceIdKey, final String params) throws DaoException;

    /**
     * PUT
     *
     * @param requestUri
     * @param params
     */
    public String put(final String requestUri, final String resourceIdKey, final String params, final String query) throws DaoException;

    /**
     * GET
     *
     * @param requestUri
     * @param params
     */
    public String get(final String requestUri, final String resourceIdKey, final String params) throws DaoException;

    /**
     * PATCH
     *
     * @param requestUri
     * @param params
     */
    public String patch(final String requestUri, final String resourceIdKey, final String params, final String query) throws DaoException;
}
