/*
 * Reacts to the close-system-dialogs broadcast by forwarding its reason to the system event
 * component, once the factory is initialized.
 */
package com.nd.smartcan.appfactory.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.defaultfactorybusiness.SystemEventCom;

/**
 * Home 键（关闭系统对话框广播）监听，交给 SystemEventCom 发出 event_system_home_on_click
 */
public class HomeBtnReceiver extends BroadcastReceiver {
    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        // Broadcasts without a reason extra, and any received before init, are ignored.
        if (reason == null || !AppFactory.instance().isInited()) {
            return;
        }
        // The literal equals PrivateMethodForAppFactory.SYSTEM_EVENT_COM_ID, and the instanceof
        // test also covers a missing component.
        ComponentBase component = AppFactory.instance().getComponent("KEY_APP_FACTORY_SystemEventCom_ID");
        if (component instanceof SystemEventCom) {
            ((SystemEventCom) component).onSwitchAppAsync(context, reason);
        }
    }
}
