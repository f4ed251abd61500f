/*
 * Thin wrappers over ActivityInjector that resolve colours and resource ids against the day or
 * night hermes theme in effect.
 */
package com.nd.hy.android.hermes.assist.view.util;

import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;

/**
 * 主题属性的颜色（即 ActivityInjector 的主题所给）。
 */
public final class ThemeUtil {

    public static int getAttrColor(int attr) {
        return ActivityInjector.getColor(attr);
    }

    /** 主题属性所指的颜色资源 id。 */
    public static int getBackgroundColor(int attr) {
        return ActivityInjector.resolveAttr(attr);
    }

    /**
     * Same lookup as getAttrColor.
     */
    public static int getTextColor(int attr) {
        return ActivityInjector.getColor(attr);
    }
}
