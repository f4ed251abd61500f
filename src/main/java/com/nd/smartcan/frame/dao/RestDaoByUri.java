package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

/**
 * 提供支持在定义的DAO 过程中,使用外部Uri传递参数的Restful风格的DAO 基类.
 *
 */
public abstract class RestDaoByUri<T> extends RestDao<T> {
    /**
     * 默认构造函数.
     */
    protected RestDaoByUri() {
        super();
    }

    /**
     * 构造函数.
     *
     * @param resourceId 唯一性Id.
     */
    public RestDaoByUri(String resourceId) {
        super(resourceId);
    }

    /**
     * 更新对象(PUT方法).
     *
     * @param uri         资源路径.
     * @param objectData  更新数据
     * @param queryParams 查询参数.
     * @param resultClass 返回客户端本地对象类
     * @return 返回Restful接口的返回内容.
     * @throws DaoException 请求操作异常
     */
    public <R> R putByUri(String uri, T objectData,
                          Map<String, Object> queryParams, Class<R> resultClass)
            throws DaoException {

        // Uses the caller's URI as given; getResourceUri() and getObjId() are not consulted.
        return put(uri, objectData, queryParams, resultClass);

    }

    /**
     * 获取资源路径.
     *
     * @param uri         Uri path
     * @param queryParams Query param
     * @param resultClass 返回本地类型
     * @return 返回Restful接口的返回内容
     * @throws DaoException 请求操作异常
     */
    public <R> R getByUri(String uri, Map<String, Object> queryParams,
                          Class<R> resultClass) throws DaoException {
        // Resolves to RestDao's Class-based get, so the body is read through ClientResource.getAs.
        return get(uri, queryParams, resultClass);

    }


    /**
     * 提交数据.
     *
     * @param uri         资源路径.
     * @param objectData  提交数据
     * @param queryParams 查询参数.
     * @param resultClass 返回客户端本地对象类
     * @return 返回Restful接口的返回内容.
     * @throws DaoException 请求操作异常
     */
    public <R> R postByUri(String uri, T objectData,
                           Map<String, Object> queryParams, Class<R> resultClass)
            throws DaoException {

        return post(uri, objectData, queryParams, resultClass);

    }

    /**
     * 修改数据(PATCH方法).
     *
     * @param uri         URI
     * @param paramMap    修改参数
     * @param queryParams 查询参数
     * @param resultClass 返回客户端本地对象类
     * @return 返回Restful接口的返回内容
     * @throws DaoException 请求操作异常
     */
    public <R> R patchByUri(String uri, Map<String, Object> paramMap,
                            Map<String, Object> queryParams, Class<R> resultClass)
            throws DaoException {

        // With a Class argument this binds to the patchAs overload rather than the TypeReference
        // one.
        return patch(uri, paramMap, queryParams, resultClass);

    }


    /**
     * DELETE操作.
     *
     * @param uri         资源路径
     * @param queryParams 查询参数
     * @param resultClass 返回客户端本地对象类
     * @return 返回Restful接口的返回内容
     * @throws DaoException 请求操作异常
     */
    public <R> R deleteByUri(String uri, Map<String, Object> queryParams,
                             Class<R> resultClass) throws DaoException {
        return delete(uri, queryParams, resultClass);

    }


}
