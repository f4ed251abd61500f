/*
 * Fans each Activity lifecycle callback out to the two observer lists held by AppFactory, the
 * common list and the container list, which ApfSysNativeComponentImp fills. Each callback wraps
 * its single observer call in a Call and passes it to dispatch. dispatch snapshots the lists,
 * taking each list's lock in turn, and then calls the observers without holding any lock.
 * Container observers are included only when the activity implements IContainInterface.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.app.Activity;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.IActivityLifeCycle;
import com.nd.smartcan.appfactory.businessInterface.IContainInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 把 Activity 生命周期转给登记的观察者；容器观察者只收到 Tab 容器（IContainInterface）的事件
 */
public class ActivityLifeCycleImp implements IActivityLifeCycle {

    /**
     * Adapter that names the lifecycle method to invoke on one observer, so dispatch can hold all
     * the shared gathering logic.
     */
    private interface Call {
        void on(IActivityLifeCycle l, Activity activity);
    }

    private static void dispatch(Activity activity, Call call) {
        // The observers are copied under each list's lock and called after the lock is released,
        // so an observer that registers or unregisters during its callback cannot break the
        // iteration with a ConcurrentModificationException.
        List<IActivityLifeCycle> targets = new ArrayList<IActivityLifeCycle>();
        ArrayList<IActivityLifeCycle> common = AppFactory.instance().getCommonActivityObserverList();
        if (common != null) {
            synchronized (common) {
                targets.addAll(common);
            }
        }
        ArrayList<IActivityLifeCycle> container = AppFactory.instance().getContainerActivityObserverList();
        // Common observers run first, then container observers. An observer that sits on both
        // lists is called twice for a container activity.
        if (container != null && activity instanceof IContainInterface) {
            synchronized (container) {
                targets.addAll(container);
            }
        }
        for (IActivityLifeCycle l : targets) {
            call.on(l, activity);
        }
    }

    @Override
    public void onCreated(Activity activity) {
        dispatch(activity, new Call() {
            @Override
            public void on(IActivityLifeCycle l, Activity a) {
                l.onCreated(a);
            }
        });
    }

    @Override
    public void onStarted(Activity activity) {
        dispatch(activity, new Call() {
            @Override
            public void on(IActivityLifeCycle l, Activity a) {
                l.onStarted(a);
            }
        });
    }

    @Override
    public void onResumed(Activity activity) {
        dispatch(activity, new Call() {
            @Override
            public void on(IActivityLifeCycle l, Activity a) {
                l.onResumed(a);
            }
        });
    }

    @Override
    public void onPaused(Activity activity) {
        dispatch(activity, new Call() {
            @Override
            public void on(IActivityLifeCycle l, Activity a) {
                l.onPaused(a);
            }
        });
    }

    @Override
    public void onStopped(Activity activity) {
        dispatch(activity, new Call() {
            @Override
            public void on(IActivityLifeCycle l, Activity a) {
                l.onStopped(a);
            }
        });
    }

    @Override
    public void onDestroyed(Activity activity) {
        dispatch(activity, new Call() {
            @Override
            public void on(IActivityLifeCycle l, Activity a) {
                l.onDestroyed(a);
            }
        });
    }
}
