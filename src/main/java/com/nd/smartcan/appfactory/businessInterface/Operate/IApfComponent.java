/*
 * Reports whether a component id exists; ApfComponentImp also counts lazily created components.
 */
package com.nd.smartcan.appfactory.businessInterface.Operate;

/**
 * 组件相关接口
 */
public interface IApfComponent {
    boolean componentExist(String componentId);
}
