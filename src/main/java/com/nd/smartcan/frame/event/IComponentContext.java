package com.nd.smartcan.frame.event;

import android.content.Context;

/**
 * The sender of an event: its type, component id and context.
 */
public interface IComponentContext {
    //组件类型
    public static enum ComponentType {
        //FRAME组件
        Cmp,
        //httpCall组件
        Http,
        //ReactNative组件
        React
    }

    ComponentType getComponentType();

    String getComponentId();

    Context getContext();
}
