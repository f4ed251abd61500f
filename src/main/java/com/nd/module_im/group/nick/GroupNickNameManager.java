package com.nd.module_im.group.nick;

import android.content.Context;

import rx.Observable;

/**
 * 我的群昵称: the nickname the user gave himself in a group, shown after the group name.
 * The IM SDK here keeps no group nicknames, so the text is empty.
 */
public final class GroupNickNameManager {
    private static final GroupNickNameManager INSTANCE = new GroupNickNameManager();

    public static GroupNickNameManager getInstance() {
        return INSTANCE;
    }

    public Observable<CharSequence> getMyGroupNickName(Context context, String gid, int maxLength, int textSize, boolean withBracket) {
        return Observable.<CharSequence>just("");
    }
}
