/*
 * Three separate operations: recording the login uid and reporting success, running the tasks
 * queued in AppFactory, and resolving a component through the ComponentManager of the cmp
 * protocol, with lazy creation as the fallback.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.content.Context;

import com.nd.android.skin.callback.LoginCallback;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.IRunnableWithContext;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfOther;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.lazyInit.LazyInitUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;

/**
 * 其它接口：登录后处理、启动后任务、获取组件
 */
public class ApfOtherImp implements IApfOther {
    private static final String TAG = "ApfOtherImp";

    /**
     * 记录用户 id；用户皮肤由皮肤库加载，这里没有要加载的皮肤，直接告知成功
     */
    @Override
    public void afterLogin(long uid, LoginCallback callback) {
        AppFactory.instance().setUid(uid);
        // A null callback is allowed. Otherwise onStart and then onSuccess run synchronously on
        // the caller's thread, and success is the only outcome reported.
        if (callback != null) {
            callback.onStart();
            callback.onSuccess();
        }
    }

    /**
     * 执行在主进程启动后登记的任务
     */
    @Override
    public void callTask(Context context) {
        ArrayList<IRunnableWithContext> tasks;
        // The task list is copied while holding the AppFactory.class lock, so the tasks run
        // without that lock and the source list may change in the meantime.
        synchronized (AppFactory.class) {
            tasks = new ArrayList<IRunnableWithContext>(AppFactory.instance().getTask());
        }
        for (IRunnableWithContext task : tasks) {
            // Each task is isolated: if one throws, the exception message is logged and the
            // remaining tasks still run.
            try {
                task.run(context);
            } catch (Exception e) {
                Logger.w(TAG, "callTask error " + e.getMessage());
            }
        }
    }

    /**
     * 已创建的组件；懒加载的组件在此时创建
     */
    @Override
    public ComponentBase getComponent(String componentId) {
        AppFactory.instance().checkConfiguration();
        // If a protocol registered under cmp is not a ComponentManager, this cast throws a
        // ClassCastException. If no protocol exists at all, the lookup falls through to lazy
        // creation.
        ComponentManager componentManager = (ComponentManager) AppFactory.instance().getProtocol("cmp");
        ComponentBase component = componentManager == null ? null : componentManager.getComponent(componentId);
        return component != null ? component : LazyInitUtils.initComponent(componentId);
    }
}
