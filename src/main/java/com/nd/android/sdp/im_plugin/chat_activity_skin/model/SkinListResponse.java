/*
 * Wraps the skin center's list response: the items array becomes a list of SkinInfo, and equality
 * is decided by that list.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

/**
 * Description : 皮肤中心的皮肤列表返回类型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SkinListResponse {

    /**
     * contentAs makes Jackson build each element as a SkinInfo; a missing key leaves items null.
     */
    @JsonProperty("items")
    @JsonDeserialize(contentAs = SkinInfo.class)
    public List<SkinInfo> items;

    public SkinListResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SkinListResponse that = (SkinListResponse) o;
        // Null-safe: two null lists are equal; otherwise List.equals compares the elements in
        // order using SkinInfo.equals.
        return !(items != null ? !items.equals(that.items) : that.items != null);
    }

    @Override
    public int hashCode() {
        return items != null ? items.hashCode() : 0;
    }
}
