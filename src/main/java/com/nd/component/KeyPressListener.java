package com.nd.component;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Key handler of the tab containers. Returns true when it consumed the key event.
 */
public interface KeyPressListener {
    boolean onKeyPress(Activity activity, KeyEvent event);
}
