/*
 * Parses a cache DAO's JSON config once, in the constructor, into protected fields that subclasses
 * use to build their DAO. Every interface method gets a default that fails the script call, except
 * getTraceId(), which returns null, so subclasses override only the calls their mode supports.
 * Helpers turn a call's options and bind objects into plain maps for the DAO.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.dao;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.INativeContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultJsCacheDao implements ICacheDaoJsInterface {
    private static final String TAG = DefaultJsCacheDao.class.getSimpleName();
    String  guid = UUID.randomUUID().toString();
    protected String _apiId_ns = "";
    protected String _apiId_name = "";
    protected String _type = "cacheProxy";
    /**
     * These defaults stand whenever the config lacks the matching key or parsing stops before
     * reaching it.
     */
    protected int _expire = 600;
    protected int _pagesize = 10;
    protected String _key_field = "";
    protected String _sort_field = "";
    protected String _url = "";
    protected int _lastpage_condition = 1;
    protected boolean _languageSensitive = false;
    protected boolean _no_authorization = false;
    protected String _mode = "";


    /**
     * Kept as given; a null config leaves every field at its default.
     */
    final JSONObject mParam;

    public DefaultJsCacheDao(JSONObject param){
        mParam = param;
        parseParam();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Each key is read only when present, so an absent key never overwrites a default.
     */
    private void parseParam(){
        JSONObject param = mParam;
        if(param == null){
            return;
        }
        try {
            if(param.has(DaoConstants.KEY_TYPE))
            {
                _type = param.getString(DaoConstants.KEY_TYPE);
            }
            if(param.has(DaoConstants.KEY_APIID)){
                JSONObject api = param.getJSONObject(DaoConstants.KEY_APIID);
                if(api.has(DaoConstants.KEY_APIID_NS)){
                    _apiId_ns = api.getString(DaoConstants.KEY_APIID_NS);
                }
                if(api.has(DaoConstants.KEY_APIID_NAME)) {
                    _apiId_name = api.getString(DaoConstants.KEY_APIID_NAME);
                }
            }
            if(param.has(DaoConstants.KEY_MODE)){
                _mode = param.getString(DaoConstants.KEY_MODE);
            }
            if(param.has(DaoConstants.KEY_PAGESIZE)){
                _pagesize = param.getInt(DaoConstants.KEY_PAGESIZE);
            }

            if(param.has(DaoConstants.KEY_RESPONSE_FIELD)){
                JSONObject response_field = param.getJSONObject(DaoConstants.KEY_RESPONSE_FIELD);
                if(response_field.has(DaoConstants.KEY_KEY_FIELD)){
                    _key_field = response_field.getString(DaoConstants.KEY_KEY_FIELD);
                }
                if(response_field.has(DaoConstants.KEY_SORT_FIELD)){
                    _sort_field = response_field.getString(DaoConstants.KEY_SORT_FIELD);
                }
            }
            if(param.has(DaoConstants.KEY_API)){
                JSONObject api = param.getJSONObject(DaoConstants.KEY_API);
                if(api.has(DaoConstants.KEY_URL)){
                    _url = api.getString(DaoConstants.KEY_URL);
                }
            }
            if(param.has(DaoConstants.KEY_LAST_PAGE_CONDITION)){
                _lastpage_condition = param.getInt(DaoConstants.KEY_LAST_PAGE_CONDITION);
            }
            if(param.has(DaoConstants.KEY_LANGUAGE_SENSITIVE)){
                _languageSensitive = param.getBoolean(DaoConstants.KEY_LANGUAGE_SENSITIVE);
            }

            if(param.has(DaoConstants.KEY_EXPIRE)){
                _expire = param.getInt(DaoConstants.KEY_EXPIRE);
            }
            if(param.has(DaoConstants.KEY_NO_AUTH)){
                // optBoolean yields false rather than throwing when the value isn't a boolean,
                // unlike the getters above.
                _no_authorization = param.optBoolean(DaoConstants.KEY_NO_AUTH);
            }
        }
        catch (JSONException e){
            // A JSONException, for example apiId holding a string instead of an object, ends
            // parsing at that key: earlier fields keep their parsed values, later ones keep
            // defaults, and construction still succeeds.
            e.printStackTrace();
        }

    }

    @Override
    public void list(INativeContext context, JSONObject param){
        Logger.v(TAG, "list-default-doNothing");
        // Failing the call lets a detail DAO asked to list report an error to the script instead
        // of never answering.
        context.fail("This is not a list cachedao");
    }

    @Override
    public void nextPage(INativeContext context, JSONObject param){
        Logger.v(TAG, "nextPage-default-doNothing");
        context.fail("This is not a list cachedao");
    }

    @Override
    public void get(INativeContext context, JSONObject param){
        Logger.v(TAG, "get-default-doNothing");
        context.fail("This is not a detail cacheDao");
    }

    @Override
    public void clearListCache(INativeContext context, JSONObject param){
        Logger.v(TAG, "clearListCache-default-doNothing");
        context.fail("This is not a list cachedao");
    }

    @Override
    public void clearDetailCache(INativeContext context, JSONObject param){
        Logger.v(TAG, "clearDatailCache-default-doNothing");
        context.fail("This is not a detail cacheDao");
    }

    @Override
    public String getTraceId(){
        Logger.v(TAG, "getTraceId-default-doNothing");
        // Subclasses replace this with their cache DAO's trace id.
        return null;
    }

    /**
     * Copies every top-level entry of param.options into a new map, then adds
     * _maf_no_authorization from the config only if options didn't set it, so a per-call value
     * wins. Example: config true with options {} gives {_maf_no_authorization: true}; options
     * {_maf_no_authorization: false} keeps false. A null param or absent options yields just that
     * one entry.
     */
    protected Map<String, Object> prepareOptions(JSONObject param){
        Map<String, Object> options = new HashMap<String, Object>();
        if(param != null){
            JSONObject optionsJson = param.optJSONObject(DaoConstants.KEY_OPTIONS);
            if(optionsJson != null){
                Iterator<String> keys = optionsJson.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    options.put(key, optionsJson.opt(key));
                }
            }
        }
        if(!options.containsKey(DaoConstants.KEY_NO_AUTH)){
            options.put(DaoConstants.KEY_NO_AUTH, _no_authorization);
        }
        return options;
    }


    /**
     * param must be non-null here; a missing or non-object bind yields an empty map.
     */
    protected Map<String, Object> prepareUriParamMap(JSONObject param){
        JSONObject bindJson = param.optJSONObject(DaoConstants.KEY_BIND);
        Map<String, Object> params = new HashMap<String, Object>();
        if(bindJson != null){
            Iterator<String> keys = bindJson.keys();
            while (keys.hasNext()){
                String key = keys.next();
                params.put(key, bindJson.opt(key));
            }
        }
        return params;
    }

    /**
     * Returns the bind object itself, so changes to the result show in param; only a missing bind
     * gets a new empty object.
     */
    protected JSONObject prepareUriParam(JSONObject param){
        JSONObject uriParam = param.optJSONObject(DaoConstants.KEY_BIND);
        if(uriParam == null){
            uriParam = new JSONObject();
        }
        return uriParam;
    }
}
