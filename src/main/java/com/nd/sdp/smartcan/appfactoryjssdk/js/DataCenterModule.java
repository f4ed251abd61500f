/*
 * Exposes two synchronous JavaScript methods that look up key-value or list data providers
 * matching a filter string and return their names as a JSON array string. The data center is
 * fetched once in setConstructParam and kept in a field, so that call must come before the
 * lookups. Each lookup first runs checkParam, then reads filterName, queries the data center and
 * drops blank names. Failures are never thrown to the caller; they come back as standard error
 * strings built by getJsSdkErrorStr.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IDataCenter;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IKvDataProvider;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IListDataProvider;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsNewInstance;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.JsSdkError;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * IDataCenter Module 注入jssdk
 */
public class DataCenterModule implements IJsNewInstance {
	public static final String MODULE_NAME = "sdp.dataCenter";
    private static final String JSON_FILTERNAME = "filterName";
	private static final String TAG = DataCenterModule.class.getSimpleName();
	private IDataCenter dataCenter;

	public DataCenterModule() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void setConstructParam(JSONObject constructParam) {
		// The construct parameter is ignored. Until this runs, dataCenter stays null and every
		// lookup returns the -1 error.
		dataCenter = AppFactory.instance().getDataCenter();
	}

	/**
	 * Returns null when both checks pass. If dataCenter and param are both null, the -3 error wins
	 * because it is assigned last.
	 */
	private String checkParam(JSONObject param) {
		String error = null;
        if (dataCenter == null) {
            Logger.e(TAG, "dataCenter is null，getKVProviderNames fail");
            error = getJsSdkErrorStr(-1);
        }

        if (param == null) {
            Logger.e(TAG, "param is null");
            error = getJsSdkErrorStr(-3);
        }
        return error;
    }

    /**
     * 获取根据filterName指定的实现了IKvDataProvider接口对象的名字集合
     *
     * @param nativeCxt
     * @param param     {"filterName":"接口过滤字串"}
     * @return 数据提供者名字集合的json字串，失败时返回错误信息
     */
    @JsMethod(sync = true)
    public String getKVProviderNames(INativeContext nativeCxt, JSONObject param) {
        String error = checkParam(param);
        if (error != null) {
            return error;
        }

        // optString gives an empty string for a missing key, so a missing filterName and an empty
        // one both end in the -4 error.
        String filterName = param.optString(JSON_FILTERNAME);
        if (TextUtils.isEmpty(filterName)) {
            Logger.e(TAG, "filterName is null ， getKVProviderNames fail");
            error = getJsSdkErrorStr(-4);
            return error;
        }

        try {
            List<IKvDataProvider> list = dataCenter.queryKvProviderByFilter(filterName);
            // A filter that matches nothing gets the same -4 code as a missing filter.
            if (list == null || list.isEmpty()) {
                error = getJsSdkErrorStr(-4);
                Logger.e(TAG, "the list has get is empty  ， getKVProviderNames fail");
                return error;
            }

            List<String> ls = new ArrayList<String>();
            // Blank names are logged and skipped. If every provider has a blank name, for example
            // two providers both named "", the result is -1 rather than -4.
            for (IKvDataProvider kv : list) {
                String name = kv.getProviderName();
                if (TextUtils.isEmpty(name)) {
                    Logger.e(TAG, "providerName is null");
                    continue;
                }
                ls.add(name);
            }

            if (ls.isEmpty()) {
                Logger.e(TAG, "the providerName list has get is empty ,getKVProviderNames fail");
                error = getJsSdkErrorStr(-1);
                return error;
            }

            // For providers named "a" and "b", this returns a JSON array string holding those two
            // names.
            return JsonUtils.list2jsonStr(ls);
        } catch (Exception e) {
            Logger.e(TAG, " getKVProviderNames fail " + e.getMessage());
            error = getJsSdkErrorStr(-1);
            return error;
        }
    }

    /**
     * 获取根据filterName指定的实现了IListDataProvider接口对象的名字集合
     *
     * @param nativeCxt
     * @param param     {"filterName":"接口过滤字串"}
     * @return 数据提供者名字集合的json字串，失败时返回错误信息
     */
    @JsMethod(sync = true)
    public String getListProviderNames(INativeContext nativeCxt, JSONObject param) {
        // Mirrors getKVProviderNames step for step with list providers, and returns the same error
        // codes in the same cases.
        String error = checkParam(param);
        if (error != null) {
            return error;
        }

        String filterName = param.optString(JSON_FILTERNAME);
        if (TextUtils.isEmpty(filterName)) {
            Logger.e(TAG, "filterName is null ， getListProviderNames fail");
            error = getJsSdkErrorStr(-4);
            return error;
        }

        try {
            List<IListDataProvider> list = dataCenter.queryListProviderByFilter(filterName);
            if (list == null || list.isEmpty()) {
                Logger.e(TAG, "the list has get is empty， getListProviderNames fail");
                error = getJsSdkErrorStr(-4);
                return error;
            }

            List<String> ls = new ArrayList<String>();
            for (IListDataProvider lp : list) {
                String name = lp.getProviderName();
                if (TextUtils.isEmpty(name)) {
                    Logger.e(TAG, "providerName is empty");
                    continue;
                }
                ls.add(name);
            }
            if (ls.isEmpty()) {
                Logger.e(TAG, "the list has get is empty  ， getListProviderNames fail");
                error = getJsSdkErrorStr(-1);
                return error;
            }
            return JsonUtils.list2jsonStr(ls);
        } catch (Exception e) {
            Logger.e(TAG, "getListProviderNames fail " + e.getMessage());
            error = getJsSdkErrorStr(-1);
            return error;
        }
    }

    /**
     * Turns the standard error object, tagged with this module's name, into a string. This lets
     * errors travel through the same String return as a success result, so callers must tell the
     * two apart by content.
     */
    private String getJsSdkErrorStr(int errCode) {
        return JsSdkError.getStdErrMsg(errCode, MODULE_NAME).toString();
    }
}
