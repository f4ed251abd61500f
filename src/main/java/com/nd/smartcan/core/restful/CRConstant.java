/*
 * Holds string keys shared across the restful package: standard HTTP header names for
 * authorization and B3 trace propagation, plus internal option keys prefixed with _maf_ for a
 * default decoding charset, caller-supplied headers, dropping Authorization, merging the previous
 * request's data and a user agent. Callers must match these values exactly.
 */
package com.nd.smartcan.core.restful;

import com.nd.sdp.imapp.fix.Hack;

public final class CRConstant {

    /**
     * HeaderName of Authorization
     */
    public static final String HEAD_KEY_AUTHORIZATION = "Authorization";
    /**
     * HeaderName of X-B3-Sampled
     */
    public static final String X_B3_SAMPLED = "X-B3-Sampled";
    /**
     * HeaderName of X-B3-TraceId
     */
    public static final String X_B3_TRACE_ID = "X-B3-TraceId";
    /**
     * HeaderName of X-B3-SpanId
     */
    public static final String X_B3_SPAN_ID = "X-B3-SpanId";

    /**
     * 默认解码的编码
     */
    public static final String DEFAULT_DECODE_CHARSET = "default_decode_charset";


    /**
     * 将用户调用的方法header存入该key中
     */
    public static final String _MAF_HEADER = "_maf_header";

    /**
     * 去除Authorization属性
     */
    public static final String _MAF_NO_AUTHORIZATION = "_maf_no_authorization";



    /**
     * 合并上次请求数据
     */
    public static final String _MAF_MERGE_PREVIOUS_DATA = "_maf_merge_previous_data";

    /**
     * 用户代理UserAgent字段
     */
    public static final String _MAF_USER_AGENT = "_maf_user_agent";

    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private CRConstant() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
