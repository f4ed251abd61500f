/*
 * Registers and unregisters Activity lifecycle observers, as either common or container observers;
 * each call returns a boolean result.
 */
package com.nd.smartcan.appfactory.businessInterface.Operate;

import com.nd.smartcan.appfactory.businessInterface.IActivityLifeCycle;

/**
 * 系统原生组件相关接口
 */
public interface IApfSysNativeComponent {
    boolean registerLifeCycleObserver(IActivityLifeCycle l);

    boolean registerLifeCycleObserver(IActivityLifeCycle l, boolean isContainer);

    boolean unRegisterLifeCycleObserver(IActivityLifeCycle l);
}
