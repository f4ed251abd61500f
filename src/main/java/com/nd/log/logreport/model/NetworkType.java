/*
 * Four connection states, which NetMonitor.getNetworkType turns into "wifi", "mobile" or "none".
 */
package com.nd.log.logreport.model;

public enum  NetworkType {
    TypeWifi,TypeMobile,TypeUnknown,TypeNotConnect
}
