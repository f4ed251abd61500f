package com.nd.module_im.common.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters IM passes to the user-info group views it shows.
 */
public final class UserInfoViewHelper {

    private static final UserInfoViewHelper INSTANCE = new UserInfoViewHelper();

    private UserInfoViewHelper() {
    }

    public static UserInfoViewHelper getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getGroupViewParam() {
        return new HashMap<String, String>();
    }
}
