/*
 * Static helpers for lazy component initialization. They check whether an id matches any
 * AppFactory component entry and whether the "cmp" ComponentManager returns a component for it.
 * They hand builds to LazyInitComponentBuilder and split an entry list into lazy and normal groups
 * using each entry's "lazy_init" and "lazy_init_android" properties.
 */
package com.nd.smartcan.appfactory.lazyInit;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 初始化工具类
 */
public class LazyInitUtils {
    private static final String TAG = LazyInitUtils.class.getSimpleName();
    private static final String LAZY_INIT = "lazy_init";
    private static final String LAZY_INIT_ANDROID = "lazy_init_android";

    public LazyInitUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 判断组件是否已存在
     * @param aComponentId aComponentId
     * @return 存在或者不存在
     */
    public static boolean isComponentExists(String aComponentId) {
        // A null id is treated as absent. Ids are compared exactly against getComId of each
        // entry's namespace and name.
        if (aComponentId == null) {
            return false;
        }
        List<ComponentEntry> componentEntryList = AppFactory.instance().getComponentEntries();
        if (isListEmpty(componentEntryList)) {
            return false;
        }
        for (ComponentEntry entry : componentEntryList) {
            if (ProtocolUtils.getComId(entry.mNamespace, entry.mName).equals(aComponentId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断组件是否初始化完成
     *
     * @param entry entry
     * @return true, 已初始化
     */
    public static boolean isComponentInit(ComponentEntry entry) {
        if (entry == null) {
            return false;
        }
        // A null entry counts as not initialized; otherwise its id is rebuilt the same way as in
        // isComponentExists.
        return isComponentInit(ProtocolUtils.getComId(entry.mNamespace, entry.mName));
    }

    /**
     * 判断组件是否初始化完成
     *
     * @param aComponentId 组件id
     * @return true, 已初始化
     */
    public static boolean isComponentInit(String aComponentId) {
        if (ProtocolUtils.isEmpty(aComponentId)) {
            return false;
        }
        // The result depends only on whether getComponent returns non-null for the id.
        ComponentBase componentBase = ((ComponentManager) AppFactory.instance()
            .getProtocolManager().getProtocol("cmp"))
            .getComponent(aComponentId);
        return componentBase != null;
    }

    /**
     * 初始化组件
     * @param aComponentId aComponentId
     * @return ComponentBase
     */
    public static ComponentBase initComponent(String aComponentId) {
        return LazyInitComponentBuilder.initComponent(aComponentId);
    }

    /**
     * 获取协议栈中需要懒加载和需要正常加载的组件列表
     *
     * @param lst 原始的协议组件列表
     * @return 懒加载组件和正常加载组件列表
     */
    public static HashMap<String, List<ComponentEntry>> getLazyInitOrNotComponents(List<ComponentEntry> lst) {
        // A null or empty list returns null rather than an empty map, so callers must check for
        // null.
        if (isListEmpty(lst)) {
            return null;
        }
        HashMap<String, List<ComponentEntry>> result = new HashMap<>();
        List<ComponentEntry> lazyInitLst = new ArrayList<>();
        List<ComponentEntry> normalInitLst = new ArrayList<>();
        for (ComponentEntry entry : lst) {
            // Null entries are dropped silently and appear in neither list.
            if (entry != null) {
                // Entries with no properties are always loaded normally.
                if (entry.mPropertyMap == null || entry.mPropertyMap.size() == 0) {
                    normalInitLst.add(entry);
                    Logger.i(TAG, "正常加载的组件: " + entry.mNamespace + "." + entry.mName);
                } else {
                    // Concatenating with "" turns a missing value into "null", which never
                    // matches. Matching ignores case, so "TRUE" or Boolean.TRUE count. For
                    // example, {lazy_init: "false", lazy_init_android: "true"} is lazy because
                    // either key suffices, while {lazy_init: 1} is normal.
                    boolean lazyInit = "true".equalsIgnoreCase("" + entry.mPropertyMap.get(LAZY_INIT));
                    boolean lazyInit2 = "true".equalsIgnoreCase(
                            "" + entry.mPropertyMap.get(LAZY_INIT_ANDROID));
                    if ((entry.mPropertyMap.containsKey(LAZY_INIT) || entry.mPropertyMap.containsKey(LAZY_INIT_ANDROID))
                            && (lazyInit || lazyInit2)) {
                        lazyInitLst.add(entry);
                        Logger.i(TAG, "懒加载的组件: " + entry.mNamespace + "." + entry.mName);
                    } else {
                        normalInitLst.add(entry);
                        Logger.i(TAG, "正常加载的组件: " + entry.mNamespace + "." + entry.mName);
                    }
                }
            }
        }
        // The keys are the strings "true" for lazy entries and "false" for normal ones. Both keys
        // are always present, even when a list is empty.
        result.put(Boolean.TRUE.toString(), lazyInitLst);
        result.put(Boolean.FALSE.toString(), normalInitLst);
        return result;
    }

    /**
     * 判断传入的列表是否为空
     *
     * @param list 输入列表
     * @param <T>  列表元素类型
     * @return true 为空; false, 非空
     */
    public static <T> boolean isListEmpty(List<T> list) {
        // A null list is treated the same as an empty one.
        return list == null || list.size() == 0;
    }
}
