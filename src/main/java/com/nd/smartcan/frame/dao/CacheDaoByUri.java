/*
 * Makes RestDao's URI-based REST calls public. Each ByUri method passes the explicit request URI,
 * params and response class straight to the matching put, get, post, patch or delete, and returns
 * the converted result or throws DaoException.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

/**
 * CacheDaoByUri
 *
 * 这个类属于CacheDao的扩展，开放一些系统中的方法供外界使用
 *
 * @param <T>
 */
public abstract class CacheDaoByUri<T> extends CacheDao<T> {

    /**
     * The protected no-arg constructor leaves objId unset and can be used only by subclasses.
     */
    protected CacheDaoByUri() {
        super();
    }

    /**
     * Create a new CacheDaoByUri instance.
     */
    public CacheDaoByUri(String objId) {
        super(objId);
    }

    /**
     * 直接拼写uri来使用
     */
    public <R> R putByUri(String requestUri, T entity, Map<String, Object> params, Class<R> cls) throws DaoException {
        return put(requestUri, entity, params, cls);
    }

    /**
     * 直接拼写uri来使用
     */
    public <R> R getByUri(String requestUri, Map<String, Object> params, Class<R> cls) throws DaoException {
        return get(requestUri, params, cls);
    }

    /**
     * 直接拼写uri来使用
     */
    public <R> R postByUri(String requestUri, T entity, Map<String, Object> params, Class<R> cls) throws DaoException {
        return post(requestUri, entity, params, cls);
    }

    /**
     * 直接拼写uri来使用
     */
    public <R> R patchByUri(String requestUri, Map<String, Object> params, Map<String, Object> entity, Class<R> cls) throws DaoException {
        // Here the entity is a field map rather than T, and params come before it in the argument
        // order.
        return patch(requestUri, params, entity, cls);
    }

    /**
     * 直接拼写uri来使用
     */
    public <R> R deleteByUri(String requestUri, Map<String, Object> params, Class<R> cls) throws DaoException {
        return delete(requestUri, params, cls);
    }
}
