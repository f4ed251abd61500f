/*
 * Exposes account functions to the JS bridge. One method serializes the signed-in user's token
 * fields as a JSON string; the other turns a JSON request description into MAC authorization
 * header content. Both read UCManager's singleton state on each call and return null when nobody
 * is signed in or the request description is unusable.
 */
package com.nd.smartcan.accountclient;

import android.content.Context;

import com.nd.smartcan.commons.util.language.AppFactoryJSBridge;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.RequestDelegateImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块之间JS接口调用，不要随便修改这个类名
 */
public class UcSDKJsInterfaceImp {
	
    private Context mContext;
    private final static String TAG = "UcSDKJsInterfaceImp";
    
    public UcSDKJsInterfaceImp(Context context){
    	mContext = context;
    }
    
    /**
    * 获取当前登录的用户信息（不含有用户的uid、session、cookies等敏感信息，只含account_id、access_token、refresh_token 、mac_key 、mac_algorithm、login_time、tp_platform_type字段）
    * <p>
    * <i>应用可调用返回符合上述条件的用户信息，用户信息以json字符串方式返回，如：</i><br />
	* {   <br />
	*		&nbsp;&nbsp;&nbsp;&nbsp;“account_id”："123456",   <br />
	*		&nbsp;&nbsp;&nbsp;&nbsp;“access_token”："abc123…",  <br />
	*		&nbsp;&nbsp;&nbsp;&nbsp;“refresh_token”："abc123…",  <br />
	*		&nbsp;&nbsp;&nbsp;&nbsp;“mac_key”："abc123…",  <br />
	*		&nbsp;&nbsp;&nbsp;&nbsp;“mac_algorithm”："hmac-sha-1",  <br />
	*		&nbsp;&nbsp;&nbsp;&nbsp;“login_time”："1370673134",  <br />
	*		&nbsp;&nbsp;&nbsp;&nbsp;“tp_platform_type”："1",  <br />
	* }  <br />
	* <p>
	* 参数含义：  <br />
	*  account_id：登录后的用户账号  <br />
	*  access_token：登录后的access_token  <br />
	*  refresh_token：登录后的refresh_token  <br />
	*  mac_key：登录后的mac_key  <br />
  	*  mac_algorithm：登录后的mac_algorithm<br />
  	*  login_time：登录时间<br />
  	*  tp_platform_type：第三方登录平台类型<br />
    * 
   	* @param context 当前的上下文
   	* @return 把结果用json字符串的方式返回，未登录时返回null
	 */
    @AppFactoryJSBridge
    public String getCurrentLoginInfo(Context context, String message){
        //获取当前登录的用户信息
    	String userInfo = null;
    	CurrentUser currentUser= UCManager.getInstance().getCurrentUser();
    	// The result stays null when nobody is signed in or the session has no user record.
    	if(currentUser != null && currentUser.getUser() != null) {
    		JSONObject obj = new JSONObject();
			try {
				obj.put("account_id", String.valueOf(currentUser.getUser().getUid()));
				obj.put("access_token", currentUser.getMacToken().getAccessToken());
				obj.put("refresh_token", currentUser.getMacToken().getRefreshToken());
				obj.put("mac_key", currentUser.getMacToken().getMacKey());
				obj.put("mac_algorithm", currentUser.getMacToken().getMacAlgorithm());
				obj.put("login_time", currentUser.getLoginTime());
				
				// tp_platform_type appears only for third-party sessions, so JS callers must treat
				// that key as optional.
				if(currentUser.getThirdLoginParam() != null){
					obj.put("tp_platform_type", currentUser.getThirdLoginParam().getPlatformType());
				}
				
			} catch (JSONException e) {
				// A failed put is only printed; the object built so far is still serialized and
				// returned.
				e.printStackTrace();
			}
			userInfo = obj.toString();
    	}
    	
        return userInfo;
    }
    
    /**
    * 根据参数json字符串进行mac计算
    * 
    * 参数含义：
    * uri：url地址，
    * method：请求方法
    * 
    * 返回结果字符串示例： 
    *  {
	*	&nbsp;&nbsp;&nbsp;&nbsp;"Authorization": 	
	*	&nbsp;&nbsp;&nbsp;&nbsp;"MAC id=\"...\",nonce=\"...\",mac=\"...\"",
	*	&nbsp;&nbsp;&nbsp;&nbsp;...其他键值对
	*  }
    * 
    * @param message 参数的json字符串，是对于MAC请求体的描述，也就是请求的url等
    * @return 返回结果字符串为json格式，是MAC计算之后要将每一个HTTP请求header一项。
    */
    @AppFactoryJSBridge
    public String getMACContent(Context context, String message){
    	String MACContent = null;
    	int method = 0;
		try {
			JSONObject jsonObject = new JSONObject(message);
			// Both "uri" and "method" are required. If either is missing, getString throws, the
			// catch prints it, and the method returns null.
			String uri = jsonObject.getString("uri");
			String methodIn = jsonObject.getString("method");
			// Names match case-insensitively and map to the same codes that UCUtil.methodToString
			// decodes; for example, "post" becomes 1.
			if ("DEPRECATED_GET_OR_POST".equalsIgnoreCase(methodIn)) {// 不校验
				method = -1;
			}
			else if("GET".equalsIgnoreCase(methodIn)){
				method = 0;
			}
			else if("POST".equalsIgnoreCase(methodIn)){
				method = 1;
			}
			else if("PUT".equalsIgnoreCase(methodIn)){
				method = 2;
			}
			else if("DELETE".equalsIgnoreCase(methodIn)){
				method = 3;
			}
			else if("HEAD".equalsIgnoreCase(methodIn)){
				method = 4;
			}
			else if("OPTIONS".equalsIgnoreCase(methodIn)){
				method = 5;
			}
			else if("TRACE".equalsIgnoreCase(methodIn)){
				method = 6;
			}
			else if("PATCH".equalsIgnoreCase(methodIn)){
				method = 7;
			}
			else {
				// An unknown name such as "CONNECT" is rejected before any MAC work: it is logged
				// and null is returned.
				LogUtil.error(TAG, "invalid method : " + methodIn);
				return null;
			}
			RequestDelegateImpl requestDelegateImpl = new RequestDelegateImpl(new ClientResource(uri), method);
			MACContent = UCManager.getInstance().getMACContent(requestDelegateImpl, false);
			// Renames the key by plain text replacement, so every quoted "access_token" in the
			// JSON string becomes "MAC id", wherever it occurs.
			MACContent = MACContent.replace("\"access_token\"", "\"MAC id\"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        return MACContent;
    }

}
