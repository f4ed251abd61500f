/*
 * Fetches display info for a list of user ids from the user-info-view service, either through a
 * REST call or through a locally built response. The constructor injects the logger and fixes the
 * component and platform used to build the request URI. getUsersInfos wraps the ids, extra params
 * and expiry time into an SMUids body and posts it with a header that carries fixed version
 * fields. getUsersInfosFake skips the network, waits a random time and parses JSON built by
 * getUidsJsonString, so callers get the same SMUserInfos type without a server.
 */
package com.nd.sdp.userinfoview.sdk.internal.dao;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.ent.LoggerFactory;
import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;
import com.nd.sdp.userinfoview.sdk.internal.entity.SMUids;
import com.nd.sdp.userinfoview.sdk.internal.entity.SMUserInfos;
import com.nd.sdp.userinfoview.sdk.internal.util.HostUtil;
import com.nd.sdp.userinfoview.sdk.internal.util.UIVSUtil;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息获取 Dao
 */
public final class UserInfoViewDao extends RestDao<Object> {
    /**
     * Values for the ${...} placeholders in the resource URI; they are filled once in the
     * constructor and never changed afterwards.
     */
    private final Map<String, String> mUriParams = new HashMap<>();
    /**
     * Held as passed in, not copied, so changes the caller makes to the list before a request show
     * up in that request.
     */
    private final List<Long> mUids;
    private final Map<String, String> mExtraParams;
    @Inject
    Logger2 mILog;

    private static final String TAG = "UserInfoViewDao";

    public UserInfoViewDao(String component, List<Long> uids, Map<String, String> extraParams) {
        // Injection runs first so that mILog is set before either fetch method can log.
        Dagger.instance.getSDKCmp().inject(this);

        mUids = uids;
        mExtraParams = extraParams;
        mUriParams.put("component", component);
        mUriParams.put("platform", "Android");
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getResourceUri() {
        // The URI template holds ${component} and ${platform}, whose values come from mUriParams
        // under the same keys; the host is looked up on each call, so a host change takes effect
        // on the next request.
        return UIVSUtil.bindParam(HostUtil.instance().getHost("com.nd.sdp.component.userinfo-view-single-app") + "/users/${component}/infos/actions/query?platform=${platform}", mUriParams);
    }

    /**
     * 使用 Dao 来获取用户信息
     *
     * @param invalidTime 过期时间
     * @return 用户信息集合
     */
    public SMUserInfos getUsersInfos(long invalidTime) throws DaoException {
        // 真的请求
        SMUids uids = new SMUids(mUids, mExtraParams, invalidTime);
        // A failed request reaches the caller as DaoException; it is not caught here.
        return this.post(getResourceUri(), uids, null, SMUserInfos.class, getCustomHeaders());
    }

    /**
     * 自定义头
     *
     * @return 返回模块的版本,git版本等信息
     */
    @NonNull
    private HashMap<String, Object> getCustomHeaders() {
        // The two version fields are wrapped in a JSONObject, and the whole object is stored under
        // the single _maf_header key of the returned map.
        JSONObject jsonObject = new JSONObject();
        HashMap<String, Object> result = new HashMap<>();
        try {
            jsonObject.put("uivs-pom-version", "56");
            jsonObject.put("uivs-git-revision", "164");
            result.put("_maf_header", jsonObject);
        } catch (JSONException e) {
            // If building the JSON fails, the map is returned without the _maf_header entry and
            // the request still goes out.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 使用 Dao 来获取用户信息（仿真的）
     *
     * @return 用户信息集合
     */
    public SMUserInfos getUsersInfosFake() throws DaoException {
        ObjectMapper mapper = new ObjectMapper();
        String json = getUidsJsonString(mUids);
        try {
            // Seeded from the clock, the delay falls between 0 and 999 ms and imitates network
            // latency before the parse.
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.setSeed(System.currentTimeMillis());
            int sleepTime = secureRandom.nextInt(1000);
            mILog.debug(TAG, "sleep time=[" + sleepTime + "]");
            Thread.sleep(sleepTime);
            // Jackson maps the items array built by getUidsJsonString onto SMUserInfos.
            return mapper.readValue(json, SMUserInfos.class);
        } catch (IOException e) {
            mILog.warnWithError(TAG, LoggerFactory.safeMessage(e), e);
        } catch (InterruptedException e) {
            mILog.warnWithError(TAG, LoggerFactory.safeMessage(e), e);
        }
        // Reached only after a parse error or an interrupted sleep, so callers must handle a null
        // result.
        return null;
    }

    @NonNull
    private static String getUidsJsonString(List<Long> uids) {
        // One timestamp per call: every entry of every user gets the same cache_timestamp, because
        // ts is concatenated into the template before any formatting.
        long ts = System.currentTimeMillis();
        // Per-user template with three placeholders, all filled with the same uid: the %s suffix
        // of the first entry's id, the %d text of the first TEXT filter, and the trailing user_id.
        String format = "{\n" +
                "  \"infos\": [\n" +
                "    {\n" +
                "      \"id\": \"587e0c0345ce503140922a41-%s\",\n" +
                "      \"error_code\": 0,\n" +
                "      \"cache_timestamp\":" + ts + ",\n" +
                "      \"filter\": {\n" +
                "        \"type\": \"TEXT\",\n" +
                "        \"text\": \"%d\",\n" +
                "        \"font_size\": \"6\",\n" +
                "        \"fg_color\": \"#666666\",\n" +
                "        \"bg_color\": \"#EEEEEE\",\n" +
                "        \"mono\": false,\n" +
                "        \"auto\": false\n" +
                "      }\n" +
                "    }\n" +
                "    ,{\n" +
                "      \"id\": \"587e0c0345ce503140922a41-D\",\n" +
                "      \"error_code\": 0,\n" +
                "      \"cache_timestamp\":" + ts + ",\n" +
                "      \"filter\": {\n" +
                "        \"type\": \"LABEL\",\n" +
                "        \"text\": \"LABEL\",\n" +
                "        \"font_size\": \"6\",\n" +
                "        \"fg_color\": \"#666666\",\n" +
                "        \"bg_color\": \"#EEEEEE\",\n" +
                "        \"mono\": false,\n" +
                "        \"auto\": false\n" +
                "      }\n" +
                "    }\n" +
                "    ,{\n" +
                "      \"id\": \"587e0c0345ce503140922a41-f\",\n" +
                "      \"error_code\": 0,\n" +
                "      \"cache_timestamp\":" + ts + ",\n" +
                "      \"filter\": {\n" +
                "        \"type\": \"TEXT\",\n" +
                "        \"text\": \"TEXT\",\n" +
                "        \"font_size\": \"6\",\n" +
                "        \"fg_color\": \"#666666\",\n" +
                "        \"bg_color\": \"#EEEEEE\",\n" +
                "        \"mono\": false,\n" +
                "        \"auto\": false\n" +
                "      }\n" +
                "    }\n" +
                "    ,{\n" +
                "      \"id\": \"587e0c0345ce503140922a41-3E\",\n" +
                "      \"error_code\": 0,\n" +
                "      \"cache_timestamp\":" + ts + ",\n" +
                "      \"filter\": {\n" +
                "        \"dentry_id\": \"3434\",\n" +
                "        \"icon_size\": \"32\",\n" +
                "        \"type\": \"ICON\",\n" +
                "        \"text\": \"ICON\",\n" +
                "        \"font_size\": \"6\",\n" +
                "        \"fg_color\": \"#666666\",\n" +
                "        \"bg_color\": \"#EEEEEE\",\n" +
                "        \"mono\": false,\n" +
                "        \"auto\": false\n" +
                "      }\n" +
                "    }\n" +
                "    ,{\n" +
                "      \"id\": \"587e0c0345ce503140922a41-uE\",\n" +
                "      \"error_code\": 0,\n" +
                "      \"cache_timestamp\":" + ts + ",\n" +
                "      \"filter\": {\n" +
                "        \"type\": \"LABEL\",\n" +
                "        \"text\": \"LABEL\",\n" +
                "        \"font_size\": \"6\",\n" +
                "        \"fg_color\": \"#666666\",\n" +
                "        \"bg_color\": \"#EEEEEE\",\n" +
                "        \"mono\": false,\n" +
                "        \"auto\": false\n" +
                "      }\n" +
                "    }\n" +
                "    ,{\n" +
                "      \"id\": \"587e0c0345ce503140922a41-EE\",\n" +
                "      \"error_code\": 0,\n" +
                "      \"cache_timestamp\":" + ts + ",\n" +
                "      \"filter\": {\n" +
                "        \"type\": \"TEXT\",\n" +
                "        \"text\": \"TEXT\",\n" +
                "        \"font_size\": \"6\",\n" +
                "        \"fg_color\": \"#666666\",\n" +
                "        \"bg_color\": \"#EEEEEE\",\n" +
                "        \"mono\": false,\n" +
                "        \"auto\": false\n" +
                "      }\n" +
                "    }\n" +
                "  ],\n" +
                "  \"user_id\": %d\n" +
                "}";
        String r = "{\n" +
                "  \"items\": [\n" +
                "    ";
        for (Iterator<Long> iterator = uids.iterator(); iterator.hasNext(); ) {
            Long next = iterator.next();
            // Locale.US keeps %d in ASCII digits; for uid 42 the first entry's id ends in -42, its
            // text is "42" and user_id is 42.
            r += String.format(Locale.US, format, next, next, next);
            // Commas go only between users; for uids [1, 2] the items array holds two objects
            // joined by one ",\n", and for an empty list it holds nothing, which still gives a
            // valid empty array.
            if (iterator.hasNext()) {
                r += ",\n";
            }
        }
        r += "\n" +
                "  ]\n" +
                "}";
        return r;
    }
}
