package com.nd.sdp.smartcan.appfactoryjssdk.js;

import com.nd.smartcan.frame.js.IJsModule;

/**
 * 缓存 Dao 的 Js 模块（程序里没有页面调用的方法；页面按 sdp.cacheDao 创建 CacheDaoJsHandler）
 */
public class JsCacheDaoInterface implements IJsModule {

    @Override
    public String getEntryName() {
        return "Maf-CacheDao";
    }
}
