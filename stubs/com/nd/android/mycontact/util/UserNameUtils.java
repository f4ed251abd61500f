// Stand-in for the maker's contact library (com.nd.android.mycontact.util): the name a person is shown by.
package com.nd.android.mycontact.util;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.core.User;

public final class UserNameUtils {

    private UserNameUtils() {
    }

    /** The nick name, else the user name, else the uid. */
    public static String getDisplayName(User user) {
        if (!TextUtils.isEmpty(user.getNickName())) {
            return user.getNickName();
        }
        if (!TextUtils.isEmpty(user.getUserName())) {
            return user.getUserName();
        }
        return String.valueOf(user.getUid());
    }
}
