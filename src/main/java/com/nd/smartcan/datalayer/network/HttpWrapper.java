/*
 * Builds and runs one HTTP call from a URI template with ${key} placeholders, query parameters,
 * JSON parameters, a raw body or files, and keeps the response and error state for later reads.
 * Callers configure it with bindArgument, setArgument, addJsonParam(s) or setJsonBody, setBody,
 * addHeaders and setMethod, then call execute, which runs doRequest, buildRequest and attachBody
 * in that order and caches the response text. Each doRequest rewrites the status code and failed
 * flag, while lastError is only replaced on failure. The cached response text and parser are
 * cleared only at the start of execute. getUniqueIdentifier derives an encoded string from the
 * same inputs without sending anything.
 */
package com.nd.smartcan.datalayer.network;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.SparseArray;

import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.HttpClientInterface;
import com.nd.smartcan.core.restful.ParamsType;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.ResponseStatus;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpWrapper implements HttpClientInterface {

    /**
     * Maps each verb to the int code passed to HttpRequest.execute, for example PUT to 2.
     */
    public enum HTTP_Method {
        DEPRECATED_GET_OR_POST(-1),

        GET(0),

        POST(1),

        PUT(2),

        DELETE(3),

        HEAD(4),

        OPTIONS(5),

        TRACE(6),

        PATCH(7);


        private int intValue;
        /**
         * Created lazily from inside the constructor because enum constants are built before any
         * static field initializer of the enum would run; an initializer here would not exist yet
         * when the first constant registers itself.
         */
        private static SparseArray<HTTP_Method> mappings;

        private static synchronized SparseArray<HTTP_Method> getMappings() {
            if (mappings == null) {
                mappings = new SparseArray<HTTP_Method>();
            }
            return mappings;
        }

        HTTP_Method(int value) {
            intValue = value;
            HTTP_Method.getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        /**
         * Returns null for a code with no constant, for example 8.
         */
        public static HTTP_Method forValue(int value) {
            return getMappings().get(value);
        }
    }
    /**
     * Caller headers; they are copied onto the request in buildRequest and again in
     * applyDefaultHeaders.
     */
    private HashMap<String, String> headers = new HashMap<>();

    private HttpEntity entity = null;
    private HttpRequest mRequest;
    private HttpResponse mResponse;
    /**
     * -1 before the first doRequest, 0 when the request could not be built or execute threw
     * ResourceException, otherwise the response status.
     */
    private int statusCode = -1;
    private List<Object> files = null;
    /**
     * Created lazily by setArgument and appended to the URL by buildQueryString.
     */
    private Map<String, String> queryParams;

    private List<String> excludedKeys = null;
    /* internal fields */
    private String responseString = null;
    /**
     * Read timeout in milliseconds applied in buildRequest; the default is one minute.
     */
    private int timeoutMillis = 60000;
    private HashMap<String, Object> bindValues = null;
    /**
     * Set by buildRequest to the expanded URL plus query string; getUrl returns null before the
     * first build.
     */
    private String requestUrl;
    private JSONObject jsonParams = new JSONObject();
    private String bodyString = null;
    private ResourceException lastError;
    private String uri = "";
    /**
     * Chooses ParamsType.JSON over ParamsType.FORM for the built request.
     */
    private boolean jsonEncoded = true;
    /**
     * GET unless setMethod or a doRequest call changes it; execute sends whatever is stored here.
     */
    private HTTP_Method method = HTTP_Method.GET;
    private JsonData responseParser = null;
    private boolean failed = false;

    public HttpWrapper(String uri, boolean jsonEncoded) {
        this.uri = uri;
        this.jsonEncoded = jsonEncoded;
    }

    /**
     * Defaults to JSON encoding.
     */
    public HttpWrapper(String uri) {
        this(uri, true);
    }

    public String getUri() {
        return uri;
    }

    public void addHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    /**
     * bindValue
     *
     * @param key :${*} uri key
     * @param val value
     */

    public void bindArgument(String key, Object val) {
        // The map is created on first bind, so serialize and buildRequest must allow it to be
        // null.
        if (bindValues == null) {
            bindValues = new HashMap<String, Object>();
        }
        // Keys are stored wrapped as "${key}", and removeArgument and serialize rely on the same
        // wrapping.
        bindValues.put("${" + key + "}", val);
    }

    public void removeArgument(String key) {
        if (bindValues != null) {
            bindValues.remove("${" + key + "}");
        }
    }

    /**
     * Turns a value into text and then substitutes every bound ${key} placeholder. Strings pass
     * through, Maps become JSONObject text, Lists JSONArray text and anything else uses toString,
     * so a null value throws NullPointerException. For Map and List bound values the quoted
     * placeholder is replaced first so the JSON is not left inside string quotes: with ids bound
     * to a list, {"a":"${ids}"} becomes {"a":<list JSON>} with the quotes gone.
     */
    private String serialize(Object val) {
        String result = "";
        if (val instanceof String) {
            result = (String) val;
        } else if (val instanceof Map<?, ?>) {
            result = new JSONObject((Map) val).toString();
        } else if (val instanceof List<?>) {
            result = new JSONArray((List<?>) val).toString();
        } else {
            result = val.toString();
        }

        /* replace uri variable */
        if (bindValues == null || bindValues.size() == 0 || !result.contains("${")) {
            return result;
        }
        // Keys are visited in HashMap order, so whether a replacement that itself contains another
        // ${...} key gets expanded depends on that order.
        for (String key : bindValues.keySet()) {
            Object bVal = bindValues.get(key);
            if (bVal instanceof String) {
                result = result.replace(key, (String) bVal);
            } else if (bVal instanceof Number) {
                result = result.replace(key, bVal.toString());
            } else if (bVal instanceof Map) {
                try {
                    String json = JsonUtils.toJsonString((Map) bVal);
                    result = result.replace("\"" + key + "\"", json).replace(key, json);
                } catch (Exception e) {
                    LogUtil.warn(HttpWrapper.class, "convert bind map value to string failed for " + key);
                }
            } else if (bVal instanceof List) {
                try {
                    String json = JsonUtils.toJsonString((List) bVal);
                    result = result.replace("\"" + key + "\"", json).replace(key, json);
                } catch (Exception e) {
                    LogUtil.warn(HttpWrapper.class, "convert bind list value to string failed for " + key);
                }
            } else {
                // Other types, such as Boolean, leave the placeholder in the text and are only
                // logged.
                LogUtil.warn(HttpWrapper.class, "unsupport bind value type for " + key);
            }
        }
        return result;
    }

    /**
     * Records the method, expands the URI, appends the query string and creates an HttpRequest
     * with param type, path params, headers and read timeout. Returns null for a null method or
     * when attaching the body throws; doRequest turns either into a failed call with status 0.
     */
    protected HttpRequest buildRequest(HTTP_Method method) {
        // 默认返回null，即不进行http访问
        HttpRequest httpRequest = null;
        if (method == null) {
            LogUtil.warn(HttpWrapper.class, "HTTPMethod can not be null ");
            return httpRequest;
        }

        this.method = method;

        // 生成url
        String url = serialize(uri);
        String qry = buildQueryString();
        if (!StringUtils.isEmpty(qry)) {
            // Uses & when the template already carries a query, so /a?x=1 plus y=2 becomes
            // /a?x=1&y=2.
            if (!url.contains("?")) {
                url += "?" + qry;
            } else {
                url += "&" + qry;
            }
        }
        this.requestUrl = url;

        httpRequest = new HttpRequest(this.requestUrl);
        httpRequest.setParamsType(jsonEncoded ? ParamsType.JSON : ParamsType.FORM);
        // bindValues is null here when nothing was bound.
        httpRequest.addPathParams(bindValues);

        // add headers
        for (String key : this.headers.keySet()) {
            httpRequest.addHeader(key, this.headers.get(key));
        }
        httpRequest.setReadTimeout(this.timeoutMillis);
        try {

            // Only POST gets a body, and only when JSON params, a raw body or a non-empty file
            // list exist; PUT and PATCH are sent without one.
            if (method == HTTP_Method.POST &&
                    (jsonParams.length() > 0 || !StringUtils.isEmpty(bodyString) || (files != null && files.size() > 0))) {
                // attach
                LogUtil.info(HttpWrapper.class, "url:post request ");
                attachBody(httpRequest);
            }

        } catch (Exception e) {
            LogUtil.warn(HttpWrapper.class, "getHttpRequest " + e.getMessage());
            return null;
        }
        return httpRequest;
    }

    @Override
    public String getMethod() {
        // Any method other than GET, POST, PUT, PATCH or DELETE, such as HEAD, is reported as
        // POST.
        return method == HTTP_Method.GET ? "GET" : method == HTTP_Method.POST ? "POST" :
                method == HTTP_Method.PUT ? "PUT" : method == HTTP_Method.PATCH ? "PATCH" :
                        method == HTTP_Method.DELETE ? "DELETE" : "POST";
    }

    @Override
    public String getUrl() {
        return this.requestUrl;
    }

    /**
     * Needs mRequest already built by doRequest; adds a fixed browser-style User-Agent and re-adds
     * the caller headers that buildRequest already added once.
     */
    protected void applyDefaultHeaders() {
         mRequest.addHeader("User-Agent", "Mozilla/5.0 " +
                 "(Macintosh; Intel Mac OS X 10_9_0) AppleWebKit/537.36 (KHTML, like Gecko)" +
                 " Chrome/38.0.2125.104 Safari/537.36");
         for (String key : this.headers.keySet()) {
             mRequest.addHeader(key, this.headers.get(key));
         }
    }

    /**
     * 执行POST请求
     */
    public boolean post() {
        // Unlike execute, this does not clear the cached response text or parser and does not read
        // the body, so getResponseString may return text from an earlier call.
        return doRequest(HTTP_Method.POST);
    }

    public boolean isSuccess() {
        // False at the initial -1 and at the 0 set when building or executing failed.
        return this.statusCode >= HttpURLConnection.HTTP_OK && this.statusCode < 300;
    }

    /**
     * Uses one body source in priority order: a non-null files list, even an empty one, goes
     * through attachFiles, then the raw body, then the JSON params. Both text bodies pass through
     * serialize, so ${key} placeholders inside them are expanded.
     */
    private void attachBody(HttpRequest httpReq) {

        // attach
        if (files != null) {
            attachFiles(httpReq);
        } else if (!StringUtils.isEmpty(bodyString)) {
            String bodyStr = serialize(bodyString);
            // 非json参数采用raw
            LogUtil.info(HttpWrapper.class, "post body=" + bodyStr);
            httpReq.setStringBody(bodyStr);

        } else if (jsonParams.length() != 0) {
            httpReq.setStringBody(serialize(jsonParams.toString()));
        }
    }

    /**
     * Builds the request, adds default headers and Accept: application/json, executes with the
     * enum's int code and records status, failed flag and error. A non-2xx status is a failure
     * with an error built from the response; a ResourceException from execute becomes lastError
     * with status left at 0.
     */
    protected boolean doRequest(HTTP_Method method) {

        LogUtil.debug(this.getClass(), "exec start");
        this.mRequest = this.buildRequest(method);
        if (this.mRequest == null) {
            // Status 0 marks that no request was sent.
            this.statusCode = 0;
            this.failed = true;
            this.lastError = buildError(this.statusCode, null);
            return false;
        }
        applyDefaultHeaders();
        // Reset before executing so a thrown ResourceException leaves 0 rather than the previous
        // call's status.
        this.statusCode = 0;

        try {
            mRequest.addHeader("Accept", "application/json");

            this.mResponse = mRequest.execute(method.getValue());

            this.statusCode = this.mResponse.getStatusLine().getStatusCode();
            // check rsp status
            if (this.statusCode < HttpURLConnection.HTTP_OK || this.statusCode >= 300) {
                this.lastError = buildError(this.statusCode, null);
                this.failed = true;
            } else {
                this.failed = false;
            }
        } catch (ResourceException e) {
            this.lastError = e;
            this.failed = true;
            LogUtil.warn(this.getClass(), "exec end, e=" + e.getMessage());
        }

        LogUtil.debug(this.getClass(), "exec end");
        if (this.failed) {
            return false;
        }

        return true;
    }

    /**
     * Wraps the status in a ResourceException and, for 4xx or 5xx responses that carry an entity,
     * parses extra error details from the body text. Reading the body here fills the
     * responseString cache, so later getResponseString calls return the same text. doRequest
     * always passes a null exception.
     */
    private ResourceException buildError(int errCode, Exception e) {
        ResponseStatus status = new ResponseStatus(errCode);

        ExtraErrorInfo exInfo = null;

        // 4xx/5xx 且返回结果有内容时解析错误信息
		if ((errCode >= HttpURLConnection.HTTP_BAD_REQUEST && errCode < 499 ||
				(errCode >= HttpURLConnection.HTTP_INTERNAL_ERROR && errCode < 599)) && 
                this.mResponse != null && this.mResponse.getEntity() != null) {
            exInfo = ExtraErrorInfo.parse(this.getResponseString());
        }

        //构建错误信息
        ResourceException error = new ResourceException(status);
        error.setExtraErrorInfo(exInfo);
        error.initCause(e);

        return error;

    }

    /**
     * Not cleared by a later successful call, so check hasError or isSuccess first.
     */
    public ResourceException getError() {
        return this.lastError;
    }

    public HttpResponse getResponse() {
        return this.mResponse;
    }

    /**
     * Sets a fresh random multipart boundary per call, sends the JSON params as the object body
     * and adds one file part per list entry. A Bitmap is written as a full-quality JPEG to a file
     * named after the current milliseconds; any other entry is read as a path through toString and
     * sent under its file name.
     */
    protected void attachFiles(HttpRequest httpRequest) {
        String boundary = "--www.nd.com--" + java.util.UUID.randomUUID().toString();
        File file = null;
        String filename = "";
        httpRequest.addHeader("Connection", "Keep-Alive");
        httpRequest.addHeader("Content-Type", "multipart/form-data;boundary=" + boundary);
        if (jsonParams.length() != 0) {
            httpRequest.setObjectBody(jsonParams);
        }
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                Object obj = files.get(i);
                if (obj instanceof Bitmap) {
                    Bitmap map = (Bitmap) obj;
                    filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
                    new ByteArrayOutputStream();
                    file = new File(filename);
                    BufferedOutputStream buf;
                    try {
                        buf = new BufferedOutputStream(new FileOutputStream(file));
                        map.compress(Bitmap.CompressFormat.JPEG, 100, buf);
                        buf.flush();
                        buf.close();
                    } catch (FileNotFoundException e) {
                        LogUtil.warn(this.getClass(), "" + e.getMessage());
                    } catch (IOException e) {
                        LogUtil.warn(this.getClass(), "" + e.getMessage());
                    }
                } else {
                    File filetemp = new File(obj.toString());
                    file = filetemp;
                    filename = file.getName();
                }
                if (file != null) {
                    httpRequest.addFile(filename, file);
                }
            }
        }
    }

	/**
	 * Reflects only the most recent doRequest.
	 */
	@Override
	public boolean hasError() {
		return this.failed;
    }

    public int getStatusCode2() {
        return statusCode;
    }

    /**
     * Reads the entity once and caches the text, since an HTTP entity stream can normally be
     * consumed only once. Returns null when there is no response and an empty string when reading
     * fails; execute clears the cache before each call.
     */
    public String getResponseString() {
        LogUtil.debug(this.getClass(), "getResponseString start");
        if (this.responseString != null) {
            return this.responseString;
        }
        if (this.mResponse == null) {
            return null;
        }
        try {

            String charset = EntityUtils.getContentCharSet(this.mResponse.getEntity());
            charset = StringUtils.isEmpty(charset) ? "ISO-8859-1" : charset;
            LogUtil.debug(this.getClass(), "EntityUtils.getContentCharSet, charset =" + charset);
            // EntityUtils.toString decodes with the entity's declared charset and falls back to
            // ISO-8859-1 when none is declared.
            this.responseString = EntityUtils.toString(mResponse.getEntity());
            LogUtil.debug(HttpWrapper.class, "EntityUtils.toString, content=" + responseString);
        } catch (Exception e) {
            LogUtil.warn(HttpWrapper.class, "getResponseString, e=" + e.getMessage());
            this.responseString = "";
        }
        LogUtil.debug(this.getClass(), "getResponseString end");
        return this.responseString;
    }

    /**
     * Builds an encoded string from the expanded URL and query, the JSON params sorted
     * case-insensitively, the raw body and the given headers sorted the same way, leaving out
     * excluded keys. It sends nothing and changes no field; the query part follows HashMap order,
     * while params and headers are sorted so their map order does not matter.
     */
    public String getUniqueIdentifier(List<String> excludedKeys, Map<String, String> headers) {
        // 1. 按照a~z的顺序，对参数进行排序，不包含excludedKeys里面的参数，拼接成字符串
        // 2. 对字符串进行编码
        String url = serialize(this.uri);
        String qry = buildQueryString();
        if (!StringUtils.isEmpty(qry)) {
            if (!url.contains("?")) {
                url += "?" + qry;
            } else {
                url += "&" + qry;
            }
        }

        /* exclude the field for urlRegular */
        if (excludedKeys != null) {
            Iterator<String> iter = excludedKeys.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                // Removes key=value pairs with a regex built from the raw key, so excluding t
                // turns /a?t=5&x=1 into /a?&x=1; the & separators stay in place.
                String regEx = key + "=[^&]*";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(url);
                while (m.find()) {
                    String group = m.group(0);
                    url = url.replace(group, "");
                }
            }
        }

        if (jsonParams.length() != 0) {
            String[] keys = new String[jsonParams.length()];
            Iterator<String> iter = jsonParams.keys();
            int i = 0;
            while (iter.hasNext()) {
                keys[i] = iter.next();
                i++;
            }
            Arrays.sort(keys, String.CASE_INSENSITIVE_ORDER);

            try {
                // A JSONException ends this loop, so later keys are left out but the string is
                // still built from what was appended.
                for (i = 0; i < keys.length; i++) {
                    // append '&' value,
                    if (excludedKeys != null && excludedKeys.contains(keys[i])) {
                        continue;
                    }

                    if (jsonParams.get(keys[i]) == null) {
                        continue;
                    }
                    // Each value goes through serialize, so placeholders inside it are expanded.
                    url += "&" + keys[i] + "=" + serialize(jsonParams.get(keys[i]));
                }
            } catch (JSONException e) {
                LogUtil.warn(HttpWrapper.class, "uniqueIdentifier encounter json error: " + e.getMessage());
            }

        }

        /* append the body string value */
        if (!StringUtils.isEmpty(bodyString)) {
            url += "&" + serialize(bodyString);
        }

        // headers
        if (headers != null && headers.size() > 0) {
            // Uses the headers argument, which shadows the field of the same name.
            String[] hkey = headers.keySet().toArray(new String[0]);
            java.util.Arrays.sort(hkey, String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < hkey.length; i++) {
                if (excludedKeys != null && excludedKeys.contains(hkey[i])) {
                    continue;
                }

                if (headers.get(hkey[i]) == null) {
                    continue;
                }
                url += "&" + hkey[i] + "=" + headers.get(hkey[i]);
            }
        }

        LogUtil.debug(HttpWrapper.class, "uniqueIdentifier:" + url);

        // getBytes uses the platform default charset before StringUtils.encode.
        return StringUtils.encode(url.getBytes());
    }

    /**
     * Both parse the cached response text through getResponseParser.
     */
    public Map<String, Object> getResponseMap() {
        return this.getResponseParser().toMap();
    }

    public List<Object> getResponseList() {
        return this.getResponseParser().toList();
    }

    /**
     * Built once from the response text; execute resets it to null so a new call is parsed afresh.
     */
    public JsonData getResponseParser()

    {

        if (responseParser == null) {

            responseParser = new JsonData(getResponseString());

        }

        return this.responseParser;
    }

    /**
     * Clears the cached text and parser, runs doRequest with the stored method, then reads the
     * body eagerly so it is cached even for error responses. The result is isSuccess, true only
     * for a 2xx status.
     */
    @Override
    public boolean execute() {
        this.responseString = null;
        this.responseParser = null;

        String uri = this.uri;

        long t = System.currentTimeMillis();
        LogUtil.debug(this.getClass(), "handleRequest start, uri=" + uri);
        this.doRequest(this.method);
        this.getResponseString();
        LogUtil.debug(this.getClass(), "handleRequest end, time=" + (System.currentTimeMillis() - t) + "ms, uri=" + uri);
        return this.isSuccess();
    }

    /**
     * Sets the method.
     *
     * @param method the new method
     */

    @Override
    public void setMethod(String method) {
        if (method.equalsIgnoreCase("get")) {
            this.method = HTTP_Method.GET;
        } else if (method.equalsIgnoreCase("post")) {
            this.method = HTTP_Method.POST;
        } else if (method.equalsIgnoreCase("put")) {
            this.method = HTTP_Method.PUT;
        } else if (method.equalsIgnoreCase("patch")) {
            this.method = HTTP_Method.PATCH;
        } else if (method.equalsIgnoreCase("delete")) {
            this.method = HTTP_Method.DELETE;
        }
    }

    /**
     * Adds the json param.
     *
     * @param key the key
     * @param val the val
     * @throws JSONException the jSON exception
     */
    public void addJsonParam(String key, String val)
            throws JSONException {
        // A repeated key replaces the earlier value.
        this.jsonParams.put(key, val);
    }

    /**
     * Sets the body.
     *
     * @param body the new body
     */
    public void setBody(String body) {
        // Takes priority over JSON params in attachBody and is also appended to the unique
        // identifier.
        this.bodyString = body;
    }

    /**
     * A repeated key overwrites the earlier value; encoding happens later in buildQueryString.
     */
    public void setArgument(String key, String val)
            throws JSONException {
        if (queryParams == null) {
            this.queryParams = new HashMap<>();
        }
        this.queryParams.put(key, val);

    }

    /**
     * Joins key=value pairs with & in HashMap order, percent-encoding each key and each serialized
     * value with Uri.encode, so q set to "a b" gives q=a%20b. Returns an empty string when no
     * arguments are set.
     */
    private String buildQueryString() {
        String result = "";
        if(queryParams == null || queryParams.size() == 0) {
            return result;
        }

        for(String key : queryParams.keySet()) {
            String qry = Uri.encode(key, "UTF-8") + "=" + Uri.encode(serialize(queryParams.get(key)), "UTF-8");
            if(!StringUtils.isEmpty(qry)) {
                if(!StringUtils.isEmpty(result)) {
                    result += "&" + qry;
                } else {
                    result = qry;
                }
            }
        }

        return result;
    }

    /**
     * Copies each entry through a JSONObject so Map values become JSON objects, merging into the
     * existing params with later keys overwriting earlier ones.
     */
    public void addJsonParams(Map<String, Object> jsonParam)
            throws org.json.JSONException {
        JSONObject json = new JSONObject(jsonParam);
        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            this.jsonParams.put(key, json.get(key));
        }

    }

    /**
     * Parses the text as JSON and merges its top-level keys into the JSON params instead of
     * setting the raw body; an empty or null string is ignored.
     */
    public void setJsonBody(String body)
            throws org.json.JSONException {
        if (!StringUtils.isEmpty(body)) {
            addJsonParams(new JsonData(body).toMap());

        }
    }

    /**
     * Returns the JSON params text with placeholders expanded, whether or not a raw body or files
     * would take priority when sending.
     */
    @Override
    public String getPostFields() {
        return serialize(jsonParams.toString());
    }
}
