/*
 * Maintains the two observer lists in AppFactory that ActivityLifeCycleImp reads. Each list is
 * synchronized on the list object itself, the same lock dispatch uses when copying it.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.IActivityLifeCycle;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfSysNativeComponent;

import java.util.ArrayList;

/**
 * Activity 生命周期观察者登记：普通观察者，或容器（isContainer）观察者
 */
public class ApfSysNativeComponentImp implements IApfSysNativeComponent {

    @Override
    public boolean registerLifeCycleObserver(IActivityLifeCycle l) {
        return registerLifeCycleObserver(l, false);
    }

    @Override
    public boolean registerLifeCycleObserver(IActivityLifeCycle l, boolean isContainer) {
        ArrayList<IActivityLifeCycle> list = isContainer ? AppFactory.instance().getContainerActivityObserverList()
                : AppFactory.instance().getCommonActivityObserverList();
        synchronized (list) {
            // A null observer, or one already in the list, is refused with false. Presence is
            // checked only in the target list, so the same observer can end up in both lists.
            if (l == null || list.contains(l)) {
                return false;
            }
            return list.add(l);
        }
    }

    @Override
    public boolean unRegisterLifeCycleObserver(IActivityLifeCycle l) {
        boolean removed;
        ArrayList<IActivityLifeCycle> common = AppFactory.instance().getCommonActivityObserverList();
        synchronized (common) {
            removed = common.remove(l);
        }
        ArrayList<IActivityLifeCycle> container = AppFactory.instance().getContainerActivityObserverList();
        synchronized (container) {
            // The observer is removed from both lists. The result is true if it was found in
            // either one.
            removed |= container.remove(l);
        }
        return removed;
    }
}
