/*
 * Stand-in for the maker's contact library (com.nd.android.mycontact): shows an org node by opening
 * the IM org-tree page with the node's id.
 */
package com.nd.android.mycontact;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;

public final class OrgTreeCacheManager {

    private static final OrgTreeCacheManager INSTANCE = new OrgTreeCacheManager();

    private OrgTreeCacheManager() {
    }

    public static OrgTreeCacheManager getInstance() {
        return INSTANCE;
    }

    public void showOrgNode(Context context, long nodeId) {
        AppFactory.instance().goPage(context, "cmp://com.nd.social.im/org_tree?node_id=" + nodeId);
    }
}
