/*
 * Exposes a cache DAO to JavaScript as the module "sdp.cacheDao". The DAO is chosen once, from the
 * construction JSON handed to setConstructParam. That call has to come before list, nextPage, get
 * or the two cache-clearing calls. Until it has run, or whenever a call's own JSON is null, each
 * of these async methods answers with fail and "incorrect param" and does no other work. The
 * sayHello pair replies without touching the DAO.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import com.nd.sdp.smartcan.appfactoryjssdk.dao.CacheDaoDetail;
import com.nd.sdp.smartcan.appfactoryjssdk.dao.CacheDaoList;
import com.nd.sdp.smartcan.appfactoryjssdk.dao.DefaultJsCacheDao;
import com.nd.sdp.smartcan.appfactoryjssdk.dao.ICacheDaoJsInterface;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import org.json.JSONObject;

/**
 * <ul>
 * <p/>
 * <li>Description 列表／详情Dao的js接口层，
 * 调用者通过mode来指定执行哪种模式 </li>
 * </ul>
 */
public class CacheDaoJsHandler implements IJsModule, IJsNewInstance {
    /**
     * Returned by getEntryName; this is the name the JavaScript side uses to reach the module.
     */
    public static final String MODULE_NAME = "sdp.cacheDao";
    public static final String TAG = CacheDaoJsHandler.class.getSimpleName();
    /**
     * Stays null until setConstructParam gets non-null JSON; a later call with JSON replaces the
     * DAO.
     */
    private ICacheDaoJsInterface iCacheDao = null;

    private static final String MODE_LIST = "list";
    private static final String MODE_DETAIL = "detail";



    public CacheDaoJsHandler() {
    }

    @Override
    public String getEntryName() {
        return MODULE_NAME;
    }

    @Override
    public void setConstructParam(JSONObject jsonObject) {
        // Null JSON leaves any earlier DAO, or null, in place, so later calls still hit the null
        // guard.
        if (jsonObject != null) {

            // optString returns "" for a missing mode, so equals never sees null; "list" picks
            // CacheDaoList, "detail" CacheDaoDetail, and anything else, such as "" or "LIST",
            // picks DefaultJsCacheDao.
            String componentType = jsonObject.optString("mode");
            if (componentType.equals(MODE_LIST)) {
                iCacheDao = new CacheDaoList(jsonObject);
            } else if (componentType.equals(MODE_DETAIL)) {
                iCacheDao = new CacheDaoDetail(jsonObject);
            } else {
                iCacheDao = new DefaultJsCacheDao(jsonObject);
            }
        }
    }

    @JsMethod(sync = false)
    public void list(INativeContext context, JSONObject jsonObject) {

        // The same guard is repeated in every forwarding method. The DAO itself is then
        // responsible for replying through the context.
        if (iCacheDao != null && jsonObject != null) {
            iCacheDao.list(context, jsonObject);
        } else {
            context.fail(ProtocolUtils.getErrorMessage(false, "incorrect param"));
        }
    }

    @JsMethod(sync = false)
    public void nextPage(INativeContext context, JSONObject jsonObject) {

        if (iCacheDao != null && jsonObject != null) {
            iCacheDao.nextPage(context, jsonObject);
        } else {
            context.fail(ProtocolUtils.getErrorMessage(false, "incorrect param"));
        }
    }

    @JsMethod(sync = false)
    public void get(INativeContext context, JSONObject jsonObject) {
        if (iCacheDao != null && jsonObject != null) {
            iCacheDao.get(context, jsonObject);
        } else {
            context.fail(ProtocolUtils.getErrorMessage(false, "incorrect param"));
        }
    }

    @JsMethod(sync = false)
    public void clearListCache(INativeContext context, JSONObject jsonObject) {
        if (iCacheDao != null && jsonObject != null) {
            iCacheDao.clearListCache(context, jsonObject);
        } else {
            context.fail(ProtocolUtils.getErrorMessage(false, "incorrect param"));
        }
    }

    @JsMethod(sync = false)
    public void clearDetailCache(INativeContext context, JSONObject jsonObject) {
        if (iCacheDao != null && jsonObject != null) {
            iCacheDao.clearDetailCache(context, jsonObject);
        } else {
            context.fail(ProtocolUtils.getErrorMessage(false, "incorrect param"));
        }
    }

    @JsMethod
    public String sayHello(INativeContext context, JSONObject jsonObject) {
        Logger.d(TAG, "sayHello is called");
        // A synchronous method: the string is returned directly as the call's result, not sent
        // through the context.
        return "[sync]Hello, this is " + toString();
    }

    @JsMethod(sync = false)
    public void sayHelloAsync(INativeContext context, JSONObject jsonObject) {
        // This greeting is sent through fail, so the JavaScript caller receives it on its failure
        // path.
        context.fail("[Async]Hello js, this is " + this.toString());
    }


}
