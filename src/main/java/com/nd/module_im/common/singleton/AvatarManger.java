package com.nd.module_im.common.singleton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.nd.module_im.R;
import com.nd.smartcan.appfactory.AppFactory;

import com.nd.module_im.common.utils.ActivityUtil;

import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Observable;

/**
 * Avatars of IM contacts and groups: what shows for them, and what tapping one opens.
 */
public enum AvatarManger {
    instance;

    public void displayAvatar(EntityGroupType type, String id, ImageView imageView, boolean circle) {
        imageView.setImageResource(type == EntityGroupType.GROUP
                ? R.drawable.im_chat_avatar_group : R.drawable.im_chat_avatar_user);
    }

    /**
     * A group's avatar opens the group's detail page.
     */
    public void clickAvatar(EntityGroupType type, String id, Context context) {
        if (type == EntityGroupType.GROUP) {
            AppFactory.instance().goPage(context, "cmp://com.nd.social.im/group_detail?gid=" + id);
        }
    }

    public void displayAvatar(MessageEntity entity, String id, ImageView imageView, boolean circle) {
        displayAvatar(entity == MessageEntity.PERSON ? EntityGroupType.P2P : EntityGroupType.GROUP, id, imageView, circle);
    }

    /**
     * A person's avatar opens the chat with that person.
     */
    public void clickAvatar(MessageEntity entity, String id, Context context) {
        if (entity == MessageEntity.PERSON) {
            ActivityUtil.goChatActivity(context, id, null, null, false);
        }
    }

    /**
     * The avatar as a bitmap (for a notification's large icon), drawn from what displayAvatar shows.
     */
    public Observable<Bitmap> getAvatarBitmapObservable(EntityGroupType type, Context context, String id) {
        Drawable drawable = ContextCompat.getDrawable(context, type == EntityGroupType.GROUP
                ? R.drawable.im_chat_avatar_group : R.drawable.im_chat_avatar_user);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return Observable.just(bitmap);
    }
}
