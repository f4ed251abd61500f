package com.nd.smartcan.appfactory.component;

import java.util.Map;

/**
 * Adds an overload that also receives the raw scheme map. The two-argument onChange must still be
 * implemented.
 */
public interface IBadgetChangeExtendListener extends IBadgetChangeListener {
    @Override
    void onChange(final String badgetName, final BadgetStatus status);

    /**
     * 扩展方法，可以拿到原始信息
     * @param badgetName        发生变化的名字
     * @param status            发生变化的具体内容
     * @param schemeInfo        原始数据
     */
    void onChange(final String badgetName, final BadgetStatus status, final Map<String, Object> schemeInfo);
}
