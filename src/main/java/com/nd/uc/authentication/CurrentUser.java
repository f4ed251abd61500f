/*
 * Holds the logged-in user's id, login time and MacToken, and turns profile changes into REST
 * calls on the UC users resource. Each network method builds a new ClientResource from
 * HTTP_CONFIG_VALUE_UC_BASE_URL plus "users", then fills in the user id. It adds fields and sends
 * PUT, PATCH, DELETE, GET or POST on the calling thread, letting ResourceException propagate.
 * bindThirdPlatform alone runs on the network executor and reports through ThirdPlatformCallback.
 * Passwords travel as MD5 hex, name changes re-read the user with refresh, and mUserId must be set
 * first.
 */
package com.nd.uc.authentication;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.uc.authentication.dao.UserCacheDao;
import com.nd.uc.authentication.model.LoginResult;
import com.nd.uc.authentication.model.MacToken;
import com.nd.uc.authentication.model.User;
import com.nd.uc.authentication.util.UcUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class CurrentUser implements Serializable {
    private static final String TAG = "CurrentUser";
    /**
     * This UID is fixed, so Java serialization does not compute a new one when fields change, and
     * previously serialized instances still match.
     */
    static final long serialVersionUID = 6379254310501056778L;
    /**
     * 用户token
     */
    private MacToken mMacToken;

    /**
     * 用户Id
     */
    private long mUserId;

    /**
     * 登录时间
     */
    private long mLoginTime;

    public long getUserId() {
        return mUserId;
    }

    public void setUserId(long userId) {
        this.mUserId = userId;
    }

    /**
     * 构造函数
     */
    public CurrentUser() {
        // The condition is always false, so the constructor body does nothing at runtime.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取用户信息
     *
     * @param refresh 是否刷新缓存中的用户信息
     * @return 获取到的用户信息
     * @throws ResourceException 获取用户信息异常
     */
    public User getUserInfo(boolean refresh) throws ResourceException {
        // A user id of 0 means no user is set, so the method returns null without touching the
        // DAO.
        if (mUserId == 0L) {
            return null;
        }
        User currentUserInfo;

        try {
            // The refresh flag is passed unchanged to UserCacheDao.getUserById.
            currentUserInfo = new UserCacheDao().getUserById(mUserId, refresh);
        } catch (DaoException e) {
            // DaoException is rewrapped so callers only ever see ResourceException; its status and
            // extra error info are carried over.
            ResourceException ex = new ResourceException(e.getStatus());
            ex.setExtraErrorInfo(e.getExtraErrorInfo());
            throw ex;
        }

        return currentUserInfo;
    }

    public long getLoginTime() {
        return mLoginTime;
    }

    public void setLoginTime(long loginTime) {
        this.mLoginTime = loginTime;
    }

    /**
     * 获取token的刷新时间
     *
     * @return token刷新时间
     */
    public Date getRefreshTokenTime() {
        // Without a token this returns the epoch, Date(0), so any real refresh time compares as
        // later.
        return mMacToken == null ? new Date(0) : mMacToken.getCurrentTime();
    }

    public MacToken getMacToken() {
        return mMacToken;
    }

    public void setMacToken(MacToken macToken) {
        this.mMacToken = macToken;
    }

    /**
     * 重新绑定手机号码
     *
     * @param newMobile   新手机号码
     * @param mobileCode  手机验证码
     * @param countryCode 国家码
     * @param password    密码
     * @throws ResourceException 网络访问异常
     */
    public void updateMobile(String newMobile, String mobileCode,
                             String countryCode, String password) throws ResourceException {
        // This check rejects only null; empty strings pass. countryCode and password are optional
        // and are added below only when they are non-empty.
        if (newMobile == null || mobileCode == null) {
            throw new IllegalArgumentException();
        }

        // The id is concatenated here rather than bound as a placeholder. For example, id 42 gives
        // "${UCBaseUrlV10}users/42/mobile".
        String urlString = UcUri.HTTP_CONFIG_VALUE_UC_BASE_URL + UcUri.API_MODEL_USER + "/"
                + mUserId + "/mobile";
        ClientResource mClientResource = new ClientResource(urlString);

        mClientResource.addField("new_mobile", newMobile);
        mClientResource.addField("mobile_code", mobileCode);
        if (!TextUtils.isEmpty(countryCode)) {
            mClientResource.addField("country_code", countryCode);
        }

        if (!TextUtils.isEmpty(password)) {
            // Only the MD5 hex of the password is sent, never the raw text.
            mClientResource.addField("password", UcUtil.md5Hex(password));
        }

        // The response body is discarded, so failure shows up only as a thrown ResourceException.
        mClientResource.put();
    }

    /**
     * 修改密码
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @throws ResourceException 网络访问异常
     */
    public void updatePassword(String oldPassword, String newPassword)
            throws ResourceException {
        // TextUtils.isEmpty is true for both null and "", so each check rejects either.
        if (TextUtils.isEmpty(oldPassword)) {
            throw new IllegalArgumentException("旧密码不可为空");
        }

        if (TextUtils.isEmpty(newPassword)) {
            throw new IllegalArgumentException("新密码不可为空");
        }

        // PUT /users/{user_id}/password/actions/modify
        // Request Body: old_password, new_password
        ClientResource mClientResource = new ClientResource(UcUri.HTTP_CONFIG_VALUE_UC_BASE_URL
                + UcUri.API_MODEL_USER + "/${user_id}/password/actions/modify");

        // Fills the ${user_id} placeholder in the URL with mUserId.
        mClientResource.bindArgument("user_id", mUserId);
        mClientResource.addField("old_password", UcUtil.md5Hex(oldPassword));
        mClientResource.addField("new_password", UcUtil.md5Hex(newPassword));
        // The PUT response is converted into a LoginResult and handed to
        // UcAuthenticationManager.saveLoginResult, so the stored login state is replaced with what
        // this call returns.
        LoginResult loginResult = mClientResource.put(new LoginResult.LoginResultConverter());
        UcAuthenticationManager.getInstance().saveLoginResult(loginResult);
    }

    public void updateUserName(String userName) throws ResourceException {
        if (TextUtils.isEmpty(userName)) {
            throw new IllegalArgumentException("用户名不可为空");
        }

        Map<String, Object> userMap = new HashMap<>();
        userMap.put("user_name", userName);

        // updateUserInfo returns null if serialization fails, and that result is ignored here. The
        // reload with refresh=true comes after the PATCH so the re-read reflects the new name.
        updateUserInfo(userMap);
        getUserInfo(true);
    }

    public void updateUserNickName(@NonNull String nickName) throws ResourceException {
        // @NonNull is only an annotation, so this runtime check still rejects null as well as
        // empty.
        if (TextUtils.isEmpty(nickName)) {
            throw new IllegalArgumentException("用户昵称不可为空");
        }

        Map<String, Object> userMap = new HashMap<>();
        userMap.put("nick_name", nickName);

        updateUserInfo(userMap);
        getUserInfo(true);
    }

    /**
     * Sends the given JSON string as the PATCH body and parses the response into a User.
     */
    private User updateUserInfo(String jsonBody) throws ResourceException {
        final String urlString = UcUri.HTTP_CONFIG_VALUE_UC_BASE_URL + UcUri.API_MODEL_USER + "/${user_id}";
        ClientResource mClientResource = new ClientResource(urlString);

        mClientResource.bindArgument("user_id", mUserId);
        mClientResource.addField(jsonBody);
        return mClientResource.patch(User.class);
    }

    private User updateUserInfo(Map<String, Object> maps) throws ResourceException {
        User result = null;
        try {
            // The map is serialized with the shared Jackson mapper; for example, {nick_name=Tom}
            // becomes {"nick_name":"Tom"}.
            result = updateUserInfo(Json2Std.getObectMapper().writeValueAsString(maps));
        } catch (JsonProcessingException e) {
            Logger.e(TAG, "updateUserInfo:" + e.getMessage());
        }

        return result;
    }

    /**
     * 绑定邮箱
     *
     * @param email 邮箱
     * @throws ResourceException 异常
     */
    public void bindEmail(@NonNull String email) throws ResourceException {
        if (TextUtils.isEmpty(email)) {
            throw new IllegalArgumentException("邮箱不可为空");
        }

        ClientResource mClientResource = new ClientResource(UcUri.HTTP_CONFIG_VALUE_UC_BASE_URL +
                UcUri.API_MODEL_USER + "/${user_id}/email");

        mClientResource.addField("email", email);
        mClientResource.bindArgument("user_id", mUserId);
        mClientResource.put();
    }

    /**
     * 解绑邮箱
     *
     * @throws ResourceException 解绑异常
     */
    public void unbindEmail() throws ResourceException {
        ClientResource mClientResource = new ClientResource(
                UcUri.HTTP_CONFIG_VALUE_UC_BASE_URL + UcUri.API_MODEL_USER + "/${user_id}/email");

        mClientResource.bindArgument("user_id", mUserId);
        // A DELETE on the email sub-resource with no body removes the binding.
        mClientResource.delete();
    }

    /**
     * 解绑第三方用户
     *
     * @param sourcePlat 第三方平台
     * @throws ResourceException 解绑异常
     */
    public void unbindThirdUser(@NonNull String sourcePlat)
            throws ResourceException {
        if (TextUtils.isEmpty(sourcePlat)) {
            throw new IllegalArgumentException("第三方平台不可为空");
        }

        ClientResource mClientResource = new ClientResource(
                UcUri.HTTP_CONFIG_VALUE_UC_BASE_URL + UcUri.API_MODEL_USER
                        + "/${user_id}/source_plats/${source_plat}");

        mClientResource.bindArgument("user_id", mUserId);
        mClientResource.bindArgument("source_plat", sourcePlat);
        // For example, id 42 with platform "qq" yields ".../users/42/source_plats/qq".
        mClientResource.delete();
    }

    /**
     * 获取用户关联的第三方用户
     *
     * @return 服务端返回的第三方用户数据
     * @throws ResourceException 网络访问异常
     */
    public String getThirdUsers() throws ResourceException {
        final String urlString = UcUri.HTTP_CONFIG_VALUE_UC_BASE_URL
                + UcUri.API_MODEL_USER + "/${user_id}/third_users";

        ClientResource mClientResource = new ClientResource(urlString);

        mClientResource.bindArgument("user_id", mUserId);

        // Returns the raw response text without parsing it.
        return mClientResource.get();
    }

    /**
     * 绑定第三方账号
     * 采用异步方式实现
     *
     * @param extraJson        额外的信息
     * @param openId           openId
     * @param appId            appId
     * @param sourcePlat       绑定的来源
     * @param thirdAccessToken 第三方登录时的token
     * @param callback         绑定回调
     */
    public void bindThirdPlatform(final String extraJson, final String openId,
                                  final String appId, final String sourcePlat, final String thirdAccessToken,
                                  final ThirdPlatformCallback callback) {
        StringBuilder jsonBuilder = new StringBuilder();
        // The JSON is built by hand, and %s inserts each value as is. For example, openId "abc"
        // gives "open_id":"abc", and a null argument becomes the text null inside the quotes.
        jsonBuilder.append(String.format("{\"open_id\":\"%s\",\"app_id\":\"%s\",\"source_plat\":\"%s\",\"third_access_token\":\"%s\"",
                openId, appId, sourcePlat, thirdAccessToken));

        // extraJson is treated as an object literal: its first and last characters are cut off and
        // the inner members are appended after a comma. For example, {"nick":"x"} adds
        // ,"nick":"x", while "{ }" adds nothing because its trimmed inside is empty.
        if (!TextUtils.isEmpty(extraJson)
                && !TextUtils.isEmpty(extraJson.substring(1, extraJson.length() - 1).trim())) {
            jsonBuilder.append(",");
            jsonBuilder.append(extraJson.substring(1, extraJson.length() - 1));
        }

        // The closing brace finishes the object; json is final so the anonymous task can read it.
        final StringBuilder json = jsonBuilder.append("}");

        // 绑定第三方账号，启用异步方式
        new AsyncTask<Void, Void, Object>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            protected Object doInBackground(Void... params) {
                // result is either the response String or the caught ResourceException.
                // onPostExecute receives it on the main thread and picks a callback by its type.
                Object result;
                try {
                    ClientResource mClientResource = new ClientResource(
                            UcUri.HTTP_CONFIG_VALUE_UC_BASE_URL
                                    + UcUri.API_MODEL_USER + "/${user_id}/third_users");

                    mClientResource.bindArgument("user_id", mUserId);
                    mClientResource.addField(json.toString());
                    result = mClientResource.post();
                } catch (ResourceException e) {
                    result = e;
                    Logger.w(TAG, e.getMessage());
                }

                return result;
            }

            @Override
            protected void onPostExecute(Object resultObj) {
                // A null response is reported as a failure with CONNECTOR_ERROR_UNKNOWN.
                if (resultObj == null) {
                    if (callback != null) {
                        callback.onFailed(new ResourceException(Status.CONNECTOR_ERROR_UNKNOWN));
                    }
                } else if (resultObj instanceof String) {
                    if (callback != null) {
                        callback.onSuccess(CurrentUser.this);
                    }
                } else if (resultObj instanceof ResourceException) {
                    if (callback != null) {
                        callback.onFailed((ResourceException) resultObj);
                    }
                }
            }
        }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
    }
}
