/*
 * Stand-in for the IM contact-cache library's user cache (com.nd.im.contactscache.impl), which is
 * not in this project: user contacts come from UC's user cache, names as the user-info view gives them.
 */
package com.nd.im.contactscache.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nd.im.contactscache.ContactCache;
import com.nd.im.contactscache.ContactCacheType;
import com.nd.im.contactscache.ContactResult;
import com.nd.im.contactscache.DisplayResult;
import com.nd.sdp.userinfoview.sdk.internal.name.NameUtil;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.utils.UCUserCacheManager;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Answers contacts from UC's user cache: get and getDisplayName load synchronously when the
 * Observable runs, while getFromCache reads memory only; an unparsable uid, or a DAO failure on
 * load, gives null or a not-found result.
 */
public class UserContactCache implements ContactCache<User> {

	@Override
	public void clear() {
		UCUserCacheManager.getInstance().clearMemory();
	}

	@NonNull
	@Override
	public Observable<ContactResult<User>> get(@NonNull final String uid) {
		return Observable.fromCallable(new Callable<ContactResult<User>>() {
			@Override
			public ContactResult<User> call() {
				User user = load(uid);
				return new ContactResult<>(user != null, user);
			}
		});
	}

	@Nullable
	@Override
	public User getFromCache(@NonNull String uid) {
		try {
			return UCUserCacheManager.getInstance().userInfoFromMemoryWithUid(Long.parseLong(uid));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@NonNull
	@Override
	public Observable<DisplayResult> getDisplayName(@NonNull final String uid) {
		return Observable.fromCallable(new Callable<DisplayResult>() {
			@Override
			public DisplayResult call() {
				if (load(uid) == null) {
					return new DisplayResult(false, uid);
				}
				return new DisplayResult(true, NameUtil.getName(Long.parseLong(uid)));
			}
		});
	}

	@Override
	public Observable<DisplayResult> getKeepActionDisplayName(ContactCacheType type, String uid) {
		return null;
	}

	private static User load(String uid) {
		try {
			return UCUserCacheManager.getInstance().userInfoSyncWithUid(Long.parseLong(uid));
		} catch (NumberFormatException | DaoException e) {
			return null;
		}
	}
}
