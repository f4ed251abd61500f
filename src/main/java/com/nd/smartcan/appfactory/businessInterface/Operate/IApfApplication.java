/*
 * Application-level services: adding and removing application callbacks, the app language and
 * supported languages, a data directory per component, the SD-card root directory, the UI handler
 * and the application context.
 */
package com.nd.smartcan.appfactory.businessInterface.Operate;

import android.content.Context;
import android.os.Handler;

import com.nd.smartcan.appfactory.delegate.IApplicationCallback;

import java.util.Map;

/**
 * AppFactory/application 相关接口
 */
public interface IApfApplication {
    void registerApplicationCallback(IApplicationCallback appCallback);

    void unregisterApplicationCallback(IApplicationCallback appCallback);

    String getAppLanguage();

    Map<String, Object> getAppSupportedLanguagesMap();

    String getDataDir(String componentId);

    String getAppRootSdCardDir(Context context);

    Handler getUiHandler();

    Context getApplicationContext();
}
