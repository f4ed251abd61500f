package com.nd.module_im.search_v2.search_widget_provider.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.module_im.R;

/**
 * A contact row: a container that holds the user-info group view.
 */
public class UserInfoViewHolder extends RecyclerView.ViewHolder {

    public final FrameLayout container;

    public UserInfoViewHolder(View itemView) {
        super(itemView);
        container = (FrameLayout) itemView.findViewById(R.id.im_chat_search_userinfo_container);
    }
}
