/*
 * Models the server's login response: user id, access and refresh tokens, MAC key and algorithm,
 * expiry and server times, and user items. Jackson maps the JSON names onto the private fields
 * through @JsonProperty, while every accessor is marked @JsonIgnore, so only those fields take
 * part, and null fields are left out when writing. The nested converter reads and writes this
 * shape through the shared mapper from JsonData. A caller can attach an AccountException
 * afterwards, and it never appears in the JSON.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.nd.smartcan.accountclient.json.UcDateDeserializer;
import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ObjectParser;

import java.io.IOException;
import java.util.Date;

/**
 * UC的登录操作返回结果
 * 由服务器端返回，解析json而来
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class LoginResult {

	private static final String TAG = "LoginResult";

    @JsonIgnore
    public AccountException getException() {
        return mException;
    }

    @JsonIgnore
    public void setException(AccountException exception) {
        mException = exception;
    }

    /**
     * Excluded from JSON in both directions; it is filled only through setException.
     */
    @JsonIgnore
    private AccountException mException;

    @JsonProperty("user_id")
	private String mlUid;
	
	@JsonProperty("access_token")
	private String mStrAccessToken;
	
	/**
	 * When reading, both dates go through UcDateDeserializer; when writing, they use the mapper's
	 * default date handling.
	 */
	@JsonProperty("expires_at")
	@JsonDeserialize(using = UcDateDeserializer.class)
	private Date mExpireAt;
	
	@JsonProperty("refresh_token")
	private String mStrRefreshToken;
	
	@JsonProperty("mac_key")
	private String mStrMacKey;
	
	@JsonProperty("mac_algorithm")
	private String mStrMacAlgorithm;
	
	@JsonProperty("server_time")
	@JsonDeserialize(using = UcDateDeserializer.class)
	private Date mServerTime;

	@JsonProperty("user_items")
	private String mUserItems;

    @JsonIgnore
    public String getUid() {
        return mlUid;
    }

    @JsonIgnore
    public void setUid(String lUid) {
        mlUid = lUid;
    }

    @JsonIgnore
    public String getAccessToken() {
        return mStrAccessToken;
    }

    @JsonIgnore
    public void setAccessToken(String accessToken) {
        mStrAccessToken = accessToken;
    }

    @JsonIgnore
    public Date getExpireAt() {
        return mExpireAt;
    }

    @JsonIgnore
    public void setExpireAt(Date expireat) {
        mExpireAt = expireat;
    }

    @JsonIgnore
    public String getRefreshToken() {
        return mStrRefreshToken;
    }

    @JsonIgnore
    public void setRefreshToken(String refreshToken) {
        mStrRefreshToken = refreshToken;
    }

    @JsonIgnore
    public String getMacKey() {
        return mStrMacKey;
    }

    @JsonIgnore
    public void setMacKey(String strMacKey) {
        mStrMacKey = strMacKey;
    }

    @JsonIgnore
    public String getMacAlgorithm() {
        return mStrMacAlgorithm;
    }

    @JsonIgnore
    public void setMacAlgorithm(String strMacAlgorithm) {
        mStrMacAlgorithm = strMacAlgorithm;
    }

    @JsonIgnore
    public Date getServerTime() {
        return mServerTime;
    }

    @JsonIgnore
    public void setServerTime(Date strServerTime) {
        mServerTime = strServerTime;
    }

	@JsonIgnore
	public String getUserItems() {
		return mUserItems;
	}

	@JsonIgnore
	public void setUserItems(String userItems) {
		mUserItems = userItems;
	}

	/**
	 * Rest服务器返回的json格式的LoginResult类的转换器
	 */
	public static final class LoginResultConverter implements ObjectParser {

		/**
		 * Returns "" rather than null if Jackson cannot serialize the object, and logs the
		 * failure.
		 */
		public String toJson(Object t) {
			String strJson = "";
			try {
				strJson = JsonData.getMapper().writeValueAsString(t);
			} catch (JsonProcessingException e) {
				LogUtil.warn(TAG, "toJson:" + e.getMessage());
			}
			return strJson;
		}

		/**
		 * Returns null for null or empty input and for any JSON that Jackson cannot map, logging
		 * the failure in that case.
		 */
		public Object toObject(String string) {
			if ((null != string) && (!string.isEmpty())) {
				try {
					return JsonData.getMapper().readValue(string, LoginResult.class);
				} catch (IOException e) {
					LogUtil.warn(TAG, "toObject:" + e.getMessage());
				}
			}

			return null;
		}
	}
}
