package com.nd.android.react.wrapper;

import com.facebook.react.bridge.z;
import com.facebook.react.uimanager.ag;

import java.util.List;

/**
 * Supplies extra view managers. NdReactFragment passes the list to WrapperPackage.
 */
public interface ViewManagerCreator {
    List<? extends ag> createViewManagers(z reactApplicationContext);
}
