package com.nd.smartcan.frame.util;

import com.nd.smartcan.frame.core.NetworkStateMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's frame library network monitor: keeps the listeners and tells them of a
 * connectivity change handed to {@link #onNetWorkChange(boolean)}, which each change that the
 * connectivity receiver records in NetworkStateMonitor hands on.
 */
public final class NetWorkMonitor {

    public interface INetWorkStatusChangeListener {
        void onNetWorkChange(boolean isConnect);
    }

    private static final NetWorkMonitor INSTANCE = new NetWorkMonitor();

    private final List<INetWorkStatusChangeListener> mListeners = new CopyOnWriteArrayList<INetWorkStatusChangeListener>();

    private NetWorkMonitor() {
        NetworkStateMonitor.getInstance().addListener(new NetworkStateMonitor.StateListener() {
            @Override
            public void onStateChanged(boolean isConnected) {
                onNetWorkChange(isConnected);
            }
        });
    }

    public static NetWorkMonitor instance() {
        return INSTANCE;
    }

    public void registerNetWorkStatusChangeInform(INetWorkStatusChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterNetWorkStatusChangeInform(INetWorkStatusChangeListener listener) {
        mListeners.remove(listener);
    }

    public void onNetWorkChange(boolean isConnect) {
        for (INetWorkStatusChangeListener listener : mListeners) {
            listener.onNetWorkChange(isConnect);
        }
    }
}
