/*
 * Holds the root object of the stored JSON, which wraps the failure entries under the key "items".
 */
package com.nd.sdp.userinfoview.sdk.internal.interceptor;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
final class InterceptList {
    /**
     * Stays null if the parsed JSON has no "items" key. Lists that Interceptor.getSpData creates
     * itself start with an empty ArrayList.
     */
    @JsonProperty("items")
    private List<InterceptItem> mInterceptItems;

    InterceptList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    List<InterceptItem> getInterceptItems() {
        return mInterceptItems;
    }

    void setInterceptItems(List<InterceptItem> interceptItems) {
        this.mInterceptItems = interceptItems;
    }
}
