/*
 * An OkHttp interceptor that, for every outgoing call, builds a simulated ClientResource on the
 * request URL, lets the subclass supply options for it, and runs its request handling to produce a
 * trace id and headers. The trace id and original URL go to handTrace first; the resource's
 * headers are then copied onto a rebuilt request that is passed down the chain. Because intercept
 * is final, subclasses decide only provideOptions and handTrace.
 */
package com.nd.smartcan.core.restful;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.Header;

/**
 * MAF的拦截器.
 * <p>
 *     Interceptor 拦截器，在HttpRequest请求的时候会首先调用该类，拦截器的作用是提供header并关联trace.
 *     <Br>trace信息通过{@link #handTrace(TraceInfo)}让调用方获取到
 * </p>
 */
 public abstract  class MafInterceptor implements Interceptor {

     static final String TAG = MafInterceptor.class.getSimpleName();
    /**
     * Off by default; while false, log() drops every debug message, though errors in intercept are
     * still logged.
     */
    boolean mShowLog = false;

    /**
     * 日志输出开启
     * @param showLog
     */
    public void setShowLog(boolean showLog) {
        mShowLog = showLog;
    }

    private void log(String tag,String msg){
        if (mShowLog)
            Logger.d(tag, msg);
    }


    /**
     * 提供参数
     * @param url 请求的url
     * @return
     */
    public abstract Map<String, Object> provideOptions(String url);

    public abstract void handTrace(TraceInfo traceInfo);

    public MafInterceptor() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {

        log(TAG,"intercept ...");
        Request request = chain.request();
        log(TAG,"origin request ="+request.toString());

        //伪造一个ClientResource获取TRACEID及header
        ClientResource client = new ClientResourceSimulate(request.url().toString());
        // A null map leaves the simulated resource's options untouched.
        Map<String, Object> options = provideOptions(request.url().toString());
        if (options != null) {
            client.setOptions(options);
        }
        // A ResourceException is only logged, so the call still proceeds with whatever trace id
        // and headers the resource returns.
        try {
            client.handleRequest(0,true);
        } catch (ResourceException e) {
            Logger.e(TAG,e.getMessage());
        }
        //告诉用户当前trace及原url
        String traceId = client.getTraceId();
        log(TAG,"traceId="+traceId);
        TraceInfo traceInfo = new TraceInfo(traceId, request.url().toString());
        handTrace(traceInfo);
        //伪造后将ClientResource中的header放到请求的头中
        List<Header> header = client.getHeader();
        Request.Builder newBuilder = request.newBuilder();
        if (header != null) {
            for (Header header1 : header) {
                log(TAG,"header.name="+header1.getName()+" header.value="+header1.getValue());
                // header() replaces any header of the same name, so generated values override
                // those already on the original request.
                newBuilder.header(header1.getName(), header1.getValue());
            }
        }
        Request newRequest = newBuilder.build();
       log(TAG,"new request ="+newRequest.toString());
        return chain.proceed(newRequest);
    }


    /**
     * 用于获取trace
     */
    public static class TraceInfo{
        private String mTraceInfo;
        private String mOriginUrl;

        public String getTraceInfo() {
            return mTraceInfo;
        }

        public String getOriginUrl() {
            return mOriginUrl;
        }

        public TraceInfo(String traceInfo, String originUrl) {
            mTraceInfo = traceInfo;
            mOriginUrl = originUrl;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

 }
