/*
 * Gives H5 pages asynchronous REST calls (get, post, put, patch and delete) through JSRestDao.
 * Each method reads the uri, id, param and data strings from the request and fails with code 600
 * if the request or the uri is missing. Otherwise it creates a fresh JSRestDao and passes it the
 * options from getOption. Outcomes go back through the context's success and fail callbacks, not
 * through a return value. On success the response body is wrapped with code 200; on DaoException
 * the failure JSON comes from RestDaoUtils.returnError.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.smartcan.appfactoryjssdk.dao.RestDaoUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.dao.JSRestDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsRestDaoInterface implements IJsModule{

	/**
	 * One string holding two comma-separated names, returned as is by getEntryName.
	 */
	private static final String MODULE_NAME = "Maf-RestDao,sdp.restDao";
    private static final String TAG = "JsRestDaoInterface";
    private static final int SUCCESS_CODE = 200;
    private static final int ERROR_CODE = 600;
    private static final int ERROR_CODE_RESULT_NULL = 666;

    public JsRestDaoInterface() {
        // 保留对 Hack 类的引用，该分支永不执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 取出参数中的options，未设置 _maf_no_authorization 时默认为 false
     * @param params 参数
     * @return options参数
     */
    public static Map<String, Object> getOption(JSONObject params){
        // Copies each entry of params.options unchanged, so {"options":{"timeout":5}} gives
        // {timeout=5, _maf_no_authorization=false}; a null params or a missing options object
        // gives a map holding only the default flag, and a value the caller supplies for the flag
        // is kept.
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            JSONObject jsonObject = params.optJSONObject("options");
            if (jsonObject != null) {
                Iterator<String> iterator = jsonObject.keys();
                String key;
                while (iterator.hasNext()){
                    key = iterator.next();
                    map.put(key, jsonObject.opt(key));
                }
            }
        }
        if (!map.containsKey("_maf_no_authorization")) {
            map.put("_maf_no_authorization", false);
        }
        return map;
    }
	/**
	 * Runs asynchronously; optString yields "" for absent fields, so id and param reach the dao as
	 * empty strings, never null.
	 */
	@JsMethod(sync = false)
	public void get(INativeContext mNativeContext, JSONObject data){
        if (data== null) {
            Logger.w(TAG, "param is null");
            mNativeContext.fail(returnString(ERROR_CODE, "param is null"));
        } else {
            String uri = data.optString("uri");
            String id = data.optString("id");
            String param = data.optString("param");
            // A uri made only of whitespace counts as missing.
            if (isEmpty(uri)) {
                Logger.w(TAG, "uri is null");
                mNativeContext.fail(returnString(ERROR_CODE, "uri is null"));
            } else {
                JSRestDao mJsRestDao = new JSRestDao();
                try {
                    // The dao's response string is wrapped with code 200 before it reaches the
                    // page.
                    mNativeContext.success(returnString(SUCCESS_CODE, mJsRestDao.get(uri, id, param, getOption(data))));
                } catch (DaoException e) {
                    Logger.e(TAG, e.getMessage());
                    // The failing dao instance is passed along so the error JSON can draw on its
                    // state.
                    mNativeContext.fail(returnError(e, mJsRestDao));
                }
            }
        }

	}

	/**
	 * Sends the request field "data" as the body; post takes no id, and its dao call takes param
	 * before the body.
	 */
	@JsMethod(sync = false)
	public void post(INativeContext mNativeContext, JSONObject data){
        if (data== null) {
            Logger.w(TAG, "param is null");
            mNativeContext.fail(returnString(ERROR_CODE, "param is null"));
        } else {
            String uri = data.optString("uri");
            String json = data.optString("data");
            String param = data.optString("param");
            if (isEmpty(uri)) {
                Logger.w(TAG, "uri is null");
                mNativeContext.fail(returnString(ERROR_CODE, "uri is null"));
            } else {
                JSRestDao mJsRestDao = new JSRestDao();
                try {
                    mNativeContext.success(returnString(SUCCESS_CODE, mJsRestDao.post(uri, param, json, getOption(data))));
                } catch (DaoException e) {
                    Logger.e(TAG, e.getMessage());
                    mNativeContext.fail(returnError(e, mJsRestDao));
                }
            }
        }
	}

	/**
	 * Like post but also passes id, ahead of param and body.
	 */
	@JsMethod(sync = false)
	public void put(INativeContext mNativeContext, JSONObject data){
        if (data== null) {
            Logger.w(TAG, "param is null");
            mNativeContext.fail(returnString(ERROR_CODE, "param is null"));
        } else {
            String uri = data.optString("uri");
            String json = data.optString("data");
            String param = data.optString("param");
            String id = data.optString("id");
            if (isEmpty(uri)) {
                Logger.w(TAG, "uri is null");
                mNativeContext.fail(returnString(ERROR_CODE, "uri is null"));
            } else {
                JSRestDao mJsRestDao = new JSRestDao();
                try {
                    mNativeContext.success(returnString(SUCCESS_CODE, mJsRestDao.put(uri, id, param, json, getOption(data))));
                } catch (DaoException e) {
                    Logger.e(TAG, e.getMessage());
                    mNativeContext.fail(returnError(e, mJsRestDao));
                }
            }
        }
	}

	/**
	 * Same fields and argument order as put, sent as a PATCH.
	 */
	@JsMethod(sync = false)
	public void patch(INativeContext mNativeContext, JSONObject data){
        if (data== null) {
            Logger.w(TAG, "param is null");
            mNativeContext.fail(returnString(ERROR_CODE, "param is null"));
        } else {
            String uri = data.optString("uri");
            String json = data.optString("data");
            String param = data.optString("param");
            String id = data.optString("id");
            if (isEmpty(uri)) {
                Logger.w(TAG, "uri is null");
                mNativeContext.fail(returnString(ERROR_CODE, "uri is null"));
            } else {
                JSRestDao mJsRestDao = new JSRestDao();
                try {
                    mNativeContext.success(returnString(SUCCESS_CODE, mJsRestDao.patch(uri, id, param, json, getOption(data))));
                } catch (DaoException e) {
                    Logger.e(TAG, e.getMessage());
                    mNativeContext.fail(returnError(e, mJsRestDao));
                }
            }
        }
	}

	/**
	 * Same fields as get: uri, id and param, with no body.
	 */
	@JsMethod(sync = false)
	public void delete(INativeContext mNativeContext, JSONObject data){
        if (data== null) {
            Logger.w(TAG, "param is null");
            mNativeContext.fail(returnString(ERROR_CODE, "param is null"));
        } else {
            String uri = data.optString("uri");
            String id = data.optString("id");
            String param = data.optString("param");
            if (isEmpty(uri)) {
                Logger.w(TAG, "uri is null");
                mNativeContext.fail(returnString(ERROR_CODE, "uri is null"));
            } else {
                JSRestDao mJsRestDao = new JSRestDao();
                try {
                    mNativeContext.success(returnString(SUCCESS_CODE, mJsRestDao.delete(uri, id, param, getOption(data))));
                } catch (DaoException e) {
                    Logger.e(TAG, e.getMessage());
                    mNativeContext.fail(returnError(e, mJsRestDao));
                }
            }
        }
	}

	/**
	 * If RestDaoUtils.returnResult throws, the empty object made first is returned, so callbacks
	 * never receive null from here.
	 */
	public JSONObject returnString(int code ,String content ){
		JSONObject returnObject = new JSONObject();
		try {
			returnObject = RestDaoUtils.returnResult(code, content);
		} catch (JSONException e) {
		    Logger.e(TAG, e.getMessage());
		}
		return returnObject;
	}

	/**
	 * Same fallback as returnString: a JSONException yields an empty object instead of null.
	 */
	public static JSONObject returnError(DaoException e, JSRestDao mJsRestDao){
		JSONObject msg = new JSONObject();
		try {
			msg = RestDaoUtils.returnError(e, mJsRestDao);
		} catch (JSONException e1) {
		    Logger.e(TAG, e1.getMessage());
		}
		return msg;
	}

	/**
	 * True for null, "" or whitespace-only strings such as "  ".
	 */
	public static boolean isEmpty(String string){
		if (string == null || string.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Hands the framework the MODULE_NAME string.
	 */
	@Override
	public String getEntryName() {
		return MODULE_NAME;
	}

}
