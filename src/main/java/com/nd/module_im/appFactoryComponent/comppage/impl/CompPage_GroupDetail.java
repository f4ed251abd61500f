package com.nd.module_im.appFactoryComponent.comppage.impl;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;

import java.util.List;

/**
 * The group detail page's settings (page properties of cmp://com.nd.social.im/group_detail).
 */
public final class CompPage_GroupDetail {

    private CompPage_GroupDetail() {
    }

    /** The group zone's page url for this group ("${gid}" in the setting stands for it); empty when not set. */
    public static String getGroupSpaceUrl(String gid) {
        List<String> ids = AppFactory.instance().getConfigManager().getPageIds("com.nd.social.im", "group_detail");
        IConfigBean bean = ids.isEmpty() ? null : AppFactory.instance().getConfigManager().getPageConfigBean(ids.get(0));
        String url = bean == null ? null : bean.getProperty("im_group_space_url", "");
        return url == null ? "" : url.replace("${gid}", gid);
    }
}
