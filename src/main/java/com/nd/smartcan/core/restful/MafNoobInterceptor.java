/*
 * Shared interceptor that supplies no options and ignores trace info, so it only adds the
 * generated trace headers to requests.
 */
package com.nd.smartcan.core.restful;

import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;

/**
 * 入门级的拦截器,只简单的为了生成traceId
 */
public final class MafNoobInterceptor extends MafInterceptor {

    @Override
    public Map<String, Object> provideOptions(String url) {
        return null;
    }

    @Override
    public void handTrace(TraceInfo traceInfo) {

    }

    private static MafNoobInterceptor sInstance = null;

    private MafNoobInterceptor(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Created lazily on first call; the null check is repeated inside the class lock so concurrent
     * first callers get one instance.
     */
    public static MafNoobInterceptor defaultInstance() {
        if (sInstance == null) {
            synchronized (MafNoobInterceptor.class) {
                if (sInstance == null)
                    sInstance = new MafNoobInterceptor();
            }
        }
        return sInstance;
    }
}
