/*
 * Supplies the organization-node section of the search widget. Its search observable is built by
 * OrgSearchSubscriber, which asks the current user's organization for one page of matching nodes.
 * getCurrentOrganization resolves that organization. Each row shows the node name and opens the
 * node through OrgNodeClickListener, and the recycle, empty-view and destroy hooks do nothing.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.module_im.R;
import com.nd.module_im.search_v2.search_widget_provider.holder.OrgNodeViewHolder;
import com.nd.sdp.android.common.search_widget.SearchMode;
import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;
import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.core.Organization;

import java.util.List;

import rx.Observable;

public class OrgSearchProvider implements ISearchProvider {

    public OrgSearchProvider() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getSectionHeaderStringResId() {
        return R.string.im_chat_org;
    }

    @Override
    public int getSectionFooterStringResId() {
        return R.string.im_chat_view_more_org_node;
    }

    @Override
    public String getSearchSourceCode() {
        return "im_org_node";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.im_chat_layout_searchwidget_org_item, parent, false);
        // Every organization row uses this one holder, whatever viewType is.
        return new OrgNodeViewHolder(v);
    }

    @Override
    public int getItemViewType(Object item) {
        // Every item is cast to OrgNode; any other object throws ClassCastException.
        return itemTypeOf((OrgNode) item);
    }

    public int itemTypeOf(OrgNode orgNode) {
        // Always 0, so every row uses a single view type.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        bindOrgNode(viewHolder, (OrgNode) item);
    }

    public void bindOrgNode(RecyclerView.ViewHolder viewHolder, OrgNode orgNode) {
        if (viewHolder instanceof OrgNodeViewHolder) {
            OrgNodeViewHolder holder = (OrgNodeViewHolder) viewHolder;
            String title = orgNode.getNodeName();
            holder.nameView.setText(title);
            // The listener is replaced on each bind so that a recycled row opens the node it now
            // shows.
            holder.itemView.setOnClickListener(new OrgNodeClickListener(this, orgNode));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

    }

    @Override
    public View getSearchNoneView(ViewGroup parent, String sourceCode) {
        // Returns null to the widget when no nodes match.
        return null;
    }

    @Override
    public SearchMode getSearchMode() {
        return SearchMode.LOCAL;
    }

    @Override
    public Observable<List<OrgNode>> getSearchObservable(ISearchCondition condition) {
        // create delays the search until subscription; no scheduler is applied here, so it runs on
        // the subscribing thread.
        return Observable.create(new OrgSearchSubscriber(this, condition));
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Tries the organization on the current user's user object first and falls back to the one on
     * its user info. An exception at either step, such as a NullPointerException when there is no
     * current user, is printed and treated as no organization. It returns null when both attempts
     * fail, and OrgSearchSubscriber turns that into an error.
     */
    final Organization getCurrentOrganization() {
        Organization org = null;
        try {
            org = UCManager.getInstance().getCurrentUser().getUser().getOrganization();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (org == null) {
            try {
                org = UCManager.getInstance().getCurrentUser().getUserInfo().getOrganization();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return org;
    }
}
