/*
 * Implements the component existence check by passing the id straight to
 * LazyInitUtils.isComponentExists.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import com.nd.smartcan.appfactory.businessInterface.Operate.IApfComponent;
import com.nd.smartcan.appfactory.lazyInit.LazyInitUtils;

/**
 * 组件相关接口
 */
public class ApfComponentImp implements IApfComponent {

    /**
     * 组件入口中存在该组件 id（含尚未创建的懒加载组件）
     */
    @Override
    public boolean componentExist(String componentId) {
        // Unlike ComponentManager.haveRegister, this passes the id through without applying
        // ComponentEntry.getRealComponentId first.
        return LazyInitUtils.isComponentExists(componentId);
    }
}
