/*
 * Process-wide registry that hands out one NetworkClientOkImpl per distinct SslSettings, plus a
 * shared default client for requests without custom SSL settings. Reuse depends on SslSettings
 * equality: two settings built from the same certificate text and protocol compare equal and so
 * receive the same cached client.
 */
package com.nd.android.smartcan.network;

import com.nd.smartcan.commons.util.log.LogUtil;

import java.util.HashMap;

/**
 * <p>file：NetworkClientManager.java</p>
 * <p>：对于自定义SslSettings的时候，使用该类生成</p>
 */
public final class NetworkClientManager {
    /**
     * volatile lets the double-checked locking in getInstance publish the fully built manager to
     * other threads.
     */
    private volatile static NetworkClientManager instance  = null;

    //Key为SslSettings，当这对象的Hash值相同时可以复用，否则创建新的
    private HashMap<SslSettings, NetworkClientOkImpl> clientCache     = new HashMap<SslSettings, NetworkClientOkImpl>();
    private NetworkClientOkImpl   defaultClient = new NetworkClientOkImpl();

    private NetworkClientManager() {
    }

    /**
     * getInstance.
     * @return NetworkClientManager对象
     */
    public static NetworkClientManager getInstance() {
        if (instance == null) {
            synchronized (NetworkClientManager.class) {
                if (instance == null) {
                    instance = new NetworkClientManager();
                }
            }
        }
        return instance;
    }


    /**
     * 根据SslSettings来获取客户端进行网络请求。当SslSettings==null时，则返回默认SslSettings创建的
     * @param sslSetting
     * @return 根据SslSettings来获取NetworkClientOkImpl对象
     */
    public synchronized NetworkClientOkImpl getClient(SslSettings sslSetting) {
        NetworkClientOkImpl sslClient = null;
        // Lookup and insertion both happen inside this synchronized method, so concurrent callers
        // with equal settings get one shared client.
        if ( null==sslSetting ) {
            sslClient = this.defaultClient;
        } else {
            //确定用于创建新的NetworkClientOkImpl的参数
            sslClient = this.clientCache.get(sslSetting);
            if ( null== sslClient) {
                sslClient = new NetworkClientOkImpl(sslSetting.getSslSocketFactory(),sslSetting.getHostnameVerifier());
                this.clientCache.put(sslSetting, sslClient);
                LogUtil.debug("NetworkClientManager","创建了一个新的NetworkClientOkImpl--------------------");
            }
        }
        return sslClient;
    }



}
