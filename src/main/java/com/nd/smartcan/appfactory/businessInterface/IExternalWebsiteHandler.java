/*
 * Single hook that takes an external URL and returns its filtered form.
 */
package com.nd.smartcan.appfactory.businessInterface;

/**
 * 外部网址过滤
 */
public interface IExternalWebsiteHandler {
    String filter(String url);
}
