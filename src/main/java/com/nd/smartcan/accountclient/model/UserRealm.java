/*
 * Serializable Jackson model for a user's id and a map of realm extension values, read from
 * user_id and realm_exinfo.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户领域扩展信息
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public final class UserRealm implements Serializable {

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -3766482949545261314L;
	
	
	/**用户编码**/
	@JsonProperty("user_id")
    private long mUid;
    /**用户领域扩展信息**/
	@JsonProperty("realm_exinfo")
	private Map<String, Object> mRealmExInfo = new HashMap<String, Object>();


	/**
	 * Returns the live map held by this object, not a copy; it starts empty rather than null.
	 */
	@JsonIgnore
    public Map<String, Object> getRealmExInfo() {
        return mRealmExInfo;
    }

	
	@JsonIgnore
    public long getUid() {
        return mUid;
    }

	@JsonIgnore
    public void setUid(long uid) {
        this.mUid = uid;
    }

}
