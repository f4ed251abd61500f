/*
 * Resolves a user id to a display name, using the anonymous name service for guest sessions and
 * the account user cache otherwise. getName never returns an empty result: an empty name or a
 * DaoException falls back to the uid as text.
 */
package com.nd.sdp.userinfoview.sdk.internal.name;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.nd.ent.StringUtil2;
import com.nd.ent.anonymous_name.AnonymousNameManager;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.utils.UCUserCacheManager;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

public class NameUtil {
    private NameUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    @WorkerThread
    public static String getName(long uid) {
        // Prepared up front as the fallback result; for example, uid 42 yields "42".
        String uidString = String.valueOf(uid);

        try {
            String name;
            //如果是匿名用户，返回通过匿名接口获取的用户名
            //否则，返回通过uc获取的用户名
            if (UCManager.getInstance().isGuest()) {
                name = getNameViaAnonymous(uid);
            } else {
                name = getNameViaUC(uid);
            }

            if (!StringUtil2.isEmpty(name)) {
                return name;
            }
        } catch (DaoException e) {
            // The failure is only printed, not rethrown, and the uid text is returned below.
            e.printStackTrace();
        }

        return uidString;
    }

    /**
     * 通过uc获取的用户名。
     * 优先$nickName，其次$orgExInfo.real_name，最后是$userName。
     */
    private static String getNameViaUC(long uid) throws DaoException {
        // 如果是真实用户返回uc中的nickName字段
        User user = UCUserCacheManager.getInstance().userInfoSyncWithUid(uid);
        String nickName = user.getNickName();
        if (StringUtil2.isEmpty(nickName)) {
            Map<String, Object> orgExInfo = user.getOrgExInfo();
            // The instanceof check skips a real_name that is missing or not a String, which avoids
            // a ClassCastException.
            if (orgExInfo != null && orgExInfo.get("real_name") instanceof String) {
                nickName = (String) orgExInfo.get("real_name");
            }
            if (StringUtil2.isEmpty(nickName)) {
                nickName = user.getUserName();
                if (StringUtil2.isEmpty(nickName)) {
                    // This last fallback keeps the result non-empty even when every user field is
                    // blank.
                    nickName = String.valueOf(uid);
                }
            }
        }

        return nickName;
    }

    /**
     * 通过匿名接口获取用户名
     */
    private static String getNameViaAnonymous(long uid) throws DaoException {
        // Any DaoException from this call propagates to getName, which then returns the uid text.
        return AnonymousNameManager.getInstance()
                .getName(uid);
    }
}
