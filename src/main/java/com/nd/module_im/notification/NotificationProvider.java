/*
 * Contract for turning one message into its map of notification extras, delivered asynchronously
 * as an Observable.
 */
package com.nd.module_im.notification;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import rx.Observable;

public interface NotificationProvider {
    Observable<ArrayMap<String, Object>> buildData(Context context);
}
