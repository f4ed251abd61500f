/*
 * Combiner for BaseNotificationProvider.buildData. It packs the avatar, title text and tap intent
 * into the extras map under fixed keys and adds a vibrate flag.
 */
package com.nd.module_im.notification.provider;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;

import com.nd.module_im.common.singleton.SessionSettings;
import com.nd.module_im.im.util.ChatUtil;
import com.nd.sdp.imapp.fix.Hack;

import rx.functions.Func3;

class NotificationDataBuilder implements Func3 {
    final BaseNotificationProvider provider;

    NotificationDataBuilder(final BaseNotificationProvider provider) {
        this.provider = provider;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(Object o, Object o2, Object o3) {
        return buildExtras((Bitmap) o, (CharSequence) o2, (Intent) o3);
    }

    public ArrayMap<String, Object> buildExtras(final Bitmap bitmap, final CharSequence sequence, final Intent intent) {
        // Vibrates when the global vibrate mode is on, or else when ChatUtil says this message
        // should vibrate. The || skips the per-message check when the setting is already on.
        final boolean vibrate = SessionSettings.getInstance().getVibrateMode() == SessionSettings.VIBRATE_MODE_ON
                || ChatUtil.shouldVibrate(provider.message);

        final ArrayMap<String, Object> map = new ArrayMap<>();
        // Readers fetch values by these string keys, so a renamed key must change on the reading
        // side too.
        map.put("content", sequence);
        map.put("intent", intent);
        map.put("large_icon", bitmap);
        map.put("is_vibrate", vibrate);

        return map;
    }
}
