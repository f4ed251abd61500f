/*
 * Static helpers for the main component, which turn page configuration into URL strings and also
 * parse settings and store small values. buildGroupPages walks one group of a page config bean
 * item by item. For each item it resolves the "page" entry through getGroupItemPageUrl and
 * buildPageUrlWithParams, which only gives a URL when the entry's pageid is a configured page id.
 * It then adds the item's "param" map with appendParams. Other helpers pick a page id or tab
 * index, merge PageUri parameters, parse colours and soft-input modes, and wrap
 * SharedPreferencesUtil. The only state held here is the static timestamp; everything else is read
 * from the AppFactory singleton.
 */
package com.nd.component.pagenav;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.nd.component.TabItem;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members and is final, so it is used without subclassing.
 */
public final class MainComponentUtils {

    /**
     * Process-wide value that is written and read only through setTimestamp and getTimestamp;
     * nothing else here uses it.
     */
    private static long timestamp = 0;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns one "page:<url>\n" line per item of the named group in the page config for
     * currentConfigId. It returns null for a null context or a blank id or group name, and an
     * empty string when no page config bean exists. An item that throws is logged and skipped, so
     * the other items still appear.
     */
    public static String buildGroupPages(final Context context, final String currentConfigId,final String groupProName) {
        if (context == null) {
            return null;
        }
        if (currentConfigId == null || TextUtils.isEmpty(currentConfigId.trim())) {
            LogHandler.w("MainComponentUtils", "使用新的page方式生成Page pageId 是空 返回 null");
            return null;
        }

        if (groupProName == null || TextUtils.isEmpty(groupProName.trim())) {
            LogHandler.w("MainComponentUtils", "使用新的page方式生成Page groupProName 是空 返回 null");
            return null;
        }
        LogHandler.i("MainComponentUtils", "使用新的page方式生成Page pageId="+currentConfigId+" groupProName="+groupProName);
        IConfigBean pageConfigBean = AppFactory.instance().getConfigManager().getPageConfigBean(currentConfigId);
        StringBuilder allPagesStr = new StringBuilder();
        // Set when any item URL starts with "http", "local" or "online"; the "http" prefix also
        // covers "https". The web view init event then fires once, after the loop, however many
        // items matched.
        boolean needInitX5 = false;
        if (pageConfigBean != null) {
            int groupItemCount = pageConfigBean.getGroupItemCount(groupProName);
            for(int i=0;i<groupItemCount;i++){
                try {

                    // This is empty unless the item's page entry carries a pageid parameter naming
                    // a configured page, which is why the raw "page" property is read next as a
                    // fallback.
                    String currentItemPageUrl = getGroupItemPageUrl(pageConfigBean, groupProName, i);
                    //找不到page数组下的属性 尝试老版的单个page
                    if(TextUtils.isEmpty(currentItemPageUrl)){
                        String cumPageProName = "page";
                        currentItemPageUrl = pageConfigBean.getProperty(groupProName,i, cumPageProName);
                    }
                    //带有 http 或者本地拦截 或者 在线拦截 才能 给webview 初始化 x5
                    if(!TextUtils.isEmpty(currentItemPageUrl) && (currentItemPageUrl.startsWith("http")||currentItemPageUrl.startsWith("local")||currentItemPageUrl.startsWith("online"))){
                        needInitX5 = true;
                    }
                    // Adds only the String values of the item's "param" map to the URL; a null map
                    // or a null URL leaves it unchanged.
                    Map<String, Object> property = pageConfigBean.getPropertyMap(groupProName,i, "param");
                    String s = appendParams(property, currentItemPageUrl);
                    allPagesStr.append("page:").append(s).append("\n");
                }catch (Exception e){
                        LogHandler.w("MainComponentUtils","解析问题出现错误  configId "+currentConfigId+" groupProName="+groupProName+" 第 "+i +"个属性");
                }
            }
        } else {
            LogHandler.w("MainComponentUtils", "没有找到当前页面数据，要查询的页面id是 " + currentConfigId+" groupProName="+groupProName);
        }
        // The whole list is logged in one call, after every item has been processed.
        Logger.i("MainComponentUtils", allPagesStr.toString());
        //使用x5 webview 的时候才初始化
        if(needInitX5){
            Logger.i("MainComponentUtils", "发送事件名为: " + "@http@event_init_x5" + "的事件, 用于apf接收然后启动x5的初始化");
            AppFactory.instance().getIApfEvent().triggerEvent(context, "@http@event_init_x5", null);
        }
        return allPagesStr.toString();
    }


    /**
     * 组装完整的url  比如 url ：http://www.baidu.com/
     * params: [id:111,name:demo]
     * 那么最终返回的Url http://www.baidu.com/?id=111&name=demo
     * 只拼接值为字符串的参数
     */
    public static String appendParams(Map<String, Object> params, String preUrl) {
        // Returns preUrl unchanged when params is null or empty, or when preUrl is empty or null.
        // Pairs are added in the map's key iteration order, with no encoding. Example: "a/b" with
        // {id:"111", n:5} gives "a/b?id=111", because the Integer value is skipped.
        if (params != null && !params.isEmpty()) {
            if (!TextUtils.isEmpty(preUrl)) {
                StringBuilder appendParams = new StringBuilder();
                //url 包含 ？就添加 &  不包含 ？ 就添加 ？
                if(!preUrl.contains("?")){
                    appendParams.append("?");
                }else{
                    appendParams.append("&");
                }
                //遍历属性
                Set<String> keySet = params.keySet();
                for(String keyName : keySet){
                    Object value = params.get(keyName);
                    if (null != value) {
                        if (value instanceof String) {
                            appendParams.append(keyName).append("=").append(value).append("&");
                        }
                    }
                }
                //如果有&符号，就删除最后一个
                int i = appendParams.lastIndexOf("&");
                if (i != -1) {
                    appendParams.deleteCharAt(i);
                }
                preUrl += appendParams.toString();
            }
        }
        return preUrl;

    }

    //同步的保存
    public static boolean saveString(Context context, String value, String key) {
        // Writes synchronously and returns putString's result. It returns false without writing
        // for a null context or a blank key. The key is trimmed, but the value is stored as given.
        boolean resultBool = false;
        if (context == null) {
            return resultBool;
        }

        if (TextUtils.isEmpty(key)) {
            return resultBool;
        }

        String newKey = key.trim();
        if (TextUtils.isEmpty(newKey)) {
            return resultBool;
        }

        // The application context is used, so the preferences do not depend on the lifetime of the
        // caller's context.
        SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(context.getApplicationContext());
        resultBool = preferencesUtil.putString(newKey, value);

        return resultBool;
    }

    //异步的保存
    public static void saveStringAsync(Context context, String value, String key) {
        // Same guards and trimmed key as saveString, but it writes through applyPutString, so the
        // caller gets no success flag.
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        String newKey = key.trim();
        if (TextUtils.isEmpty(newKey)) {
            return;
        }

        SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(context.getApplicationContext());
        preferencesUtil.applyPutString(newKey, value);

        return;
    }

    /**
     * Reads the value saved by saveString or saveStringAsync under the trimmed key. It returns
     * null for a null context, a blank key or a missing entry.
     */
    public static String getString2(Context context, String key) {
        String value = null;
        if (context == null) {
            return value;
        }

        if (TextUtils.isEmpty(key)) {
            return value;
        }

        String newKey = key.trim();
        if (TextUtils.isEmpty(newKey)) {
            return value;
        }

        SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(context.getApplicationContext());
        value = preferencesUtil.getString(newKey, null);

        return value;
    }

    /**
     * 合并和十六进制字符串 获取对应颜色值
     */
    public static int parseRgbColor(String hexString) throws Exception {
        // Expects "RRGGBB" or "RRGGBBAA", with alpha as the last pair. Example: "FF8000" gives
        // rgb(255,128,0) and "FF800080" gives argb(128,255,128,0).
        LogHandler.i("MainComponentUtils", "读取RGBA颜色值 " + hexString);
        int result = Color.BLACK;
        // The three colour pairs are parsed before the length check. A string shorter than six
        // characters therefore fails in substring, and a non-hex pair throws
        // NumberFormatException, before the format message below is reached.
        int mR = Integer.valueOf(hexString.substring(0, 2), 16);
        int mG = Integer.valueOf(hexString.substring(2, 4), 16);
        int mB = Integer.valueOf(hexString.substring(4, 6), 16);
        // Seven characters, or more than eight, fall to the else branch and throw with the logged
        // message.
        if (hexString.length() == 6) {
            result = Color.rgb(mR, mG, mB);
        } else if (hexString.length() == 8) {
            int mA = Integer.valueOf(hexString.substring(6, 8), 16);
            result = Color.argb(mA, mR, mG, mB);
        } else {
            String message = "颜色值 " + hexString +" 输入格式有误";
            LogHandler.e("MainComponentUtils", message);
            throw new Exception(message);
        }
        return result;
    }

    /**
     * 数据上报
     */
    public static void trackEvent(Context context, String operate_name, Object operate_param) {
        // Any failure while building the map or firing the analytics event is logged as a warning
        // and swallowed, so callers never see an exception.
        try {
            MapScriptable map = new MapScriptable();
            map.put("operate_name", operate_name);
            map.put("operate_param", operate_param);
            // The name and parameter reach the analytics listener under the keys "operate_name"
            // and "operate_param".
            AppFactory.instance().triggerEvent(context, "appfactory_data_analytics_event", map);
        } catch (Exception e) {
            Logger.w("MainComponentUtils", e.getMessage());
        }
    }

    public static void setTimestamp(long timestamp) {
        MainComponentUtils.timestamp = timestamp;
    }

    public static long getTimestamp() {
        return timestamp;
    }

    /**
     * 检测app是否过期，是就返回true
     * 过期条件  当前时间-第一次启动应用的时间 > trial_period天
     */
    public static boolean checkTrialExpired(Context context, String oemId, final String APP_FIRST_LAUNCH_TIME_KEY) {
        // Returns true only when a positive trial length in days is configured and the stored
        // first-launch time is older than that length.
        boolean appIsExpired = false;
        // If the environment value for oemId is empty, the app never expires.
        String appInitialCanTrialPeriod = AppFactory.instance().getEnvironment(oemId);
        if (!TextUtils.isEmpty(appInitialCanTrialPeriod)) {
            //该key所对应的值必须存在，不然会造成取时间的时候永远取的都是默认值0
            //如果该key所对应的值不存在，就建立
            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context.getApplicationContext());
            if (!sharedPreferencesUtil.contains(APP_FIRST_LAUNCH_TIME_KEY)) {
                // The first call only records the current time and reports not expired. Expiry can
                // therefore show up on a later call at the earliest.
                sharedPreferencesUtil.putLong(APP_FIRST_LAUNCH_TIME_KEY, System.currentTimeMillis());
            } else {
                long appFirstLaunchTime = sharedPreferencesUtil.getLong(APP_FIRST_LAUNCH_TIME_KEY, 0);
                // A stored value of zero or below is treated like a missing one: the current time
                // is recorded and the result stays false.
                if(appFirstLaunchTime <= 0){
                    //当前应用启动的时间
                    sharedPreferencesUtil.putLong(APP_FIRST_LAUNCH_TIME_KEY, System.currentTimeMillis());
                }else{
                    //读取config.json中trial_period 最大数据，如果trial_period格式错误默认为0天，
                    int appInitialCanTrialPeriodInt = 0;
                    try {
                        // A value that is not a number leaves the trial length at 0, which turns
                        // the check below off.
                        appInitialCanTrialPeriodInt = Integer.valueOf(appInitialCanTrialPeriod);
                    } catch (NumberFormatException e) {
                        Logger.w("MainComponentUtils", "读取并转化config.json中trial_period字段错误，它不是个int类型，正确格式是int" + e.getMessage());
                    }
                    //app可以试用的最大天数
                    long appInitialCanTrialPeriodLong = appInitialCanTrialPeriodInt;
                    if (appInitialCanTrialPeriodLong > 0) {
                        //这里判断 当前时间和安装时间比较 超过trial_period 获取就 算到期了
                        long currentTrialPeriod = System.currentTimeMillis() - appFirstLaunchTime;
                        // Example: a 30-day trial gives 30*24*60*60 = 2,592,000, then *1000L =
                        // 2,592,000,000 ms. The app expires once more than that has passed since
                        // the first launch.
                        if (currentTrialPeriod > appInitialCanTrialPeriodInt * 24 * 60 * 60 * 1000L) {
                            appIsExpired = true;
                        }
                    }
                }
            }
        }

        return appIsExpired;
    }

    public static void showToast(final Context context, final int msgId, final int time) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The toast is posted to that thread's queue rather than shown at once.
        new Handler().post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // msgId is a string resource id and time is passed as the Toast duration.
                Toast.makeText(context, context.getString(msgId), time).show();
            }
        });
    }

    /**
     * 判断是否安装了crash report
     */
    public static boolean isCrashReportInstalled() {
        // Looks the component up by its id in the AppFactory registry; any non-null result counts
        // as installed.
        return AppFactory.instance().getComponent("com.nd.sdp.component.crashreport") != null;
    }

    /**
     * Returns "tab" when there is no config manager. Otherwise it picks among the page ids the
     * main component lists under "main", using resolvePageId.
     */
    public static String getDefaultPageId(String defaultConfigId) {
        IConfigManager configManager = AppFactory.instance().getConfigManager();
        String finalPageId = "tab";
        if (configManager != null) {
            List<String> mainComponentsPageId = configManager.getPageIds("com.nd.smartcan.appfactory.main_component", "main");
            finalPageId = resolvePageId(defaultConfigId, mainComponentsPageId);
        }
        return finalPageId;
    }

    /**
     * Keeps defaultConfigId when it is non-empty and in pageIds. Otherwise it takes the first
     * non-empty id, and "tab" when there is none. Example: pageIds ["", "home", "me"] gives "me"
     * for "me" but "home" for "x".
     */
    public static String resolvePageId(String defaultConfigId, List<String> pageIds) {
        // With no candidate ids the given value is returned unchecked, and only an empty value is
        // replaced by "tab".
        if (pageIds == null || pageIds.size() == 0) {
            Logger.w("MainComponentUtils", "getOptimizePageId 符合条件的页面id是空，只有使用原来传入的值，如果是空就使用默认值tab,传入的值是 " + defaultConfigId);
            if (TextUtils.isEmpty(defaultConfigId)) {
                defaultConfigId = "tab";
            }
            return defaultConfigId;
        } else {
            if (TextUtils.isEmpty(defaultConfigId) || !pageIds.contains(defaultConfigId)) {
                String finalPageSelectId = null;
                for (String pageId : pageIds) {
                    if (!TextUtils.isEmpty(pageId)) {
                        finalPageSelectId = pageId;
                        break;
                    }
                }
                if (TextUtils.isEmpty(finalPageSelectId)) {
                    finalPageSelectId = "tab";
                }
                Logger.w("MainComponentUtils", "getOptimizePageId 没有找到对应值，默认使用符合条件的页面id " + finalPageSelectId);
                return finalPageSelectId;
            } else {
                Logger.w("MainComponentUtils", "getOptimizePageId 传入的pageId 是存在 值是 " + defaultConfigId);
                return defaultConfigId;
            }
        }
    }

    /**
     * 按照 android 定义返回的值，未配置时返回 -1
     */

    public static int parseWindowSoftInputMode(String windowSoftInputModeProperty) {
        //stateUnspecified|stateUnchanged|stateHidden|stateAlwaysHidden|stateVisible|stateAlwaysVisible|adjustUnspecified|adjustResize|adjustPan|adjustNothing
        int softInput = -1;
        // Returns -1 only for null or blank input. Example: "stateHidden | adjustResize" becomes
        // 0x02 | 0x10 = 0x12.
        if (windowSoftInputModeProperty == null || windowSoftInputModeProperty.trim().equals("")) {
            Logger.i("MainComponentUtils", "XML中没有配置windowSoftInputMode，或者该属性为空");
        } else {
            String[] separateInput = windowSoftInputModeProperty.split("\\|");
            int[] properties = new int[separateInput.length];
            for (int i = 0; i < separateInput.length; i++) {
                // Tokens are trimmed, so spaces around "|" are allowed, but matching is
                // case-sensitive.
                String property = separateInput[i].trim();
                switch (property) {
                    case "stateUnspecified":
                        properties[i] = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
                        break;
                    case "stateUnchanged":
                        properties[i] = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
                        break;
                    case "stateHidden":
                        properties[i] = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
                        break;
                    case "stateAlwaysHidden":
                        properties[i] = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
                        break;
                    case "stateVisible":
                        properties[i] = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
                        break;
                    case "stateAlwaysVisible":
                        properties[i] = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
                        break;
                    case "adjustUnspecified":
                        properties[i] = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED;
                        break;
                    case "adjustResize":
                        properties[i] = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                        break;
                    case "adjustPan":
                        properties[i] = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
                        break;
                    case "adjustNothing":
                        properties[i] = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
                        break;
                    default:
                        // An unknown token adds nothing, so input made only of unknown tokens
                        // gives 0 rather than -1.
                        properties[i] = 0x00;
                        break;
                }
            }
            int result = 0x00;
            for (int i = 0; i < properties.length; i++) {
                //合并
                result |= properties[i];
            }
            softInput = result;
        }
        return softInput;
    }

    public static String getGroupItemPageUrl(IConfigBean pageConfigBean, String key, int index) {
        // Reads the "page" entry of item index in group key and resolves it. The result is null
        // unless that entry has a pageid parameter naming a configured page.
        String currentItemPageUrl = pageConfigBean.getProperty(key,index, "page");
        currentItemPageUrl = buildPageUrlWithParams(currentItemPageUrl);
        return currentItemPageUrl;
    }

    /**
     * Resolves a page URL whose query names another configured page via "pageid". It returns that
     * page's target URL with the progress-bar and download-start parameters added. It returns null
     * for an empty input, for a URL without parameters, or for an unknown page id.
     */
    public static String buildPageUrlWithParams(String pageUrl) {
        if (!TextUtils.isEmpty(pageUrl)) {
            PageUri pageUri = new PageUri(pageUrl);
            Map<String, String> param = pageUri.getParam();
            if (param != null) {
                String targetPageId = param.get("pageid");

                //页面
                if (isPageIdConfigured(targetPageId)) {
                    IConfigBean pageConfigBean = AppFactory.instance().getConfigManager().getPageConfigBean(targetPageId);

                    //新的加在后面
                    String targetUrl = ProtocolUtils.UriDecode(param.get("url"));
                    if (TextUtils.isEmpty(targetUrl)) {
                        //如果 url 为空读取 page 内的属性
                        targetUrl = pageConfigBean.getProperty("url", null);
                    }

                    String showProgress = ProtocolUtils.UriDecode(param.get("_maf_show_progress_bar"));
                    if (TextUtils.isEmpty(showProgress)) {
                        //如果参数为空读取 page 内的属性
                        showProgress = pageConfigBean.getProperty("_maf_show_progress_bar", null);
                    }
                    String downStartEventName = ProtocolUtils.UriDecode(param.get("_maf_down_start_event_name"));
                    if (TextUtils.isEmpty(downStartEventName)) {
                        //如果参数为空读取 page 内的属性
                        downStartEventName = pageConfigBean.getProperty("_maf_down_start_event_name", null);
                    }

                    StringBuilder targetParamStr = new StringBuilder();
                    //添加进度条的参数
                    if(!TextUtils.isEmpty(showProgress)){
                        targetParamStr.append("_maf_show_progress_bar").append("=").append(showProgress).append("&");
                    }
                    //添加下载start的事件名的参数
                    if(!TextUtils.isEmpty(downStartEventName)){
                        targetParamStr.append("_maf_down_start_event_name").append("=").append(downStartEventName).append("&");
                    }

                    // When no extra parameter is set or the target URL is empty, targetUrl is
                    // returned as it stands, which may be null or empty.
                    if (targetParamStr.length() > 0 && !TextUtils.isEmpty(targetUrl)) {
                        //如果有&符号，就删除
                        int andIndex = targetParamStr.lastIndexOf("&");
                        if (andIndex != -1) {
                            targetParamStr.deleteCharAt(andIndex);
                        }
                        //注意targetParamStr最后不需要带 ?，最后在考虑

                        if (targetUrl.contains("_maf_menu_ids") || targetUrl.contains("_maf_btn_ids")
                                || targetUrl.contains("_maf_webview_title") || targetUrl.contains("_maf_left_button")) {
                            return targetUrl + "&" + targetParamStr.toString();
                        } else if (targetUrl.contains("?")) {
                            return targetUrl + "&" + targetParamStr.toString();
                        } else {
                            return targetUrl + "?" + targetParamStr.toString();
                        }
                    } else {
                        return targetUrl;
                    }
                }
            }
            //没有参数或页面id没有配置过
            return null;
        } else {
            return null;
        }
    }

    /**
     * Linear scan over every configured page id on each call. TextUtils.equals is null-safe, so a
     * null pageId matches only a null entry.
     */
    private static boolean isPageIdConfigured(String pageId) {
        for (String configId : AppFactory.instance().getConfigManager().getAllPageIds()) {
            if (TextUtils.equals(pageId, configId)) return true;
        }
        return false;
    }

    /**
     * Merges the PageUri's parameter map into its page URL. It returns null for a null uri and the
     * bare page URL when the map is empty.
     */
    public static String buildFullUrl(PageUri pageUri) {
        if (pageUri == null) return null;
        Map<String, String> param = pageUri.getParam();
        if (param == null || param.size() == 0) return pageUri.getPageUrl();
        StringBuilder fullUrl = new StringBuilder(pageUri.getPageUrl());
        String pageUrl = fullUrl.toString().trim();
        // Re-parses the page URL on its own to learn which parameters its query string already
        // holds.
        PageUri pageUrlParamUri = new PageUri(pageUrl);
        Map<String, String> pageUriParams = pageUrlParamUri.getParam();
        Set<String> paramsKeys = param.keySet();
        // With no query yet, every pair is appended after "?" and the trailing "&" is removed;
        // values are not encoded.
        if (pageUriParams == null || pageUriParams.size() == 0) {
            fullUrl.append("?");
            for (String key : paramsKeys) {
                fullUrl.append(key + "=" + param.get(key) + "&");
            }
            //如果有&符号，就删除
            String fullUrlStr = fullUrl.toString();
            if (fullUrlStr.endsWith("&")) {
                fullUrl.deleteCharAt(fullUrl.length() - 1);
            }
        } else {
            Set<String> pageUriKeys = pageUriParams.keySet();
            for (String key : paramsKeys) {
                if (!pageUriKeys.contains(key)) {
                    //url中没有这个参数，就给url加上去
                    fullUrl.append("&").append(key + "=" + param.get(key));
                } else {
                    //如果url中已经存在该参数，就不添加 url中的该参数不会被替换
                    Logger.i("MainComponentUtils", "key " + key + "已经存在url中，将不会被参数的值所替换");
                }
            }
        }
        String fullUrlResult = fullUrl.toString().trim();
        Logger.i("MainComponentUtils", "加上参数的url= " + fullUrlResult);
        return fullUrlResult;
    }

    /**
     * Returns the tab index to open first. It returns defaultIndex unchanged for a null or empty
     * list, and -1 when every tab needs an auth check.
     */
    public static int pickIndexWithoutAuth(int defaultIndex, List<TabItem> items) {
        int targetIndex = defaultIndex;
        if(items==null || items.isEmpty()){
            return targetIndex;
        }
        int tabCount = items.size();
        // An index past the end falls back to the first tab. Example: defaultIndex 5 with three
        // tabs checks tab 0.
        if(targetIndex>=tabCount){
            targetIndex = 0;
        }
        TabItem tabItem = items.get(targetIndex);
        PageUri uri = tabItem.getUri();
        if(ProtocolUtils.needAuthCheck(uri)){
            // Takes the first other tab, in list order, that needs no auth check. Example: tabs
            // [auth, free, auth] with defaultIndex 0 gives 1.
            for(int i=0;i<tabCount;i++){
                if(i!=targetIndex){
                    TabItem tabItem1 = items.get(i);
                    PageUri uri1 = tabItem1.getUri();
                    if(!ProtocolUtils.needAuthCheck(uri1)){
                        targetIndex = i;
                        return targetIndex;
                    }
                }
            }
            return -1;
        }
        return targetIndex;
    }
}
