/*
 * Represents a user account record that Jackson maps to and from JSON, with extension data kept in
 * separate realm and organization maps. Named JSON keys go to the annotated fields. Any other key
 * lands in additionalProperties through the any-setter and is written back out through the
 * any-getter. Email, mobile, binding flags and source platform are read and written straight
 * through that map. The realm and org maps are filled lazily from additionalProperties, or copied
 * from a DAO lookup in checkDetail keyed by mUid and mRealm. getOrgNode and getOrganization are
 * then derived from the org map. Static helpers delegate to user DAOs and caches, and a static
 * nickname proxy shared by every instance can override getNickName.
 */
package com.nd.smartcan.accountclient.core;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.dao.UserAvatarDao;
import com.nd.smartcan.accountclient.dao.UserCacheDao;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 用户实体类
 */
@JsonInclude(JsonInclude.Include.NON_NULL) 
public final class User  implements Serializable{
	/**
	 * Keeping this constant lets previously serialized User objects be read back; changing it
	 * makes Java serialization reject them with InvalidClassException.
	 */
	private static final long serialVersionUID = -3991189812381604284L;

	private static final String TAG = "User";
	
	/**
	 * 从云图读取用户头像。UC的用户头像以用户修改的目标产品为准，
	 * 若未修改头像，则读取该用户UC管理系统中注册的项目ID，若无，读取配置环境的产品ID
	 * @param realm<br>
	 * 业务域<br>
	 * @param isThumb<br>
	 * 	获取头像大小,详细参考ImageSize中的常量.
	 */	
	@JsonIgnore
	public String getAvatar(String realm, int isThumb) {
		// A new DAO is made on every call; only this user's uid is supplied, while realm and
		// isThumb pass through unchanged.
		return new UserAvatarDao().getAvatar(getUid(), realm, isThumb);
	}
	
	/**
	 * 根据项目id和用户id组装完整的url.
	 */
	@JsonIgnore
	public String getAvatarInEnvProduct(String realm, int isThumb) {
		
		return new UserAvatarDao().getAvatarInEnvProduct(getUid(), realm, isThumb);
	}
	
	/**
	 * 将头像存储到指定产品id中
	 * @param realm<br> 业务域<br>
	 * @param data<br> 头像数据流<br>
	 * @throws ResourceException<br>
	 * @throws JSONException<br>
	 */
	@JsonIgnore
	public String setAvatar(String realm, byte[] data)  throws ResourceException, JSONException{
		return new UserAvatarDao().setAvatar(getUid(), data, realm);
	}	
	/**
	 * 租户内原有habidata平台账户的数据来源平台
	 */
	@JsonIgnore
	public String getSourcePlat() {
		// Reads from the catch-all map, so a value arrives either from a JSON "source_plat" key or
		// from setSourcePlat, with "" as the default when the key is absent.
		return JsonUtils.getString(additionalProperties, "source_plat", "");
	}

	/**
	 * 租户内原有habidata平台账户的数据来源平台
	 */
	@JsonIgnore
	public void setSourcePlat(String source_plat){
		// Storing into additionalProperties rather than a field means the any-getter serializes it
		// back as a top-level "source_plat" key.
		if(additionalProperties != null){
			additionalProperties.put("source_plat", source_plat);
		}
	}

	/**
	 * 邮箱
	 */
	@JsonIgnore
	public String getEmail() {
		return JsonUtils.getString(additionalProperties, "email", "");
	}

	/**
	 * 邮箱
	 */
	@JsonProperty("email")
	public void setEmail(String email){
		if(additionalProperties != null){
			additionalProperties.put("email", email);
		}
	}

	/**
	 * 电话
	 */
	@JsonIgnore
	public String getMobile() {
		return JsonUtils.getString(additionalProperties, "mobile", "");
	}

	/**
	 * 电话
	 */
	@JsonIgnore
	public void setMobile(String mobile){
		if(additionalProperties != null){
			additionalProperties.put("mobile", mobile);
		}
	}

	/**
	 * mobile是否绑定过，大于1绑定过，0未绑定
	 */
	@JsonIgnore
	public  int getIsbindMobile() {
		// Yields 0 when "isbind_mobile" is missing.
		return JsonUtils.getInt(additionalProperties, "isbind_mobile", 0);
	}

	/**
	 * mobile是否绑定过，大于1绑定过，0未绑定
	 */
	@JsonIgnore
	public  void setIsbindMobile(int isbindMobile){
		if(additionalProperties != null){
			additionalProperties.put("isbind_mobile", isbindMobile);
		}
	}

	/**
	 * email是否绑定过，大于1绑定过，0未绑定
	 */
	@JsonIgnore
	public  int getIsbindEmail() {
		return JsonUtils.getInt(additionalProperties, "isbind_email", 0);
	}

	/**
	 * email是否绑定过，大于1绑定过，0未绑定
	 */
	@JsonIgnore
	public  void setIsbindEmail(int isbindEmail){
		if(additionalProperties != null){
			additionalProperties.put("isbind_email", isbindEmail);
		}
	}
	/**
	 * 关联的组织节点前缀，组织节点信息
	 * */
	public static final String ORG_PRE="org.";
	
	/**
	 * 无参构造函数
	 */
	public User(){
		
	}
	
	/**
	 * 有参构造函数 
	 * @param uid<br>Long类型参数<br>
	 */
	public User(long uid){
		// Only the uid is set; mbHasDetail stays false, so the first checkDetail call fetches the
		// rest from the DAO.
		this.mUid = uid;
	}
	/**
	 * 设置组织节点对象
	 * */
	@JsonIgnore
	public void setOrgNode(OrgNode orgNode){
		this.mOrgNode=orgNode;
	}
	
	/**
	 * Setting true stops checkDetail from fetching; setting false forces a fresh fetch on its next
	 * call.
	 */
	@JsonIgnore
	public void setHasDetail(boolean hasDetail){
		this.mbHasDetail = hasDetail;
	}
	/**
	 * 从云缓存中读取详细数据并赋值给当前对象
	 * @throws DaoException<br>
	 */
	@JsonIgnore
	private void checkDetail() throws DaoException{
		// Looks the user up by mUid and mRealm through the default user DAO, then through a second
		// DAO made with false if the first returns null. If both miss, nothing changes and the
		// flag stays false, so the next call tries again.
		if(!mbHasDetail){
			User user = UCDaoFactory.getInstance().newUserDao().get(mUid,mRealm);	
			if(user == null){
				user = UCDaoFactory.getInstance().newUserDao(false).get(mUid,mRealm);
			}
			if(user != null){
				// The UC nickname is read directly so a proxy-supplied name is not stored here.
				setUserName(user.getUserName());
				setNickName(user.getUcNickName());
				/*根据该user对应的UserCache对象赋值*/
				if(mOrgExInfo == null){
					mOrgExInfo = new HashMap<String,Object>();
				}	
				if(mRealmExInfo == null){
					mRealmExInfo = new HashMap<String,Object>();
				}
				// Clearing before putAll replaces the maps' contents instead of merging, so keys
				// loaded for an earlier realm do not survive a realm switch.
				mRealmExInfo.clear();
				mRealmExInfo.putAll(user.mRealmExInfo);
				mOrgExInfo.clear();
				mOrgExInfo.putAll(user.mOrgExInfo);
				// Set only after a successful copy, so later calls skip the DAO lookup until
				// setHasDetail(false) or a realm change resets it.
				mbHasDetail = true;
			}
		}		
	}
	
	/**
	 * 此方法对Object与long类型转型
	 * @param v<br>object数据对象<br>
	 * @return long长整型数值
	 */
	@JsonIgnore
	private long objectToLong(Object v){
		// Returns 0 for null (the NPE is caught) or for text Long.valueOf rejects: "42" gives 42,
		// while "3.5" or "12a" gives 0.
		long ret = 0;
		try {			
			ret = Long.valueOf(v.toString());
		} catch (Exception e) {			
		}
		return ret;
	}
	
	/**
	 * 根据不同业务域，获取用户的个人属性与业务域属性。当前API可以调用接口，请使用{@link #getUserExInfo()}<br>
	 * @deprecated<br>
	 * 该方法暂时保留：因为多Realm的存在，同一用户在不同的Realm环境下的用户扩展属性可能不相同，特此提供。<br>
	 * @param realm 目标产品
	 * @return 扩展属性Map（不包含nick_name）:<br>
	 * @throws DaoException<br>
	 */
	@JsonIgnore
	@Deprecated
	public Map getUserExInfo(String realm) throws DaoException{	
		// Switching realm clears mbHasDetail so the next checkDetail fetches for the new realm.
		// getUserExInfo() only calls checkDetail while mOrgExInfo is null or empty, so the fetch
		// for a new realm is made here.
		if(!TextUtils.equals(mRealm,realm)){
			mbHasDetail = false;
			mRealm = realm;
			checkDetail();
		}
		return getUserExInfo();
	   
	}
	/**
	 * 获得组装完成后的用户扩展信息<br>
	 * 注：本方法仅用于获得多Realm场景下的用户扩展属性，
	 * 若期望获得用UC管理系统下配置的扩展属性，请使用{@link #getRealmExInfo()}/{@link #getOrgExInfo()}<br>
	 * @return Map扩展属性Map（不包含nick_name）<br>
	 * @throws DaoException<br>
	 * @deprecated <br>
	 * 若需获取指定组织信息(组织信息中保存有与组织机构相关的个人信息)业务域下的用户扩展信息，该函数暂时保留提供使用。<br>
	 */
	@JsonIgnore
	@Deprecated
	public Map getUserExInfo() throws DaoException{
		// A non-empty org map is taken to mean details are already present, so no fetch happens
		// then, even if the realm map is empty.
		if(mOrgExInfo == null || mOrgExInfo.isEmpty()){
			checkDetail();
		}		
		/*组装返回Map*/
		Map uMap = new HashMap();
		if(mRealmExInfo != null){
			// Realm keys are stored as "<realm>.<key>", so the realm prefix is stripped here: with
			// mRealm "abc", "abc.score" becomes "score". The prefix is quoted and anchored, so it
			// is matched literally and only at the start of a key.
			uMap.putAll(mapsReplaceFirstKeys(mRealmExInfo, "^" + Pattern.quote(mRealm + "."), ""));
		}
		// Org entries are added after realm entries, so when both hold the same stripped key the
		// org value wins.
		if(mOrgExInfo != null){
			uMap.putAll(mOrgExInfo);
		}	
		return uMap;
	}
	
	/**
	 * 获取指定产品下的个人信息相关的扩展属性<br>
	 * @param realm<br>指定产品ID<br>
	 * @param keyArray<br>返回扩展属性数组<br>
	 * @deprecated<br>
	 * 该方法暂时保留：因为多Realm的存在，同一用户在不同的Realm环境下的用户扩展属性可能不相同，特此提供。<br>
	 * @return Map扩展属性Map<br>
	 */
	@JsonIgnore
	@Deprecated
	public Map  getUserExInfo(String realm,String[] keyArray) throws DaoException{
		
		// Fetches, switching realm if needed, then keeps only the requested keys.
		return  getUserExInfo(getUserExInfo(realm),keyArray);
	}
	/**
	 * 根据传入的扩展属性Map，以及要获取的属性字符串数组，返回从扩展属性Map中获取的属性Map，
	 * 若扩展属性Map中不包括指定的用户属性，则将该属性从结果Map中删除<br>
	 * @deprecated<br>
	 * 该方法暂时保留：因为多Realm的存在，同一用户在不同的Realm环境下的用户扩展属性可能不相同，特此提供。<br>
	 * @param uMap<br>待处理的扩展属性Map<br>
	 * @param keyArray<br>待获取的扩展属性字符串数组<br>
	 * @return Map更新后的扩展属性Map<br>
	 */
    @JsonIgnore
    @Deprecated
	public Map getUserExInfo(Map uMap,String[] keyArray)  throws DaoException{
		// keyArray must not be null, since the for-each dereferences it. Requested keys absent
		// from uMap are skipped, while keys present with a null value are kept.
		Map resultMap = new HashMap();
		for(String mKey: keyArray){
			if(uMap.containsKey(mKey)){
				resultMap.put(mKey, uMap.get(mKey));
			}
		}
		return resultMap;
	}
	
	/**
	 * 获取用户在特定业务域下的产品扩展属性<br>
	 * @return Map 用户业务域扩展属性
	 */
	@JsonIgnore
	public Map<String,Object> getRealmExInfo(){	
		// Lazily built only while the map is empty; once filled it is not recomputed from
		// additionalProperties.
		if(mRealmExInfo == null){
			mRealmExInfo = new HashMap<String,Object>();
		}
		if(mRealmExInfo.isEmpty()){
			// A key qualifies when it contains "." but does not start with "org.": "abc.score" is
			// kept with its prefix intact, while "org.node_id" and "email" are excluded.
			Map<String,Object> exInfoMap = mapsFilterKeys(additionalProperties, new Predicate<String>(){
				@Override
				public boolean apply(String s) {
					return !s.startsWith(ORG_PRE) && s.contains(".");
				}
			});
			mRealmExInfo.putAll(exInfoMap);
		}
		return mRealmExInfo;
	}
	
	/**
	 * 过滤获得指定初始字符串的Key->Value对，组装成新的Map<br>
	 * @param startKey 指定初始的字符串<br>
	 * @param checkMap 原始的Map元素<br>
	 * @return Map 符合指定初始字符串的key->Value对<br>
	 */
	@JsonIgnore
	private Map<String,Object> mapFilterStartWithKeys(Map<String,Object> checkMap,final String startKey){
		// Returns an empty map for null or empty input instead of filtering.
		Map<String,Object> uMap = new HashMap<String,Object>();	
		if(checkMap == null || checkMap.isEmpty()){
			return uMap;
		}
		Map<String,Object> retMap = mapsFilterKeys(checkMap, new Predicate<String>(){ 
			 @Override
			 public boolean apply(String s){
				  return s.startsWith(startKey);
			 } 
		   });
		uMap.putAll(retMap);
		return uMap;
	}
	
	/**
	 * 获取用户在特定组织机构下的组织属性<br>
	 * @return Map 用户组织扩展属性
	 */
	@JsonIgnore
	public Map<String,Object> getOrgExInfo(){	
		if(mOrgExInfo == null){
			mOrgExInfo = new HashMap<String,Object>();
		}
		// Filled from additionalProperties only while empty: "org.node_id" is selected by prefix,
		// then stripped to "node_id". The "." in "org." is a regex wildcard here, but keys already
		// start with "org.", so the first match is at index 0.
		if(mOrgExInfo.isEmpty()){
			Map<String,Object> tMap = mapFilterStartWithKeys(additionalProperties,ORG_PRE);
			Map<String,Object> eMap = mapsReplaceFirstKeys(tMap,ORG_PRE,"");
			mOrgExInfo.putAll(eMap);
		}
		return mOrgExInfo;
	}
	
	/**
	 * 获取组织扩展信息Map
	 * @deprecated <br>
	 * 该接口以推荐使用新的接口{@link #getOrgExInfo()}<br>
	 */
	@JsonIgnore
	@Deprecated
	public Map<String,Object> getOrgExinfo(){
		return getOrgExInfo();
	}
	
	/**
	 * 获取用户在特定业务域下的产品扩展属性<br>
	 * @return Map 用户业务域扩展属性
	 * @deprecated <br>
	 * 该接口以推荐使用新的接口{@link #getRealmExInfo()}<br>
	 */
	@JsonIgnore
	@Deprecated
	public Map<String,Object> getRealmExinfo(){
		return getRealmExInfo();		
	}
	
	/**
	 * 用于过滤获得的Map属性，此处Map包括了Key为属性名称与Value为属性值，此处根据Key值进行筛选<br>
	 * @param checkMap 传入的筛选Map<br>
	 * @param filter 自定义实现的筛选器<br>
	 * @return 筛选过滤后的Map<br>
	 */
	private static Map<String,Object> mapsFilterKeys(Map<String,Object> checkMap, Predicate<? super String> filter) {
		// Entries with null values are dropped whatever the predicate says.
		Map<String, Object> newMap = new HashMap<String, Object>();
		if(checkMap == null || checkMap.isEmpty()){
			return newMap;
		}
	    for (String key : checkMap.keySet()) {	 
	    	Object value = checkMap.get(key);
	      if (value != null && filter.apply(key)) {
	    	  newMap.put(key, value);
	      }
	      
	    }
	    return newMap;
		
	}
	
	/**
	 * 用于将一个Map的key值中，第一次符合制定字符串的内容进行替换，并组装成新的Map，返回<br>
	 * @param checkMap 传入的Map<br>
	 * @param oldStr 需要替换的字符串<br>
	 * @param newStr 替换的字符串<br>
	 * @return 经过替换Key值后的新Map<br>
	 */
	@JsonIgnore
	private static Map<String,Object> mapsReplaceFirstKeys(Map<String,Object> checkMap, final String oldStr,final String newStr){
		Map<String,Object> uMap = new HashMap<String,Object>();	
		if(checkMap == null || checkMap.isEmpty()){
			return uMap;
		}
		for(String key:checkMap.keySet()){
			Object value = checkMap.get(key);
			// oldStr is treated as a regex by String.replaceFirst, so callers must quote literal
			// text. If two keys rewrite to the same new key, the one iterated last wins, and
			// HashMap order is unspecified.
			String  nKey = key.replaceFirst(oldStr, newStr);
			uMap.put(nKey, value);
		}
		return uMap;
	}
	
	/**
	 * 获取组织节点对象<br>
	 * @return<br>{@link OrgNode}<br>
	 */
	@JsonIgnore
	public OrgNode getOrgNode() throws DaoException{
		// May trigger a DAO fetch through checkDetail. The node is only filled while its id is ≤ 0
		// and the org map has entries, so once a valid node id is set, later calls return the
		// cached node without re-reading.
		checkDetail();
		/*检测orgNode是否为空*/
		if(mOrgNode.getNodeId() <=0 && mOrgExInfo != null && mOrgExInfo.isEmpty() == false){
			if(mOrgExInfo.containsKey("node_id")){
				// A missing key leaves the node's id untouched; a non-numeric value such as "x"
				// sets it to 0.
				mOrgNode.setNodeId(objectToLong(mOrgExInfo.get("node_id")));
			}
			if(mOrgExInfo.containsKey("node_name")){
				mOrgNode.setNodeName(String.valueOf(mOrgExInfo.get("node_name")));
			}
			if(mOrgExInfo.containsKey("org_id")){
				mOrgNode.setOrgId(objectToLong(mOrgExInfo.get("org_id")));
			}
			if(mOrgExInfo.containsKey("node_full_name")){
				mOrgNode.setNodeFullName(String.valueOf(mOrgExInfo.get("node_full_name")));
			}
			// The org node DAO is consulted only when both ids are at least 1. On a hit, its
			// parent id, name and full name overwrite the values taken from the map.
			if(mOrgNode.getNodeId() >=1 && mOrgNode.getOrgId() >=1){
				OrgNode cNode = UCDaoFactory.getInstance().newOrgNodeDao().get(mOrgNode.getOrgId(),mOrgNode.getNodeId());
				if(cNode != null){
					mOrgNode.setParentId(cNode.getParentId());
					mOrgNode.setNodeName(cNode.getNodeName());
					mOrgNode.setNodeFullName(cNode.getNodeFullName());
				}
			}
		}
		return mOrgNode;
	}
	
	/**
	 * 获取用户ID<br>
	 * @return UID
	 */
	@JsonIgnore
	public long getUid() {
		return mUid;
	}
	
	/**
	 * 设置用户ID<br>
	 * @param mUid UID
	 */
	@JsonIgnore
	public void setUid(long mUid) {
		this.mUid = mUid;
	}
	
	/**
	 * 获取用户登录名<br>
	 * @return 用户登录名：当前登录用户在UC中注册的登录名，可以是手机，邮箱以及字符串
	 */
	@JsonIgnore
	public String getUserName() {
		return mUserName;
	}

	/**
	 * 设置用户登录名
	 * @param mUserName
	 * 				用户登录名
	 */
	@JsonIgnore
	public void setUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	
	/**
	 * 获取用户昵称，若外界未设置之，则返回UC注册的昵称；若设置之，返回外界设置的昵称
	 * @return 用户昵称:当前该用户在UC中注册的用户昵称
	 */
	@JsonIgnore
	public String getNickName() {
		// The proxy is static and shared by all users. A null or empty proxy result falls back to
		// the stored UC nickname, and the call is timed in the debug log.
		if(mUserNicknameProxy != null){
			LogUtil.d(TAG, "getNickName start:" + mUserNicknameProxy.getClass().getName());
			long time = System.currentTimeMillis();
			String nickname = mUserNicknameProxy.getNickName(this);
			LogUtil.d(TAG, "getNickName end, time=" + (System.currentTimeMillis() - time) + "ms");
			return !TextUtils.isEmpty(nickname) ? nickname : mNickName;
		}else{
			return mNickName;
		}
		
	}
	
	/**
	 * 获取用户缺省昵称UC昵称
	 * @return
	 */
	@JsonIgnore
	public String getUcNickName(){
		// Bypasses the proxy; checkDetail uses this so that only the UC value is copied.
		return mNickName;
	}

	/**
	 * 设置用户昵称
	 * @param mNickName
	 * 				用户昵称
	 */
	@JsonIgnore
	public void setNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	/**
	 * 获取用户全称
	 * @return 用户全称:当前该用户在UC中注册的用户全称
	 */
	@JsonIgnore
	public String getNickNameFull() {
		return mNickNameFull;
	}

	/**
	 * 设置用户全称
	 * @param mNickNameFull
	 *            用户全称
	 */
	@JsonIgnore
	public void setNickNameFull(String mNickNameFull) {
		this.mNickNameFull = mNickNameFull;
	}

	/**
	 * 获得用户的简称
	 * @return 用户简称:当前该用户在UC中注册的用户简称
	 */
	@JsonIgnore
	public String getNickNameShort() {
		return mNickNameShort;
	}
	
	/**
	 * 设置用户的简称
	 * @param mNickNameShort
	 *            用户简称
	 */
	@JsonIgnore
	public void setNickNameShort(String mNickNameShort) {
		this.mNickNameShort = mNickNameShort;
	}
	
	/**
	 * 获得指定组织的对象
	 */
	@JsonIgnore
	public Organization getOrganization() throws DaoException{
		// Unlike getOrgNode, this does not call checkDetail, so it reflects only what the org map
		// already holds. It returns null when the map is null or the resulting org id is ≤ 0:
		// {"org_name":"A"} with no "org_id" gives null.
		Organization org = null;
		if(mOrgExInfo != null) {
			org = new Organization();
			if(mOrgExInfo.isEmpty()==false){
				if(mOrgExInfo.containsKey("org_name")){
					org.setOrgName(JsonUtils.getString(mOrgExInfo, "org_name", ""));
				}
				if(mOrgExInfo.containsKey("org_id")){
					org.setOrgId(JsonUtils.getLong(mOrgExInfo, "org_id", 0L));
				}					
			}
			if (org.getOrgId() <= 0) {
				org = null;
			}
		}
		return org;
	}
	
	/**
	 * 同步获取用户信息,多个用户
	 * @param uids
	 * @param realm
	 * @return
	 * @throws DaoException
	 */
	@JsonIgnore
	public static List<User> getUserInfo(long[] uids,String realm) throws DaoException{
		return UCDaoFactory.getInstance().newUserDao().getUserInfo(uids, realm);
	}
	
	/**
	 * 异步获取用户信息
	 * @param uid
	 * 			用户ID
	 * @param listener
	 * 			数据监听
	 */
	@JsonIgnore
	@Deprecated
	public static void getUserInfo(long uid, String realm, boolean byId,IDataRetrieveListener<User> listener) {
		LogUtil.d(TAG, "getUserInfo start");
		long time = System.currentTimeMillis();
		// The logged time covers only how long this call takes to return.
		UCDaoFactory.getInstance().newUserDao().getUserInfo(uid, realm, byId, listener);		
		LogUtil.d(TAG, "getUserInfo end, time=" + (System.currentTimeMillis() - time) + "ms");
	}

	
	/**
	 * 获取缓存用户对象
	 * 获得缓存属于分散型的缓存数据
	 * 
	 * @return<br>
	 */
	@JsonIgnore
	public static User getUserInfoFromCache(long id) {
		LogUtil.d(TAG, "getUserInfoFromCache start");
		long time = System.currentTimeMillis();
		User user = null;
		/*调用单个用户获取的方法*/
		UserCacheDao spiderCache = new UserCacheDao();
		// Tries the per-user detail cache first, then a list cache keyed by the id. It returns
		// null when both miss.
		user = spiderCache.getDetailCache(String.valueOf(id));
		if(user == null){
			/*调用组文存储器缓存接口*/
			spiderCache = new UserCacheDao(String.valueOf(id));
			user = spiderCache.getFromListCache();
		}
		LogUtil.d(TAG, "getUserInfoFromCache end, time=" + (System.currentTimeMillis() - time) + "ms");
		return user;
	}
	
	/**
	 * 根据给定的用户ID，从个人信息详细缓存列表中获取相应的用户信息
	 * @param ids<br>各用户ID<br>
	 * @return User用户信息列表<br>
	 */
	@JsonIgnore
	public static List<User> getUserInfoDetailCacheList(long[] ids){
		LogUtil.d(TAG, "getUserInfoFromCache start");
		long time = System.currentTimeMillis();
		List<User> users = null;
		// Null or empty ids make the method return null rather than an empty list.
		if(ids != null && ids.length >= 1){
			List<String> idList = new ArrayList<String>();
			for(long uid:ids){
				idList.add(String.valueOf(uid));
			}
			UserCacheDao spiderCache = new UserCacheDao();
			users = spiderCache.getDetailCacheList(idList);
		}
		LogUtil.d(TAG, "getUserInfoFromCache end, time=" + (System.currentTimeMillis() - time) + "ms");
		return users;
		
	}
	
	/**
	 * 获取业务域下的个人信息用户信息对象<br>
	 * @param uid<br>用户ID<br>
	 * @param realm<br>业务域<br>
	 * @return 用户信息对象<br>
	 */
	@JsonIgnore
	public static User getUserDetailFromCache(long uid,String realm){
		LogUtil.d(TAG, "getUserDetailFromCache start");
		long time = System.currentTimeMillis();
		User user = null;
		user = UCDaoFactory.getInstance().newUserDao().getUserDetailFromCache(uid,realm);
		LogUtil.d(TAG, "getUserDetailFromCache end, time=" + (System.currentTimeMillis() - time) + "ms");
		return user;
	}
	
	/**
	 * realm_exinfo
	 */
	@JsonProperty("realm_exinfo")
	private Map<String,Object> mRealmExInfo = new HashMap<String,Object>();
	
	/**
	 * org_exinfo
	 */
	@JsonProperty("org_exinfo")
	private Map<String,Object> mOrgExInfo = new HashMap<String,Object>();
	/*标准数据信息*/
	@JsonIgnore
	private OrgNode mOrgNode = new OrgNode();
	/*此处保证mbHasDetail有效，当调用getUserExInfo执行后，由于已对mRealmExInfo、mOrgExInfo进行了无值赋值，因此mbHasDetail保证为true*/
	@JsonIgnore
	private boolean mbHasDetail = false;
	/**
	 * realm值<br>当前realm的值，主要用在调用getUserExInfo(String realm)时使用，默认设置为空<br>
	 */
	@JsonIgnore
	private String mRealm = "";

	/**
	 * Jackson writes each entry of this map as a top-level JSON key next to the annotated fields,
	 * which is how values stored by setters such as setMobile reach the output.
	 */
	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * Every JSON key without a matching property is stored here, which is what the email, mobile
	 * and flag getters read from.
	 */
	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	/**
	 * Copies non-null catch-all entries into the extension maps without clearing them first. A key
	 * starting with "org." goes to the org map with every "org." removed. A key starting with "_"
	 * is skipped. Any other key goes to the realm map with "__" turned into ".", so "abc__score"
	 * becomes "abc.score".
	 */
	@JsonIgnore
	public void additionalPropertyToUserExInfo(){
		if(additionalProperties != null){
			if(mOrgExInfo == null){
				mOrgExInfo = new HashMap<String,Object>();
			}
			if(mRealmExInfo == null){
				mRealmExInfo = new HashMap<String,Object>();
			}
			for (String eachName : additionalProperties.keySet()) {
				if(additionalProperties.get(eachName) != null){
					if(eachName.startsWith(ORG_PRE)){
						mOrgExInfo.put(eachName.replace(ORG_PRE, ""), additionalProperties.get(eachName));
					}
					else if(!eachName.startsWith("_")){
						mRealmExInfo.put(eachName.replace("__", "."), additionalProperties.get(eachName));
					}
				}
			}
		}
	}
	
	/**
	 * user_id
	 */
	@JsonProperty("user_id")
	private long mUid ;
	
	/**
	 * user_name
	 */
	@JsonProperty("user_name")
	private String  mUserName ;
	/**
	 * nick_name
	 */
	@JsonProperty("nick_name")
	private String  mNickName ;

	/**
	 * nick_name_full
	 */
	@JsonProperty("nick_name_full")
	private String  mNickNameFull;
	
	/**
	 * nick_name_short
	 */
	@JsonProperty("nick_name_short")
	private String  mNickNameShort;

	/**
	 * Backing store for unmapped JSON keys and for the accessors of email, mobile, the binding
	 * flags and source_plat.
	 */
	@JsonIgnore
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * Static, so one proxy set here changes getNickName for every User instance.
	 */
	@JsonIgnore 
	private static UserNicknameProxy mUserNicknameProxy;
	
	/**
	 * 外界设置获取昵称的代理实现类
	 */
	@JsonIgnore 
	public static void setUserNicknameProxy(UserNicknameProxy proxy){
		// Passing null restores plain UC nicknames for all users.
		mUserNicknameProxy = proxy;
	}
}
