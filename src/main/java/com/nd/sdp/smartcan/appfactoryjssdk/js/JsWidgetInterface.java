/*
 * Implements the "sdp.widget" JS module, which runs the handlers configured for a widget event
 * when a component such as a button or card is used. triggerEvent checks the call, then reads the
 * widget bean and its event list from the config manager. Each "handler" entry is passed to
 * AppFactory.triggerEvent. Each "action" entry has its viewModel values remapped through the
 * component's alias by getInitData. triggerAction then fills ${...} placeholders with
 * replaceDataParam, builds options with getOption, and issues the HTTP call through the
 * JsWidgetRestDao singleton. Every failure goes back through sendErrorMessage with a JsSdkError
 * code.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import android.text.TextUtils;

import com.nd.sdp.smartcan.appfactoryjssdk.dao.RestDaoUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.dataSource.DataSourceUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.JsSdkError;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供widget 交互主入口，如：点击button或card等组件，触发逻辑
 */
public class JsWidgetInterface implements IJsModule{

    private static final String TAG = JsWidgetInterface.class.getSimpleName();
    private static final String MODULE_NAME = "sdp.widget";

    private static final String ERROR_CONFIG_PARA = "IConfigBean is null";
    private static final String ERROR_ICONFIG_PARA = "IConfigManager is null";
    private static final String ERROR_WIDGET_PARA = "widgetId is null";
    private static final String ERROR_CONTENT_PARA = "context or param is null";

    private static final String ERROR_PROPERTY_NAME_PARA = "propertyName is null";
    private static final String ERROR_EVENT_NAME_PARA = "eventName is null";
    private static final String ERROR_EVENT_PARA = "the event is not exist";

    @Override
    public String getEntryName() {
        return MODULE_NAME;
    }

    @JsMethod(sync = false)
    public void triggerEvent(INativeContext context, JSONObject param)  {
        if(context == null || param == null){
            Logger.w(TAG,ERROR_CONTENT_PARA);
            // sendErrorMessage does nothing when context is null, so in that case the failure is
            // only logged.
            sendErrorMessage(context,-3, ERROR_CONTENT_PARA);
            return;
        }
        // optString yields an empty string for a missing key, so the isEmpty checks below reject
        // absent and empty values alike.
        String eventName = param.optString("eventName");
        String widgetId = param.optString("widgetId");
        String propertyName = param.optString("propertyName");
        // The copy is made before validation; because param is non-null here, the result is an
        // empty map rather than null when "viewModel" is absent.
        Map<String, Object> initRawData = prepareKeyParams(param, "viewModel");
        if(TextUtils.isEmpty(widgetId)){
            Logger.w(TAG,ERROR_WIDGET_PARA);
            sendErrorMessage(context,-3,ERROR_WIDGET_PARA);
            return;
        }
        if(TextUtils.isEmpty(propertyName)){
            Logger.w(TAG,ERROR_PROPERTY_NAME_PARA);
            sendErrorMessage(context,-3,ERROR_PROPERTY_NAME_PARA);
            return;
        }
        if(TextUtils.isEmpty(eventName)){
            Logger.w(TAG,ERROR_EVENT_NAME_PARA);
            sendErrorMessage(context,-3,ERROR_EVENT_NAME_PARA);
            return;
        }
        IConfigManager configManager = AppFactory.instance().getConfigManager();
        if(configManager == null){
            Logger.e(TAG,ERROR_ICONFIG_PARA);
            sendErrorMessage(context,-1,ERROR_ICONFIG_PARA);
            return;
        }
        IConfigBean widgetBean = configManager.getWidgetBean(widgetId);
        IConfigBean eventBean = configManager.getWidgetEvents(widgetId);
        if(widgetBean == null || eventBean == null){
            Logger.e(TAG,ERROR_CONFIG_PARA);
            sendErrorMessage(context,-1,ERROR_CONFIG_PARA);
            return;
        }
        try {
            // Both beans are serialized to JS strings and parsed back as JSON; a parse failure
            // lands in the catch below with code -1.
            JSONObject widgetObject = new JSONObject(widgetBean.toJsString());
            // Null when the widget config has no object under propertyName; the alias is then null
            // and getInitData passes the viewModel through unchanged.
            JSONObject componentObject = widgetObject.optJSONObject(propertyName);
            JSONObject evb = new JSONObject(eventBean.toJsString());
            // A missing or empty list under eventName is answered with code -18 in the else
            // branch.
            JSONArray jsonArray = evb.optJSONArray(eventName);
            if(jsonArray != null && jsonArray.length()>0) {
                int size = jsonArray.length();
                boolean replied = false;
                for (int i = 0; i < size; i++) {
                    JSONObject tmp = jsonArray.optJSONObject(i);
                    String type = tmp.optString("type");
                    // Handler entries only forward the event name, with no data, and do not answer
                    // the JS call themselves.
                    if(type.equalsIgnoreCase("handler")){
                        AppFactory.instance().triggerEvent(context.getContext(),eventName,null);
                    }else if(type.equalsIgnoreCase("action")){
                        JSONObject alias = componentObject == null ? null : componentObject.optJSONObject("alias");
                        JSONObject action = tmp.optJSONObject("action");
                        Map<String,Object> data = getInitData(initRawData,alias);
                        // triggerAction always ends in success or fail on the context, which is
                        // why this branch marks the call as replied.
                        triggerAction(context,action,data);
                        replied = true;
                    }
                }
                // Reached only when no "action" entry ran, for example an event with only handler
                // entries; entries of any other type are skipped silently.
                if(!replied){
                    context.success("");
                }
            }else{
                sendErrorMessage(context,-18,ERROR_EVENT_PARA);
            }
        }catch (JSONException e){
            sendErrorMessage(context, -1, e.getMessage());
        }
    }


    /**
     * When the raw data is non-empty and an alias exists, a new map is built. Each key that
     * extractKey lists is looked up in the raw data and stored under the name reval maps it to,
     * and raw entries not listed are dropped. Otherwise the same map instance comes back, possibly
     * null or empty.
     */
    public static Map<String, Object> getInitData(Map<String, Object> initRawData, JSONObject alias){
        Map<String, Object> data = initRawData;
        if(initRawData != null && !initRawData.isEmpty() && alias != null){
            Map<String, String> reval = new HashMap<>();
            data = new HashMap<>();
            List<String> keys = new ArrayList<>();
            DataSourceUtils.extractKey(reval, keys, alias,1);
            for (String key: keys) {
                Object value = initRawData.get(key);
                data.put(reval.get(key), value);
            }
        }
        return data;
    }

    private void triggerAction(INativeContext context,JSONObject action, Map<String,Object> data) throws JSONException{
        // In the triggerEvent path data is the viewModel map and is non-null, so in practice only
        // a missing "action" object in the event entry triggers this.
        if(context == null || action == null || data == null){
            Logger.w(TAG, ERROR_CONTENT_PARA);
            sendErrorMessage(context,-3, ERROR_CONTENT_PARA);
            return;
        }
        // A missing method gives an empty string; no branch below matches, and the JS side gets
        // success("").
        String uri = action.optString("uri");
        String method = action.optString("method");
        JSONObject paramRawData = action.optJSONObject("param");
        JSONObject dataRawData = action.optJSONObject("data");
        JSONObject optionRawData = action.optJSONObject("options");

        String api = DataSourceUtils.replaceHostInApi(uri);
        Map<String ,Object> options = getOption(optionRawData);
        // The "param" section becomes query filters and the "data" section becomes the request
        // body. Each is null when its section is absent or the viewModel data is empty.
        Map<String, Object> param = replaceDataParam(paramRawData , data);
        Map<String, Object> rquestData = replaceDataParam(dataRawData, data);

        String result = "";
        try {
            // get and delete send no body. Every call asks for the raw response as a String.
            if (method.equalsIgnoreCase("post")){
                result = JsWidgetRestDao.instance().postByUri(api, rquestData, param,String.class,options);
            }else if (method.equalsIgnoreCase("get")){
                result = JsWidgetRestDao.instance().getByUri(api, param,String.class,options);
            }else if(method.equalsIgnoreCase("put")){
                result = JsWidgetRestDao.instance().putByUri(api, rquestData,param,String.class,options);
            }else if(method.equalsIgnoreCase("patch")){
                result = JsWidgetRestDao.instance().patchByUri(api, rquestData,param,String.class,options);
            }else if(method.equalsIgnoreCase("delete")){
                result = JsWidgetRestDao.instance().deleteByUri(api, param,String.class,options);
            }
            context.success(result);
        } catch (DaoException e) {
            Logger.e(TAG,e.getMessage());
            // Only DaoException is answered here; a JSONException propagates to triggerEvent,
            // which fails with code -1.
            context.fail(RestDaoUtils.returnError(e, null));
        }
    }

    /**
     * Returns null unless both inputs are non-empty. For each key, a value containing "${name}" is
     * replaced by param.get("name") as an object, or null if absent, and the whole string is
     * replaced. Example: {"id":"u${uid}"} with {uid:42} yields {id:42}. Only the first placeholder
     * counts; other values are copied as literal strings.
     */
    public static Map<String, Object> replaceDataParam(JSONObject paramRawData, Map<String, Object> param) throws JSONException {
        Map<String, Object> ori = null;
        if (paramRawData != null && paramRawData.length() > 0 && param != null && param.size() > 0){
            ori = new HashMap<>();
            Iterator<String> keyIt = paramRawData.keys();
            Object value;
            String tmpKey;
            while (keyIt.hasNext()) {
                tmpKey = keyIt.next();
                String tmpValue = paramRawData.optString(tmpKey);
                // If "${" is missing, indexOf returns -1 and the search for "}" starts at 0, so
                // end alone can be non-negative; the contains check below covers that case.
                int end = tmpValue.indexOf("}", tmpValue.indexOf("${"));
                if (tmpValue.contains("${") && end >= 0) {
                    value = param.get(tmpValue.substring(tmpValue.indexOf("${") + "${".length(), end));
                } else {
                    value = tmpValue;
                }
                ori.put(tmpKey, value);
            }
        }
        return ori;
    }

    /**
     * Only the boolean "_maf_no_authorization" is honoured. The result is null unless it is true,
     * and then holds just that flag; any other option is ignored.
     */
    public static Map<String ,Object> getOption(JSONObject optionRawData) throws JSONException{
        Map<String,Object> options = null;
        if(optionRawData != null && optionRawData.length() > 0){
           Boolean maf_no_authorization = optionRawData.optBoolean("_maf_no_authorization",false);
           if(maf_no_authorization)
            {
                options = new HashMap<>();
                options.put("_maf_no_authorization", true);
            }
        }
        return options;
    }

    /**
     *@param param 组件的data参数
     * @return map
     **/
    public static Map<String, Object> prepareKeyParams(JSONObject param ,String key){
        // Shallow copy: values from opt keep their JSON types, so nested objects stay JSONObject
        // or JSONArray. The result is an empty map when the sub-object is missing, and null only
        // when param or key is missing.
        Map<String, Object> keyParam = null;
        if(param != null && !TextUtils.isEmpty(key)){
            keyParam = new HashMap<>();
            JSONObject keyObject = param.optJSONObject(key);
            if(keyObject != null){
                Iterator it = keyObject.keys();
                while (it.hasNext()){
                    String name = (String)it.next();
                    keyParam.put(name,keyObject.opt(name));
                }
            }
        }else{
            Logger.w(TAG, "prepareKeyParams() param or key is null");
        }
        return keyParam;
    }


    /**
     * The code is mapped through JsSdkError, and message is appended to that code's standard text
     * before the module name is attached.
     */
    private void sendErrorMessage(INativeContext context,int errorCode,String message){
        if(context != null){
            context.fail(JsSdkError.getStdErrMsg(JsSdkError.getInstance().getCode(errorCode),
                    JsSdkError.getInstance().getMessage(errorCode)+message,MODULE_NAME));
        }
    }

}
