/*
 * Adapts a ClientResource to the security layer's request interfaces: it exposes the normalized
 * URL, method, host and path for signing, and routes headers set by that layer back into the
 * resource, turning Cookie headers into cookies.
 */
package com.nd.smartcan.core.restful;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.core.security.IExtendedRequestDelegate;
import com.nd.smartcan.core.security.Request;
import com.squareup.okhttp.HttpUrl;

import java.net.URI;
import java.util.List;

import org.apache.http.Header;

public class RequestDelegateImpl implements IExtendedRequestDelegate, Request {
	private static final String TAG = "RequestDelegateImpl";
	private String mUrl;
	private ClientResource mClientResource;
	private int mMethod;
	
	/**
	 * When true, Authorization headers passed to setRequestHead are dropped.
	 */
	private boolean cleanAuth = false;
	public RequestDelegateImpl(ClientResource resource, int method) {
		this(resource,method,false);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public RequestDelegateImpl(ClientResource resource, int method,boolean cleanAuth) {
		mClientResource = resource;
		mMethod = method;
		this.cleanAuth = cleanAuth;
		if(mClientResource != null) {
			try {
				// If getURI throws, the error is logged and mUrl stays null, so getHost and getURI
				// both return an empty string.
				mUrl = httpUrlEncode(mClientResource.getURI());
			}catch (Exception e) {
				LogHandler.e(TAG, "RequestDelegateImpl Exception " + e.getMessage());
			}
		}	
	}

	final public int getMethod() {
		return mMethod;
	}

	final public void setRequestHead(String key, String value) {
		// Cookie is split at the first '=': "sid=a=b" gives name sid and value a=b; without '='
		// the whole value becomes the name with a null value.
		if(key.compareToIgnoreCase("Cookie")==0){
			int ps = value.indexOf('=');
			if(ps==-1){
				mClientResource.setCookie(value,null);
			}else{
				mClientResource.setCookie(value.substring(0,ps),value.substring(ps+1));
			}					
		}else if(!cleanAuth || !CRConstant.HEAD_KEY_AUTHORIZATION.equalsIgnoreCase(key)){
			mClientResource.addHeader(key, value);
		}

	}

	final public String getHost() {
		return getHost(mUrl);
	}

	/**
	 * Returns the authority, so a port is kept, e.g. a.com:8080; a parse failure gives an empty
	 * string and a URL without authority gives null.
	 */
	protected static String getHost(String url) {
		String host = "";
		try {
			host = URI.create(url).getAuthority();
		} catch (Exception e) {
			LogHandler.w(TAG, "String getHost() Exception " + e.getMessage());
		}
		return host;
	}

	final public String getURI() {
		return getURI(mUrl);
	}

	protected static String getURI(String url) {
		String uri = "";
		String host = getHost(url);
		if(!TextUtils.isEmpty(host)) {
			int index = url.indexOf(host);
			if(index>=0) {
				uri = url.substring(index+host.length());
			}		
		}
		return uri;
	}	

	protected static String httpUrlEncode(String url) {
		// A null result means HttpUrl could not parse the URL, and the input is returned
		// unchanged.
		HttpUrl url_encode = HttpUrl.parse(url);
		if (url_encode != null) {
			url = url_encode.toString();
		}
		return url;
	}

	public List<Header> getHeaders() {
		if(mClientResource!=null){
			return mClientResource.getHeader();
		}
		return null;
	}

	@Override
	public int getType() {
		return mMethod;
	}

	@Override
	public void setHeader(String secName, String secVal) {
		setRequestHead(secName, secVal);
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	/**
	 * 只按 Url 和方法签名，没有请求体
	 */
	@Override
	public String getBody() {
		return "";
	}
}
