/*
 * Lazily created process-wide singleton holding a list of StateListener objects and an int last
 * state, where -100000 means not yet set. notifyConnected and notifyDisconnected call every
 * registered listener with true or false.
 */
package com.nd.smartcan.frame.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：
 *
 * 监听当前网络类的状态，网络变化时会相应的回调状态类中的状态接口。
 */
public final class NetworkStateMonitor {

    private static volatile NetworkStateMonitor instance;

    /**
     * 获取单例实例
     *
     * @return 获取网络状态监视器的实例
     */
    public static NetworkStateMonitor getInstance() {
        // The volatile field lets this unlocked check see a fully built instance, and the locked
        // second check stops two threads from each creating one.
        if (instance == null) {
            synchronized (NetworkStateMonitor.class) {
                if (instance == null)
                    instance = new NetworkStateMonitor();
            }
        }
        return instance;
    }

    /**
     * 获取连接的状态<br>
     *
     * @return 返回int值。存储当前的状态。- 100000，未定义状态。
     */
    public int getLastState() {
        return lastState;
    }

    public void setLastState(int lastState) {
        this.lastState = lastState;
    }

    private int lastState = -100000;

    public void addListener(StateListener listener) {
        // There is no duplicate check: a listener added twice is called twice per notification.
        this.listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        this.listeners.remove(listener);
    }

    public void notifyConnected() {
        // Iterating over a copy lets a listener add or remove listeners inside its callback
        // without a ConcurrentModificationException; such changes apply from the next
        // notification.
        for (StateListener item : new ArrayList<StateListener>(this.listeners)) {
            item.onStateChanged(true);
        }
    }

    public void notifyDisconnected() {
        for (StateListener item : new ArrayList<StateListener>(this.listeners)) {
            item.onStateChanged(false);
        }
    }

    private List<StateListener> listeners = new ArrayList<StateListener>();

    public interface StateListener {

        /**
         * 状态发生变化调用的函数
         *
         * @param isConnected true ：已连接 ，false ：未连接。
         */
        void onStateChanged(boolean isConnected);
    }
}
