/*
 * Contact cache for groups, keyed by gid as a string. It keeps nothing itself and reads MyGroups'
 * locally held groups on each call, so clear has nothing to drop. get and getDisplayName defer
 * that read into Observable.fromCallable, so it runs only on subscription, and each emits one
 * result flagged by whether the group was found.
 */
package com.nd.module_im.contactCache.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nd.im.contactscache.ContactCache;
import com.nd.im.contactscache.ContactCacheType;
import com.nd.im.contactscache.ContactResult;
import com.nd.im.contactscache.DisplayResult;

import java.util.concurrent.Callable;

import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;

import rx.Observable;

/**
 * 群的联系人缓存: 由 gid 取 IM SDK 中的群, 群名为显示名; 取不到时显示 gid.
 */
public class GroupContactCache implements ContactCache<Group> {
    @Override
    public void clear() {
    }

    @NonNull
    @Override
    public Observable<ContactResult<Group>> get(@NonNull final String gid) {
        return Observable.fromCallable(new Callable<ContactResult<Group>>() {
            @Override
            public ContactResult<Group> call() {
                Group group = getFromCache(gid);
                // The flag is simply whether a group came back; a null group is still passed on
                // with flag false.
                return new ContactResult<>(group != null, group);
            }
        });
    }

    @Nullable
    @Override
    public Group getFromCache(@NonNull String gid) {
        try {
            // A gid that is not a decimal long, such as "abc" or null, throws
            // NumberFormatException and is treated as not found instead of failing the stream.
            return MyGroups.INSTANCE.getLocalGroupByGid(Long.parseLong(gid));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @NonNull
    @Override
    public Observable<DisplayResult> getDisplayName(@NonNull final String gid) {
        return Observable.fromCallable(new Callable<DisplayResult>() {
            @Override
            public DisplayResult call() {
                Group group = getFromCache(gid);
                // A group without a name counts as not found too, so the text falls back to the
                // gid and is never null.
                if (group == null || group.getGroupName() == null) {
                    return new DisplayResult(false, gid);
                }
                return new DisplayResult(true, group.getGroupName());
            }
        });
    }

    /**
     * Returns an empty observable: subscribers get onCompleted with no item.
     */
    @Override
    public Observable<DisplayResult> getKeepActionDisplayName(ContactCacheType type, String gid) {
        // No later group renames reach this app, so nothing follows the first name.
        return Observable.empty();
    }
}
