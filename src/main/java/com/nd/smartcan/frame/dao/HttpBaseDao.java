/*
 * Root of the DAO hierarchy. It holds the object id used by subclasses and declares the REST
 * operations they implement. Each operation has a form that converts the response to a given
 * class, and delete, patch, post and put also have a String form. getEntityClass derives the
 * entity type from the subclass's generic declaration.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

/**
 * HttpBaseDao接口
 *
 * @param <T>
 */
public abstract class HttpBaseDao<T> {

    public HttpBaseDao() {
    }

    public HttpBaseDao(final String objId) {
        mObjId = objId;
    }

    /**
     * Null after the no-arg constructor until setObjId is called.
     */
    private String mObjId;

    public String getObjId() {
        return mObjId;
    }

    public void setObjId(String objId) {
        mObjId = objId;
    }

    public Class<T> getEntityClass() {
        Class<T> entityClass;
        // Works only when the runtime class directly extends a parameterized type with a concrete
        // class, e.g. UserDao extends CacheDao<User> gives User.class. A raw superclass or a
        // type-variable argument ends in ClassCastException.
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        entityClass = (Class<T>) parameterizedType.getActualTypeArguments()[0];
        return entityClass;
    }

    public abstract <R> R delete(final Map<String, Object> params, Class<R> cls) throws DaoException;

    public abstract String delete(final Map<String, Object> params) throws DaoException;

    protected abstract <R> R get(final String path, final Map<String, Object> params, Class<R> cls) throws DaoException;

    public abstract T get(final Map<String, Object> params) throws DaoException;

    public abstract <R> R patch(final Map<String, Object> path, final Map<String, Object> params, Class<R> cls) throws DaoException;

    public abstract String patch(final Map<String, Object> path, final Map<String, Object> params) throws DaoException;

    public abstract <R> R post(T entity, final Map<String, Object> params, Class<R> cls) throws DaoException;

    public abstract String post(T entity, final Map<String, Object> params) throws DaoException;

    public abstract <R> R put(T entity, final Map<String, Object> params, Class<R> cls) throws DaoException;

    public abstract String put(T entity, final Map<String, Object> params) throws DaoException;
}
