/*
 * Network client whose connections are opened through OkHttp's URL factory instead of the platform
 * one; the SSL factory and hostname verifier are handed to the parent class.
 */
package com.nd.android.smartcan.network;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * <p>file：NetworkClientOkImpl.java</p>
 * <p>：基于OKhttp的请求实现</p>
 */
public class NetworkClientOkImpl extends NetworkClientImpl {

    private OkUrlFactory okUrlFactory = null;


    public NetworkClientOkImpl(SSLSocketFactory sslSocketFactory,HostnameVerifier hostnameVerifier) {
        super(sslSocketFactory,hostnameVerifier);
        this.okUrlFactory = new OkUrlFactory(new OkHttpClient());
    }

    /**
     * The no-argument form passes null for both, which is how NetworkClientManager builds its
     * default client.
     */
    public NetworkClientOkImpl(){
        this (null , null);
    }

    /**
     * 获取一个HttpURLConnection。 当要存在Client层的设置时，使用该函数。可以继承后该函数
     * @param url
     * @return 重写该函数。当有更新的需求时，可以采用继承+重写
     */
    @Override
    protected HttpURLConnection openConnection(URL url) throws IOException {
        return this.okUrlFactory.open(url);
    }

}
