/*
 * Supplies the component entry list for a given source token string.
 */
package com.nd.smartcan.appfactory.businessInterface;

import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.util.List;

/**
 * 提供组件入口列表
 */
public interface IComponentEntryInterface {
    List<ComponentEntry> getComponentEntryList(String sourceToken);
}
