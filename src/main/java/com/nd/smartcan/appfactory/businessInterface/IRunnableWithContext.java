/*
 * A task that takes a Context; ApfOtherImp.callTask runs each registered one.
 */
package com.nd.smartcan.appfactory.businessInterface;

import android.content.Context;

/**
 * AppFactory 初始化完成后执行的任务
 */
public interface IRunnableWithContext {
    void run(Context context);
}
