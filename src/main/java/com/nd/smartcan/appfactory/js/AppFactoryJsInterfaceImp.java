/*
 * Registers a Js module under the entry name "AppFactory". The class declares no callable methods
 * of its own.
 */
package com.nd.smartcan.appfactory.js;

import com.nd.smartcan.frame.js.IJsModule;

/**
 * AppFactory 的 Js 模块（程序里没有页面调用的方法）
 */
public class AppFactoryJsInterfaceImp implements IJsModule {

    @Override
    public String getEntryName() {
        return "AppFactory";
    }
}
