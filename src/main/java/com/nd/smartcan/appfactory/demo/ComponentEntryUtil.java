/*
 * Builds, once per process, an ordered table of component entries from the list at
 * /app/components.json. The list is supplied by ConfigFactory. Calling instance() runs the private
 * constructor, which walks the list and fills the shared static componentEntryMap. After that,
 * getComponentEntryList hands out copies of that table. Until instance() is first called,
 * componentEntryMap is empty.
 */
package com.nd.smartcan.appfactory.demo;

import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.HandlerEventInfo;
import com.nd.smartcan.appfactory.generate.ConfigFactory;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 组件入口列表：由 /app/components.json（G_app_components）中带 native-android 的组件构成，
 * 以组件 id 为键，保持配置中的顺序
 */
public final class ComponentEntryUtil {
    private static final String COMPONENTS_JSON = "/app/components.json";

    /**
     * Filled only by the constructor, so it stays empty until instance() has run. A LinkedHashMap
     * keeps the configuration order when entries are read back.
     */
    public static final Map<String, ComponentEntry> componentEntryMap = new LinkedHashMap<String, ComponentEntry>();

    private static ComponentEntryUtil sInstance;

    private ComponentEntryUtil() {
        // When no generated class exists for the path, the list is null and the map stays empty.
        List<Object> components = new ConfigFactory().getListByPath(COMPONENTS_JSON);
        if (components == null) {
            return;
        }
        for (Object item : components) {
            if (!(item instanceof Map)) {
                continue;
            }
            Map<?, ?> map = (Map<?, ?>) item;
            Object component = map.get("component");
            Object android = map.get("native-android");
            // Entries lacking either a "component" map or a "native-android" map are skipped
            // rather than failing the whole list.
            if (!(component instanceof Map) || !(android instanceof Map)) {
                continue;
            }
            String namespace = (String) ((Map<?, ?>) component).get("namespace");
            String name = (String) ((Map<?, ?>) component).get("name");
            String entryClass = (String) ((Map<?, ?>) android).get("class");
            // Namespace and name are required because they form the key. The Android "class" value
            // may be null and is stored as is.
            if (namespace == null || name == null) {
                continue;
            }
            ComponentEntry entry = new ComponentEntry(namespace, name, entryClass,
                    new ArrayList<HandlerEventInfo>(), new HashMap<String, Object>());
            // If two entries produce the same id, the later entry replaces the value, but the key
            // keeps the position of the first one.
            componentEntryMap.put(ProtocolUtils.getComId(entry.mNamespace, entry.mName), entry);
        }
    }

    /**
     * The method is synchronized so the constructor, and with it the filling of the shared map,
     * runs at most once.
     */
    public static synchronized ComponentEntryUtil instance() {
        if (sInstance == null) {
            sInstance = new ComponentEntryUtil();
        }
        return sInstance;
    }

    /**
     * 全部组件入口；token 为空时为 null
     */
    public List<ComponentEntry> getComponentEntryList(String sourceToken) {
        // The token is only checked for being non-empty. Each call returns a new list, so callers
        // may change it freely.
        if (sourceToken == null || sourceToken.length() == 0) {
            return null;
        }
        return new ArrayList<ComponentEntry>(componentEntryMap.values());
    }
}
