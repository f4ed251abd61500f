/*
 * An app-factory component for IM. onInit registers the group, PSP and agent contact caches and
 * the four search providers. It then starts the IM SDK at once if a UC user is already signed in;
 * otherwise the start waits for loginEvent. startSdk and logOutEvent bracket a session, starting
 * and stopping the SDK and the message notifier, and logout also clears every contact cache.
 * getPage maps page names to activities, and goPage opens the mapped activity with the URI's
 * parameters as extras.
 */
package com.nd.module_im.appFactoryComponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.im.contactscache.ContactCacheManager;
import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.contactCache.impl.GroupContactCache;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.module_im.im.activity.ChatListActivity;
import com.nd.module_im.im.activity.OrgTreeActivity;
import com.nd.module_im.notification.DefaultNotificationProviderFactory;
import com.nd.module_im.notification.MessageNotifier;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.accountclient.core.Organization;

import java.util.HashMap;
import java.util.Map;

import nd.sdp.android.im.sdk._IMManager;

/**
 * IM 组件: 提供 cmp://com.nd.social.im/ 下的页面, 用 G_app_service 中本组件的设置启动 IM SDK,
 * 注册联系人缓存; 组织树页选中组织时触发 im_return_select_org.
 */
public class IMComponent extends ComponentBase {
    /**
     * The event name that returnSelectOrg fires; components that handle the organisation choice
     * listen for it.
     */
    public static final String EVENT_RETURN_SELECT_ORG = "im_return_select_org";
    /**
     * Created on the first startSdk and kept across logouts, so later logins restart the same
     * notifier.
     */
    private MessageNotifier mMessageNotifier;

    public IMComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onInit() {
        ContactCacheManager.getInstance().registerCache(ContactCacheType.GROUP, new GroupContactCache());
        ContactCacheManager.getInstance().registerCache(ContactCacheType.PSP, new com.nd.module_im.contactCache.impl.PspContactCache());
        ContactCacheManager.getInstance().registerCache(ContactCacheType.AGENT, new com.nd.module_im.contactCache.impl.AgentContactCache());
        // IM's search providers for the search widget, by their source codes
        com.nd.sdp.android.common.search_widget.SearchManager.INSTANCE.registerSearchProvider("im_contact",
                com.nd.module_im.search_v2.search_widget_provider.providers.ContactSearchProvider.class);
        com.nd.sdp.android.common.search_widget.SearchManager.INSTANCE.registerSearchProvider("im_group",
                com.nd.module_im.search_v2.search_widget_provider.providers.GroupSearchProvider.class);
        com.nd.sdp.android.common.search_widget.SearchManager.INSTANCE.registerSearchProvider("im_chat",
                com.nd.module_im.search_v2.search_widget_provider.providers.MessageSearchProvider.class);
        com.nd.sdp.android.common.search_widget.SearchManager.INSTANCE.registerSearchProvider("im_org_node",
                com.nd.module_im.search_v2.search_widget_provider.providers.OrgSearchProvider.class);
        // Without a signed-in user there is no uid to start with, so the start waits for
        // loginEvent.
        if (UCManager.getInstance().getCurrentUser() != null) {
            startSdk();
        }
    }

    /** 以当前 UC 用户启动 IM SDK */
    private void startSdk() {
        Map<String, String> config = new HashMap<>();
        // The settings of the service bean under this component's id go to the SDK. A missing bean
        // or missing properties leave the map empty.
        IConfigBean bean = AppFactory.instance().getConfigManager().getServiceBean(getId());
        if (bean != null && bean.getAllSingleProperty() != null) {
            config.putAll(bean.getAllSingleProperty());
        }
        // The SDK is keyed by the UC user id as a decimal string, the same value that
        // IMGlobalVariable.getCurrentUri gives.
        _IMManager.instance.start(getContext(), String.valueOf(UCManager.getInstance().getCurrentUserId()), config);
        // 收到的消息在通知栏提醒
        if (mMessageNotifier == null) {
            mMessageNotifier = new MessageNotifier(getContext(), new DefaultNotificationProviderFactory());
        }
        mMessageNotifier.start();
    }

    @Override
    public void loginEvent(MapScriptable dataIn) {
        // Runs startSdk even if onInit already started a session for a signed-in user.
        startSdk();
    }

    @Override
    public void logOutEvent(MapScriptable dataIn) {
        // Null when startSdk has never run.
        if (mMessageNotifier != null) {
            mMessageNotifier.stop();
        }
        _IMManager.instance.stop();
        // The cached contacts are dropped, so none carry over to the next user who signs in.
        ContactCacheManager.getInstance().clearAll();
    }

    @Override
    public void onDestroy() {
        _IMManager.instance.stop();
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        // A missing URI or page name, like an unknown name below, yields null, which goPage treats
        // as nothing to open.
        if (pageUri == null || pageUri.getPageName() == null) {
            return null;
        }
        switch (pageUri.getPageName()) {
            case "chat":
                return new PageWrapper(ChatActivity.class.getName());
            case "chat_list":
                return new PageWrapper(ChatListActivity.class.getName());
            case "org_tree":
                return new PageWrapper(OrgTreeActivity.class.getName());
            case "contact":
                return new PageWrapper(com.nd.module_im.im.activity.ContactActivity.class.getName());
            case "friend_list":
                return new PageWrapper(com.nd.module_im.im.activity.FriendListActivity.class.getName());
            case "group_detail":
                return new PageWrapper(com.nd.module_im.im.activity.GroupDetailActivity.class.getName());
            case "new_msg_notify_setting":
                return new PageWrapper(com.nd.module_im.im.activity.NewMsgNotifySettingActivity.class.getName());
            default:
                return null;
        }
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        PageWrapper page = getPage(context, pageUri);
        if (page == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, page.getClassName());
        if (pageUri.getParam() != null) {
            for (Map.Entry<String, String> param : pageUri.getParam().entrySet()) {
                // Each value is the URL-decoded form of the parameter, stored under its own key.
                intent.putExtra(param.getKey(), pageUri.getParamHaveURLDecoder(param.getKey()));
            }
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context outside an activity, such as the application,
            // needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
    }

    /** 组织树页选中的组织交给关心它的组件(UC 登录选组织) */
    public static void returnSelectOrg(Context context, Organization organization) {
        // Listeners read the organisation under the key "org".
        MapScriptable<String, Object> data = new MapScriptable<>();
        data.put("org", organization);
        AppFactory.instance().triggerEvent(context, EVENT_RETURN_SELECT_ORG, data);
    }
}
