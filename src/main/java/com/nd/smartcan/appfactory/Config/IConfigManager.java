/*
 * Read-only lookup contract over loaded configuration: beans keyed by component id, page id,
 * component plus page name, or widget id, together with page-id listings and the current
 * environment.
 */
package com.nd.smartcan.appfactory.Config;

import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;

import java.util.List;

/**
 * 配置管理：组件属性、服务地址、页面、控件及当前环境
 */
public interface IConfigManager {
    IConfigBean getComponentConfigBean(String componentId);

    IConfigBean getServiceBean(String componentId);

    IConfigBean getPageConfigBean(String pageId);

    IConfigBean getPageAttributesBean(String componentId, String pageName);

    IConfigBean getWidgetBean(String widgetId);

    IConfigBean getWidgetEvents(String widgetId);

    List<String> getPageIds(String componentId, String pageName);

    List<String> getAllPageIds();

    ProtocolConstant.ENV_TYPE getEnvironment();
}
