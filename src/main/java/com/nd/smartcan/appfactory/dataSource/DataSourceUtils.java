/*
 * Builds the data source a component uses for one configured object key. getDataSource reads the
 * component's data-source config, parses that key's entry into a DataSourceDefine and a cache Api,
 * resolves a leading {component.key} host placeholder in the URL from service config, gathers
 * alias source names, and returns a detail or list source. Configuration or parse problems are
 * logged and give null instead of an exception. extractKey and replaceHostInApi are public and can
 * also be called on their own.
 */
package com.nd.smartcan.appfactory.dataSource;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.js.IDataSource;
import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.frame.model.DataSourceDefine;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据源工具：按组件的数据源配置取数据源，替换接口地址中的服务主机占位
 */
public final class DataSourceUtils {
    private static final String TAG = "DataSourceUtils";
    /**
     * Matches a whole value of the form ${name}, capturing name; e.g. "${title}" gives title.
     */
    private static final Pattern VAR_HOLDER = Pattern.compile("^\\$\\{([^}]+)\\}$");
    /**
     * Matches a placeholder at the start of a URL, capturing a component part without dots and a
     * key part that may contain them; e.g. "{a.b.c}/x" gives a and b.c.
     */
    private static final Pattern HOST_HOLDER = Pattern.compile("^\\{([^}.]+)\\.([^}]+)\\}");

    private DataSourceUtils() {
    }

    /**
     * 组件数据源配置（/app/datasources.json 中组件 properties 的 objectKey 项，DataSourceDefine 的 JSON，
     * 接口地址可含 {组件名.服务键}，可带别名 alias）对应的数据源：mode 为 detail 时是详情数据源，
     * 否则是列表数据源；没有 apiId 时缓存以 组件id/objectKey 为名。组件没有这项配置时为 null
     */
    public static IDataSource getDataSource(Context context, String componentId, String objectKey, String key, int action) {
        ConfigManager configManager = AppFactory.instance().getConfigManagerImp();
        // A missing config manager or bean leaves define null, which leads to the null return
        // below.
        IConfigBean bean = configManager == null ? null : configManager.getDataSourceBean(componentId);
        JSONObject define = null;
        DataSourceDefine dataSourceDefine = null;
        Api api = null;
        try {
            define = bean == null ? null : new JSONObject(bean.toJsString()).optJSONObject(objectKey);
            if (define != null) {
                dataSourceDefine = JsonData.getMapper().readValue(define.toString(), DataSourceDefine.class);
                // When apiId is present, its string value is itself parsed as JSON into an Api;
                // otherwise the cache is named from the component id and the object key.
                api = define.has("apiId") ? JsonData.getMapper().readValue(define.getString("apiId"), Api.class)
                        : new Api(componentId, objectKey);
            }
        } catch (Exception e) {
            // Malformed JSON or a mapper failure ends here with null.
            Logger.w(TAG, "组件 " + componentId + " 的数据源配置有误 " + e.getMessage());
            return null;
        }
        if (dataSourceDefine == null) {
            Logger.w(TAG, "组件 " + componentId + " 没有数据源配置 " + objectKey);
            return null;
        }
        // The Api is attached to the define and the URL is replaced with its host-resolved form,
        // so the data source sees only the resolved endpoint.
        dataSourceDefine.withApiId(api).withApi(replaceHostInApi(dataSourceDefine.getApi()));
        List<String> keys = new ArrayList<String>();
        // At level 1 only top-level string aliases count; nested alias objects are passed down at
        // level 0 and add nothing.
        extractKey(new HashMap<String, String>(), keys, define.optJSONObject("alias"), 1);
        // Any mode other than exactly detail, including none, gives a list source.
        return "detail".equals(define.optString("mode")) ? new DetailDataSource(api, dataSourceDefine, keys)
                : new ListDataSource(api, dataSourceDefine, keys);
    }

    /**
     * 组件（控件）某属性的数据源
     */
    public static IDataSource getDataSource(Context context, String componentId, String objectKey) {
        return getDataSource(context, componentId, objectKey, null, 0);
    }

    /**
     * 从别名配置 {"新名": "${原名}"}（或 {"新名": "原名"}）取出原名列表 keys，并记下原名到新名的对应 reval；
     * level 大于 1 时也取下一层对象中的别名
     */
    public static void extractKey(Map<String, String> reval, List<String> keys, JSONObject alias, int level) {
        // level counts the object layers still read: at level 2, {"a": {"b": "${c}"}} adds c to
        // keys and maps c to b in reval.
        if (alias == null || level < 1) {
            return;
        }
        Iterator<String> names = alias.keys();
        while (names.hasNext()) {
            String name = names.next();
            Object value = alias.opt(name);
            if (value instanceof JSONObject) {
                extractKey(reval, keys, (JSONObject) value, level - 1);
            } else if (value instanceof String) {
                String raw = (String) value;
                Matcher matcher = VAR_HOLDER.matcher(raw);
                // Values without the ${} wrapper are used as they are, so "title" and "${title}"
                // both add title; values that are neither strings nor objects are skipped.
                if (matcher.matches()) {
                    raw = matcher.group(1);
                }
                keys.add(raw);
                // A source name aliased twice appears twice in keys, but reval keeps only the
                // later alias.
                reval.put(raw, name);
            }
        }
    }

    /**
     * "{组件名.服务键}/path" 中的占位换成该组件服务配置中的地址；找不到时原样返回
     */
    public static String replaceHostInApi(String api) {
        if (api == null) {
            return null;
        }
        Matcher matcher = HOST_HOLDER.matcher(api);
        // The pattern is anchored at the start, so only a leading placeholder is replaced; find
        // leaves matcher.end pointing just after it.
        if (!matcher.find() || AppFactory.instance().getConfigManager() == null) {
            return api;
        }
        IConfigBean bean = AppFactory.instance().getConfigManager().getServiceBean(matcher.group(1));
        String host = bean == null ? null : bean.getProperty(matcher.group(2));
        // Example: "{svc.host}/list" whose service svc has host property H gives H + "/list"; a
        // missing bean or property returns the URL unchanged.
        return host == null ? api : host + api.substring(matcher.end());
    }
}
