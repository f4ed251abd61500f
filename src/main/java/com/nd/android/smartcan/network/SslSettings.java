/*
 * Carries the SSL socket factory and hostname verifier used to build a network client, and serves
 * as the cache key in NetworkClientManager. Settings built from certificate text get a hashKey
 * derived from that text and the protocol. As a result, two instances built from the same inputs
 * count as equal even though each holds its own factory object.
 */
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.ssl.SslUtil;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * <p>file：SslSettings.java</p>
 * <p>：生成NetworkClientImpl时的参数</p>
 */
public class SslSettings {

    private SSLSocketFactory  sslSocketFactory  = null;
    private HostnameVerifier  hostnameVerifier  = null;

    //HashCode组成的key值
    private int               hashKey           = -1;

    public SslSettings() {
    }

    /**
     * 构造函数。在此时就生成了SSLSocketFactory
     * @param caDataBase64
     * @param protocol
     */
    public SslSettings(String caDataBase64,String protocol) {
       this.sslSocketFactory = SslUtil.createSslSocketFactory(caDataBase64, protocol);

       if ( null!=this.sslSocketFactory ) {
           // A blank or null protocol is hashed as SSL, so null, empty and SSL give the same key;
           // SslUtil still received the original value.
           protocol = (null==protocol || protocol.trim().length()==0 ? "SSL" : protocol );
           this.hashKey = caDataBase64.hashCode() * 31 + protocol.hashCode();
       }
    }

    
    public SSLSocketFactory getSslSocketFactory() {
        return this.sslSocketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return this.hostnameVerifier;
    }

    @Override
    public int hashCode() {
        // Null fields hash to fixed string hashes, so two settings without a factory or verifier
        // hash alike; settings with a certificate-and-protocol key hash by that key, as equals compares.
        int sfHash = (this.hashKey!=-1 ? this.hashKey : null==this.sslSocketFactory ? "sslSocketFactory".hashCode() : this.sslSocketFactory.hashCode());
        int nvHash = (null==this.hostnameVerifier ? "hostnameVerifier".hashCode() : this.hostnameVerifier.hashCode());
        return sfHash * 31 + nvHash;
    }

    @Override
    public boolean equals(Object otherObj) {
        boolean result = false;
        if (this == otherObj) {
            result = true;
        } else if (null!=otherObj && otherObj instanceof SslSettings) {
            SslSettings other = (SslSettings) otherObj;
            // A settings object without a factory never equals one that has a factory.
            if (null==this.getSslSocketFactory() && null!=other.getSslSocketFactory())
                return result;
            if ( this.hashKey!=-1 ) {
                result = this.hashKey==other.hashKey;
            } else if ( null==this.getSslSocketFactory() ) {
                result = null==other.getSslSocketFactory();
            } else {
                result = this.getSslSocketFactory().equals(other.getSslSocketFactory());
            }
            // The hostname verifier is compared by identity, so two distinct verifier objects make
            // settings unequal even when their keys match.
            result = result && (this.getHostnameVerifier()==other.getHostnameVerifier());
        }
        return result;
    }



}
