/*
 * Presents one public-number hit in search results: the avatar and click target use the id field,
 * while the title line shows the userId field. Everything is fixed at construction through create.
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

public class PublicNumberSearchItem extends BaseSearchItem implements View.OnClickListener {
    private final String id;
    private final String userId;
    private final String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        // Returns id, the same value as getId.
        return id;
    }

    private PublicNumberSearchItem(String id, String userId, String subtitle, SearchSource source) {
        this.id = id;
        this.userId = userId;
        this.subtitle = subtitle;
        this.source = source;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    public static PublicNumberSearchItem create(String id, String userId, String subtitle, SearchSource source) {
        return new PublicNumberSearchItem(id, userId, subtitle, source);
    }

    @Override
    public void loadAvatar(ImageView imageView) {
        // The avatar is keyed by id, and the item becomes the click listener for onClick.
        AvatarManger.instance.displayAvatar(MessageEntity.PUBLIC_NUMBER, id, imageView, true);
        imageView.setOnClickListener(this);
    }

    @Override
    public void bindSubtitle(TextView textView) {
        // Only the title line is shown.
        textView.setVisibility(View.GONE);
    }

    @Override
    public Observable<CharSequence> getTitle(Context context) {
        // Emitted at once with no lookup; getName and getId return the other field.
        return Observable.just(userId);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void onClick(View view) {
        // Opens the public number with the same id the avatar used.
        AvatarManger.instance.clickAvatar(MessageEntity.PUBLIC_NUMBER, getId(),view.getContext());
    }
}
