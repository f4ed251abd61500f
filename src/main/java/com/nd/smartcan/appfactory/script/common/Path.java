/*
 * Works out where a light component's package and data live. Packages from assets get a path
 * relative to the assets root, suitable for AssetManager.open. All other packages, and the public
 * and per-component data folders, are resolved through ProtocolUtils.getDataDir.
 */
package com.nd.smartcan.appfactory.script.common;

import android.content.Context;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;

import java.io.File;

/**
 * 轻应用包与数据的目录：assets 中的包在 app_factory/light/组件id 下，
 * 下载的包在私有目录 light/组件id/安装时间 下
 */
public final class Path {
    private static final String ASSET_ROOT = "app_factory" + File.separator + "light";

    private Path() {
    }

    public static String getPath(Context context, String componentId, int type, LightComponent.Location location,
                                 long createTime) {
        // An asset package resolves to a path with no install time. Example: componentId "x" gives
        // "app_factory/light/x".
        if (location == LightComponent.Location.ASSET) {
            return ASSET_ROOT + File.separator + componentId;
        }
        // Both DATA and ONLINE use the data directory. Example: componentId "x" with createTime
        // 1000 resolves the subfolder "light/x/1000".
        return ProtocolUtils.getDataDir(context, "light" + File.separator + componentId + File.separator + createTime);
    }

    public static String getPath(Context context, LightComponent component) {
        return getPath(context, component.getComponentId(), component.getType(), component.getLocation(),
                component.getCreateTime());
    }

    public static String getPublicPath(Context context) {
        return ProtocolUtils.getDataDir(context, "public");
    }

    public static String getPrivateDataPath(Context context, LightComponent component) {
        // The component id alone names the folder, separate from the "light" package folders.
        return ProtocolUtils.getDataDir(context, component.getComponentId());
    }
}
