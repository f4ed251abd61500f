/*
 * Copies a light component's config.json into its configuration in AppFactory. refresh first finds
 * the component, either the one given or the installed one with the same id and type. It then gets
 * the component's config bean, reads config.json from assets or from disk depending on the package
 * location, and sets each top-level key as a property.
 */
package com.nd.smartcan.appfactory.script.config;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.commons.util.logger.Logger;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * 轻应用组件的配置：refresh 把组件包中 config.json 的属性（{"属性":"值"}）写进该组件在 AppFactory 中的配置
 */
public class LightConfigManager {
    private static final String TAG = "LightConfigManager";
    private static final String CONFIG_FILE = "config.json";

    private final Context mContext;
    private final String mComponentId;
    private final int mType;
    /**
     * Null means refresh looks the component up in LightAppFactory's installed list on every call.
     */
    private final LightComponent mComponent;

    /**
     * component 为 null 时按组件 id 和类型在已安装的轻应用中查找
     */
    public LightConfigManager(Context context, String componentId, int type, LightComponent component) {
        mContext = context;
        mComponentId = componentId;
        mType = type;
        mComponent = component;
    }

    public void refresh() {
        LightComponent component = mComponent != null ? mComponent
                : LightAppFactory.getInstance().getLightComponentList().getItem(mComponentId, mType);
        IConfigManager configManager = AppFactory.instance().getConfigManager();
        IConfigBean bean = configManager == null ? null : configManager.getComponentConfigBean(mComponentId);
        // Both the component and the config bean are required. Without either one, nothing is
        // read.
        if (component == null || bean == null) {
            Logger.w(TAG, "no light component or config for " + mComponentId);
            return;
        }
        // For an asset package this path is relative and goes to AssetManager. For any other
        // location it is an absolute file path.
        String file = Path.getPath(mContext, component) + File.separator + CONFIG_FILE;
        InputStream in = null;
        try {
            in = component.getLocation() == LightComponent.Location.ASSET ? mContext.getAssets().open(file)
                    : new FileInputStream(file);
            JSONObject config = new JSONObject(IOUtils.toString(in, "UTF-8"));
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into their text form. For example, 3 becomes
                // "3" and a nested object becomes its JSON text.
                bean.setProperty(key, config.optString(key));
            }
        } catch (IOException e) {
            Logger.i(TAG, "no " + CONFIG_FILE + " for " + mComponentId);
        } catch (JSONException e) {
            Logger.w(TAG, CONFIG_FILE + " of " + mComponentId + " is not json: " + e.getMessage());
        } finally {
            // closeQuietly accepts null, which covers the case where opening the file failed.
            IOUtils.closeQuietly(in);
        }
    }
}
