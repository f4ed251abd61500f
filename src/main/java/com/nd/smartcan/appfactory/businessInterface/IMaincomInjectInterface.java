/*
 * Marks the main container and exposes the view of its tab bar.
 */
package com.nd.smartcan.appfactory.businessInterface;

import android.view.View;

/**
 * 主容器标记接口
 */
public interface IMaincomInjectInterface {
    View getTabBar();
}
