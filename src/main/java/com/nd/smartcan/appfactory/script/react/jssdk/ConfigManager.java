/*
 * Gives JS code, under the entry name ndConfigManager, one asynchronous call that refreshes a
 * component's light config. It then returns the service, component, page and widget configs
 * together. The component id comes from the JS context, and the widget and page ids come from
 * params. Each section is parsed in its own try block, so a bad section falls back to null, to an
 * empty object, or to a partial widget map without failing the call. Only a missing app config
 * manager makes the call fail.
 */
package com.nd.smartcan.appfactory.script.react.jssdk;

import com.nd.android.react.wrapper.JsNativeContext;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.script.config.LightConfigManager;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Config的Js封装类
 */
public class ConfigManager implements IJsModule{

    public ConfigManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * JS code reaches this module under this entry name.
     */
    @Override
    public String getEntryName() {
        return "ndConfigManager";
    }


    @JsMethod(sync = false)
    public void updateConfig(JsNativeContext cxt, JSONObject params) {
        // The context value must be a String, or the cast throws ClassCastException.
        String componentId = (String) cxt.getValue("component_id");
        LightConfigManager lightConfigManager = new LightConfigManager(cxt.getContext(),
                componentId, 1,null);
        // The refresh runs before any config bean is read below.
        lightConfigManager.refresh();

        IConfigManager configManager = AppFactory.instance().getConfigManager();
        if (configManager == null) {
            Logger.e(ConfigManager.class, "iConfigManager is null");
            // This is the only path that calls fail; every other problem still ends in success.
            cxt.fail(ProtocolUtils.getErrorMessage(false, "Config System error: ConfigManager is null"));
            return;
        }

        IConfigBean serviceConfigBean = configManager.getServiceBean(componentId);
        JSONObject serviceConfig;
        try {
            // A parse failure leaves serviceConfig null, unlike componentConfig, which falls back
            // to an empty object.
            serviceConfig = new JSONObject(serviceConfigBean.toJsString());
        } catch (JSONException e) {
            e.printStackTrace();
            serviceConfig = null;
        }

        JSONObject componentConfig;
        IConfigBean componentConfigBean = configManager.getComponentConfigBean(componentId);
        try {
            componentConfig = new JSONObject(componentConfigBean.toJsString());
        } catch (JSONException e) {
            // An unparsable component config becomes an empty object, so componentConfig is never
            // null.
            componentConfig = new JSONObject();
            e.printStackTrace();
        }

        JSONObject pageConfig = null;
        try {
            // A missing pageId throws JSONException before any lookup, so pageConfig stays null.
            IConfigBean pageConfigBean = configManager.getPageConfigBean(params.getString("pageId"));
            pageConfig = new JSONObject(pageConfigBean.toJsString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject widgetsConfig = new JSONObject();
        try {
            JSONArray jsonArray = params.getJSONArray("widgetIds");
            // One try block covers the whole loop, so the first failure stops it. With ids
            // [w1,w2,w3] and w2 unparsable, only w1 is returned.
            for(int i = 0; i<jsonArray.length(); i++){
                String widgetId = jsonArray.getString(i);
                IConfigBean widgetConfigBean = configManager.getWidgetBean(widgetId);
                widgetsConfig.put(widgetId, new JSONObject(widgetConfigBean.toJsString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject resp = new JSONObject();
        try {
            // org.json removes a key put with a null value, so a null serviceConfig or pageConfig
            // is left out of the response instead of sent as null.
            resp.put("serviceConfig", serviceConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            resp.put("componentConfig", componentConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            resp.put("pageConfig", pageConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            resp.put("widgetsConfig", widgetsConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after any fallbacks, so partial configs are still reported as success.
        cxt.success(resp);

    }

}
