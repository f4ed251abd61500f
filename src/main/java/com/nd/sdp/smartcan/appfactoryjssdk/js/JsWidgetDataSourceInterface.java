/*
 * Exposes a widget's configured data source to JavaScript as the sdp.widgetDataSource module.
 * setConstructParam reads the widget id and property name, looks the data source up once, and
 * stores it as either a list source or a detail source. list, nextPage and detail then pass bind
 * and options maps to that stored source. The listener classes relay each cache or server result
 * to the JS context through notify, and call success when the source reports done. getExtendData
 * does not use the stored source: it reads a model_extend object and, by its type, builds
 * field-mapped JSON from a local key-value provider, a local list provider or a remote API fetched
 * through CacheDao. All errors reach JS as context.fail through sendErrorMessage.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.dataProvider.outInterface.ICursor;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IKvDataProvider;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IListDataProvider;
import com.nd.smartcan.appfactory.dataSource.DataSourceUtils;
import com.nd.smartcan.appfactory.js.IDataItem;
import com.nd.smartcan.appfactory.js.IDataSource;
import com.nd.smartcan.appfactory.js.IDetailDataSource;
import com.nd.smartcan.appfactory.js.IListDataSource;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.JsSdkError;
import com.nd.smartcan.frame.js.annotation.JsMethod;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js service数据源接口
 */
public class JsWidgetDataSourceInterface implements IJsModule, IJsNewInstance {
    /**
     * sdp.widgetDataSource模块名
     */
    public static final String MODULE_NAME = "sdp.widgetDataSource";
    public static final String TAG = JsWidgetDataSourceInterface.class.getSimpleName();
    public static final String ERROR_CONTENT_PARA = "context or param is null";

    /**
     * Used as the success payload once a provider_detail fetch is done.
     */
    private static final String EMPTY_STR = "";
    /**
     * JSON keys read by getExtendData. type, name, field, condition, page, size and api are read
     * inside model_extend; params is read from the top-level call parameter.
     */
    private static final String PARAMS = "params";
    private static final String CONDITION = "condition";
    private static final String MODEL_EXTEND = "model_extend";
    private static final String PROVIDER_LOCAL_KV = "provider_local_kv";
    private static final String PROVIDER_LOCAL_LIST = "provider_local_list";
    private static final String PROVIDER_DETAIL = "provider_detail";
    private static final String FIELD = "field";
    private static final String TYPE = "type";
    private static final String NAME = "name";
    private static final String PAGE = "page";
    private static final String SIZE = "size";
    private static final String ITEMS = "items";
    private static final String API = "api";

    /**
     * At most one of these two is set by initDateSource. Both stay null if setConstructParam was
     * never called or the lookup failed, and list, nextPage and detail then fail with code -3.
     */
    private IListDataSource mListDataSource;
    private IDetailDataSource mDetailDataSource;
    /**
     * Read from the construct param, defaulting to 0 when absent; the shown code does not read it
     * after that.
     */
    private int _index = 0;
    private String _widgetId;
    private String _groupName;
    private String _propertyName;

    @Override
    public String getEntryName() {
        return MODULE_NAME;
    }

    /**
     * Must run before list, nextPage or detail, because those depend on the source it resolves.
     * The source is resolved with the application context, since no JS context exists at
     * construction.
     */
    @Override
    public void setConstructParam(JSONObject param) {
        if (param == null) {
            Logger.w(TAG, "setConstructParam() param is null");
            return;
        }

        Context context = AppFactory.instance().getApplicationContext();
        parseParam(context, param);
    }

    /**
     * Runs asynchronously. The bind and options objects are copied into maps, which are empty when
     * absent. A fresh ListDataListener per call ties this call's results to its own JS context.
     */
    @JsMethod(sync = false)
    public void list(INativeContext context, JSONObject param) {

        if (context == null || param == null) {
            Logger.w(TAG, ERROR_CONTENT_PARA);
            sendErrorMessage(context, -3, ERROR_CONTENT_PARA);
            return;
        }
        HashMap<String, Object> bindMap = prepareKeyParams(param, "bind");
        HashMap<String, Object> optionsMap = prepareKeyParams(param, "options");

        if (null != mListDataSource){
            mListDataSource.list(new ListDataListener(context, mListDataSource.getKeys()), bindMap,
                    optionsMap);
        } else {
            Logger.w(TAG, "list() mListDataSource is null");
            sendErrorMessage(context, -3, "list() mListDataSource is null");
        }

    }

    /**
     * Unlike list, only the options map is forwarded; no bind map is built.
     */
    @JsMethod(sync = false)
    public void nextPage(INativeContext context, JSONObject param) {

        if (context == null || param == null) {
            Logger.w(TAG, ERROR_CONTENT_PARA);
            sendErrorMessage(context, -3, ERROR_CONTENT_PARA);
            return;
        }
        HashMap<String, Object> optionsMap = prepareKeyParams(param, "options");

        if (null != mListDataSource){
            mListDataSource.nextPage(new ListDataListener(context, mListDataSource.getKeys()),
                    optionsMap);
        } else {
            Logger.w(TAG, "mListDataSource is null");
            sendErrorMessage(context, -3, "nextPage() mListDataSource is null");
        }
    }

    /**
     * When the context or param is null, this only logs and returns; no fail is sent to JS, unlike
     * list and nextPage.
     */
    @JsMethod(sync = false)
    public void detail(INativeContext context, JSONObject param) {

        if (context == null || param == null) {
            Logger.w(TAG, ERROR_CONTENT_PARA);
            return;
        }
        HashMap<String, Object> bindMap = prepareKeyParams(param, "bind");
        HashMap<String, Object> optionsMap = prepareKeyParams(param, "options");
        if (mDetailDataSource != null) {
            mDetailDataSource.getDetail(new DetailDataListener(context, mDetailDataSource.getKeys()), bindMap, optionsMap);
        } else {
            Logger.w(TAG, "detail() mDetailDataSource is null");
            sendErrorMessage(context, -3, "detail() mDetailDataSource is null");
        }
    }

    /**
     * isParamValid has already confirmed that model_extend, a non-empty type and a non-empty field
     * map exist, so jModelExtend and field are non-null here. For the two local types the result
     * is built synchronously and answered with notify followed by success(""). A null result means
     * the handler has already sent fail. A type matching none of the three branches returns
     * without notify, success or fail.
     */
    @JsMethod(sync = false)
    public void getExtendData(INativeContext context, JSONObject param) {
        if (!isParamValid(context, param)) {
            return;
        }

        JSONObject jModelExtend = param.optJSONObject(MODEL_EXTEND);
        String type = jModelExtend.optString(TYPE);
        Map<String, String> field = Json2Map(jModelExtend.optJSONObject(FIELD));
        if (PROVIDER_LOCAL_KV.equals(type)) {
            JSONObject responseObj = handleProviderLocalKv(context, jModelExtend, field);
            if (responseObj != null) {
                context.notify(responseObj);
                context.success("");
            }
        } else if (PROVIDER_LOCAL_LIST.equals(type)) {
            JSONObject responseObj = handleProviderLocalList(context, jModelExtend, field, param);
            if (responseObj != null) {
                context.notify(responseObj);
                context.success("");
            }
        } else if (PROVIDER_DETAIL.equals(type)) {
            handleProviderDetail(context, jModelExtend, field, param);
        }
    }

    /**
     * optString yields "" for missing keys, so the data source lookup below still runs when
     * widgetId or propertyName is absent.
     */
    private void parseParam(Context context, JSONObject jParam) {
        if (jParam == null) {
            Logger.w(TAG, "parseParam() param is null");
            return;
        }

        _widgetId = jParam.optString("widgetId");
        _groupName = jParam.optString("groupName");
        _propertyName = jParam.optString("propertyName");
        _index = jParam.optInt("index", 0);

        initDateSource(context);
    }

    /**
     * The list interface is tested first, so an object implementing both interfaces is stored only
     * as the list source.
     */
    private void initDateSource(Context context) {
        IDataSource obj = DataSourceUtils.getDataSource(context, _widgetId, _propertyName);
        if (null == obj) {
            Logger.w(TAG, "initDateSource() dataSource is null");
            return;
        }

        if (obj instanceof IListDataSource) {
            mListDataSource = (IListDataSource) obj;
        } else if (obj instanceof IDetailDataSource) {
            mDetailDataSource = (IDetailDataSource) obj;
        }
    }

    /**
     * Returns null when param is null or key is empty, and an empty map when param has no JSON
     * object under key. Values keep their org.json types (nested JSONObject, JSONArray,
     * JSONObject.NULL). Example: {"bind":{"id":5,"tag":"a"}} with key "bind" gives {id=5, tag=a}.
     */
    public static HashMap<String, Object> prepareKeyParams(JSONObject param, String key) {
        if (null == param || TextUtils.isEmpty(key)) {
            Logger.w(TAG, "prepareKeyParams() param or key is null");
            return null;
        }

        HashMap<String, Object> bindWidget = new HashMap<>();
        JSONObject bindObject = param.optJSONObject(key);
        if (bindObject != null) {
            for (Iterator iterator = bindObject.keys(); iterator.hasNext(); ) {
                String key2 = (String) iterator.next();
                Object objValue = bindObject.opt(key2);
                bindWidget.put(key2, objValue);
            }
        }

        return bindWidget;
    }

    /**
     * Item order is preserved. A null element becomes an empty JSON object through
     * turnDetailToJSON, and a null or empty list yields [].
     */
    private JSONArray turnListToJSON(List<IDataItem> dataItems) throws JSONException {
        JSONArray jsonDataList = new JSONArray();
        if (null == dataItems || dataItems.isEmpty()) {
            return jsonDataList;
        }

        int itemSize = dataItems.size();
        for (int i = 0; i < itemSize; i++) {
            JSONObject temp = turnDetailToJSON(dataItems.get(i));
            jsonDataList.put(temp);
        }

        return jsonDataList;
    }

    /**
     * For a non-null item, the JSONObject returned by getData is placed into the response as is.
     */
    private JSONObject turnDetailToJSON(IDataItem dataItem) throws JSONException {
        JSONObject js = new JSONObject();
        if (null == dataItem) {
            return js;
        }

        js = dataItem.getData();
        return js;
    }

    /**
     * The local code is translated through JsSdkError and sent with the module name. Nothing is
     * sent when context is null.
     */
    private void sendErrorMessage(INativeContext context, int errCode, String errMsg) {
        if (null != context) {
            context.fail(JsSdkError.getStdErrMsg(JsSdkError.getInstance().getCode(errCode), errMsg, MODULE_NAME));
        }
    }

    /**
     * Copies each entry into a JSONObject, and a null map gives {}. JSONObject.put throws
     * JSONException for non-finite doubles, which the listeners catch.
     */
    public static JSONObject turnObjMapToString(Map<String, Object> globalData) throws JSONException {
        JSONObject globalObj = new JSONObject();
        if (null == globalData) {
            return globalObj;
        }

        Iterator<String> iterator = globalData.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object obj = globalData.get(key);
            globalObj.put(key, obj);
        }

        return globalObj;
    }

    /**
     * Returns null, not an empty map, for a null or empty object, so callers must check for null.
     * Values are stringified with optString, e.g. {"page":1,"q":"x"} becomes {page="1", q="x"}.
     */
    private static Map<String, String> Json2Map(final JSONObject object) {
        Map<String, String> map = null;
        if (object != null && object.length() > 0) {
            map = new HashMap<>();
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, object.optString(key));
            }
        }
        return map;
    }

    /**
     * Only keys already present in src are overwritten; new keys are never added. Example: src
     * {uid="0", type="a"} with newValues {uid="42", x="y"} becomes {uid="42", type="a"}.
     */
    private static void replaceValueInMap(final Map<String, String> src,
                                          final Map<String, String> newValues) {
        if (src == null || src.isEmpty() || newValues == null || newValues.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : newValues.entrySet()) {
            String key = entry.getKey();
            if (src.containsKey(key)) {
                src.put(key, entry.getValue());
            }
        }
    }

    /**
     * field maps output key to source key. Example: field {title="name"} and data
     * {"name":"A","id":1} give {"title":"A"}. Source keys missing from data are skipped. Data that
     * is not a JSON object throws JSONException, which the listener reports as fail -4.
     */
    private JSONObject mapping(final String data,
                               final Map<String, String> field) throws JSONException {
        JSONObject origin = new JSONObject(data);
        JSONObject mappedObj = new JSONObject();
        for (Map.Entry<String, String> entry : field.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (origin.has(value)) {
                mappedObj.put(key, origin.opt(value));
            }
        }

        return mappedObj;
    }

    /**
     * Checks run in order: context and param present, model_extend object present, non-empty type,
     * then a non-empty field object. The first failure sends fail -3 and returns false, so
     * getExtendData can read these values without null checks.
     */
    private boolean isParamValid(INativeContext context, JSONObject jParam) {
        if (context == null || jParam == null) {
            Logger.w(TAG, ERROR_CONTENT_PARA);
            sendErrorMessage(context, -3, ERROR_CONTENT_PARA);
            return false;
        }

        JSONObject jModelExtend = jParam.optJSONObject(MODEL_EXTEND);
        if (jModelExtend == null) {
            Logger.w(TAG, "getExtendData() model_extend is null");
            sendErrorMessage(context, -3, "getExtendData() model_extend is null");
            return false;
        }
        String type = jModelExtend.optString(TYPE);
        if (ProtocolUtils.isEmpty(type)) {
            Logger.w(TAG, "getExtendData() type is null");
            sendErrorMessage(context, -3, "getExtendData() type is null");
            return false;
        }

        Map<String, String> field = Json2Map(jModelExtend.optJSONObject(FIELD));
        if (field == null || field.isEmpty()) {
            Logger.w(TAG, "getExtendData() field is null");
            sendErrorMessage(context, -3, "getExtendData() field is null");
            return false;
        }

        return true;
    }

    /**
     * Each field entry maps a response key to a kv key, and the stored string is copied under the
     * response key. Empty or absent values are left out, so the response may be {}. Returns null
     * after sending fail, either for a missing name with -3 or a missing provider with -4.
     */
    private JSONObject handleProviderLocalKv(INativeContext context,
                                             JSONObject jModelExtend,
                                             Map<String, String> field) {
        JSONObject responseObj = null;
        String kvName = jModelExtend.optString(NAME);
        if (ProtocolUtils.isEmpty(kvName)) {
            Logger.w(TAG, "getExtendData() name is null");
            sendErrorMessage(context, -3, "getExtendData() name is null");
            return responseObj;
        }

        IKvDataProvider kvDataProvider = AppFactory.instance().getDataCenter().getKvProvider(kvName);
        if (null != kvDataProvider) {
            responseObj = new JSONObject();
            for (Map.Entry<String, String> entry : field.entrySet()) {
                String key = entry.getKey();
                String value = kvDataProvider.getString(entry.getValue());
                if (!ProtocolUtils.isEmpty(value)) {
                    try {
                        responseObj.put(key, value);
                    } catch (JSONException e) {
                        Logger.w(TAG, "catch JSONException : " + e.getMessage());
                        sendErrorMessage(context, -4, e.getMessage());
                        return null;
                    }
                }
            }
        } else {
            Logger.w(TAG, "getExtendData() IKvDataProvider is null");
            sendErrorMessage(context, -4, "getExtendData() IKvDataProvider is null");
            return responseObj;
        }

        return responseObj;
    }

    /**
     * Builds {"items":[...]} with one mapped object per cursor row. The query condition comes from
     * model_extend.condition; top-level params overwrite values whose keys already exist in the
     * condition, but cannot add new ones. Returns null after sending fail.
     */
    private JSONObject handleProviderLocalList(INativeContext context,
                                               JSONObject jModelExtend,
                                               Map<String, String> field,
                                               JSONObject jParam) {
        JSONObject responseObj = null;
        String listName = jModelExtend.optString(NAME);
        if (ProtocolUtils.isEmpty(listName)) {
            Logger.w(TAG, "getExtendData() name is null");
            sendErrorMessage(context, -3, "getExtendData() name is null");
            return responseObj;
        }
        ICursor cursor = null;
        IListDataProvider listDataProvider = AppFactory.instance().getDataCenter().getListProvider(listName);
        if (null != listDataProvider) {
            // get conditions
            Map<String, String> condition = Json2Map(jModelExtend.optJSONObject(CONDITION));
            replaceValueInMap(condition, Json2Map(jParam.optJSONObject(PARAMS)));
            // get page and size
            int page = jModelExtend.optInt(PAGE);
            int size = jModelExtend.optInt(SIZE);
            // query
            if (condition == null || condition.isEmpty()) {
                cursor = listDataProvider.query();
            } else {
                cursor = listDataProvider.query(condition, page, size);
            }
        } else {
            Logger.w(TAG, "getExtendData() IListDataProvider is null");
            sendErrorMessage(context, -4, "getExtendData() IListDataProvider is null");
            return responseObj;
        }
        responseObj = new JSONObject();
        JSONArray jItems = new JSONArray();
        JSONObject mappedObj;
        // Rows are mapped like the kv case. A row with no non-empty mapped values is still added,
        // as {}, so items keeps one entry per row.
        while (cursor.moveToNext()) {
            mappedObj = new JSONObject();
            for (Map.Entry<String, String> entry : field.entrySet()) {
                String key = entry.getKey();
                String value = cursor.getString(entry.getValue());
                if (!ProtocolUtils.isEmpty(value)) {
                    try {
                        mappedObj.put(key, value);
                    } catch (JSONException e) {
                        Logger.w(TAG, "catch JSONException : " + e.getMessage());
                        sendErrorMessage(context, -4, e.getMessage());
                        return null;
                    }
                }
            }
            jItems.put(mappedObj);
        }
        cursor.close();

        try {
            responseObj.put(ITEMS, jItems);
        } catch (JSONException e) {
            Logger.w(TAG, "catch JSONException : " + e.getMessage());
            sendErrorMessage(context, -4, e.getMessage());
            return null;
        }
        return responseObj;
    }

    /**
     * Fetches the api through an anonymous CacheDao and lets ExtendDetailDataListener map and
     * deliver the response asynchronously. The top-level params object becomes the request's key
     * parameters.
     */
    private void handleProviderDetail(INativeContext context,
                                      JSONObject jModelExtend,
                                      Map<String, String> field,
                                      JSONObject jParam) {
        String api = jModelExtend.optString(API);
        if (ProtocolUtils.isEmpty(api)) {
            Logger.w(TAG, "getExtendData() api is null");
            sendErrorMessage(context, -3, "getExtendData() api is null");
            return;
        }
        // An api starting with '{' goes through DataSourceUtils.replaceHostInApi; any other value
        // is used unchanged as the URL.
        final String url = api.startsWith("{") ? DataSourceUtils.replaceHostInApi(api) : api;

        // The same url serves as the resource URI and as the API of the detail definition, so both
        // describe one endpoint.
        new CacheDao<String>() {
            @Override
            protected String getResourceUri() {
                return url;
            }

            @Override
            protected DataSourceDefine newDetailDefine() {
                return super.newDetailDefine().withApi(url);
            }
        }.get(new ExtendDetailDataListener(context, field), prepareKeyParams(jParam, PARAMS), false);
    }

    /**
     * Relays a detail source's results to one JS call. Cache results are sent as {"data":...,
     * "expire":bool} and server results as {"data":...}; done ends the call with success.
     */
    private class DetailDataListener implements IDataRetrieveListener<IDataItem> {
        private INativeContext mContext = null;
        private List<String> mkeys = null;

        public DetailDataListener(INativeContext context, List<String> keys) {
            mContext = context;
            mkeys = keys;
        }

        @Override
        public void onCacheDataRetrieve(IDataItem data, boolean isExpired) {
            // If a put throws, fail -18 is sent and temp is still notified with whatever was put
            // before the exception.
            JSONObject temp = new JSONObject();
            JSONObject js;
            try {
                temp.put("data", turnDetailToJSON(data));
                temp.put("expire", isExpired);
            } catch (JSONException e) {
                sendErrorMessage(mContext, -18, e.getMessage());
            }
            js = temp;

            mContext.notify(js);
        }

        @Override
        public void onServerDataRetrieve(IDataItem data) {
            JSONObject temp = new JSONObject();
            JSONObject js = null;
            try {
                temp.put("data", turnDetailToJSON(data));
            } catch (JSONException e) {
                sendErrorMessage(mContext, -18, e.getMessage());
            }

            js = temp;
            mContext.notify(js);
        }

        @Override
        public void onException(Exception exception) {
            // The exception message is forwarded with local code -1.
            sendErrorMessage(mContext, -1, exception.getMessage());
        }

        @Override
        public void done() {
            mContext.success(ProtocolUtils.getSuccessMessage(true));
        }

        @Override
        public Handler getCallBackLooperHandler() {
            return null;
        }
    }

    /**
     * Relays a list source's results to one JS call as {"data":[items], "global":{...}}, with
     * "expire" added for cache results. Several notify calls may precede the single success sent
     * from done.
     */
    private class ListDataListener implements IListDataRetrieveListener<IDataItem> {
        private INativeContext mContext = null;
        private List<String> mKeys = null;

        public ListDataListener(INativeContext context, List<String> keys) {
            mContext = context;
            mKeys = keys;
        }

        @Override
        public void onCacheDataRetrieve(List<IDataItem> data, Map<String, Object> globalData,
                                        boolean isExpired) {
            JSONObject temp = new JSONObject();
            JSONObject js;
            try {
                // data comes from turnListToJSON and global from turnObjMapToString, so null
                // inputs become [] and {} rather than being left out.
                temp.put("data", turnListToJSON(data));
                temp.put("global", turnObjMapToString(globalData));
                temp.put("expire", isExpired);
            } catch (JSONException e) {
                sendErrorMessage(mContext, -18, e.getMessage());
            }
            js = temp;

            mContext.notify(js);
        }

        @Override
        public void onServerDataRetrieve(List<IDataItem> data, Map<String, Object> globalData) {
            JSONObject temp = new JSONObject();
            JSONObject js = null;
            try {
                temp.put("data", turnListToJSON(data));
                temp.put("global", turnObjMapToString(globalData));
            } catch (JSONException e) {
                sendErrorMessage(mContext, -18, e.getMessage());

            }

            js = temp;
            mContext.notify(js);
        }

        @Override
        public void onException(Exception exception) {
            sendErrorMessage(mContext, -1, exception.getMessage());
        }

        @Override
        public void done() {
            mContext.success(ProtocolUtils.getSuccessMessage(true));
        }

        @Override
        public Handler getCallBackLooperHandler() {
            return null;
        }
    }

    /**
     * Receives the raw string response of a provider_detail fetch, maps it through mapping with
     * the field map, and notifies the mapped object. This is done for both cached and server data.
     */
    private class ExtendDetailDataListener implements IDataRetrieveListener<String> {
        private INativeContext mContext = null;
        private Map<String, String> mField;

        public ExtendDetailDataListener(INativeContext context, Map<String, String> field) {
            mContext = context;
            mField = field;
        }

        @Override
        public void onCacheDataRetrieve(String data, boolean isExpired) {
            try {
                JSONObject responseObj = mapping(data, mField);
                mContext.notify(responseObj);
            } catch (JSONException e) {
                Logger.w(TAG, "catch JSONException : " + e.getMessage());
                sendErrorMessage(mContext, -4, e.getMessage());
            }
        }

        @Override
        public void onServerDataRetrieve(String data) {
            try {
                JSONObject responseObj = mapping(data, mField);
                mContext.notify(responseObj);
            } catch (JSONException e) {
                Logger.w(TAG, "catch JSONException : " + e.getMessage());
                sendErrorMessage(mContext, -4, e.getMessage());
            }
        }

        @Override
        public void onException(Exception exception) {
            Logger.w(TAG, exception.getMessage());
            sendErrorMessage(mContext, -1, exception.getMessage());
        }

        @Override
        public void done() {
            // Success carries an empty string, unlike the other listeners, which send
            // ProtocolUtils.getSuccessMessage(true).
            mContext.success(EMPTY_STR);
        }

        @Override
        public Handler getCallBackLooperHandler() {
            return null;
        }
    }
}
