/*
 * Maps one skin entry from the skin center's JSON to fields, with the begin and end dates
 * converted by custom time serializers. Getters expose only the fields the Android side reads.
 * equals and hashCode cover all nine fields, so two entries match only when every value agrees.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.nd.android.sdp.im_plugin.chat_activity_skin.serialize.ServerTimeDeserialize;
import com.nd.android.sdp.im_plugin.chat_activity_skin.serialize.ServerTimeSerialize;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Unknown JSON keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SkinInfo {

    @JsonProperty("id")
    private String skinId;

    @JsonProperty("name")
    private String name;

    /**
     * Stored as a long; ServerTimeDeserialize and ServerTimeSerialize decide how it is read from
     * and written to JSON, instead of Jackson's plain number mapping.
     */
    @JsonProperty("begin_date")
    @JsonDeserialize(using = ServerTimeDeserialize.class)
    @JsonSerialize(using = ServerTimeSerialize.class)
    private long beginDate;

    @JsonProperty("end_date")
    @JsonDeserialize(using = ServerTimeDeserialize.class)
    @JsonSerialize(using = ServerTimeSerialize.class)
    private long endDate;

    @JsonProperty("preview")
    private String preview;

    /**
     * The Android download identifier, passed to SkinDownloader by SkinDownloadAction.
     */
    @JsonProperty("dentry_id_android")
    private String dentryIdAndroid;

    @JsonProperty("dentry_id_ios")
    private String dentryIdIos;

    @JsonProperty("md5_android")
    private String md5Android;

    @JsonProperty("md5_ios")
    private String md5Ios;

    public SkinInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getName() {
        return name;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getDentryIdAndroid() {
        return dentryIdAndroid;
    }

    public String getMd5Android(){
        return md5Android;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SkinInfo skinInfo = (SkinInfo) o;

        // The primitive dates are compared first, then each String field null-safely: two nulls
        // count as equal, but null against a value does not.
        if (beginDate != skinInfo.beginDate)
            return false;
        if (endDate != skinInfo.endDate)
            return false;
        if (skinId != null ? !skinId.equals(skinInfo.skinId) : skinInfo.skinId != null)
            return false;
        if (name != null ? !name.equals(skinInfo.name) : skinInfo.name != null)
            return false;
        if (preview != null ? !preview.equals(skinInfo.preview) : skinInfo.preview != null)
            return false;
        if (dentryIdAndroid != null ? !dentryIdAndroid.equals(skinInfo.dentryIdAndroid) : skinInfo.dentryIdAndroid != null)
            return false;
        if (dentryIdIos != null ? !dentryIdIos.equals(skinInfo.dentryIdIos) : skinInfo.dentryIdIos != null)
            return false;
        if (md5Android != null ? !md5Android.equals(skinInfo.md5Android) : skinInfo.md5Android != null) return false;
        // The double negation yields true only when md5Ios also matches, which ends the chain.
        return !(md5Ios != null ? !md5Ios.equals(skinInfo.md5Ios) : skinInfo.md5Ios != null);

    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the multiplier 31, so equal objects get equal
        // hashes; null fields contribute 0.
        int result = skinId != null ? skinId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        // Folds the 64-bit date into 32 bits by XOR of its halves. For a beginDate of 0x100000002,
        // the high half 1 XOR the low half 2 gives 3 after the int cast.
        result = 31 * result + (int) (beginDate ^ (beginDate >>> 32));
        result = 31 * result + (int) (endDate ^ (endDate >>> 32));
        result = 31 * result + (preview != null ? preview.hashCode() : 0);
        result = 31 * result + (dentryIdAndroid != null ? dentryIdAndroid.hashCode() : 0);
        result = 31 * result + (dentryIdIos != null ? dentryIdIos.hashCode() : 0);
        result = 31 * result + (md5Android != null ? md5Android.hashCode() : 0);
        result = 31 * result + (md5Ios != null ? md5Ios.hashCode() : 0);
        return result;
    }
}
