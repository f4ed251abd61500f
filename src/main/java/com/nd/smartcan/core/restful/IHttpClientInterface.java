/*
 * Minimal HTTP client contract: set the method, send, then inspect the outcome.
 */
package com.nd.smartcan.core.restful;

public interface IHttpClientInterface {
	boolean sendRequest();
	boolean isError();
	String getFinalUrl();
	String getMethodString();
	String getPostFields();
	void setMethod(String method);
}
