/*
 * Wraps a page URL string and exposes its parts: protocol, plugin, page name, sequence number and
 * query parameters. ProtocolUtils parses each part from the stored string on demand, except the
 * parameters, which the constructor parses once into paramMap and setParam can later extend. The
 * URL string is set only in the constructor, so getPageUrl and the ProtocolUtils-based getters
 * ignore parameters added later. isEqualTo compares raw strings, while equal compares the parsed
 * parts and the parameter maps. An ApfCommand can be attached and read back.
 */
package com.nd.smartcan.appfactory.vm;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.ApfCommand;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class PageUri {

	private String mUrl = null;

	/**
	 * Stays null until a non-empty map is merged in, so a URL without parameters leaves it null.
	 */
	private Map<String,String> paramMap=null;

	private ApfCommand mApfCommand;

	public PageUri(String url) {
		mUrl = url;
		Map<String,String> infos = ProtocolUtils.parseParam(mUrl);
		this.setParam(infos);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 协议标识
	 */
	public final String getProtocol() {
		return ProtocolUtils.parseProtocol(mUrl);
	}

	public final String getPlugin() {
		return ProtocolUtils.parsePlugin(mUrl);
	}

	/**
	 * 页面名称标识
	 */
	public final String getPageName() {
		return ProtocolUtils.parsePageName(mUrl);
	}

	/**
	 * 页面流水号
	 */
	public final String getPageSeq() {
		return ProtocolUtils.parsePageSeq(mUrl);
	}

	/**
	 * 参数列表
	 */
	public final Map<String,String> getParam(){
		// Returns the live map, which may be null.
		return paramMap;
	}

	/**
	 * 对param中的参数进行URLDecoder
	 */
	public final String getParamHaveURLDecoder(String key) {

		// Returns null for an empty key or when there are no parameters.
		if (!TextUtils.isEmpty(key) && paramMap != null) {

			return ProtocolUtils.URLDecoder(paramMap.get(key));

		}

		return null;

	}

	/**
	 * 设置参数
	 */
	public final void setParam(Map<String,String> params){
		// Null or empty input is ignored; otherwise entries are merged, overwriting values for
		// keys already present.
		if(params == null || params.isEmpty())
			return;
		if(paramMap == null)
			paramMap=new HashMap<>();

		paramMap.putAll(params);
	}

	/**
	 * 是否和传进来后的url相等
	 */
	public final boolean isEqualTo(PageUri uri) {

		if (uri == null || uri.getPageUrl() == null) {
			return false;
		}

		// Exact string comparison, so the same parameters in a different order count as different;
		// equal compares parameters regardless of order.
		return uri.getPageUrl().equals(this.mUrl);
	}

	/**
	 * 获得url
	 */
	public final String getPageUrl() {
		return this.mUrl;
	}

	/**
	 * 获得无协议的Uri路径
	 */
	public final String getUrlWithourProtocal(){
		return this.getUrlWithoutProtocal();
	}

	/**
	 * 获得无协议的Uri路径
	 */
	public final String getUrlWithoutProtocal(){
		return ProtocolUtils.parseUrlWithoutProtocal(mUrl);
	}

	/**
	 * 获得无seq参数的uri
	 */
	public final String getUrlWithOutSeqParam(){
		return ProtocolUtils.parseUrlWithoutSeqParam(mUrl);
	}

	/**
	 * 是否是合法的Uri
	 */
	public final boolean isValid(){
		// Only a case-sensitive prefix check on the scheme text; the rest of the URL is not
		// validated.
		if(TextUtils.isEmpty(mUrl) ||
                (!mUrl.startsWith("cmp") && !mUrl.startsWith("http") && !mUrl.startsWith("https") && !mUrl.startsWith("react") && !mUrl.startsWith("online") && !mUrl.startsWith("plugin") && !mUrl.startsWith("local")))
			return false;

		return true;
	}

	@Override
	public String toString() {
		return mUrl;
	}

	/**
	 * 返回URI
	 */
	public URI getURI() {

		// Empty or unparseable URLs both become IllegalArgumentException, and the
		// URISyntaxException is not attached as the cause.
		if (TextUtils.isEmpty(mUrl)) {

			throw new IllegalArgumentException("uri is empty:" + mUrl);
		}
		try {
			return new URI(mUrl);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException("uri is invalid:" + mUrl);
		}
	}

	/**
	 * 比较协议、插件、页面名、流水号及全部参数是否一致
	 */
	public boolean equal(PageUri other) {
		if(other == null) {
			return false;
		}

		if(!TextUtils.equals(getProtocol(), other.getProtocol())) {
			return false;
		}

		if(!TextUtils.equals(getPlugin(), other.getPlugin())) {
			return false;
		}

		if(!TextUtils.equals(getPageName(), other.getPageName())) {
			return false;
		}

		if(!TextUtils.equals(getPageSeq(), other.getPageSeq())) {
			return false;
		}

		Map<String, String> otherParam = other.getParam();
		// A null map and an empty map count as equal here.
		if(paramMap == null || paramMap.isEmpty()) {
			if(otherParam != null && !otherParam.isEmpty()) {
				return false;
			}
		} else if(paramMap == null ||otherParam == null) {
			return false;
		} else {
			// Equal sizes plus every key being present with an equal value means the two maps hold
			// the same entries.
			if(paramMap.size() != otherParam.size()) {
				return false;
			}

			for(Map.Entry<String, String> param : paramMap.entrySet()) {
				String key = param.getKey();
				if(!otherParam.containsKey(key))
					return false;
				if(!TextUtils.equals(otherParam.get(key), param.getValue()))
					return false;
			}
		}
		return true;
	}
	
	public ApfCommand getCommand() {
		return mApfCommand;
	}

	public void setCommand(ApfCommand command) {
		mApfCommand = command;
	}
}
