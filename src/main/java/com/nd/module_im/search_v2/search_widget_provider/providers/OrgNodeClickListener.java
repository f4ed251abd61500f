/*
 * Click handler for an organization search row. A tap asks the OrgTreeCacheManager singleton to
 * show the node, by its id, from the clicked view's context.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import android.view.View;

import com.nd.android.mycontact.OrgTreeCacheManager;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.core.OrgNode;

class OrgNodeClickListener implements View.OnClickListener {
    final OrgSearchProvider provider;
    final OrgNode node;

    OrgNodeClickListener(OrgSearchProvider provider, OrgNode node) {
        this.provider = provider;
        this.node = node;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onClick(View v) {
        // The node is captured when the row is bound, so a tap shows the node from the latest bind
        // of that row.
        OrgTreeCacheManager.getInstance().showOrgNode(v.getContext(), node.getNodeId());
    }
}
