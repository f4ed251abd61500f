/*
 * Holds list observers and calls each one's onChange with this provider when notifyChange runs.
 */
package com.nd.smartcan.appfactory.dataProvider;

import com.nd.smartcan.appfactory.dataProvider.outInterface.IListDataObserver;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IListDataProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 列表数据提供者基类：数据变化时通知观察者
 */
public abstract class ListDataProviderBase implements IListDataProvider {
    /**
     * Copy-on-write lets observers remove themselves during notification without breaking the
     * loop; duplicates are allowed, so an observer added twice is called twice.
     */
    private final List<IListDataObserver> mObservers = new CopyOnWriteArrayList<IListDataObserver>();

    public void addObserver(IListDataObserver observer) {
        mObservers.add(observer);
    }

    public void removeObserver(IListDataObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyChange() {
        for (IListDataObserver observer : mObservers) {
            observer.onChange(this);
        }
    }

    public void onDestroy() {
    }
}
