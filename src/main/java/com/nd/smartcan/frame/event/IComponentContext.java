package com.nd.smartcan.frame.event;

/**
 * Declares no methods; it only holds the ComponentType enum.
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
}
