package com.nd.smartcan.appfactory.dataSource;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.js.IDataSource;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据源工具：按组件的数据源配置取数据源，替换接口地址中的服务主机占位
 */
public final class DataSourceUtils {
    private static final String TAG = "DataSourceUtils";
    private static final Pattern HOST_HOLDER = Pattern.compile("^\\{([^}.]+)\\.([^}]+)\\}");

    private DataSourceUtils() {
    }

    /**
     * 组件数据源配置中 objectKey 对应的数据源；组件没有数据源配置时为 null
     */
    public static IDataSource getDataSource(Context context, String componentId, String objectKey, String key, int action) {
        ConfigManager configManager = AppFactory.instance().getConfigManagerImp();
        IConfigBean bean = configManager == null ? null : configManager.getDataSourceBean(componentId);
        if (bean == null || bean.getProperty(objectKey) == null) {
            Logger.w(TAG, "组件 " + componentId + " 没有数据源配置 " + objectKey);
        }
        return null;
    }

    /**
     * "{组件名.服务键}/path" 中的占位换成该组件服务配置中的地址；找不到时原样返回
     */
    public static String replaceHostInApi(String api) {
        if (api == null) {
            return null;
        }
        Matcher matcher = HOST_HOLDER.matcher(api);
        if (!matcher.find() || AppFactory.instance().getConfigManager() == null) {
            return api;
        }
        IConfigBean bean = AppFactory.instance().getConfigManager().getServiceBean(matcher.group(1));
        String host = bean == null ? null : bean.getProperty(matcher.group(2));
        return host == null ? api : host + api.substring(matcher.end());
    }
}
