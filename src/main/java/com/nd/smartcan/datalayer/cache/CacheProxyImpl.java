/*
 * Default CacheProxy, reading the parsed JSON response. List data is the first list-valued entry
 * of a top-level object, or the top-level array itself; global data is every non-list entry.
 * Message, tick and deleted items come from fixed keys of mResponseJson, and headers are exposed
 * by lower-case name.
 */
package com.nd.smartcan.datalayer.cache;

import android.util.Log;

import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.commons.util.language.JsonUtils;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 构造缓存代理实现
 */
public class CacheProxyImpl extends CacheProxy {
	
	private static final String TAG="CacheProxyImpl";
	
	@Override
	protected List<Object> getListDataFromResponse() {
		List<Object> retList = new ArrayList<Object>();
		JsonData jd = this.httpClient().getResponseParser();
		if(jd.isMap()){
			Map<String, Object> dict =  jd.getMap();
			Set<String> keys = dict.keySet();
			//取第一个列表类型的值作为列表数据
			for (String key : keys) {
				Object value = dict.get(key);
				if(value instanceof List){
					retList.addAll((List<? extends Object>) value);
					Log.d(TAG, "getListDataFromResponse," +  " add Key =" + key);
					break; 
				}
			}
			
		}else{
			retList = jd.getList();
		}
		
		return retList;
	}
	
	@Override
	protected Map<String, Object> getListGlobalFromResponse() {
		Map<String, Object> result = new HashMap<String, Object>();
		Map<String, Object> responseMap = this.httpClient().getResponseMap();
		
		Set<String> keys = responseMap.keySet();
		for (String key : keys) {
			Object value = responseMap.get(key);
			// Non-list entries become global data, e.g. {"items":[...],"total":5} gives
			// {"total":5}.
			if( !(value instanceof List) ){
				result.put(key, value);
			}
			
		}

        return result;
    }

    @Override
    protected String getDetailFromResponse() 
    {
        return mHttpClient.getResponseString();
    }

    @Override
    protected String getErrorMsgFromResponse() 
    {
        // Returns "" when the response has no "Msg".
        return JsonUtils.getString(mResponseJson, "Msg", "");
    }

    @Override
    protected long getResponseTick() {
        // Returns 0 when "update_time" is absent.
        return JsonUtils.getLong(mResponseJson, "update_time", 0L);
    }

    @Override
    public Map<String, Object> getHeader() {
        // The response's headers by lower-case name; inform_tick as the Long that cacheResult reads.
        Map<String, Object> headers = new HashMap<String, Object>();
        if (mHttpClient.getResponse() != null) {
            for (Header header : mHttpClient.getResponse().getAllHeaders()) {
                // Headers that differ only in case collapse into one entry, and the last value
                // read wins.
                headers.put(header.getName().toLowerCase(), header.getValue());
            }
        }
        if (headers.containsKey(kHeaderFieldInformTick)) {
            // A non-numeric header value throws NumberFormatException here.
            headers.put(kHeaderFieldInformTick, Long.valueOf((String) headers.get(kHeaderFieldInformTick)));
        }
        return headers;
    }

    @Override
    protected String getDeletedFromResponse() {
        // Returns "" when "delete_items" is absent.
        return JsonUtils.getString(mResponseJson, "delete_items", "");
    }
	
	
}
