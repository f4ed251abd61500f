/*
 * Holds the token fields of a login response and converts between JSON text and instances. Jackson
 * fills the private fields from their snake_case keys through the @JsonProperty names, and the two
 * timestamps go through UcDateDeserializer. The accessors are marked @JsonIgnore, so Jackson takes
 * properties only from the annotated fields and not from getter names. LoginResultConverter is the
 * IJsonConverter that turns a response body into a LoginResult and back, using the shared mapper
 * from Json2Std.
 */
package com.nd.uc.authentication.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.IJsonConverter;
import com.nd.uc.authentication.deserializer.UcDateDeserializer;

import java.io.IOException;
import java.util.Date;

/**
 * Null fields are left out when writing, so a result with no refresh token produces JSON without a
 * refresh_token key.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class LoginResult {

    @JsonProperty("access_token")
    private String mStrAccessToken;

    @JsonDeserialize(using = UcDateDeserializer.class)
    @JsonProperty("expires_at")
    private Date mExpireAt;

    @JsonProperty("refresh_token")
    private String mStrRefreshToken;

    @JsonProperty("mac_key")
    private String mStrMacKey;

    @JsonProperty("mac_algorithm")
    private String mStrMacAlgorithm;

    /**
     * Kept as text, whereas User keeps its user_id as a long.
     */
    @JsonProperty("user_id")
    private String mlUid;

    @JsonDeserialize(using = UcDateDeserializer.class)
    @JsonProperty("server_time")
    private Date mServerTime;

    public LoginResult() {
        /**
         * No args constructor for use in serialization
         */
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     *
     * @return
     * The userId
     */
    @JsonIgnore
    public String getUserId() {
        return mlUid;
    }

    @JsonIgnore
    public void setUserId(String mlUserId) {
        this.mlUid = mlUserId;
    }

    /**
     *
     * @return
     * The accessToken
     */
    @JsonIgnore
    public String getAccessToken() {
        return mStrAccessToken;
    }

    /**
     *
     * @return
     * The expireAt
     */
    @JsonIgnore
    public Date getExpireAt() {
        return mExpireAt;
    }

    /**
     *
     * @return
     * The refreshToken
     */
    @JsonIgnore
    public String getRefreshToken() {
        return mStrRefreshToken;
    }

    /**
     *
     * @return
     * The accessTokenMacKey
     */
    @JsonIgnore
    public String getMacKey() {
        return mStrMacKey;
    }

    @JsonIgnore
    public void setMacKey(String strMacKey) {
        this.mStrMacKey = strMacKey;
    }

    /**
     *
     * @return
     * The accessTokenMacAlgorithm
     */
    @JsonIgnore
    public String getMacAlgorithm() {
        return mStrMacAlgorithm;
    }

    /**
     *
     * @return
     * The server_time
     */
    @JsonIgnore
    public Date getServerTime() {
        return mServerTime;
    }

    public static final class LoginResultConverter implements IJsonConverter {

        public LoginResultConverter() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Returns an empty string, not null, when the mapper fails, and logs a warning.
         */
        @Override
        public String toJson(Object object) {
            String strJson = "";
            try {
                strJson = Json2Std.getObectMapper().writeValueAsString(object);
            } catch (JsonProcessingException e) {
                Logger.w("LoginResult", "toJson:" + e.getMessage());
            }
            return strJson;
        }

        /**
         * Returns null for null or empty input and for text the mapper cannot read, logging the
         * mapper's message in the latter case, so callers must check for null.
         */
        @Override
        public Object toObject(String json) {
            Object object = null;

            if (json == null || json.isEmpty()) {
                return object;
            }

            try {
                object = Json2Std.getObectMapper().readValue(json, LoginResult.class);
            } catch (IOException e) {
                Logger.w("LoginResult", "toObject:" + e.getMessage());
            }
            return object;
        }
    }

}
