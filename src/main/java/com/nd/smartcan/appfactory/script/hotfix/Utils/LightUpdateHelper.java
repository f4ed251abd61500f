/*
 * Static hooks a light app page calls from its lifecycle. onCreate starts an update check through
 * LightUpdateManager. onResume reloads the page when the package it wants differs from the package
 * it shows.
 */
package com.nd.smartcan.appfactory.script.hotfix.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.script.hotfix.ILightAppUpdate;
import com.nd.smartcan.appfactory.script.hotfix.LightUpdateManager;

/**
 * 轻应用页面的更新助手：页面打开时检查更新；页面回到前台时，若要加载的包已不是当前的包，就换包重载
 */
public final class LightUpdateHelper {

    private LightUpdateHelper() {
    }

    public static void onCreate(String componentId, int type) {
        LightUpdateManager.getInstance().beginCheckUpdate();
    }

    public static void onResume(ILightAppUpdate page, Context context, String componentId, int type) {
        String want = page.getWantLoadLightUrl();
        // An empty wanted URL means there is nothing to switch to. A null current URL counts as
        // different, so the page reloads.
        if (!TextUtils.isEmpty(want) && !want.equals(page.getCurrentLightUrl())) {
            page.reload(want);
        }
    }

    public static void onDestroy(String componentId, int type) {
        // 页面关闭时没有要释放的更新状态
    }
}
