/*
 * Static handlers for the four web view events that H5EventCenterManager posts to the main thread:
 * registering a JS bridge object, registering a menu entry, copying the current URL to the
 * clipboard and opening it in an external browser. isWebViewWantMonitorEvent decides which event
 * names are accepted and monitorEvent dispatches on the same names. Each handler reads its data
 * from the untyped parameter map by fixed keys and returns null; its errors are caught and logged
 * either by the handler itself or by monitorEvent.
 */
package com.nd.smartcan.appfactory.script.webkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.smartcan.appfactory.R;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.common.AdapterJsModule;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.common.MenuBean;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebViewActivityHelper {

    private final static String TAG = "WebViewActivityHelper";

    /**
     * 私有构造函数防止外部实例化
     */
    private WebViewActivityHelper() {
    }

    /**
     * 消息监听
     * 
     * @param eventName
     *            消息名
     * @return 是否消息接收方
     */
    public static boolean isWebViewWantMonitorEvent(String eventName) {
        // Must list the same names as monitorEvent's branches; a name accepted here but not
        // dispatched there would be posted to the main thread and then ignored.
        if ("event_register_appfactory_jsbridge".equals(eventName)
                || "event_register_appfactory_menu".equals(eventName)
                || "event_copyUrl".equals(eventName)
                || "event_openWithBrowser".equals(eventName)) {
            return true;
        }
        return false;
    }

    /**
     * 消息监听接口
     * 
     * @param context
     *            Context
     * @param eventName
     *            事件名
     * @param parameters
     *            Map 参数
     */
    public static void monitorEvent(final Context context, String eventName, Map parameters) {
        // Catches every exception, so a failing handler only logs a warning inside the posted
        // Runnable instead of throwing on the main thread.
        try {
            if ("event_register_appfactory_jsbridge".equals(eventName)) {
                WebViewActivityHelper.registerJsBridge(context, parameters);
            } else if ("event_register_appfactory_menu".equals(eventName)) {
                WebViewActivityHelper.registerMenu(context, parameters);
            } else if ("event_copyUrl".equals(eventName)) {
                WebViewActivityHelper.copyUrl(context, parameters);
            } else if ("event_openWithBrowser".equals(eventName)) {
                WebViewActivityHelper.openWithBrowser(context, parameters);
            }
        } catch (Exception e) {
            Logger.w(TAG, "monitorEvent Exception " + e.getMessage());
        }
    }

    /**
     * 注册菜单
     */
    public static MapScriptable registerMenu(Context context, Map parameters) {
        try {

            if (null == parameters) {
                Logger.w(TAG, "发现注册的菜单参数是空，无效注册");
            }

            // Appending "" turns a missing key into the string "null", not null, so these strings
            // are never null.
            String menuNameId = parameters.get("key_menu_name_id") + "";
            String menuId = parameters.get("key_menu_id") + "";
            String menuName = parameters.get("key_menu_name") + "";
            String onClickEvent = parameters.get("key_menu_click_event_name") + "";
            String onCallbackName = parameters.get("key_menu_activity_callback_event_name")
                    + "";

            Object menuIcon = parameters.get("key_menu_icon");
            String menuIconResName = parameters.get("key_menu_icon_res_name") + "";

            String extendMsg = parameters.get("key_menu_extend_message") + "";

            WebViewConst.MenuType type = (WebViewConst.MenuType) parameters.get("key_menu_parameter_type");

            // Checks the raw values as well as the strings: with key_menu_id absent, menuId is
            // "null", which TextUtils.isEmpty accepts, so only the raw null check rejects it.
            if ((null != parameters.get("key_menu_id")) && (null != parameters.get("key_menu_name"))
                    && (!TextUtils.isEmpty(menuId)) && (!TextUtils.isEmpty(menuName))) {

                // A missing menu type defaults to BASIC.
                if (type == null) {
                    type = WebViewConst.MenuType.BASIC;
                }

                Logger.i(TAG, "menuId = " + menuId + ", menuName = " + menuName
                        + ", menuNameId = " + menuNameId + ", onClickEvent = " + onClickEvent
                        + ", extendMsg = " + extendMsg);
                MenuBean menuBean = new MenuBean();
                menuBean.setExtendMsg(extendMsg);
                menuBean.setMenuId(menuId);
                menuBean.setMenuName(menuName);
                menuBean.setOnClickEventName(onClickEvent);
                menuBean.setOnCallbackName(onCallbackName);
                menuBean.setType(type);
                menuBean.setMenuNameResourceId(menuNameId);
                // The icon is kept only when it is a Drawable, while menuIconResName is stored
                // either way.
                if ((null != menuIcon) && (menuIcon instanceof Drawable)) {
                    menuBean.setMenuIcon((Drawable) menuIcon);
                } else {
                    Logger.i(TAG, "注册的菜单 menuIcon 不是Drawable类型 id是" + menuId + "menuName="
                            + menuName);
                }

                menuBean.setMenuIconResName(menuIconResName);

                // Registers with the same JsBridgeManager singleton that H5AppManager.onDestroy
                // destroys.
                JsBridgeManager.getInstance().regiestMenu(menuBean);
            } else {
                Logger.w(TAG, "无效的webview菜单，id和名字两者都不能为空");
            }
        } catch (NullPointerException e) {
            Logger.w(TAG, e.getMessage());
        }
        return null;
    }

    public static MapScriptable copyUrl(Context context, Map parameters) {
        try {

            if (null == parameters) {
                Logger.w(TAG, "发现拷贝的参数是空，无效注册");
            } else {
                // A value that is not a String throws ClassCastException, which the catch below
                // logs.
                String url = (String) parameters.get("key_current_url");
                ClipboardManager clipboardManager = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(url);
                Toast.makeText(context,
                        context.getString(R.string.appfactory_webview_copy_to_clipboard),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
        return null;
    }

    public static MapScriptable openWithBrowser(Context context, Map parameters) {
        try {

            if (null == parameters) {
                Logger.w(TAG, "发现拷贝的参数是空，无效注册");
            }
            String url = (String) parameters.get("key_current_url");
            if(TextUtils.isEmpty(url)){
                Logger.w(TAG, "发现链接是空，无法打开");
                return null;
            }
            // Requires an http, ftp or https scheme followed by a dotted host ending in a 2 to 6
            // letter label, or by a dotted four-number address, with optional ports and path;
            // matching ignores case.
            String rexp = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
            Pattern pat = Pattern.compile(rexp, Pattern.CASE_INSENSITIVE);
            Matcher mat = pat.matcher(url);
            if (mat.find()) {
                Intent intent = new Intent();
                // ACTION_VIEW with the URL as its data lets the system choose a browser or another
                // app that handles the link.
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, context.getString(R.string.appfactory_webview_is_not_url), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * 注册JsBridge
     */
    public static MapScriptable registerJsBridge(Context context, Map parameters) {
        try {

            //获取key，value
            Object obj = parameters.get("key_js_object");
            String name = (String) parameters.get("key_js_name");
            Logger.i(TAG, "name is " + name + " 对象不为空" + (obj == null));
            // A missing object registers nothing; a null map throws a NullPointerException that
            // the catch only logs.
            if (obj != null) {
                // An object that is already an IJsModule is registered as it is; any other object
                // is wrapped in AdapterJsModule under the name from key_js_name.
                IJsModule iJsModule = obj instanceof IJsModule ? (IJsModule) obj
                        : new AdapterJsModule(name, obj);
                JsBridgeManager.getInstance().registerJsBirdge(iJsModule);
            }
        } catch (NullPointerException e) {
            Logger.w(TAG, e.getMessage());
        }
        return null;
    }
}
