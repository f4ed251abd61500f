package com.nd.smartcan.appfactory.vm;

/**
 * 路由信息：源地址 -> 目标地址
 */
public class RouteBean {
    private final String mSourceUrl;
    private final String mDestinationUrl;

    public RouteBean(String sourceUrl, String destinationUrl) {
        mSourceUrl = sourceUrl;
        mDestinationUrl = destinationUrl;
    }

    public String getSourceUrl() {
        return mSourceUrl;
    }

    public String getDestinationUrl() {
        return mDestinationUrl;
    }
}
