/*
 * Holds an app's identity (name, version text, version code, client id and package name) as public
 * string fields with plain getters and setters, written and read by Jackson under short JSON keys.
 */
package com.nd.log.logreport.model;

import com.activeandroid.Model;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Besides Serializable it extends ActiveAndroid's Model base, so instances carry that base's state
 * as well as these five fields.
 */
public class AppMessage extends Model implements Serializable {
    /**
     * The JSON form uses the keys n, v, vc, c and p; changing any of these strings changes the
     * JSON this class produces and expects.
     */
    @JsonProperty("n")
    public String appName;
    @JsonProperty("v")
    public String version;
    @JsonProperty("vc")
    public String versionCode;
    @JsonProperty("c")
    public String clientId;
    @JsonProperty("p")
    public String packageName;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPackageName() {
        return packageName;
    }
}
