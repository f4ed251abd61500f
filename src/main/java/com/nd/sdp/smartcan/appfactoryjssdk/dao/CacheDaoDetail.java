/*
 * Serves script calls in cache-backed detail mode. The base constructor parses the JSON config,
 * then one XCacheDao is built whose Api and detail define come from those parsed fields. get()
 * passes the call's bind map, options and force flag to that DAO, and the result goes to a
 * listener tied to the script context. List-style calls fall through to the base class, which
 * fails them.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.dao;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.Map;

import org.json.JSONObject;

public class CacheDaoDetail extends DefaultJsCacheDao{
    static final String TAG = CacheDaoDetail.class.getSimpleName();
    XCacheDao mCacheDao = null;

    public CacheDaoDetail(JSONObject param){
        super(param);
        // Must follow super(param), because XCacheDao reads the fields parseParam() has already
        // filled in.
        prepareDao(param);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void prepareDao(JSONObject param){
        mCacheDao = new XCacheDao();
    }

    class XCacheDao extends CacheDao<String> {
        public XCacheDao(){
            this.setApi(new Api(_apiId_ns, _apiId_name, _languageSensitive));
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected String getResourceUri() {
            return null;
        }

        @Override
        protected DataSourceDefine getDefaultDetailDefine(){
            DataSourceDefine define = super.getDefaultDetailDefine();
            // With no expire key in the config, the base default of 600 is what ends up in the
            // define.
            define.withExpire(_expire)
                    .withMode("detail")
                    .withApi(_url)
                    .withType("cacheProxy");
            return define;
        }
    }

    @Override
    public void get(INativeContext context, JSONObject param){
        Map<String, Object> params = prepareUriParamMap(param);
        Map<String, Object> options = prepareOptions(param);
        // Options are set on the DAO just before each get, so each call carries its own options;
        // force is false when absent.
        mCacheDao.setDetailOptions(options);

        mCacheDao.get(new XDataRetrieveListener(context, mCacheDao),
                params,
                param.optBoolean("force"));
    }

    @Override
    public void clearDetailCache(INativeContext context, JSONObject param){
        mCacheDao.clearDetailCache();
        // Reports success with an empty string once the detail cache has been cleared.
        context.success("");
    }

    @Override
    public String getTraceId(){
        if(mCacheDao != null){
            return mCacheDao.getTraceId();
        }
        return super.getTraceId();
    }
}
