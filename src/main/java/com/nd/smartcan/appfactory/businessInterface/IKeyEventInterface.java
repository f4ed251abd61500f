/*
 * Lets a page receive key events itself through a hook that returns a boolean.
 */
package com.nd.smartcan.appfactory.businessInterface;

import android.view.KeyEvent;

/**
 * 页面自行处理按键事件
 */
public interface IKeyEventInterface {
    boolean ndDispatchKeyEvent(KeyEvent event);
}
