/*
 * Uploads user avatar images and builds avatar URLs for the content service. setAvatar first asks
 * the session endpoint for a session token and a base path, then posts the image bytes to an
 * upload URL that carries that token. getAvatar and getRealAvatar pick a server name from an
 * environment, either the current UCManager one or a fixed one in the deprecated variants, and
 * pass a prefix to uniteUrl, which builds the userId/avatar/userId.jpg path.
 */
package com.nd.smartcan.accountclient.dao;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.UCEnv;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.upload.ContentDataProcessor;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.global.Aria;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAvatarDao {

    private static final String KEY_FILE_PATH = "filePath";
    private static final String KEY_SESSION = "session";
    private static final String KEY_PATH = "path";

    /**
     * GETs the session endpoint and parses the whole body as one JSON object; setAvatar reads its
     * session and path strings.
     */
    private JSONObject requestSession() throws ResourceException, JSONException {
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("${CSSessionUrl}").append("csession/avatar");
        ClientResource cr = new ClientResource(sbUrl.toString());
        return new org.json.JSONObject(cr.get());
    }

    public final String setAvatar(long userId, final byte[] data,final String category) throws ResourceException, JSONException {
        JSONObject jsonObject;
        // The session request must come first because both the upload URL and the stored file path
        // come from its reply; getString throws JSONException if either key is missing.
        jsonObject = requestSession();
        String session = jsonObject.getString(KEY_SESSION);
        String path = jsonObject.getString(KEY_PATH);
        String url = new StringBuilder("${CSBaseUrl}").append("upload").append("?session=").append(session).toString();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // 路径类似：path/category/userID.jpg
        path = new StringBuilder(path).append("/").append(TextUtils.isEmpty(category)?"":category+"/").append(userId).append(".jpg").toString();
        paramsMap.put(KEY_FILE_PATH, path);
        paramsMap.put("scope", 1);
        return new ContentDataProcessor(Aria.globalContext()).upload(url, data, paramsMap);
    }

    /**
     * 获取当前环境下的用户头像地址
     */
    public String getAvatar(long userId,final String avatar,final int size) {
        return getAvatar(getAvatarServerName(UCManager.getInstance().getEnv()), userId, avatar, size);
    }

    private String getAvatar(String serverName, long userId,final String avatar,final int size) {
        // A non-empty host agent from UCManager replaces the ${CSBaseUrl} prefix. With no agent,
        // server cscommon, userId 42, avatar "face" and size 80, uniteUrl builds
        // "${CSBaseUrl}static/cscommon/avatar/42/face/42.jpg?size=80".
        String preHost = TextUtils.isEmpty(UCManager.getInstance().getCsDownPreHostAgent()) ? "${CSBaseUrl}" : UCManager.getInstance().getCsDownPreHostAgent();
        String userAvatarUrl = preHost + "static/" + serverName + "/avatar/";
        return uniteUrl(userAvatarUrl, userId, avatar, size);
    }

    /**
     * getAvatarServerName maps every environment except PreProduct to cscommon, so this matches
     * getAvatar outside PreProduct.
     */
    @Deprecated
    public String getAvatarInEnvProduct(long userId,final String avatar,final int size) {
        /**
         * 根据环境取返回头像地址
         */
        return getAvatar(getAvatarServerName(UCEnv.Product), userId, avatar, size);
    }

    /**
     * UCEnv.AWS also maps to cscommon, giving the same URL as the Product variant.
     */
    @Deprecated
    public String getAvatarInEnvAws(long userId,final String avatar,final int size) {
        /**
         * 根据环境取返回头像地址
         */
        return getAvatar(getAvatarServerName(UCEnv.AWS), userId, avatar, size);
    }

    @Deprecated
    public String getAvatarInEnvPartyHome(long userId,final String avatar,final int size) {
        /**
         * 根据环境取返回头像地址
         */
        return getAvatar(getAvatarServerName(UCEnv.PartyHome), userId, avatar, size);
    }

    /**
     * Callers pass their avatar value as category, which becomes an optional folder between the
     * two userId parts. The size query is added only when size is positive. The string is wrapped
     * in a ClientResource and its getUrl2 result is returned.
     */
    private String uniteUrl(String pre,long userId,final String category,final int size){
        StringBuilder sbAvatarUrl = new StringBuilder().append(pre).append(userId).append("/");
        if (!TextUtils.isEmpty(category)) {
            sbAvatarUrl.append(category).append("/");
        }
        sbAvatarUrl.append(userId).append(".jpg");
        if (size>0) {
            sbAvatarUrl.append("?size=").append(size);
        }

        String url = sbAvatarUrl.toString();

        ClientResource resource = new ClientResource(url);
        resource.addPathParam("UserId", userId);
        return resource.getUrl2();
    }

    public String getRealAvatar(long userId, final String avatar) {
        return getRealAvatar(getAvatarServerName(UCManager.getInstance().getEnv()), userId, avatar);
    }

    @Deprecated
    public String getRealAvatarInEnvPreProduct(long userId, final String avatar) {
        /***
         * 根据环境取获取当前真实头像地址
         */
        return getRealAvatar(getAvatarServerName(UCEnv.PreProduct), userId, avatar);
    }

    @Deprecated
    public String getRealAvatarInEnvProduct(long userId, final String avatar) {
        /**
         * 根据环境取获取当前真实头像地址
         */
        return getRealAvatar(getAvatarServerName(UCEnv.Product), userId, avatar);
    }

    @Deprecated
    public String getRealAvatarInEnvAws(long userId, final String avatar) {
        /**
         * 根据环境取获取当前真实头像地址
         */
        return getRealAvatar(getAvatarServerName(UCEnv.AWS), userId, avatar);
    }

    @Deprecated
    public String getRealAvatarInEnvPartyHome(long userId, final String avatar) {
        /**
         * 根据环境取获取当前真实头像地址
         */
        return getRealAvatar(getAvatarServerName(UCEnv.PartyHome), userId, avatar);
    }

    private String getRealAvatar(String serverName, long userId, final String avatar){
        String realAvatarUrl = null;
        // Uses a host-less path and never adds a size, e.g. userId 7 with no avatar gives
        // "/cscommon/avatar/7/7.jpg". The result is then percent-encoded as a whole, slashes
        // included.
        String requestAvatarUrl = "/" + serverName + "/avatar/";
        try {
            String userAvatarUrl = uniteUrl(requestAvatarUrl, userId, avatar, 0);
            realAvatarUrl = URLEncoder.encode(userAvatarUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.warn("UserAvatarDao", e.getMessage());
        }
        return realAvatarUrl;
    }

    /**
     * A null environment falls to cscommon; only PreProduct selects the preproduction server name.
     */
    private String getAvatarServerName(UCEnv env){
        return env != null && env.equals(UCEnv.PreProduct) ? "preproduction_content_cscommon" : "cscommon";
    }

}
