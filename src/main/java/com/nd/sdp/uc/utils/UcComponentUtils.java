/*
 * Static helpers for the login component, kept as process-wide state plus stateless utilities.
 * They read the login page and component configuration from AppFactory, fire login, logout and
 * analytics events, and decide where to navigate after login or when login is required. Guest mode
 * (open_guest_mode) and the static force flag together decide whether skipLoginPage navigates and
 * whether startLoginPage clears the task stack. Commands queued with addLoginSuccessCommand stay
 * queued until afterLogin drains them. The rest are independent helpers: dimension conversion,
 * network check, tip colouring, email host lookup and third-party login factory ordering.
 */
package com.nd.sdp.uc.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.nd.android.skin.callback.SkinLoadCallback;
import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.sdp.uc.R;
import com.nd.sdp.uc.UcComponent;
import com.nd.sdp.uc.ui.activity.UcLoginActivity;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.extend.OrgSyncService;
import com.nd.smartcan.accountclient.extend.PollingUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.businessInterface.ApfCommand;
import com.nd.smartcan.appfactory.defaultfactorybusiness.SystemEventCom;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.uc.thirdLogin.ThirdLoginFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public final class UcComponentUtils {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private UcComponentUtils() {

    }

    private static final String TAG = "UcComponentUtils";

    /**
     * Process-wide flag written only by setGuestLoginForce and read by skipLoginPage and
     * startLoginPage; no synchronization guards it.
     */
    private static boolean mGuestLoginForce = false;

    /**
     * 获取登录页面的配置信息
     */
    @Deprecated
    public static Map<String, Object> getPropertiesFromLoginPage() {
        // Stays empty when the page has no config bean, so callers that read keys through
        // MapHelper with defaults fall back to those defaults.
        Map<String, Object> map = new HashMap<>();
        // Same page key that getLoginPageConfig and goToNextPage look up.
        IConfigBean configBean = AppFactory.instance().getConfigManager().getPageConfigBean("cmp://com.nd.sdp.uc_component/login");
        if (configBean == null) {
            Logger.i(TAG, "AppFactory.instance().getConfigManager().getPageConfigBean(UcComponentConst.URI_LOGIN) = null");
        } else {
            map.put("user_name", configBean.getProperty("user_name", ""));
            map.put("password", configBean.getProperty("password", ""));
            // Only auto_login defaults to true; every other boolean defaults to false and every
            // string to the empty string.
            map.put("auto_login", configBean.getPropertyBool("auto_login", true));
            map.put("account_hint", configBean.getProperty("account_hint", ""));
            map.put("psw_hint", configBean.getProperty("psw_hint", ""));
            map.put("logo", configBean.getProperty("logo", ""));
            map.put("open_register_account", configBean.getPropertyBool("open_register_account", false));
            map.put("open_need_complete_userinfo", configBean.getPropertyBool("open_need_complete_userinfo", false));
            map.put("open_forget_password", configBean.getPropertyBool("open_forget_password", false));
            map.put("open_third_login", configBean.getPropertyBool("open_third_login", false));
            map.put("open_third_login_text", configBean.getPropertyBool("open_third_login_text", false));
            map.put("show_choose_org", configBean.getPropertyBool("show_choose_org", false));
            map.put("on_reset_password_button_click", configBean.getProperty("on_reset_password_button_click", ""));
            map.put("on_account_register_button_click", configBean.getProperty("on_account_register_button_click", ""));
            map.put("show_password_switch", configBean.getPropertyBool("show_password_switch", false));
            map.put("show_user_agreement", configBean.getPropertyBool("show_user_agreement", false));
            map.put("user_agreement_url", configBean.getProperty("user_agreement_url", ""));
            map.put("customer_service_phone", configBean.getProperty("customer_service_phone", ""));
            map.put("login_success_page", configBean.getProperty("login_success_page", ""));
            map.put("uc_is_landscape", configBean.getPropertyBool("uc_is_landscape", false));
            map.put("take_over_login_url_android", configBean.getProperty("take_over_login_url_android", ""));
            map.put("take_over_app_key_android", configBean.getProperty("take_over_app_key_android", ""));
            map.put("take_over_app_secret_android", configBean.getProperty("take_over_app_secret_android", ""));
            map.put("login_uri",configBean.getProperty("login_uri",""));
            map.put("email_suffix_list",configBean.getProperty("email_suffix_list",""));
            map.put("email_host_list",configBean.getProperty("email_host_list",""));
            map.put("open_register_account_by_email", configBean.getPropertyBool("open_register_account_by_email", false));
        }
        return map;
    }

    /**
     * Returns null when the login page has no configuration; startLoginPage handles that case by
     * treating login_uri as empty.
     */
    public static IConfigBean getLoginPageConfig() {
        return AppFactory.instance().getConfigManager().getPageConfigBean("cmp://com.nd.sdp.uc_component/login");
    }

    /**
     * 通过 ResourceException 获取要显示的错误消息
     */
    public static String getErrorMessage(Context context, ResourceException ex) {
        // Falls back to the generic login-failed string when the exception maps to no specific
        // message.
        int msgId = UcErrorCodeUtil.getMessageId(ex, R.string.uc_component_login_fail_chs);
        // The locked-account code is checked after mapping but overrides it, so a locked account
        // always shows the too-many-attempts message.
        if (ex.getExtraErrorInfo() != null && TextUtils.equals(ex.getExtraErrorInfo().getCode(), "UC/ACCOUNT_LOCKED")) {
            return context.getString(R.string.uc_component_login_failed_too_many_times);
        }
        return context.getString(msgId);
    }

    public static void skipLoginPage(Context context) {
        if (context == null) {
            return;
        }
        // The login event is dispatched before polling starts and before any navigation, so event
        // handlers run ahead of the next page opening.
        sendLoginEvent(context);
        //关联机构增量同步
        boolean useIncOrg = AppFactory.instance().getComponent("com.nd.sdp.uc_component").getComponentConfigBean().getPropertyBool("use_increment_organization", false);
        // The organization polling service starts only when the component config enables
        // use_increment_organization.
        if (useIncOrg) {
            PollingUtils.startPollingService(context.getApplicationContext(), OrgSyncService.class);
        }

        boolean isGuestMode = AppFactory.instance().getComponent("com.nd.sdp.uc_component")
                .getComponentConfigBean().getPropertyBool("open_guest_mode", false);
        //开启游客模式时, 不跳转到下一页面(可配置 guestLoginForce 强制跳转)
        if (!isGuestMode || mGuestLoginForce) {
            goToNextPage(context);
        }
    }

    public static void sendLoginEvent(Context context) {
        // One payload, holding uid and open_guest_mode, is passed to both dispatches below.
        MapScriptable mapScriptable = new MapScriptable();
        mapScriptable.put("uid", UCManager.getInstance().getCurrentUserId());
        mapScriptable.put("open_guest_mode", AppFactory.instance().getComponent("com.nd.sdp.uc_component")
                .getComponentConfigBean().getPropertyBool("open_guest_mode", false));
        LogHandler.d(TAG, "uc登录成功事件消息开始-------------------------------------");
        Log.w("appPerformance", "  UcComponent  " + "uc登录成功事件消息开始 ");
        // First dispatch goes through AppFactory's event bus under uc_on_login_success.
        AppFactory.instance().triggerEventSync(context, "uc_on_login_success", mapScriptable);

        Log.w("appPerformance", "  UcComponent  " + "end uc登录成功事件消息同步 ");
        LogHandler.d(TAG, "uc登录成功事件消息同步-------------------------------------");
        // Second dispatch goes to the system event component; the cast requires that the component
        // registered under this key is a SystemEventCom.
        SystemEventCom systemEventCom = (SystemEventCom) AppFactory.instance().getComponent("KEY_APP_FACTORY_SystemEventCom_ID");
        systemEventCom.sentLoginEvent(context, mapScriptable);
        LogHandler.d(TAG, "uc登录成功事件消息（和基类方法loginInEvent均）结束-------------------------------------");
        Log.w("appPerformance", "  UcComponent  " + "uc登录成功事件消息（和基类方法loginInEvent均）结束 ");
    }

    public static void sendLogoutEvent(Context context) {
        // With waitDone false the __wait_done key is left out of the payload entirely.
        sendLogoutEvent(context, false);
    }

    public static void sendLogoutEvent(Context context, boolean waitDone) {
        LogHandler.d(TAG, "send logout success event");
        MapScriptable mapScriptable = new MapScriptable();
        // success is always the string "true", not a boolean.
        mapScriptable.put("success", "true");
        // __wait_done is added only when requested, so absent and false look the same to
        // listeners.
        if (waitDone) {
            mapScriptable.put("__wait_done", waitDone);
        }
        // Like sendLoginEvent, it notifies the AppFactory event bus first and then the system
        // event component.
        AppFactory.instance().triggerEventSync(context, "uc_on_logout", mapScriptable);
        SystemEventCom systemEventCom = (SystemEventCom) AppFactory.instance().getComponent("KEY_APP_FACTORY_SystemEventCom_ID");
        systemEventCom.sentLogOutEvent(context, mapScriptable);
    }

    /**
     * Hands the current user id to AppFactory.afterLogin with a skin-load callback, then drains
     * queued login-success commands on the calling thread. The drain happens once afterLogin
     * returns, whether or not the callback has fired yet.
     */
    public static void afterLogin(final Context context, final OnAfterLoginListener listener) {
        // Captured once so both callbacks report elapsed milliseconds since this call.
        final long start = System.currentTimeMillis();
        Logger.i(TAG, "AppFactory.instance().afterLogin start");
        AppFactory.instance().afterLogin(UCManager.getInstance().getCurrentUserId(), new SkinLoadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                Logger.i(TAG, "AppFactory.instance().afterLogin success 处理时间:" + (System.currentTimeMillis() - start) + "ms");
                Log.i("testper", "动态换肤afterLogin----------------------" + (System.currentTimeMillis() - start));
                // Elapsed time is passed as a string, built by concatenating with the empty
                // string.
                DataCollection.stopMethodTracing(context, "appFactoryPerformance", "app_life_timeskin_loader",
                        "" + (System.currentTimeMillis() - start));
                // Success and failure run the same steps, so a failed skin load still continues
                // the login flow and notifies the listener.
                skipLoginPage(context);
                if (listener != null) {
                    listener.onAfterLogin(context);
                }
            }

            @Override
            public void onFailed() {
                Logger.i(TAG, "AppFactory.instance().afterLogin failed 处理时间:" + (System.currentTimeMillis() - start) + "ms");
                Log.i("testper", "动态换肤afterLogin----------------------" + (System.currentTimeMillis() - start));
                DataCollection.stopMethodTracing(context, "appFactoryPerformance", "app_life_timeskin_loader",
                        "" + (System.currentTimeMillis() - start));
                skipLoginPage(context);
                if (listener != null) {
                    listener.onAfterLogin(context);
                }
            }
        });

        // Polls until the queue is empty, so each command runs once and is removed. Commands added
        // while draining are picked up in the same loop.
        ApfCommand loginSuccessCommand = mLoginSuccessCommands.poll();
        while (loginSuccessCommand != null) {
            long startTime = System.currentTimeMillis();
            try {
                // An exception from one command is logged and the loop moves on to the next.
                loginSuccessCommand.execute();
            } catch (Exception e) {
                Logger.w(TAG, "LoginSuccessCommand.execute:" + e.getMessage());
            } finally {
                // In finally, so the timing is logged for failed commands too.
                Logger.i(TAG, "命令" + loginSuccessCommand.getClass().getName() + "处理时间:" +
                        (System.currentTimeMillis() - startTime) + "ms");
            }

            loginSuccessCommand = mLoginSuccessCommands.poll();
        }
    }

    /**
     * Unlike sendLogoutEvent, this payload always carries __wait_done true along with the result
     * flag.
     */
    public static void sendSetCurrentUserResultEvent(Context context, boolean result) {
        LogHandler.d(TAG, "sendSetCurrentUserResultEvent");
        MapScriptable mapScriptable = new MapScriptable();
        mapScriptable.put("result", result);
        mapScriptable.put("__wait_done", true);
        AppFactory.instance().triggerEventSync(context, "uc_set_current_user_result", mapScriptable);
    }

    /**
     * 跳到下一个页面
     */
    public static void goToNextPage(Context context) {
        // Stays empty when the page config is missing, which selects the default main page below.
        String loginSuccessPage = "";
        IConfigBean configBean = AppFactory.instance().getConfigManager().getPageConfigBean("cmp://com.nd.sdp.uc_component/login");
        if (configBean != null) {
            loginSuccessPage = configBean.getProperty("login_success_page", "");
        }
        DataCollection.stopMethodTracing(context, "appFactoryPerformance", "app_life_timegopage_uc_end",
                "" + System.currentTimeMillis());
        // A missing or empty login_success_page falls back to the fixed main-component URI;
        // otherwise the configured page is opened as given.
        if (TextUtils.isEmpty(loginSuccessPage)) {
            AppFactory.instance().goPage(context,
                    "cmp://com.nd.smartcan.appfactory.demo.main_component/main?pageid=tab");
            LogHandler.d(TAG, "登录成功, goPage 至默认 maincomponent 主页面");
        } else {
            AppFactory.instance().goPage(context, loginSuccessPage);
            LogHandler.d(TAG, "登录成功, goPage 至配置的页面 " +
                    "是跳转到main " +
                    "增加是否游客模式" +
                    ", login_success_page = " + loginSuccessPage);
        }
    }

    /**
     * 读取文件的全部内容
     *
     * @param file 文件
     * @return 文件内容, 读取失败时为null
     */
    @Deprecated
    public static byte[] getBytes(File file) {
        // Returns null if opening or reading fails. The stream is closed in finally either way,
        // and a close failure is only logged.
        byte[] buffer = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            try {
                // Reads up to 1000 bytes per pass; a 2500-byte file typically takes passes of
                // 1000, 1000 and 500 before read returns -1.
                byte[] b = new byte[1000];
                int n;
                while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
                buffer = bos.toByteArray();
            } finally {
                // Inner finally closes the byte stream even if a read throws.
                bos.close();
            }
        } catch (IOException e) {
            Logger.w(TAG, "getBytes:" + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger.w(TAG, "getBytes:" + e.getMessage());
                }
            }
        }
        return buffer;
    }

    /**
     * 获取图片文件名称
     *
     * @return 按当前时间生成的图片文件名
     */
    public static String getImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is a literal, so names look like IMG_ followed by the date, time to the
        // second and .jpg. Two calls in the same second return the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param context    Context
     * @param dipsValues dip值
     * @return px值
     */
    public static int dipToPx(Context context, int dipsValues) {
        // The cast truncates: 10dp at density 1.5 gives 15px, and 10dp at density 1.33 gives 13.3,
        // which becomes 13.
        return (int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, dipsValues, context.getResources().getDisplayMetrics());
    }

    /**
     * dimen.xml文件中的尺寸(px)转换成sp值
     *
     * @param context Context
     * @param resId   {@link R.dimen}
     * @return 转换后的sp值
     */
    public static float getDiminesSpValue(Context context, int resId) {
        // getDimension yields pixels, which are then divided by scaledDensity; 32px at a scaled
        // density of 2 gives 16sp.
        return getDiminesOriginalValue(context, TypedValue.COMPLEX_UNIT_SP, context.getResources().getDimension(resId));
    }

    /**
     * 将px尺寸转换成指定单位的尺寸
     *
     * @param context       Context
     * @param unit          目标尺寸单位
     * @param sourcedimines 原始尺寸(单位px)
     * @return 转换后的值(单位为unit, 未知单位时为0)
     */
    public static float getDiminesOriginalValue(Context context, int unit,
                                                float sourcedimines) {
        // Stays 0 for any unit the switch does not list.
        float desdimines = 0;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX:
                desdimines = sourcedimines;
                break;
            case TypedValue.COMPLEX_UNIT_DIP:// px转成dp
                desdimines = sourcedimines / metrics.density;
                break;
            case TypedValue.COMPLEX_UNIT_SP:// px转成sp
                desdimines = sourcedimines / metrics.scaledDensity;
                break;
            case TypedValue.COMPLEX_UNIT_PT:// px转成pt
                // A point is 1/72 inch. At xdpi 144, 144px is one inch, which is 72pt.
                desdimines = sourcedimines / (metrics.xdpi * (1.0f / 72f));
                break;
            case TypedValue.COMPLEX_UNIT_IN:// px转成inch
                // Only the horizontal density xdpi is used for the physical units, never ydpi.
                desdimines = sourcedimines / metrics.xdpi;
                break;
            case TypedValue.COMPLEX_UNIT_MM:// px转成mm
                // One millimetre is 0.03937008 inches. At xdpi 254 that gives about 10px per mm,
                // so 100px converts to 10mm.
                desdimines = sourcedimines / (metrics.xdpi * 0.03937008f);
                break;
        }
        return desdimines;
    }

    /**
     * 判断是否有网络
     *
     * @param context Context
     * @return 当前网络是否可用
     */
    public static boolean JudgeNetWorkStatus(Context context) {
        // A null context, or having no active network, yields false.
        boolean flag = false;
        if (null != context) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            flag = networkInfo == null ? false : networkInfo.isAvailable();
        }
        return flag;
    }

    /**
     * 将tip字符串末尾指定长度的文字设为橙色
     *
     * @param source    源字符串
     * @param flagCount 末尾需要着色的字符数
     * @return 处理后的字符串
     */
    public static SpannableStringBuilder processTip(Context context, String source, int flagCount) {
        // Colours the last flagCount characters; flagCount must lie between 0 and the source
        // length or setSpan throws. For a 20-character source and 11, characters 9 to 19 are
        // coloured.
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.skin_uc_component_orange));
        // EXCLUSIVE_EXCLUSIVE means text later inserted at either edge of the span is not
        // coloured.
        builder.setSpan(redSpan, source.length() - flagCount, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 将tip字符串末尾11个字符设为橙色
     *
     * @param source 源字符串
     */
    public static SpannableStringBuilder processTip(Context context, String source) {
        // Fixed count of 11 trailing characters.
        return processTip(context, source, 11);
    }

    /**
     * 判断是否中文字符, 始终返回false
     *
     * @param aChar 字符
     * @return false
     */
    public static boolean isChinese(String aChar) {
        return false;
    }

    /**
     * Starts true, so analytics events are sent even before useDataAnalytics has read the
     * component setting.
     */
    private static boolean mIsUseDataAnalytics = true;

    /**
     * Returns at once when analytics is disabled. Any exception while building or triggering the
     * event is logged and swallowed, so the caller's flow continues.
     */
    public static void sentDataAnalyticsEvent(Context context, String operateName, Object operateParam) {
        if (!mIsUseDataAnalytics) {
            return;
        }

        try {
            MapScriptable mapScriptable = new MapScriptable();
            mapScriptable.put("operate_name", operateName);
            mapScriptable.put("operate_param", operateParam);
            AppFactory.instance().triggerEvent(context, "appfactory_data_analytics_event", mapScriptable);
            Logger.i(TAG, "event:appfactory_data_analytics_event, operateName:" + operateName);
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
    }

    /**
     * Reads is_use_data_analytics (default true) into the static flag that gates every later
     * sentDataAnalyticsEvent call. When enabled, it also sends openActivityDurationTrack with
     * false.
     */
    public static void useDataAnalytics(Context context) {
        if (context == null) {
            Logger.w(TAG, "参数为空");
        }

        try {
            // If the cast or lookup throws, the catch leaves the flag at its previous value.
            UcComponent component = (UcComponent) AppFactory.instance().getComponent("com.nd.sdp.uc_component");
            mIsUseDataAnalytics = component.getPropertyBool("is_use_data_analytics", true);

            if (mIsUseDataAnalytics) {
                //组件打开任务记录
                sentDataAnalyticsEvent(context, "openActivityDurationTrack", false);
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
    }

    /**
     * 获取人员经过哪些节点得到部门归属节点数组
     *
     * @return 节点列表, 无数据时为null
     */
    public static List<OrgNode> getNodeItems() {
        // Returns null when there is no current user, no user info, an AccountException, or no
        // non-empty node_items. Otherwise the list may still be empty if every entry fails to
        // convert.
        ArrayList<OrgNode> nodeItems = null;
        ArrayList<LinkedHashMap> items = null;
        try {
            CurrentUser mCurrentUser = UCManager.getInstance().getCurrentUser();
            if (mCurrentUser == null) {
                return nodeItems;
            }
            User user = mCurrentUser.getUserInfo(true);
            if (user == null) {
                return nodeItems;
            }
            Map<String, Object> orgExInfo = user.getOrgExInfo();
            if (orgExInfo != null && orgExInfo.size() > 0) {
                if (orgExInfo.containsKey("node_items")) {
                    Object itemsObject = orgExInfo.get("node_items");
                    // Only an ArrayList is accepted; any other collection type under node_items is
                    // ignored.
                    if (itemsObject != null && itemsObject instanceof ArrayList) {
                        items = ((ArrayList<LinkedHashMap>) itemsObject);
                    }
                }
            }

        } catch (AccountException e) {
            e.printStackTrace();
        }

        if (items != null && !items.isEmpty()) {
            nodeItems = new ArrayList<OrgNode>();
            for (LinkedHashMap itemMap : items) {
                // Null entries are skipped without logging.
                if (itemMap == null) {
                    continue;
                }
                try {
                    // A non-String value throws ClassCastException here; that entry is logged and
                    // skipped, and the rest are still converted.
                    String nodeId = (String) itemMap.get("node_id");
                    String nodeName = (String) itemMap.get("node_name");
                    String nodeFullName = (String) itemMap.get("node_full_name");
                    OrgNode nodeItem = new OrgNode();
                    // Long.valueOf throws on a null or non-numeric id, which also drops just this
                    // entry.
                    nodeItem.setNodeId(Long.valueOf(nodeId));
                    nodeItem.setNodeName(nodeName);
                    nodeItem.setNodeFullName(nodeFullName);
                    nodeItems.add(nodeItem);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHandler.e(TAG, "从用户信息获取nodeitems发生异常，请确认服务端数据是否有误");
                }
            }
        }
        return nodeItems;
    }

    /**
     * 获取当前用户的部门归属节点id
     *
     * @return 节点id
     */
    public static long getNodeId() {
        // Stays 0 when there is no user, no user info, no node_id key, or an AccountException.
        long nodeId = 0;
        if (UCManager.getInstance().getCurrentUser() != null) {
            try {
                User user = UCManager.getInstance().getCurrentUser().getUserInfo(true);
                if (user != null) {
                    // Reads node_id from the same org extension map that getNodeItems reads
                    // node_items from.
                    nodeId = MapHelper.getLongValueByKey(user.getOrgExInfo(), "node_id", 0);
                }
            } catch (AccountException e) {
                Logger.w(TAG, "getNodeId:" + e.getMessage());
            }
        }
        return nodeId;
    }

    //邮箱验证正则式
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$");

    public static boolean isValidEmail(String email) {
        Matcher matcher = EMAIL_PATTERN.matcher(email);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static String getEmailHost(String email) {
        String mailDomain = "";
        String suffixFormEmail = getSuffixFormEmail(email);

        if (TextUtils.isEmpty(suffixFormEmail)) {
            return mailDomain;
        }

        // Each call rebuilds the whole property map, so the two lookups read the configuration
        // twice.
        String emailSuffixList = MapHelper.getStringValueByKey(UcComponentUtils.getPropertiesFromLoginPage(), "email_suffix_list", "");
        String emailHostList = MapHelper.getStringValueByKey(UcComponentUtils.getPropertiesFromLoginPage(), "email_host_list", "");

        if (TextUtils.isEmpty(emailSuffixList) || TextUtils.isEmpty(emailHostList)) {
            return getMailHomePageUrl(suffixFormEmail);
        }

        // The split does no trimming, so a space after a comma keeps that entry from ever
        // matching.
        List<String> sufixArray = Arrays.asList(emailSuffixList.split(","));
        List<String> hostArray = Arrays.asList(emailHostList.split(","));

        if (sufixArray.size() == hostArray.size()) {
            for (int index = 0; index < sufixArray.size(); index++) {
                // Comparison ignores case. If a suffix is listed twice, the last match wins
                // because the loop does not break.
                if (suffixFormEmail.equalsIgnoreCase(sufixArray.get(index))) {
                    mailDomain = hostArray.get(index);
                }
            }
        } else {
            Logger.w(TAG, "邮件后缀列表和邮件主页列表数量不一致，请检查配置");
        }

        if (TextUtils.isEmpty(mailDomain)) {
            mailDomain = getMailHomePageUrl(suffixFormEmail);
        }

        return mailDomain;
    }

    /**
     * Returns everything after the first @, so a@b@c gives b@c. Input without an @, and empty or
     * null input, is returned unchanged.
     */
    private static String getSuffixFormEmail(String s) {
        if (!TextUtils.isEmpty(s)) {
            int atDex = s.indexOf("@");
            if (atDex >= 0) {
                return s.substring(atDex + 1, s.length());
            }
        }
        return s;
    }

    private static String getMailHomePageUrl(String suffixFormEmail) {
        // The bare suffix is prefixed with a fixed scheme and the mail. host label.
        return "http://mail." + suffixFormEmail;
    }

    /**
     * 获取第三方登录的工厂
     *
     * @return 按平台顺序排序后的工厂列表
     */
    public static List<ThirdLoginFactory> getThirdPlatformAuthFactorys() {
        // Sorts the list the manager returns in place and returns that same list object.
        List<ThirdLoginFactory> factorys = com.nd.uc.thirdLogin.ThirdLoginManager.getInstance().getFactories();
        final List<String> platformsSequence = Arrays.asList("qq", "weixin", "sinawb", "facebook", "twitter", "nd99",
                "google");

        // Platforms missing from the sequence get index -1 and sort ahead of qq. The subtraction
        // cannot overflow because indices stay between -1 and 6.
        Collections.sort(factorys, new Comparator<ThirdLoginFactory>() {
            @Override
            public int compare(ThirdLoginFactory o1, ThirdLoginFactory o2) {
                return platformsSequence.indexOf(o1.getPlatformName()) - platformsSequence.indexOf(o2.getPlatformName());
            }
        });

        return factorys;
    }

    /**
     * 登录成功后要执行的命令队列
     */
    private static Queue<ApfCommand> mLoginSuccessCommands = new ArrayBlockingQueue<ApfCommand>(1000);

    /**
     * Null is ignored. Commands wait in a queue of capacity 1000 until the next afterLogin drains
     * them, and add throws IllegalStateException once the queue is full.
     */
    public static void addLoginSuccessCommand(ApfCommand command) {
        if (command != null) {
            mLoginSuccessCommands.add(command);
        }
    }

    /**
     * 清空登录成功命令
     */
    public static void clearLoginSuccessCommand() {
        // Drops every pending command, so none of them run at the next afterLogin.
        mLoginSuccessCommands.clear();
    }

    public static boolean isGuestLoginForce() {
        return mGuestLoginForce;
    }

    /**
     * 设置游客模式下是否强制登录
     * @param isGuestLoginForce 为true时, 游客模式下登录成功后仍跳转到下一页面
     */
    public static void setGuestLoginForce(boolean isGuestLoginForce) {
        // Applies to the whole process and stays in effect until set again.
        UcComponentUtils.mGuestLoginForce = isGuestLoginForce;
    }

    /**
     * 跳转到登录页
     * @param context Context
     * @param newTask 是否清空任务栈
     */
    public static void startLoginPage(@NonNull Context context, boolean newTask) {
        // A configured login_uri routes login through AppFactory.goPage with two query parameters
        // added; without one, the built-in UcLoginActivity is launched.
        IConfigBean loginPageConfig = UcComponentUtils.getLoginPageConfig();
        String loginUri = loginPageConfig == null ? "" : loginPageConfig.getProperty("login_uri", "");


        // 未开启游客模式时才清空任务栈
        boolean launchNewTask = !isGuestMode() && newTask;
        // 未开启游客模式或强制登录
        boolean isGuestLoginForce = !isGuestMode() || isGuestLoginForce();
        // Guest mode off: clear_task follows newTask and guest_login_force is true. Guest mode on:
        // clear_task is false and guest_login_force follows the static flag.
        if (!TextUtils.isEmpty(loginUri)) {
            LogHandler.i(TAG, "跳转至业务方第三方登录页面, context = " + context + ", url = " + loginUri);
            // appendQueryParameter encodes the values and appends them even if the URI already
            // carries parameters with the same names.
            Uri.Builder builder = Uri.parse(loginUri).buildUpon();
            builder.appendQueryParameter("clear_task", String.valueOf(launchNewTask));
            builder.appendQueryParameter("guest_login_force", String.valueOf(isGuestLoginForce));
            AppFactory.instance().goPage(context, builder.build().toString());
        } else {
            Intent intent = new Intent(context, UcLoginActivity.class);
            // 以新任务方式启动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 未开启游客模式时才清空任务栈
            if (launchNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // The activity receives the same force value that the configured page receives as a
            // query parameter.
            intent.putExtra("guest_login_force", isGuestLoginForce);
            context.startActivity(intent);
        }
    }

    /**
     * 是否开启游客模式
     */
    public static boolean isGuestMode() {
        // Read from the component config on every call, never cached.
        return AppFactory.instance().getComponent("com.nd.sdp.uc_component").getComponentConfigBean()
                .getPropertyBool("open_guest_mode", false);
    }
}
