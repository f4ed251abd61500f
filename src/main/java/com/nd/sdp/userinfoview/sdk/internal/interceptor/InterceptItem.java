/*
 * Holds one recorded failure for storage in preferences as JSON: the component, the language
 * active when it failed, and the failure time.
 */
package com.nd.sdp.userinfoview.sdk.internal.interceptor;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Getter and setter detection is off, so only the three annotated private fields are read and
 * written, under the snake_case keys given. Unknown keys in stored JSON are ignored when reading.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
final class InterceptItem {
    @JsonProperty("component")
    private String mComponent;
    @JsonProperty("language")
    private String mLanguage;
    /**
     * Epoch milliseconds, set from System.currentTimeMillis() by Interceptor.
     */
    @JsonProperty("last_fail_time")
    private long mLastFailTime;

    InterceptItem() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    String getComponent() {
        return mComponent;
    }

    void setComponent(String component) {
        this.mComponent = component;
    }

    String getLanguage() {
        return mLanguage;
    }

    void setLanguage(String language) {
        this.mLanguage = language;
    }

    long getLastFailTime() {
        return mLastFailTime;
    }

    void setLastFailTime(long lastFailTime) {
        this.mLastFailTime = lastFailTime;
    }

    @Override
    public String toString() {
        return "InterceptItem{" +
                "mComponent='" + mComponent + '\'' +
                ", mLanguage='" + mLanguage + '\'' +
                ", mLastFailTime=" + mLastFailTime +
                '}';
    }
}
