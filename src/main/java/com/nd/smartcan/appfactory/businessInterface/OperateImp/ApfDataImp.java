/*
 * Holds one data center and resolves component data sources through DataSourceUtils, using the
 * application context from AppFactory. The list and detail getters share the same lookup and
 * differ only in the interface the result must implement. When nothing is found, or the result has
 * the other type, they log a warning and return null instead of throwing.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfData;
import com.nd.smartcan.appfactory.dataProvider.DataCenterImp;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IDataCenter;
import com.nd.smartcan.appfactory.dataSource.DataSourceUtils;
import com.nd.smartcan.appfactory.js.IDataSource;
import com.nd.smartcan.appfactory.js.IDetailDataSource;
import com.nd.smartcan.appfactory.js.IListDataSource;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * IApfData接口的数据操作类
 *
 */
public class ApfDataImp implements IApfData {
    private final static String TAG = "IApfDataImp";
    /**
     * Created once per ApfDataImp, so getDataCenter returns this same object on every call on that
     * instance.
     */
    private IDataCenter mDataCenterImp = new DataCenterImp();

    public ApfDataImp() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * @return 返回全局的数据管理类，承载数据的保存和读取
     */
    @Override
    public IDataCenter getDataCenter() {
        return mDataCenterImp;
    }

    /**
     * 返回数据模块，通过组件id表和objectKey来获取相应的List页面的数据。
     *
     * @param objectKey 可能是列表页面的dataSourceId
     *                  也可能是 列表页面中列表里面单元格跳转到详情页的跳转参数,通常是直接的json字符串，
     *                  用来分割数据源的，里面可以放 page，id等获取详情的基本参数。
     * @param key       详情页的dataSourceId,因为在原有的WpBuilder中没有，故而这个方法很有可能会用不到
     * @param action    {@link ISAction#READ_LIST} {@link ISAction#READ_DETAIL}
     * @return imiddle 返回的数据全局接口，所有的数据都是经过这里
     */
    @Override
    @SuppressWarnings("unchecked")
    public IListDataSource getListDataSource(String mComponentId, String objectKey, String key, int action) {
        IListDataSource mListDataSource = null;
        IDataSource mDataSource = null;
        // The action is only passed into the lookup; the returned object's type decides the
        // outcome. For example, a source that implements only IDetailDataSource makes this method
        // return null even though it was found.
        mDataSource = DataSourceUtils.getDataSource(AppFactory.instance().getApplicationContext(), mComponentId, objectKey, key, action);

        if (null != mDataSource && mDataSource instanceof IListDataSource) {
            mListDataSource = (IListDataSource) mDataSource;
        } else {
            Logger.w(TAG, "getListDataSource 通过当前参数没有读取到值");
        }
        return mListDataSource;
    }

    /**
     * 返回数据模块，通过组件id表和objectKey来获取相应的详情页面的数据。
     *
     * @param objectKey 可能是列表页面的dataSourceId
     *                  也可能是 列表页面中列表里面单元格跳转到详情页的跳转参数,通常是直接的json字符串，
     *                  用来分割数据源的，里面可以放 page，id等获取详情的基本参数。
     * @param key       详情页的dataSourceId,因为在原有的WpBuilder中没有，故而这个方法很有可能会用不到
     * @param action    {@link ISAction#READ_LIST} {@link ISAction#READ_DETAIL}
     * @return imiddle 返回的数据全局接口，所有的数据都是经过这里
     */
    @Override
    @SuppressWarnings("unchecked")
    public IDetailDataSource getDetailDataSource(String mComponentId, String objectKey, String key, int action) {
        IDetailDataSource mDetailDataSource;
        IDataSource mDataSource;
        mDataSource = DataSourceUtils.getDataSource(AppFactory.instance().getApplicationContext(), mComponentId, objectKey, key, action);
        // Mirrors getListDataSource: a source that implements only IListDataSource yields null
        // here.
        if (null != mDataSource && mDataSource instanceof IDetailDataSource) {
            mDetailDataSource = (IDetailDataSource) mDataSource;
        } else {
            mDetailDataSource = null;
            Logger.w(TAG, "getDetailDataSource 通过当前参数没有读取到值");
        }
        return mDetailDataSource;
    }
}
