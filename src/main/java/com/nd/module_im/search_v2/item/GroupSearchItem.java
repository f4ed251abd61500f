/*
 * Presents one group hit in search results: a group avatar that opens the group on tap and one
 * title line taken from the subtitle text. Instances come only from create, and every field is
 * fixed at construction.
 */
package com.nd.module_im.search_v2.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.search_v2.util.SearchSource;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

import rx.Observable;

public class GroupSearchItem extends BaseSearchItem implements View.OnClickListener{

    public String getGroupName() {
        return groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    private final String groupId;
    private final String groupName;
    private final String subtitle;

    public static GroupSearchItem create(String groupId, String groupName, String subtitle, SearchSource source) {
        return new GroupSearchItem(groupId, groupName, subtitle, source);
    }

    private GroupSearchItem(String groupId, String groupName, String subtitle, SearchSource source) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.subtitle = subtitle;
        this.source = source;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public void loadAvatar(ImageView imageView) {
        // The avatar is keyed by group id, and the item becomes the click listener, so a tap
        // reaches onClick below.
        AvatarManger.instance.displayAvatar(EntityGroupType.GROUP, groupId, imageView, true);
        imageView.setOnClickListener(this);
    }

    @Override
    public void bindSubtitle(TextView textView) {
        // Groups show no second line; the view is hidden rather than filled.
        textView.setVisibility(View.GONE);
    }

    @Override
    public Observable<CharSequence> getTitle(Context context) {
        // The title is the subtitle field, not groupName, emitted at once with no lookup.
        return Observable.just(subtitle);
    }

    @Override
    public String getId() {
        return groupId;
    }

    @Override
    public void onClick(View view) {
        // Uses the tapped view's context, so the click works from whichever screen holds the row.
        AvatarManger.instance.clickAvatar(EntityGroupType.GROUP, getId(), view.getContext());
    }
}
