package com.nd.module_im.appFactoryComponent.comppage.impl;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;

import java.util.List;

/**
 * The chat list page's settings (page properties of cmp://com.nd.social.im/chat_list).
 */
public final class CompPage_ChatList {

    private CompPage_ChatList() {
    }

    /** Whether the community entry stands in the chat list (department groups then leave it). */
    public static boolean isCommunityEnabled() {
        List<String> ids = AppFactory.instance().getConfigManager().getPageIds("com.nd.social.im", "chat_list");
        IConfigBean bean = ids.isEmpty() ? null : AppFactory.instance().getConfigManager().getPageConfigBean(ids.get(0));
        return bean != null && bean.getPropertyBool("im_community_enabled", false);
    }
}
