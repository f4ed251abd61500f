/*
 * Serves script calls in cache-backed list mode with paging. The base constructor parses the JSON
 * config; prepareDao then builds one XCacheDao whose list define carries the parsed expiry, page
 * size and url, plus key and sort fields only when configured. list() starts a listing with the
 * call's bind map, options and force flag. nextPage() continues on the same DAO with fresh options
 * and no bind map. Detail calls fall through to the base class, which fails them.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.dao;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.Map;

import org.json.JSONObject;

public class CacheDaoList extends DefaultJsCacheDao {
    static final String TAG = CacheDaoList.class.getSimpleName();
    XCacheDao mCacheDao = null;

    public CacheDaoList(JSONObject param){
        super(param);
        prepareDao(param);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void prepareDao(JSONObject param){
        Logger.v(TAG, "prepareDao");
        mCacheDao = new XCacheDao();
    }

    class XCacheDao extends CacheDao<String> {
        public XCacheDao(){
            this.setApi(new Api(_apiId_ns, _apiId_name, _languageSensitive));
            Logger.v(TAG, "api=" + getApi().toString());
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected String getResourceUri() {
            return null;
        }

        @Override
        protected DataSourceDefine getDefaultListDefine(){
            Logger.v(TAG, "XCacheDao.getDefaultListDefine");
            DataSourceDefine define = super.getDefaultListDefine();
            define.withExpire(_expire)
                    .withPagesize(_pagesize)
                    .withMode("list")
                    .withApi(_url)
                    .withType("cacheProxy");
            // An empty string is the base default, meaning response_field gave no key field; the
            // define then keeps whatever the base built for it.
            if(!_key_field.isEmpty()){
                define.withKeyField(_key_field);
            }
            if(!_sort_field.isEmpty()){
                define.withSortField(_sort_field);
            }
            return define;
        }
    }

    @Override
    public void list(INativeContext context, JSONObject param) {
        Logger.v(TAG, "list");
        Map<String, Object> params = prepareUriParamMap(param);
        Map<String, Object> options = prepareOptions(param);
        mCacheDao.setListOptions(options);

        // force comes from optBoolean, so a missing key means false.
        mCacheDao.list(new XListDataRetrieveListener(context, mCacheDao),
                params,
                param.optBoolean("force"));
    }

    @Override
    public void nextPage(INativeContext context, JSONObject param){
        Map<String, Object> options = prepareOptions(param);
        // Defaults _maf_merge_previous_data to false when the caller's options leave it out; a
        // value the caller supplied is kept as given.
        if(options.get("_maf_merge_previous_data") == null){
            options.put("_maf_merge_previous_data", false);
        }
        mCacheDao.setListOptions(options);
        mCacheDao.nextPage(new XListDataRetrieveListener(context, mCacheDao));
    }

    @Override
    public void clearListCache(INativeContext context, JSONObject param){
        // Reports success with an empty string once the list cache has been cleared.
        mCacheDao.clearListCache();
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
