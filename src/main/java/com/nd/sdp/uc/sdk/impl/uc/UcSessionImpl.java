/*
 * Exposes the account client's SessionResult through the SDK's UcSession interface, reading the
 * wrapped object on each call.
 */
package com.nd.sdp.uc.sdk.impl.uc;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.uc.sdk.UcSession;
import com.nd.smartcan.accountclient.model.SessionResult;

/**
 * session扩展类
 *
 */
public class UcSessionImpl implements UcSession{
    private SessionResult sessionResult;
    public UcSessionImpl(SessionResult sessionResult) {
        this.sessionResult = sessionResult;
        // never runs; keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getSessionId() {
        return sessionResult.getSessionId();
    }

    @Override
    public String getSessionKey() {
        return sessionResult.getSessionKey();
    }

    @Override
    public boolean isNormal() {
        // Normal while the operation count is below 3: a count of 2 gives true, and 3 or more
        // gives false.
        return sessionResult.getOpCount() < 3;
    }
}
