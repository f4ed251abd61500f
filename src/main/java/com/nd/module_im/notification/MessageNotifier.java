/*
 * Turns messages the IM SDK receives into system notifications. start subscribes once to the SDK's
 * received-message stream. Each message passes two filters built on this notifier, is recorded as
 * message, and goes to a provider from the factory that builds the notification data. That data is
 * shown on the main thread as one notification per conversation, keyed by the conversation id's
 * hash, so a newer message replaces the older one. stop ends the subscription and forgets the
 * recorded message.
 */
package com.nd.module_im.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 收到的新消息在通知栏提醒: 新消息提醒开着时, 每条收到的消息(与上一条提醒过的是同一条时不再提醒)
 * 由通知数据工厂生成内容、头像、是否振动和点开的页面; 每个会话一条通知, 新消息替换旧的.
 */
public class MessageNotifier {
    private static final String TAG = "MessageNotifier";

    /** 最近一条提醒过的消息 */
    ISDPMessage message;

    private final Context mContext;
    private final NotificationProviderFactory mProviderFactory;
    private Subscription mSubscription;

    public MessageNotifier(Context context, NotificationProviderFactory providerFactory) {
        // Keeps the application context, which outlives any activity passed in.
        mContext = context.getApplicationContext();
        mProviderFactory = providerFactory;
    }

    /** 开始提醒 IM SDK 收到的消息 */
    public void start() {
        // A second start is ignored; otherwise each message would be handled twice.
        if (mSubscription != null) {
            return;
        }
        mSubscription = _IMManager.instance.getObservableReceivedMessages()
                .subscribe(new Action1<ISDPMessage>() {
                    @Override
                    public void call(ISDPMessage received) {
                        notifyMessage(received);
                    }
                });
    }

    public void stop() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        message = null;
    }

    void notifyMessage(final ISDPMessage received) {
        if (!new SessionModeFilter(this).matches(received) || new SameMessageFilter(this).matches(received)) {
            return;
        }
        // Set before the data is built, so it stays set even when building fails.
        message = received;
        // The provider's data may arrive on another thread; showing the notification is moved to
        // the main thread.
        mProviderFactory.createProvider(received).buildData(mContext)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayMap<String, Object>>() {
                    @Override
                    public void call(ArrayMap<String, Object> data) {
                        show(received.getConversationId(), data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.w(TAG, "no notification for message " + received.getMsgId(), throwable);
                    }
                });
    }

    private void show(String conversationId, ArrayMap<String, Object> data) {
        CharSequence content = (CharSequence) data.get("content");
        Intent intent = (Intent) data.get("intent");
        // Needed to start an activity from a non-activity context; the data must carry an Intent
        // under "intent".
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same conversation gives the same id, so notify replaces its notification and
        // FLAG_UPDATE_CURRENT refreshes its PendingIntent's extras.
        int id = conversationId.hashCode();
        // A missing or non-Boolean "is_vibrate" counts as false, so the notification only plays a
        // sound.
        boolean vibrate = Boolean.TRUE.equals(data.get("is_vibrate"));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(mContext.getApplicationInfo().icon)
                .setContentTitle(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()))
                .setContentText(content)
                .setTicker(content)
                .setLargeIcon((Bitmap) data.get("large_icon"))
                .setContentIntent(PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .setDefaults(vibrate ? NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE
                        : NotificationCompat.DEFAULT_SOUND);
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(TAG, id, builder.build());
    }
}
