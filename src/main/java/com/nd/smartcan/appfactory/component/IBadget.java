package com.nd.smartcan.appfactory.component;

public interface IBadget {
    /**
     * The same listener instance given here is the one to pass to unRegisterBadgetChange.
     */
    void registerBadgetChange(final String badgetName,final IBadgetChangeListener listener);

    /**
     *
     * @param badgetName        监听的名字
     * @param listener          通过registerBadgetChange传入的listener
     */
    void unRegisterBadgetChange(final String badgetName,final IBadgetChangeListener listener);

    /**
     * 获取当前的状态值
     * @param badgetName         查询的小红点名字
     * @return                   小红点具体数据
     */
    BadgetStatus queryBadget(final String badgetName);
}
