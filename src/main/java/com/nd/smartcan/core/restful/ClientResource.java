package com.nd.smartcan.core.restful;

import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.core.security.Request;
import com.nd.smartcan.core.security.SecurityDelegate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

/**
 * REST 资源客户端：URL 模板中的 ${Name} 由 bindArgument/addPathParam 以及全局参数填充，
 * 请求体为 JSON（或表单、multipart），返回文本或经 Jackson/转换器得到的对象。
 * 发送前依次执行 SecurityDelegate 的拦截器与 BeforeSendHandler（如 MAC 认证头），
 * 出错时交给 ErrorHandler，返回 1 表示已处理，请求重发一次。
 */
public class ClientResource {

    private static final String TAG = "ClientResource";

    /** 方法代码，与 Request.getType() 相同 */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;
    public static final int PATCH = 7;
    private static final String[] METHOD_NAMES = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private static final Pattern ARG = Pattern.compile("\\$\\{([^}]+)\\}");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final Map<String, Object> sGlobalParams = new ConcurrentHashMap<String, Object>();
    private static final OkHttpClient sClient = new OkHttpClient();
    private static volatile String sUserAgent;

    private final String mUrlTemplate;
    private final String mCaString;
    private final String mProtocol;
    private final Map<String, Object> mArguments = new LinkedHashMap<String, Object>();
    private final Map<String, Object> mQueryParams = new LinkedHashMap<String, Object>();
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    private final Map<String, String> mCookies = new LinkedHashMap<String, String>();
    private final Map<String, Object> mFields = new LinkedHashMap<String, Object>();
    private final Map<String, File> mFiles = new LinkedHashMap<String, File>();
    private Map<String, Object> mOptions = new LinkedHashMap<String, Object>();
    private String mStringBody;
    private ParamsType mParamsType = ParamsType.JSON;
    private int mConnectTimeout = 15000;
    private int mReadTimeout = 30000;
    private int mRetries = 1;
    private int mRetryDelay = 0;
    private boolean mNotifyEnabled = true;
    private boolean mUseBeforeSend = true;
    private final String mTraceId = randomHex(16);

    public ClientResource(String url) {
        this(url, null, null);
    }

    public ClientResource(String url, String caString, String protocol) {
        mUrlTemplate = url;
        mCaString = caString;
        mProtocol = protocol;
    }

    // ---------------------------------------------------------------- global settings

    public static void putGlobalParam(String name, Object value) {
        if (name != null && value != null) {
            sGlobalParams.put(name, value);
        }
    }

    public static void removeGlobalParam(String name) {
        if (name != null) {
            sGlobalParams.remove(name);
        }
    }

    public static void setUserAgent(String userAgent) {
        sUserAgent = userAgent;
    }

    public static void setDefaultUserAgent(String userAgent) {
        sUserAgent = userAgent;
    }

    // ---------------------------------------------------------------- request settings

    public void bindArgument(String name, Object value) {
        mArguments.put(name, value);
    }

    /** 填充 URL 中的 ${name}；URL 中没有该变量时作为查询参数附加 */
    public void addPathParam(String name, Object value) {
        if (name.startsWith("${") && name.endsWith("}")) {
            // 已写成 ${name} 的只作为 URL 变量
            mArguments.put(name.substring(2, name.length() - 1), value);
        } else if (mUrlTemplate != null && mUrlTemplate.contains("${" + name + "}")) {
            mArguments.put(name, value);
        } else {
            mQueryParams.put(name, value);
        }
    }

    public void addPathParams(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                addPathParam(e.getKey(), e.getValue());
            }
        }
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void setCookie(String name, String value) {
        mCookies.put(name, value);
    }

    /** 增加一个请求体字段 */
    public void addField(String name, Object value) {
        mFields.put(name, value);
    }

    /** 以整段文本作为请求体 */
    public void addField(String body) {
        mStringBody = body;
    }

    public void addFormParam(String name, Object value) {
        mFields.put(name, value);
    }

    public void addFile(String name, File file) {
        mFiles.put(name, file);
    }

    public void setStringBody(String body) {
        mStringBody = body;
    }

    /** 对象按 JSON 序列化作为请求体（字符串原样使用） */
    public void setObjectBody(Object body) {
        if (body == null || body instanceof String) {
            mStringBody = (String) body;
            return;
        }
        try {
            mStringBody = JsonData.getMapper().writeValueAsString(body);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setParamsType(ParamsType paramsType) {
        mParamsType = paramsType;
    }

    public void setOptions(Map<String, Object> options) {
        mOptions = options == null ? new LinkedHashMap<String, Object>() : options;
    }

    public void setConnectTimeout(int millis) {
        mConnectTimeout = millis;
    }

    public void setConnectionTimeout(int millis) {
        mConnectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        mReadTimeout = millis;
    }

    /** 连接失败时最多尝试的次数 */
    public void setRetries(int retries) {
        mRetries = Math.max(1, retries);
    }

    public void setRetryAttempts(int retries) {
        setRetries(retries);
    }

    public void setRetryDelay(int millis) {
        mRetryDelay = millis;
    }

    /** false 时出错不通知 ErrorHandler */
    public void setNotifyEnabled(boolean enabled) {
        mNotifyEnabled = enabled;
    }

    /** false 时发送前不执行 BeforeSendHandler */
    public void setUseBeforeSend(boolean use) {
        mUseBeforeSend = use;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    // ---------------------------------------------------------------- URL

    /** 填充变量并附加查询参数后的完整 URL */
    public String buildUrl() {
        StringBuffer sb = new StringBuffer();
        Matcher m = ARG.matcher(mUrlTemplate == null ? "" : mUrlTemplate);
        while (m.find()) {
            String name = m.group(1);
            Object v = mArguments.containsKey(name) ? mArguments.get(name) : sGlobalParams.get(name);
            // 未绑定的变量填空（如 users/${user_id}?realm=${realm} 不带 realm 时）
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : String.valueOf(v)));
        }
        m.appendTail(sb);
        String url = sb.toString();
        if (!mQueryParams.isEmpty()) {
            StringBuilder q = new StringBuilder(url);
            char sep = url.indexOf('?') >= 0 ? '&' : '?';
            for (Map.Entry<String, Object> e : mQueryParams.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                q.append(sep).append(encode(e.getKey())).append('=').append(encode(String.valueOf(e.getValue())));
                sep = '&';
            }
            url = q.toString();
        }
        return url;
    }

    public String getURI() {
        return buildUrl();
    }

    public String getUrl2() {
        return buildUrl();
    }

    // ---------------------------------------------------------------- GET

    public String get() throws ResourceException {
        return execute(GET);
    }

    public <T> T get(Class<T> cls) throws ResourceException {
        return toObject(get(), cls);
    }

    public <T> T getAs(Class<T> cls) throws ResourceException {
        return get(cls);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(IJsonConverter converter) throws ResourceException {
        return (T) converter.toObject(get());
    }

    public <T> T getAs(IJsonConverter converter) throws ResourceException {
        return get(converter);
    }

    // ---------------------------------------------------------------- POST

    public String post() throws ResourceException {
        return execute(POST);
    }

    public String post2() throws ResourceException {
        return post();
    }

    public String postString(String body) throws ResourceException {
        setStringBody(body);
        return post();
    }

    public <T> T post(Class<T> cls) throws ResourceException {
        return toObject(post(), cls);
    }

    public <T> T postAs(Class<T> cls) throws ResourceException {
        return post(cls);
    }

    @SuppressWarnings("unchecked")
    public <T> T post(IJsonConverter converter) throws ResourceException {
        return (T) converter.toObject(post());
    }

    public <T> T postAs(IJsonConverter converter) throws ResourceException {
        return post(converter);
    }

    public <T> T postObjectAs(Object source, IJsonConverter converter) throws ResourceException {
        return post(source, converter);
    }

    /** source 不为 null 时由转换器生成请求体 */
    public <T> T post(Object source, IJsonConverter converter) throws ResourceException {
        if (source != null) {
            setStringBody(converter.toJson(source));
        }
        return post(converter);
    }

    // ---------------------------------------------------------------- PUT

    public String put() throws ResourceException {
        return execute(PUT);
    }

    public String put2() throws ResourceException {
        return put();
    }

    public <T> T put(Class<T> cls) throws ResourceException {
        return toObject(put(), cls);
    }

    public <T> T putAs(Class<T> cls) throws ResourceException {
        return put(cls);
    }

    @SuppressWarnings("unchecked")
    public <T> T put(IJsonConverter converter) throws ResourceException {
        return (T) converter.toObject(put());
    }

    public <T> T putWithParser(IJsonConverter converter) throws ResourceException {
        return put(converter);
    }

    // ---------------------------------------------------------------- PATCH

    public String patch() throws ResourceException {
        return execute(PATCH);
    }

    public String patch2() throws ResourceException {
        return patch();
    }

    public <T> T patch(Class<T> cls) throws ResourceException {
        return toObject(patch(), cls);
    }

    public <T> T patchAs(Class<T> cls) throws ResourceException {
        return patch(cls);
    }

    // ---------------------------------------------------------------- DELETE

    public String delete() throws ResourceException {
        return execute(DELETE);
    }

    public <T> T deleteAs(Class<T> cls) throws ResourceException {
        return toObject(delete(), cls);
    }

    // ---------------------------------------------------------------- sending

    @SuppressWarnings("unchecked")
    private <T> T toObject(String body, Class<T> cls) throws ResourceException {
        if (cls == String.class) {
            return (T) body;
        }
        if (body == null || body.length() == 0) {
            return null;
        }
        try {
            return JsonData.getMapper().readValue(body, cls);
        } catch (IOException e) {
            throw ResourceException.createJsonConvertException(body, e);
        }
    }

    private String bodyText() {
        if (mStringBody != null) {
            return mStringBody;
        }
        if (mFields.isEmpty()) {
            return "";
        }
        if (mParamsType == ParamsType.FORM) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> e : mFields.entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(encode(e.getKey())).append('=')
                        .append(encode(e.getValue() == null ? "" : String.valueOf(e.getValue())));
            }
            return sb.toString();
        }
        try {
            return JsonData.getMapper().writeValueAsString(mFields);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private String execute(int method) throws ResourceException {
        try {
            return send(method);
        } catch (ResourceException e) {
            if (mNotifyEnabled && SecurityDelegate.getInstance().handleError(new SendRequest(method), e) == 1) {
                LogDelegate.logInfo(TAG, "error handled, resend " + buildUrl());
                return send(method);
            }
            throw e;
        }
    }

    /** 发送请求；非 2xx 状态抛出带服务端错误内容的 ResourceException */
    private String send(int method) throws ResourceException {
        Response response = perform(method);
        try {
            String text = response.body().string();
            int code = response.code();
            if (code < 200 || code >= 300) {
                ResourceException ex = new ResourceException(new ResponseStatus(code, response.message()));
                ex.setExtraErrorInfo(ExtraErrorInfo.parse(text));
                LogDelegate.logWarning(TAG, METHOD_NAMES[method] + " " + response.request().urlString()
                        + " failed: " + code + " " + text);
                throw ex;
            }
            return text;
        } catch (IOException e) {
            ResourceException ex = new ResourceException(ResponseStatus.CONNECTION_FAILED);
            ex.initCause(e);
            throw ex;
        } finally {
            try {
                response.body().close();
            } catch (IOException e) {
                LogDelegate.logWarning(TAG, "close: " + e);
            }
        }
    }

    /** 执行请求；notify 为 false 时出错不通知 ErrorHandler */
    public void handleRequest(int method, boolean notify) throws ResourceException {
        boolean keep = mNotifyEnabled;
        mNotifyEnabled = notify;
        try {
            execute(method);
        } finally {
            mNotifyEnabled = keep;
        }
    }

    /** 执行拦截器与 BeforeSendHandler，得出本次请求的全部请求头（User-Agent、trace、鉴权、Cookie 等） */
    protected Map<String, String> prepareHeaders(int method) throws ResourceException {
        SendRequest request = new SendRequest(method);
        SecurityDelegate.getInstance().runInterceptors();
        if (mUseBeforeSend && !Boolean.TRUE.equals(mOptions.get(CRConstant._MAF_NO_AUTHORIZATION))) {
            SecurityDelegate.getInstance().notifyBeforeSend(request);
        }
        Map<String, String> headers = new LinkedHashMap<String, String>();
        Object userAgent = mOptions.get(CRConstant._MAF_USER_AGENT);
        if (userAgent == null) {
            userAgent = sUserAgent;
        }
        if (userAgent != null) {
            headers.put("User-Agent", String.valueOf(userAgent));
        }
        headers.put("Accept", "application/json");
        headers.put(CRConstant.X_B3_TRACE_ID, mTraceId);
        headers.put(CRConstant.X_B3_SPAN_ID, mTraceId);
        Object extra = mOptions.get(CRConstant._MAF_HEADER);
        if (extra instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) extra).entrySet()) {
                headers.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        for (Map.Entry<String, String> e : request.headers.entrySet()) {
            if (e.getValue() != null) {
                headers.put(e.getKey(), e.getValue());
            }
        }
        if (!mCookies.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : mCookies.entrySet()) {
                sb.append(sb.length() > 0 ? "; " : "").append(e.getKey());
                if (e.getValue() != null) {
                    sb.append('=').append(e.getValue());
                }
            }
            headers.put("Cookie", sb.toString());
        }
        return headers;
    }

    /** 执行拦截器与 BeforeSendHandler 后发送（连接失败时按重试次数重发），返回任意状态的响应 */
    private Response perform(int method) throws ResourceException {
        String url = buildUrl();
        String body = method == GET || method == DELETE ? "" : bodyText();
        com.squareup.okhttp.Request.Builder rb = new com.squareup.okhttp.Request.Builder().url(url);
        for (Map.Entry<String, String> e : prepareHeaders(method).entrySet()) {
            rb.header(e.getKey(), e.getValue());
        }
        rb.method(METHOD_NAMES[method], requestBody(method, body));

        OkHttpClient client = sClient.clone();
        client.setConnectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS);
        client.setReadTimeout(mReadTimeout, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(mReadTimeout, TimeUnit.MILLISECONDS);
        if (mCaString != null) {
            try {
                client.setSslSocketFactory(caSocketFactory());
            } catch (Exception e) {
                ResourceException ex = new ResourceException(ResponseStatus.CONNECTION_FAILED);
                ex.initCause(e);
                throw ex;
            }
        }
        LogDelegate.logDebug(TAG, METHOD_NAMES[method] + " " + url);
        IOException last = null;
        for (int attempt = 0; attempt < mRetries; attempt++) {
            if (attempt > 0 && mRetryDelay > 0) {
                try {
                    Thread.sleep(mRetryDelay);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            try {
                return client.newCall(rb.build()).execute();
            } catch (IOException e) {
                last = e;
                LogDelegate.logWarning(TAG, METHOD_NAMES[method] + " " + url + " io error: " + e);
            }
        }
        ResponseStatus status = last instanceof UnknownHostException ? ResponseStatus.UNKNOWN_HOST
                : last instanceof InterruptedIOException ? ResponseStatus.CONNECTION_TIMEOUT
                : ResponseStatus.CONNECTION_FAILED;
        ResourceException ex = new ResourceException(status);
        if (last != null) {
            ex.initCause(last);
        }
        throw ex;
    }

    private RequestBody requestBody(int method, String body) {
        if (method == GET || method == DELETE) {
            return null;
        }
        if (!mFiles.isEmpty()) {
            MultipartBuilder mb = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, Object> e : mFields.entrySet()) {
                mb.addFormDataPart(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
            for (Map.Entry<String, File> e : mFiles.entrySet()) {
                mb.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
            return mb.build();
        }
        return RequestBody.create(mParamsType == ParamsType.FORM && mStringBody == null ? FORM : JSON, body);
    }

    private SSLSocketFactory caSocketFactory() throws GeneralSecurityException, IOException {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        ks.load(null, null);
        ks.setCertificateEntry("ca", CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(mCaString.getBytes("UTF-8"))));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance(mProtocol == null ? "TLS" : mProtocol);
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx.getSocketFactory();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int len) {
        Random r = new Random();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(Character.forDigit(r.nextInt(16), 16));
        }
        return sb.toString();
    }

    /** 交给 SecurityDelegate 的请求描述，setHeader 写入本次请求的头 */
    private final class SendRequest implements Request {
        private final int type;
        private final String url;
        private final String body;
        private final Map<String, String> headers = new LinkedHashMap<String, String>(mHeaders);

        SendRequest(int type) {
            this(type, buildUrl(), type == GET || type == DELETE ? "" : bodyText());
        }

        SendRequest(int type, String url, String body) {
            this.type = type;
            this.url = url;
            this.body = body;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public void setHeader(String secName, String secVal) {
            headers.put(secName, secVal);
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getBody() {
            return body;
        }
    }
    // ---------------------------------------------------------------- Apache HTTP views (httpcore)

    /** 请求头（含 BeforeSendHandler 之前设置的） */
    public java.util.List<org.apache.http.Header> getHeader() {
        java.util.List<org.apache.http.Header> list = new java.util.ArrayList<org.apache.http.Header>();
        for (Map.Entry<String, String> e : mHeaders.entrySet()) {
            list.add(new org.apache.http.message.BasicHeader(e.getKey(), e.getValue()));
        }
        return list;
    }

    /** 发送请求并以 Apache HttpResponse 返回任意状态的响应；出错时与 execute 一样交给 ErrorHandler */
    protected org.apache.http.HttpResponse executeRequest(int method) throws ResourceException {
        return doExecute(method, mNotifyEnabled);
    }

    /** 发送请求并以 Apache HttpResponse 返回任意状态的响应；仅连接失败时抛出异常 */
    private org.apache.http.HttpResponse respond(int method) throws ResourceException {
        Response r = perform(method);
        org.apache.http.message.BasicHttpResponse hr = new org.apache.http.message.BasicHttpResponse(
                org.apache.http.HttpVersion.HTTP_1_1, r.code(), r.message());
        for (String name : r.headers().names()) {
            for (String value : r.headers(name)) {
                hr.addHeader(name, value);
            }
        }
        try {
            org.apache.http.entity.ByteArrayEntity entity = new org.apache.http.entity.ByteArrayEntity(r.body().bytes());
            if (r.header("Content-Type") != null) {
                entity.setContentType(r.header("Content-Type"));
            }
            hr.setEntity(entity);
        } catch (IOException e) {
            ResourceException ex = new ResourceException(ResponseStatus.CONNECTION_FAILED);
            ex.initCause(e);
            throw ex;
        }
        return hr;
    }

    /** notify 为 true 时，非 2xx 响应或连接失败交给 ErrorHandler，处理后要求重发则重发一次 */
    protected org.apache.http.HttpResponse doExecute(int method, boolean notify) throws ResourceException {
        org.apache.http.HttpResponse hr = null;
        ResourceException error;
        try {
            hr = respond(method);
            int code = hr.getStatusLine().getStatusCode();
            if (!notify || code >= 200 && code < 300) {
                return hr;
            }
            error = new ResourceException(new ResponseStatus(code, hr.getStatusLine().getReasonPhrase()));
            error.setExtraErrorInfo(ExtraErrorInfo.parse(org.apache.http.util.EntityUtils.toString(hr.getEntity(), "UTF-8")));
        } catch (ResourceException e) {
            if (!notify) {
                throw e;
            }
            error = e;
        } catch (IOException e) {
            return hr;
        }
        if (SecurityDelegate.getInstance().handleError(new SendRequest(method), error) == 1) {
            LogDelegate.logInfo(TAG, "error handled, resend " + buildUrl());
            return respond(method);
        }
        if (hr == null) {
            throw error;
        }
        return hr;
    }
}
