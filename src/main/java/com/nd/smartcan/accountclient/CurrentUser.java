/*
 * Keeps the signed-in user's session state (user record, MAC token, login time and third-party
 * login data) and runs account actions against the user-center REST service. Most actions take the
 * uid from the cached User and call the service through ClientResource, the UCManager proxy or a
 * DAO. Profile updates then drop the cached entry and re-read the user for the affected realm, so
 * mUser reflects the change. Service and DAO failures are rethrown as AccountException with the
 * original status and extra error info.
 */
package com.nd.smartcan.accountclient;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.uc.authentication.model.MacToken;
import com.nd.smartcan.accountclient.core.Role;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.model.RoleList;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.utils.UCUserCacheManager;
import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class CurrentUser implements Serializable {
    private static final String TAG = "CurrentUser";
    static final long serialVersionUID = 6379254310501056778L;
    private IThirdLoginParam mTLParam;
    private MacToken mMacToken;
    private User mUser;
    private IThirdPlatformLoginInfo mTPLoginInfo;
    private long mLoginTime;
    /**
     * Starts empty, and getAssociateUsers returns this same list, so changes made by callers show
     * up here.
     */
    private List<Long> mAssociateUsers = new ArrayList();
    private static final String QUOTATION = "\"";
    private static final String SLASH_DIR = "/";

    public void setTPLoginParam(IThirdLoginParam truthLogin) {
        this.mTLParam = truthLogin;
    }

    public IThirdLoginParam getThirdLoginParam() {
        return this.mTLParam;
    }

    public void setTPLoginInfo(IThirdPlatformLoginInfo tLoginInfo) {
        this.mTPLoginInfo = tLoginInfo;
    }

    public IThirdPlatformLoginInfo getTPLoginInfo() {
        return this.mTPLoginInfo;
    }

    public User getUserInfo() throws AccountException {
        return getUserInfo(false);
    }

    public User getUserInfo(boolean refresh) throws AccountException {
        return getUserInfo("", refresh);
    }

    /**
     * Only a cached user with a nonzero uid is fetched again; otherwise null is returned. The DAO
     * result replaces mUser, refresh is passed through to the DAO, and the shorter overloads send
     * an empty realm.
     */
    public User getUserInfo(String realm, boolean refresh) throws AccountException {
        User user = null;
        if (this.mUser != null && this.mUser.getUid() != 0) {
            try {
                this.mUser = UCDaoFactory.getInstance().newUserDao(false).get(this.mUser.getUid(), realm, refresh);
                user = this.mUser;
            } catch (DaoException e) {
                throw toAccountException(e);
            }
        }
        return user;
    }

    @Deprecated
    public User getUser() {
        return this.mUser;
    }

    @Deprecated
    public void setUserInfo(User user) {
        this.mUser = user;
    }

    public long getLoginTime() {
        return this.mLoginTime;
    }

    public void setLoginTime(long loginTime) {
        this.mLoginTime = loginTime;
    }

    public Date getRefreshTokenTime() {
        // With no token this reports the epoch, new Date(0), instead of null.
        return this.mMacToken == null ? new Date(0L) : this.mMacToken.getCurrentTime();
    }

    public MacToken getMacToken() {
        return this.mMacToken;
    }

    public void setMacToken(MacToken macToken) {
        this.mMacToken = macToken;
    }

    /**
     * Returns an empty list when no user is cached or the service returns no body. The user_id and
     * realm placeholders are filled by the addPathParam calls below.
     */
    public List<Role> getRoles(String realm) throws ResourceException {
        List<Role> roles = new ArrayList<>();
        if (this.mUser != null && this.mUser.getUid() != 0) {
            ClientResource request = new ClientResource("${UCBaseUrl}users/${user_id}/roles?realm=${realm}");
            request.addPathParam("user_id", Long.valueOf(this.mUser.getUid()));
            request.addPathParam("realm", realm);
            RoleList roleList = request.getAs(RoleList.class);
            if (roleList == null) {
                roles = new ArrayList<>();
            } else {
                roles = roleList.getItems();
            }
        }
        return roles;
    }

    public void updateMobile(String newMobile, String vCode, String token) throws IllegalArgumentException, AccountException {
        updateMobile(newMobile, vCode, token, "");
    }

    /**
     * Every updateMobile overload ends here. The three-argument form passes an empty language, and
     * the two-argument form passes a null token.
     */
    public void updateMobile(String newMobile, String vCode, String token, String lang) throws IllegalArgumentException, AccountException {
        UCManager.getInstance().getUCManagerProxy().updateMobile(this.mUser.getUid(), newMobile, vCode, token, lang);
    }

    public void updateMobile(String newMobile, String vcode) throws IllegalArgumentException, AccountException {
        updateMobile(newMobile, vcode, null);
    }

    /**
     * Returns an empty string when the response is empty, when the mobile field is JSON null, or
     * when the body is not valid JSON; only the last case is logged. A user must be cached,
     * because the uid is read from mUser.
     */
    public String getMobile() throws ResourceException {
        String mobile = "";
        ClientResource c = new ClientResource("${UCBaseUrl}users/" + this.mUser.getUid() + SLASH_DIR + "mobile");
        String response = c.get();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                mobile = jsonObj.isNull("mobile") ? "" : jsonObj.getString("mobile");
            } catch (JSONException e) {
                LogUtil.warn(TAG, e.getMessage());
            }
        }
        return mobile;
    }

    /**
     * On success, the login result returned by the password change is applied as the current user
     * through UCManager, which replaces the session data. A service error becomes an
     * AccountException.
     */
    public boolean updatePassword(String oldPassword, String newPassword) throws IllegalArgumentException, AccountException {
        try {
            LoginResult loginResult = UCManager.getInstance().getUCManagerProxy().updatePassword(this.mUser.getUid(), oldPassword, newPassword);
            UCManager.getInstance().convertLoginResultToCurUser(loginResult, null, null);
            return true;
        } catch (ResourceException ex) {
            LogUtil.warn(TAG, ex.getMessage());
            throw toAccountException(ex);
        }
    }

    /**
     * Rejects an empty name before any request is made. It sends {"user_name": name} as the body,
     * then reloads the user with refresh so mUser shows the new name.
     */
    public void updateUserName(String userName) throws IllegalArgumentException, AccountException {
        if (TextUtils.isEmpty(userName)) {
            throw new IllegalArgumentException();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("user_name", userName);
        updateUserInfo(map);
        getUserInfo(true);
    }

    /**
     * Same flow as updateUserName, but it sets the nick_name field.
     */
    public void updateUserNickName(String nickName) throws AccountException {
        if (TextUtils.isEmpty(nickName)) {
            throw new IllegalArgumentException();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("nick_name", nickName);
        updateUserInfo(map);
        getUserInfo(true);
    }

    /**
     * Builds the JSON body by hand. Keys starting with "org." go to org_exinfo with that prefix
     * removed. Other keys go to realm_exinfo with the realm and a dot in front, and they are
     * dropped when realm is empty. For realm "app" and {"a":"1","org.b":"2"}, the body is
     * {"realm_exinfo":{"app.a":"1"},"org_exinfo":{"b":"2"}}. When nothing is kept, the body is {}.
     */
    public boolean updateUserExInfo(String realm, Map<String, String> exInfoMaps) throws AccountException {
        if (exInfoMaps == null) {
            throw new IllegalArgumentException();
        }
        Set<String> keys = exInfoMaps.keySet();
        Map<String, String> exinfo = new HashMap<>();
        Map<String, String> org_exinfo = new HashMap<>();
        for (String key : keys) {
            if (key.startsWith("org.")) {
                // The key starts with "org.", so the first regex match is at index 0 and only the
                // leading prefix is removed.
                org_exinfo.put(key.replaceFirst("org.", ""), exInfoMaps.get(key));
            } else if (!TextUtils.isEmpty(realm)) {
                exinfo.put(key, exInfoMaps.get(key));
            }
        }
        StringBuilder strExInfo = new StringBuilder();
        if (exinfo.size() > 0) {
            Set<String> exInfoKeys = exinfo.keySet();
            for (String key2 : exInfoKeys) {
                strExInfo.append("\"");
                strExInfo.append(realm).append(".");
                strExInfo.append(key2);
                strExInfo.append("\"").append(":").append("\"");
                strExInfo.append(escapeJsonValue(exinfo.get(key2)));
                strExInfo.append("\"").append(",");
            }
            // Drops the comma after the last pair; the size check above ensures at least one pair
            // was added.
            strExInfo.deleteCharAt(strExInfo.length() - 1);
        }
        StringBuilder strOrgExInfo = new StringBuilder();
        if (org_exinfo.size() > 0) {
            Set<String> orgKeys = org_exinfo.keySet();
            for (String key22 : orgKeys) {
                strOrgExInfo.append("\"");
                strOrgExInfo.append(key22);
                strOrgExInfo.append("\"").append(":").append("\"");
                strOrgExInfo.append(escapeJsonValue(org_exinfo.get(key22)));
                strOrgExInfo.append("\"").append(",");
            }
            strOrgExInfo.deleteCharAt(strOrgExInfo.length() - 1);
        }
        StringBuilder strBody = new StringBuilder();
        strBody.append("{");
        if (exinfo.size() > 0) {
            strBody.append("\"realm_exinfo\":{");
            strBody.append((CharSequence) strExInfo);
            // A comma separates the two objects only when the org object follows.
            strBody.append(org_exinfo.size() > 0 ? "}," : "}");
        }
        if (org_exinfo.size() > 0) {
            strBody.append("\"org_exinfo\":{");
            strBody.append((CharSequence) strOrgExInfo);
            strBody.append("}");
        }
        strBody.append("}");
        updateUserInfo(strBody.toString());
        // Reloads the user for this realm so the cached record holds the new values.
        getUserInfo(realm, true);
        return true;
    }

    // Escapes a value for use inside a quoted JSON string; null stays null.
    private static String escapeJsonValue(String value) {
        if (value == null) {
            return null;
        }
        // quote escapes the value and wraps it in double quotes, which are then cut off so the
        // caller can add its own. For input a"b, quote yields "a\"b" and this returns a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Sends the raw body for the cached uid. On success it removes that uid from the user cache so
     * the next read goes to the service. On failure the cache is left as it is and the error is
     * rethrown as AccountException.
     */
    private User updateUserInfo(String body) throws AccountException {
        try {
            User user = UCManager.getInstance().getUCManagerProxy().updateUserInfo(this.mUser.getUid(), body);
            UCUserCacheManager.getInstance().removeUserInfoWithUid(this.mUser.getUid());
            return user;
        } catch (ResourceException e) {
            LogUtil.warn(TAG, "updateUserInfo:" + e.getMessage());
            throw toAccountException(e);
        }
    }

    /**
     * Serializes the map with the shared Jackson mapper. If serialization fails, the error is
     * logged and null is returned without any request being sent.
     */
    private User updateUserInfo(Map<String, Object> maps) throws AccountException {
        try {
            String body = JsonData.getObjectMapper().writeValueAsString(maps);
            return updateUserInfo(body);
        } catch (JsonProcessingException e) {
            LogUtil.error(TAG, "updateUserInfo:" + e.getMessage());
            return null;
        }
    }

    /**
     * Returns false and sends nothing for a null or empty map. After the update, each distinct
     * text before a key's last dot is refreshed once as a realm; for example, "app.sub.k"
     * refreshes realm "app.sub". Keys with no dot, or with only a leading dot, trigger no refresh.
     */
    public boolean updateRealmExInfo(Map<String, String> exInfoMaps) throws AccountException {
        if (exInfoMaps == null || exInfoMaps.isEmpty()) {
            return false;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("realm_exinfo", exInfoMaps);
        updateUserInfo(map);
        List<String> realms = new ArrayList<>();
        Set<String> keys = exInfoMaps.keySet();
        for (String key : keys) {
            int index = key.lastIndexOf(".");
            if (index >= 1) {
                String realm = key.substring(0, index);
                if (!realms.contains(realm)) {
                    realms.add(realm);
                }
            }
        }
        for (String str : realms) {
            getUserInfo(str, true);
        }
        return true;
    }

    private static AccountException toAccountException(ResourceException e) {
        return new AccountException(e.getStatus(), e.getExtraErrorInfo());
    }

    private static AccountException toAccountException(DaoException e) {
        return new AccountException(e.getStatus(), e.getExtraErrorInfo());
    }

    /**
     * Reloads the user first, then reads org_id from its org extra info, using 0 when it is
     * absent, and asks the DAO to set the node. Returns null when no user is cached.
     */
    public User setCurrentNode(long nodeId) throws DaoException, AccountException {
        User result = null;
        User user = getUserInfo(true);
        if (user != null) {
            long uid = user.getUid();
            long orgId = JsonUtils.getLong(user.getOrgExInfo(), "org_id", 0L);
            result = UCDaoFactory.getInstance().newUserDao().setCurrentNode(uid, orgId, nodeId);
        }
        return result;
    }

    public List<Long> getAssociateUsers() {
        return this.mAssociateUsers;
    }

    /**
     * Takes the uid through the deprecated getUser accessor, so a user must be cached. The email
     * is sent as a form parameter of a PUT.
     */
    public void bindEmail(String email) throws ResourceException {
        ClientResource resource = new ClientResource("${UCBaseUrl}/users/${user_id}/email");
        resource.addFormParam("email", email);
        resource.addPathParam("user_id", Long.valueOf(getUser().getUid()));
        resource.put();
    }

    /**
     * Deletes the bound email at the same endpoint that bindEmail writes to.
     */
    public void unbindEmail() throws ResourceException {
        ClientResource resource = new ClientResource("${UCBaseUrl}/users/${user_id}/email");
        resource.addPathParam("user_id", Long.valueOf(getUser().getUid()));
        resource.delete();
    }

    /**
     * 获取用户关联的第三方用户（服务端返回的 JSON）
     */
    public String getThirdUsers() throws ResourceException {
        ClientResource resource = new ClientResource("${UCBaseUrl}users/${user_id}/third_users");
        resource.addPathParam("user_id", Long.valueOf(getUser().getUid()));
        return resource.get();
    }

    /**
     * 解除与某第三方平台账号的绑定
     */
    public void unbindThirdUser(String sourcePlat) throws ResourceException {
        // The check runs before the request is built, so no call is made for an empty platform.
        if (TextUtils.isEmpty(sourcePlat)) {
            throw new IllegalArgumentException("第三方平台不可为空");
        }
        ClientResource resource = new ClientResource("${UCBaseUrl}users/${user_id}/source_plats/${source_plat}");
        resource.addPathParam("user_id", Long.valueOf(getUser().getUid()));
        resource.addPathParam("source_plat", sourcePlat);
        resource.delete();
    }
}
