/*
 * Exposes the authentication library's session model through the SDK's UcSession interface,
 * reading the id, key and normal flag from the wrapped object on each call. If the wrapped session
 * is null, every getter throws NullPointerException.
 */
package com.nd.sdp.uc.sdk.impl.auth;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.uc.sdk.UcSession;

/**
 * session接口实现类
 */
public class UcSessionImpl implements UcSession {
    private com.nd.uc.authentication.model.UcSession ucSession;

    public UcSessionImpl(com.nd.uc.authentication.model.UcSession ucSession) {
        this.ucSession = ucSession;
        // never runs; keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getSessionId() {
        return ucSession.getSessionId();
    }

    @Override
    public String getSessionKey() {
        return ucSession.getSessionKey();
    }

    @Override
    public boolean isNormal() {
        return ucSession.isNormal();
    }
}
