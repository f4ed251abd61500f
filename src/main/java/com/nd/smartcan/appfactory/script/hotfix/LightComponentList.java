/*
 * A thread-tolerant list of installed light components, kept unique by the pair of component id
 * and type.
 */
package com.nd.smartcan.appfactory.script.hotfix;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 已安装的轻应用组件
 */
public class LightComponentList {
    /**
     * Copy-on-write means getItem iterates a snapshot and can run while add changes the list.
     */
    private final List<LightComponent> mItems = new CopyOnWriteArrayList<LightComponent>();

    /**
     * 同一组件 id 与类型只保留最后加入的
     */
    public void add(LightComponent component) {
        // Example: adding ("x", 1) when ("x", 1) is already present removes the old entry and
        // appends the new one at the end.
        LightComponent old = getItem(component.getComponentId(), component.getType());
        if (old != null) {
            mItems.remove(old);
        }
        mItems.add(component);
    }

    /**
     * A null componentId never matches and returns null. Entries with the same id but a different
     * type count as separate components.
     */
    public LightComponent getItem(String componentId, int type) {
        for (LightComponent item : mItems) {
            if (item.getType() == type && item.getComponentId().equals(componentId)) {
                return item;
            }
        }
        return null;
    }
}
