/*
 * Helpers for the SDK: filling request URLs from a template and a parameter map, turning a server
 * response into per-user DMUserInfo records made of DBUserInfo items, checking NAME items before
 * and after processing, flattening extra parameters into a stable string, and small formatting
 * checks. get() relies on isDataValid to drop unusable fields and on flat() to attach the extra
 * parameters to every item. The methods are static and keep no state, but bindParam changes the
 * map it is given.
 */
package com.nd.sdp.userinfoview.sdk.internal.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.nd.ent.StringUtil2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.R;
import com.nd.sdp.userinfoview.sdk.UIVUnCatchableException;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;
import com.nd.sdp.userinfoview.sdk.internal.entity.SMFilter;
import com.nd.sdp.userinfoview.sdk.internal.entity.SMInfo;
import com.nd.sdp.userinfoview.sdk.internal.entity.SMUserInfo;
import com.nd.sdp.userinfoview.sdk.internal.entity.SMUserInfos;
import com.nd.sdp.userinfoview.sdk.internal.name.INameCache;
import com.nd.sdp.userinfoview.sdk.process.UserInfoItem;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * sdk 内部使用的工具类
 */
public final class UIVSUtil {

    public UIVSUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 将字符串的{}用value替代,并附加get请求参数
     * @param params
     */
    public static String bindParam(String url, Map<String, String> params) {
        // keys is a live view of params: iterator.remove() below deletes that entry from the
        // caller's map, and the later loop sees only the keys that were not placeholders.
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // This checks that the key appears as a ${key} placeholder in the url. Other keys are
            // appended as query parameters.
            if (url.indexOf("${" + key + "}") >= 0) {
                // The placeholder is replaced literally with the value. Example:
                // "/u/${uid}" with {uid=5, lang=zh} gives "/u/5?lang=zh".
                url = url.replace("${" + key + "}", params.get(key));
                iterator.remove();
            }
        }

        StringBuilder sb = new StringBuilder(url);
        //url没有？，就加上?
        if (!url.contains("?")) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        for (String key : keys) {
            sb.append(key).append("=").append(params.get(key)).append("&");
        }
        url = sb.toString();
        // Drops the one trailing separator: with no leftover keys "/u/5" becomes "/u/5?" and then
        // "/u/5" again; with lang=zh, "/u/5?lang=zh&" loses its last '&'.
        if (url.endsWith("?") || url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * 将 userInfo 转换为 dbUserInfo
     * @param userInfo API 返回的 JSON 数据
     * @return
     */
    public static List<DMUserInfo> get(String componentId, Map<String, String> extraParam, SMUserInfos userInfo) {
        // One DMUserInfo is produced per SMUserInfo, even when every field is rejected, in which
        // case its item list is empty.
        List<SMUserInfo> userInfos = userInfo.getSMUserInfos();
        List<DMUserInfo> dmUserInfos = new ArrayList<>();
        for (SMUserInfo smUserInfo : userInfos) {
            long uid = smUserInfo.getUserId();
            List<SMInfo> smInfos = smUserInfo.getSMInfos();
            List<DBUserInfo> dbUserInfoItems = new ArrayList<>();
            // minTime tracks the oldest cache timestamp among kept fields; seeding it from the
            // first kept field stops the starting 0 from always winning the comparison.
            long minTime = 0;
            for (int i = 0; i < smInfos.size(); i++) {
                SMInfo smInfo = smInfos.get(i);
                SMFilter smFilter = smInfo.getFilter();
                // i still advances past a rejected field, so the stored order keeps the server
                // position, e.g. fields 0 and 2 kept with 1 dropped keep orders 0 and 2.
                if (!isDataValid(smInfo)) {
                    continue;
                }
                if (dbUserInfoItems.isEmpty()) {
                    minTime = smInfo.getCacheTimestamp();
                }
                minTime = (smInfo.getCacheTimestamp() < minTime) ? smInfo.getCacheTimestamp() : minTime;
                // Every item carries flat(extraParam), the sorted key@@value@@ form of the
                // request's extra parameters.
                DBUserInfo dbUserInfo = new DBUserInfo(smInfo.getId(),
                                                       smInfo.getErrorCode(),
                                                       i,
                                                       componentId,
                                                       uid,
                                                       smFilter.getType(),
                                                       smFilter.getText(),
                                                       smFilter.getDentryId(),
                                                       smFilter.getFontSize(),
                                                       smFilter.getIconSize(),
                                                       smFilter.getFgColor(),
                                                       smFilter.getBgColor(),
                                                       smFilter.getMask(),
                                                       smFilter.isMono(),
                                                       smFilter.isAuto(),
                                                       smInfo.getCacheTimestamp(),
                                                       flat(extraParam));
                dbUserInfoItems.add(dbUserInfo);
            }
            // If no field was kept, or the oldest kept timestamp is 0, the update time becomes the
            // current time.
            minTime = (minTime == 0) ? System.currentTimeMillis() : minTime;
            // The record starts as not processed.
            DMUserInfo dmUserInfo = new DMUserInfo(componentId, uid, extraParam, dbUserInfoItems, minTime,false);
            dmUserInfos.add(dmUserInfo);
        }
        return dmUserInfos;
    }

    /**
     * Works in place on the record's own item list: before processing it fills empty NAME items,
     * after processing it rejects them.
     */
    public static void handleProcessedData(DMUserInfo userInfo, INameCache nameCache, Context context) {
        if (userInfo == null) {
            return;
        }
        // Unchecked cast; the loops throw ClassCastException if an element is not a DBUserInfo.
        List<DBUserInfo> list = (List<DBUserInfo>) userInfo.getUserInfoItemList();
        /* 认为若一个已加工数据的 NAME 为空则为加工失败 */
        if (!userInfo.hasProcessed()) {
            // An empty NAME is filled from nameCache by the item's uid.
            for (DBUserInfo item : list) {
                if (UserInfoItem.TYPE_NAME.equals(item.getType()) && StringUtil2.isEmpty(item.getText()))
                    item.setText(nameCache.getName(item.getUid()));
            }
        } else {
            for (DBUserInfo item : list) {
                // After processing, an empty NAME throws UIVUnCatchableException with a localized
                // message; context is used only for that message.
                if (UserInfoItem.TYPE_NAME.equals(item.getType()) && StringUtil2.isEmpty(item.getText())) {
                    throw new UIVUnCatchableException(context.getString(R.string.uivs_error_after_process_name_empty));
                }
            }
        }
    }

    /**
     * A field is rejected if it is null, has no filter or has a nonzero error code; after that,
     * the check depends on its type.
     */
    private static boolean isDataValid(SMInfo smInfo) {
        if (smInfo == null
                || smInfo.getFilter() == null
                || smInfo.getErrorCode() != 0) {
            return false;
        }
        String type = smInfo.getFilter().getType();
        if (UserInfoItem.TYPE_LABEL.equals(type)
                || UserInfoItem.TYPE_TEXT.equals(type)
                || UserInfoItem.TYPE_ORG_USER_CODE.equals(type)) {
            //三种类型 text 需要非空
            return !StringUtil2.isEmpty(smInfo.getFilter().getText());
        } else if (UserInfoItem.TYPE_ICON_TEXT.equals(type)) {
            //ICON_TEXT 类型 text 、dentryId 都需要非空
            return !StringUtil2.isEmpty(smInfo.getFilter().getText()) && !StringUtil2.isEmpty(smInfo.getFilter().getDentryId());
        } else if (UserInfoItem.TYPE_BIRTHDAY.equals(type)) {
            // BIRTHDAY needs only dentryId; its text is not checked.
            return !StringUtil2.isEmpty(smInfo.getFilter().getDentryId());
        } else {
            // Every other type, NAME and AVATAR included, is kept without content checks, so an
            // empty NAME can reach handleProcessedData.
            return true;
        }
    }

    /**
     * 将 map 按 key 排序后扁平化
     * 结果形如 key1@@value1@@key2@@value2@@
     * @param map 被扁平化的 key-value 集合
     * @return 扁平化后的字符串
     */
    public static String flat(Map<String, String> map) {

        // null gives the same result as an empty map.
        if (map == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Set<String> keys = map.keySet();
        ArrayList<String> list = new ArrayList<>(keys);
        // Sorting makes the result independent of map order: {b=2, a=1} gives "a@@1@@b@@2@@"; a
        // null value is written as "null".
        Collections.sort(list);
        for (String key : list) {
            String value = map.get(key);
            sb.append(key).append("@@").append(value).append("@@");
        }
        return sb.toString();
    }

    /**
     * 验证 uid 是否合法
     *@param uid uid
     *@return true 成功 false 失败
     */
    public static boolean validateUid(long uid) {

        // Zero and negative uids are rejected.
        return uid > 0;
    }

    /**
     * 验证 count 是否合法
     *@param count 数量
     *@return true 成功 false 失败
     */
    public static boolean validateCount(int count) {

        return count > 0;
    }


    @NonNull
    public static String getUidString(long[] uids) {
        // Space-separated, e.g. {3, 7} gives "3 7"; an empty array gives "" because there is
        // nothing to trim.
        StringBuilder sb = new StringBuilder();
        for (long uid : uids) {
            sb.append(uid).append(" ");
        }
        String tmp = sb.toString();
        if (tmp.endsWith(" ")) {
            tmp = tmp.substring(0, tmp.length() - 1);
        }
        return tmp;
    }

    @NonNull
    public static String getUidString(List<Long> uids) {
        StringBuilder sb = new StringBuilder();
        // Same format as the array overload, but the space is added only between elements rather
        // than trimmed afterwards; a null element prints as "null".
        for (Iterator<Long> iterator = uids.iterator(); iterator.hasNext();) {
            sb.append(iterator.next());
            if (iterator.hasNext()) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }


    /**
     * 获取当前语言名称（去掉 "-" 之后的部分）
     * @return 语言名称
     */
    public static String getLanguage() {
        String language = AppFactory.instance().getAppLanguageType();
        // The "default" app setting defers to the system language.
        if (language.equals("default")) {
            language = ConfigUtils.getCurrentSystemLanguage(true);
        }
        // Keeps the part before the first '-', e.g. "zh-CN" becomes "zh"; a value with no '-' is
        // returned as is.
        if (language.contains("-")) {
            language = language.substring(0, language.indexOf("-"));
        }

        return language;
    }

    public static <T> List<T> immutableList(List<T> list) {
        // The list is copied first, so later changes to the source list do not show through the
        // read-only result.
        return Collections.unmodifiableList(new ArrayList<>(list));
    }
}
