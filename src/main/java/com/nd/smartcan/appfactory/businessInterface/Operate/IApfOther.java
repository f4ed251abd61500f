/*
 * Other operations: post-login handling with a login callback, running queued context tasks, and
 * fetching a component by id.
 */
package com.nd.smartcan.appfactory.businessInterface.Operate;

import android.content.Context;

import com.nd.android.skin.callback.LoginCallback;
import com.nd.smartcan.appfactory.component.ComponentBase;

/**
 * 其它接口
 */
public interface IApfOther {
    void afterLogin(long uid, LoginCallback callback);

    void callTask(Context context);

    ComponentBase getComponent(String componentId);
}
