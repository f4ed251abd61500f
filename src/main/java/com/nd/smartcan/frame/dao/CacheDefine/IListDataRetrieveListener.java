package com.nd.smartcan.frame.dao.CacheDefine;

import android.os.Handler;

import java.util.List;
import java.util.Map;

/**
 * 批量数据层回调接口.
 *
 * @param <T> 数据层回调的JAVABEAN
 * @see IDataRetrieveListener 单条数据层回调接口
 */
public interface IListDataRetrieveListener<T> {

    /**
     * 当成功从缓存中拿到数据时，支持该回调.
     *
     * @param items        调用过程中返回的结果集
     * @param restultParam 结果参数
     * @param fromCache    是否从缓存中获取
     */
    void onCacheDataRetrieve(List<T> items,
                             Map<String, Object> restultParam, boolean fromCache);

    /**
     * 当成功从服务器上取的数据时，支持该回调.
     *
     * @param items        调用过程中返回的结果集
     * @param restultParam 结果参数
     */
    void onServerDataRetrieve(List<T> items,
                              Map<String, Object> restultParam);

    /**
     * 当API调用完成时，执行该回调.
     */
    void done();

    /**
     * 获取Handler对象，非空时回调操作会投递到该Handler所在线程中执行. 如无需要请直接返回null，效果同普通线程中回调.
     *
     * @return Handler对象
     */
    Handler getCallBackLooperHandler();

    /**
     * 当API调用出现异常时，支持该回调.
     * 需效果提示/UI提示，请在 onException 中自行处理.
     *
     * @param e 异常类
     */
    void onException(Exception e);
}
