/*
 * Starts device actions for IM screens; here it hands a phone number to the system dialer.
 */
package com.nd.module_im.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * IM 中的设备操作.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** 打开拨号盘并填入号码, 由用户决定是否拨出 */
    public static void callPhoneNumber(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // Outside an activity (for example with the application context) Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
