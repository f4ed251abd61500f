/*
 * Static helpers that send login, open-tab and logout events through AppFactory. Each one returns
 * at once when AssistManager reports that event sending is disabled. The login and logout helpers
 * trigger a named event with a MapScriptable payload, then pass the same payload to the
 * SystemEventCom component. The open-tab helper uses triggerEvent rather than the sync variant and
 * sends no payload.
 */
package com.hy.up91.android.edu;

import android.content.Context;
import android.util.Log;

import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.defaultfactorybusiness.SystemEventCom;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.core.restful.LogHandler;

public class UCEventSendHelper {
    private static String TAG = "UCEventSendHelper";

    public UCEventSendHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void sendLoginEvent(Context c) {
        if (AssistManager.getInstance().isEventSendDisabled()) {
            return;
        }

        MapScriptable mapScriptable = new MapScriptable();
        // The payload carries the current user id under the key "uid".
        mapScriptable.put("uid", UCManager.getInstance().getCurrentUserId());

        // 通知uc登录成功事件
        LogHandler.d(TAG, "uc登录成功事件消息开始-------------------------------------");
        Log.w(TAG, "  UcComponent  uc登录成功事件消息开始 ");
        // The named event is triggered first, and only then is SystemEventCom notified with the
        // same payload.
        AppFactory.instance().triggerEventSync(c, "uc_on_login_success", mapScriptable);
        Log.w(TAG, "  UcComponent  end uc登录成功事件消息同步 ");
        LogHandler.d(TAG, "uc登录成功事件消息同步-------------------------------------");
        ((SystemEventCom) AppFactory.instance().getComponent("KEY_APP_FACTORY_SystemEventCom_ID")).sentLoginEvent(c, mapScriptable);
        LogHandler.d(TAG, "uc登录成功事件消息（和基类方法loginInEvent均）结束-------------------------------------");
        Log.w(TAG, "  UcComponent  uc登录成功事件消息（和基类方法loginInEvent均）结束 ");
    }

    public static void sendOpenTabEvent(Context c) {
        if (AssistManager.getInstance().isEventSendDisabled()) {
            return;
        }
        AppFactory.instance().triggerEvent(c, "event_send_open_tab_activity", null);
    }

    public static void sendLogoutEvent(Context c) {
        if (AssistManager.getInstance().isEventSendDisabled()) {
            return;
        }
        LogHandler.d(TAG, "send logout success event");
        Log.w(TAG, "send logout success event");

        MapScriptable mapScriptable = new MapScriptable();
        // Success is sent as the string "true", not as a boolean.
        mapScriptable.put("success", "true");
        //传递数据，通知用户登出
        AppFactory.instance().triggerEventSync(c, "uc_on_logout", mapScriptable);

        ((SystemEventCom) AppFactory.instance().getComponent
                ("KEY_APP_FACTORY_SystemEventCom_ID")).sentLogOutEvent(c, mapScriptable);
    }
}
