package com.nd.module_im.appFactoryComponent.comppage.impl;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;

import java.util.List;

/**
 * The org tree page's settings (page properties of cmp://com.nd.social.im/org_tree).
 */
public final class CompPage_OrgTree {

    private CompPage_OrgTree() {
    }

    /** Whether people are searched in the whole virtual organization. */
    public static boolean isSearchUserFromWholeVOrg() {
        return flag("im_search_orgtree");
    }

    /** Whether a person's organization user code shows beside the name. */
    public static boolean isOrgCodeVisable() {
        return flag("im_org_code_visable");
    }

    private static boolean flag(String key) {
        List<String> ids = AppFactory.instance().getConfigManager().getPageIds("com.nd.social.im", "org_tree");
        IConfigBean bean = ids.isEmpty() ? null : AppFactory.instance().getConfigManager().getPageConfigBean(ids.get(0));
        return bean != null && bean.getPropertyBool(key, false);
    }
}
