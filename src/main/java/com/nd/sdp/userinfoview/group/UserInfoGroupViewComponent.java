/*
 * A framework component for user-info views. onInit reads the cache expiry from the component
 * config, registers onLangChange for the app-language-changed event, and starts the anonymous name
 * manager with a page URL from the service config. goPage opens a demo activity for the page name
 * "userview". onLangChange passes the new language on as a local broadcast. getPage always returns
 * null, and onDestroy and goPageForResult do nothing.
 */
package com.nd.sdp.userinfoview.group;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.nd.ent.anonymous_name.AnonymousNameManager;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.Const;
import com.nd.sdp.userinfoview.sdk.internal.UIVSInstance;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * 用户信息组件
 */
public class UserInfoGroupViewComponent extends ComponentBase {
    /**
     * Key in this component's service config, read through getServerUrl.
     */
    private static final String MY_PAGE_URL = "my_page_url";

    /**
     * 构函
     */
    public UserInfoGroupViewComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 组件初始化函数
     *
     * @see ComponentBase#onInit()
     */
    @Override
    public void onInit() {

        //缓存时间
        IConfigBean configBean = getComponentConfigBean();
        // Uses Const.DEFAULT_EXPIRATION_SECOND when the property is absent.
        int expirationSecond = configBean.getPropertyInt("uv_cache_expiration_second", Const.DEFAULT_EXPIRATION_SECOND);
        UIVSInstance.instance().setCacheExpirationSecond(expirationSecond);

        // The handler is registered by its method name, so this string must match the onLangChange
        // method below.
        AppFactory.instance().registerEvent(this.getContext(), "event_app_language_changed", this.getId(), "onLangChange", true);

        // The URL may be null when the config is missing, or "unknown_host" when the key is
        // absent.
        AnonymousNameManager.getInstance()
                .init(getServerUrl(MY_PAGE_URL), null, null);
    }

    /**
     * 组件销毁函数
     *
     * @see ComponentBase#onDestroy()
     */
    @Override
    public void onDestroy() {

    }

    /**
     * @param context
     * @param pageUri
     * @see ComponentBase#goPage(Context, PageUri)
     */
    @Override
    public void goPage(Context context, PageUri pageUri) {
        // A null context or page, or an empty page name, does nothing.
        if (context == null || pageUri == null || TextUtils.isEmpty(pageUri.getPageName())) {
            return;
        }

        if ("userview".equals(pageUri.getPageName())) {
            Intent intent = new Intent();
            // The target activity is named by a string, so it must be declared in the manifest for
            // startActivity to find it.
            intent.setClassName(context, "com.nd.sdp.userinfoview.demo.DemoActivity");
            context.startActivity(intent);
        }
    }

    /**
     * Get page
     * <p>
     * 获取相应的页面，无则返回null
     *
     * @param context
     * @param pageUri
     * @return
     */
    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return null;
    }

    /**
     * go page for rsult
     *
     * @param pageUri
     * @param callBackListener
     */
    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {

    }

    /**
     * 多语言
     *
     * @param context
     * @param param
     * @return
     */
    public MapScriptable onLangChange(Context context, MapScriptable param) {
        if (context == null || param == null) {
            return null;
        }

        String newLang = (String) param.get("new_app_language");
        String oldLang = (String) param.get("old_app_language");

        Intent intent = new Intent();
        intent.putExtra("new_lang", newLang);
        // The action is the resource id written as a decimal string, so receivers must register
        // with the same String.valueOf(R.id.uivs_lang_changed).
        intent.setAction(String.valueOf(R.id.uivs_lang_changed));
        // Sent through the component's own context, not the context passed in.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        return null;
    }


    /**
     * 获取组件配置serverUrls下的url地址
     *
     * @return
     */
    private String getServerUrl(String key) {
        // Returns null when the key is empty or when the config manager or service bean is
        // missing, and "unknown_host" when the key is not in the bean.
        String host = null;
        if (!TextUtils.isEmpty(key)) {
            IConfigManager configManager = AppFactory.instance().getConfigManager();
            if (configManager != null) {
                IConfigBean configBean = configManager.getServiceBean(this.getId());
                if (configBean != null) {
                    host = configBean.getProperty(key, "unknown_host");
                }
            }
        }

        return host;
    }


}
