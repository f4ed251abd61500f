package com.nd.hy.android.hermes.assist.view.util;

import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;

/**
 * 主题属性的颜色（即 ActivityInjector 的主题所给）。
 */
public final class ThemeUtil {

    public static int getAttrColor(int attr) {
        return ActivityInjector.getColor(attr);
    }
}
