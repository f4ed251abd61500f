/*
 * Loads configuration once at startup into in-memory maps and answers lookups from them
 * afterwards. Component properties come from the entries passed in. Service, widget, data-source,
 * page and page-attribute data are read through the app's JSON factory, and each load does nothing
 * when the factory or file is absent. Component-keyed maps are stored and queried under the id
 * normalized by getRealComponentId, while page and widget ids are used as given.
 * initPageAttributes reads the page data filled by initPageConfig, so it must run after it, and
 * onDestory empties every map.
 */
package com.nd.smartcan.appfactory.Config;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.ConfigBean;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.businessInterface.IJsonFactory;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

/**
 * 配置管理：从 AppFactory 的 IJsonFactory 读取服务地址（/app/service.json）、页面（pages.json）、
 * 控件（/app/widgets.json）、数据源（/app/datasources.json）和页面属性（/app/page_attributes.json），
 * 组件属性来自组件入口。
 * 组件 id 按 {@link ComponentEntry#getRealComponentId(String)} 统一。
 */
public class ConfigManager implements IConfigManager {
    private static final String TAG = "ConfigManager";
    private static final String SERVICE_JSON = "/app/service.json";
    private static final String WIDGET_JSON = "/app/widgets.json";
    private static final String DATA_SOURCE_JSON = "/app/datasources.json";
    private static final String PAGE_ATTRIBUTES_JSON = "/app/page_attributes.json";
    /** System property: base URL of a stand-in server that the http(s) service URLs point at, paths kept. */
    public static final String STAND_IN = "app.service.standin";

    private final Context mContext;
    private final String mPagesJsonPath;
    /**
     * Each bean map holds one IConfigBean per id, and a repeated id in the source replaces the
     * earlier bean.
     */
    private final Map<String, IConfigBean> mComponentConfig = new ConcurrentHashMap<String, IConfigBean>();
    private final Map<String, IConfigBean> mServiceConfig = new ConcurrentHashMap<String, IConfigBean>();
    private final Map<String, IConfigBean> mWidgetConfig = new ConcurrentHashMap<String, IConfigBean>();
    private final Map<String, IConfigBean> mWidgetEvents = new ConcurrentHashMap<String, IConfigBean>();
    private final Map<String, IConfigBean> mDataSourceConfig = new ConcurrentHashMap<String, IConfigBean>();
    private final Map<String, IConfigBean> mPageConfig = new ConcurrentHashMap<String, IConfigBean>();
    private final Map<String, IConfigBean> mPageAttributes = new ConcurrentHashMap<String, IConfigBean>();
    /**
     * Page ids in the order initPageConfig met them; the list is only appended to there, so only
     * onDestory empties it.
     */
    private final List<String> mPageIds = new ArrayList<String>();
    /**
     * Maps a page id to its normalized component id and, in the next map, to its page name; an id
     * is in both only when its page had both a component and a page_name.
     */
    private final Map<String, String> mPageComponent = new ConcurrentHashMap<String, String>();
    private final Map<String, String> mPageName = new ConcurrentHashMap<String, String>();

    public ConfigManager(Context context, String pagesJsonPath) {
        mContext = context;
        mPagesJsonPath = pagesJsonPath;
    }

    private static IJsonFactory factory() {
        return AppFactory.instance().getJsonFactory();
    }

    /**
     * Builds a normalized component id from a map with non-null namespace and name; anything else
     * yields null so the caller skips the item. Both values must be Strings, since they are cast.
     */
    private static String idOf(Object componentObj) {
        if (!(componentObj instanceof Map)) {
            return null;
        }
        Map<?, ?> component = (Map<?, ?>) componentObj;
        if (component.get("namespace") == null || component.get("name") == null) {
            return null;
        }
        return ComponentEntry.getRealComponentId(ProtocolUtils.getComId(
                (String) component.get("namespace"), (String) component.get("name")));
    }

    /**
     * Only the Map type is tested, not its key or value types; a non-map gives null.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> mapOf(Object obj) {
        return obj instanceof Map ? (Map<String, Object>) obj : null;
    }

    /**
     * 组件属性来自组件入口的属性表
     */
    public void initComponentConfig(List<ComponentEntry> componentEntries) {
        // Entries whose normalized id is null are skipped, and a later entry with the same id
        // replaces the earlier bean.
        for (ComponentEntry entry : componentEntries) {
            String id = ComponentEntry.getRealComponentId(ProtocolUtils.getComId(entry.mNamespace, entry.mName));
            if (id != null) {
                mComponentConfig.put(id, new ConfigBean(entry.mPropertyMap));
            }
        }
    }

    public void initServiceComponentConfig() {
        readComponentList(SERVICE_JSON, mServiceConfig);
    }

    public void initWidgetConfig() {
        List<Object> widgets = factory() == null ? null : factory().getListByPath(WIDGET_JSON);
        if (widgets == null) {
            return;
        }
        // Items that are not maps or lack an id are skipped. The id goes through String.valueOf,
        // so a numeric id 3 is stored under "3".
        for (Object item : widgets) {
            Map<String, Object> widget = mapOf(item);
            if (widget != null && widget.get("id") != null) {
                String id = String.valueOf(widget.get("id"));
                mWidgetConfig.put(id, new ConfigBean(widget));
                // The events bean is built even when the widget has no events map, in which case
                // the bean is given null.
                mWidgetEvents.put(id, new ConfigBean(mapOf(widget.get("events"))));
            }
        }
    }

    public void initDataSourceConfig() {
        readComponentList(DATA_SOURCE_JSON, mDataSourceConfig);
    }

    /**
     * Reads a list of {component, properties} items into target, keyed by normalized component id;
     * items without a usable component are skipped, and a missing properties map gives a bean over
     * null.
     */
    private void readComponentList(String path, Map<String, IConfigBean> target) {
        List<Object> list = factory() == null ? null : factory().getListByPath(path);
        if (list == null) {
            Logger.i(TAG, "no config at " + path);
            return;
        }
        for (Object item : list) {
            Map<String, Object> map = mapOf(item);
            String id = map == null ? null : idOf(map.get("component"));
            if (id != null) {
                Map<String, Object> properties = mapOf(map.get("properties"));
                // The URL rewrite applies only while filling the service map, tested by identity,
                // and only when the system property named by the public constant above is set.
                String standIn = target == mServiceConfig ? System.getProperty(STAND_IN) : null;
                if (standIn != null && properties != null) {
                    // Copying first leaves the factory's map untouched, and setValue on the copy's
                    // entries is allowed during iteration because no key is added or removed.
                    properties = new LinkedHashMap<String, Object>(properties);
                    for (Map.Entry<String, Object> p : properties.entrySet()) {
                        if (p.getValue() instanceof String && ((String) p.getValue()).matches("(?i)https?://.*")) {
                            p.setValue(((String) p.getValue()).replaceFirst("(?i)^https?://[^/]*",
                                    Matcher.quoteReplacement(standIn.replaceFirst("/*$", ""))));
                        }
                    }
                }
                target.put(id, new ConfigBean(properties));
            }
        }
    }

    /**
     * 页面配置：pages.json 中以页面 id（页面地址）为键，值含 component、page_name、properties
     */
    public void initPageConfig() {
        // The path comes from the constructor, and pages.json is read as a map keyed by page id.
        Map<String, Object> pages = factory() == null ? null : factory().getMapByPath(mPagesJsonPath);
        if (pages == null) {
            Logger.w(TAG, "no page config at " + mPagesJsonPath);
            return;
        }
        for (Map.Entry<String, Object> entry : pages.entrySet()) {
            Map<String, Object> page = mapOf(entry.getValue());
            // A non-map page is skipped entirely and never enters mPageIds.
            if (page == null) {
                continue;
            }
            String pageId = entry.getKey();
            mPageIds.add(pageId);
            // Every listed page gets a config bean, even one without component or page_name, which
            // then gets no entry in the attribute index.
            mPageConfig.put(pageId, new ConfigBean(mapOf(page.get("properties"))));
            String componentId = idOf(page.get("component"));
            if (componentId != null && page.get("page_name") != null) {
                mPageComponent.put(pageId, componentId);
                mPageName.put(pageId, String.valueOf(page.get("page_name")));
            }
        }
    }

    /**
     * 页面属性（如 _allow_guest）按 组件id/页面名 索引：/app/page_attributes.json 中的属性，
     * 其次是 pages.json 中页面的属性
     */
    @SuppressWarnings("unchecked")
    public void initPageAttributes() {
        // The first pass seeds the attribute index with each page's own bean under
        // componentId/pageName; if two pages share both, the later page id in list order wins.
        for (String pageId : mPageIds) {
            String componentId = mPageComponent.get(pageId);
            if (componentId != null) {
                mPageAttributes.put(componentId + "/" + mPageName.get(pageId), mPageConfig.get(pageId));
            }
        }
        Map<String, Object> attributes = factory() == null ? null : factory().getMapByPath(PAGE_ATTRIBUTES_JSON);
        if (attributes == null) {
            return;
        }
        // The second pass merges each page_attributes.json entry over the seeded bean: the seeded
        // bean's single-value properties are copied first, then the file's values override equal
        // keys, so array properties from pages.json are lost in the merged bean. Keys here are
        // used as written while the getter normalizes the component id, so a key must already hold
        // the normalized id to be reachable. mPageConfig keeps the unmerged bean.
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            Map<String, Object> properties = mapOf(entry.getValue());
            if (properties == null) {
                continue;
            }
            IConfigBean bean = mPageAttributes.get(entry.getKey());
            Map<String, Object> merged = new LinkedHashMap<String, Object>();
            if (bean != null) {
                merged.putAll(bean.getAllSingleProperty());
            }
            merged.putAll(properties);
            mPageAttributes.put(entry.getKey(), new ConfigBean(merged));
        }
    }

    @Override
    public IConfigBean getComponentConfigBean(String componentId) {
        // Component, service and data-source lookups normalize the id the same way storage did, so
        // callers may pass either form; a null id gives null.
        return componentId == null ? null : mComponentConfig.get(ComponentEntry.getRealComponentId(componentId));
    }

    @Override
    public IConfigBean getServiceBean(String componentId) {
        return componentId == null ? null : mServiceConfig.get(ComponentEntry.getRealComponentId(componentId));
    }

    public IConfigBean getDataSourceBean(String componentId) {
        return componentId == null ? null : mDataSourceConfig.get(ComponentEntry.getRealComponentId(componentId));
    }

    @Override
    public IConfigBean getPageConfigBean(String pageId) {
        // Page and widget ids are matched exactly, without normalization.
        return pageId == null ? null : mPageConfig.get(pageId);
    }

    @Override
    public IConfigBean getPageAttributesBean(String componentId, String pageName) {
        if (componentId == null || pageName == null) {
            return null;
        }
        return mPageAttributes.get(ComponentEntry.getRealComponentId(componentId) + "/" + pageName);
    }

    @Override
    public IConfigBean getWidgetBean(String widgetId) {
        return widgetId == null ? null : mWidgetConfig.get(widgetId);
    }

    @Override
    public IConfigBean getWidgetEvents(String widgetId) {
        return widgetId == null ? null : mWidgetEvents.get(widgetId);
    }

    @Override
    public List<String> getPageIds(String componentId, String pageName) {
        // Returns every page id whose stored component and page name both equal the arguments, in
        // page-list order; never null, and empty when nothing matches or pageName is null.
        List<String> result = new ArrayList<String>();
        String realId = ComponentEntry.getRealComponentId(componentId);
        for (String pageId : mPageIds) {
            if (realId != null && realId.equals(mPageComponent.get(pageId)) && pageName != null
                    && pageName.equals(mPageName.get(pageId))) {
                result.add(pageId);
            }
        }
        return result;
    }

    @Override
    public List<String> getAllPageIds() {
        // Returns a copy, so callers cannot change the internal list.
        return new ArrayList<String>(mPageIds);
    }

    @Override
    public ProtocolConstant.ENV_TYPE getEnvironment() {
        // The env value must parse as an integer; null, non-numeric text or any failure in the
        // lookup yields UNKNOWN.
        String env = AppFactory.instance().getEnvironment("env");
        try {
            return ProtocolUtils.getEnvByKey(Integer.parseInt(env));
        } catch (Exception e) {
            return ProtocolConstant.ENV_TYPE.UNKNOWN;
        }
    }

    /**
     * Clears all loaded data but keeps the context and pages path, so the init methods can be run
     * again afterwards.
     */
    public void onDestory() {
        mComponentConfig.clear();
        mServiceConfig.clear();
        mWidgetConfig.clear();
        mWidgetEvents.clear();
        mDataSourceConfig.clear();
        mPageConfig.clear();
        mPageAttributes.clear();
        mPageIds.clear();
        mPageComponent.clear();
        mPageName.clear();
    }
}
