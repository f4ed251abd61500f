/*
 * Base for interceptors that only want the trace id: subclasses implement handTrace, and no
 * options are supplied.
 */
package com.nd.smartcan.core.restful;

import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;

/**
 * MAF简易拦截器,只关注TraceId.调用者需要更关注trace日志的重组
 */
public abstract class MafEasyInterceptor extends MafInterceptor {

    public MafEasyInterceptor() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returning null makes intercept skip setOptions, so the simulated resource runs with its
     * defaults.
     */
    @Override
    public Map<String, Object> provideOptions(String url) {
        return null;
    }

    @Override
    public abstract void handTrace(TraceInfo traceInfo);
}
