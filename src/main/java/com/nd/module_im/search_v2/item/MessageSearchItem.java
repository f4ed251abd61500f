/*
 * Presents one message hit in search results, with an avatar whose kind follows the message's
 * entity and a title taken from the subtitle text. All fields are set once through create, and
 * unlike the group and person items it reacts to no avatar taps.
 */
package com.nd.module_im.search_v2.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.search_v2.util.SearchSource;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Observable;

public class MessageSearchItem extends BaseSearchItem {

    /**
     * Passed straight to AvatarManger as the avatar type, so one class serves whatever entity kind
     * the message has.
     */
    private final MessageEntity entity;
    private final String userId;
    /**
     * Read only by getName; neither the title nor the avatar uses it.
     */
    private final String name;
    private final String subtitle;

    private MessageSearchItem(MessageEntity entity, String userId, String name, String subtitle, SearchSource source) {
        this.entity = entity;
        this.userId = userId;
        this.name = name;
        this.subtitle = subtitle;
        this.source = source;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static MessageSearchItem create(MessageEntity entity, String userId, String name, String subtitle, SearchSource source) {
        return new MessageSearchItem(entity, userId, name, subtitle, source);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }


    @Override
    public void loadAvatar(ImageView imageView) {
        // The avatar kind comes from the message's entity. No click listener is attached here, so
        // any listener left on a recycled ImageView is cleared.
        imageView.setOnClickListener(null);
        AvatarManger.instance.displayAvatar(entity, userId, imageView, true);
    }

    @Override
    public Observable<CharSequence> getTitle(Context context) {
        return Observable.just(subtitle);
    }

    @Override
    public void bindSubtitle(TextView textView) {
        // Only one text line is shown, because the subtitle already fills the title.
        textView.setVisibility(View.GONE);
    }

    @Override
    public String getId() {
        // Returns the user id rather than anything taken from the entity.
        return userId;
    }

}
