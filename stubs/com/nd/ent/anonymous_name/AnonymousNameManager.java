/*
 * Stand-in for the anonymous-name library (com.nd.ent.anonymous_name, not served): the name a
 * guest sees for a user, read from the "my page" service given at start
 * (GET {my_page_url}/anonymous_names/{uid} -> {"name": ...}). Only the members the user-info
 * view calls; init also stands for the library's obfuscated set-up class.
 */
package com.nd.ent.anonymous_name;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

public final class AnonymousNameManager {

    private static final AnonymousNameManager INSTANCE = new AnonymousNameManager();

    private volatile String mMyPageUrl;

    private AnonymousNameManager() {
    }

    public static AnonymousNameManager getInstance() {
        return INSTANCE;
    }

    public void init(String myPageUrl, Object appId, Object extra) {
        mMyPageUrl = myPageUrl;
    }

    public String getName(long uid) throws DaoException {
        String base = mMyPageUrl == null ? "" : mMyPageUrl.replaceAll("/+$", "");
        try {
            Map<?, ?> result = new ClientResource(base + "/anonymous_names/" + uid).getAs(Map.class);
            Object name = result == null ? null : result.get("name");
            return name == null ? null : String.valueOf(name);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }
}
