/*
 * Contract for resolving a user id to a display name on a worker thread.
 */
package com.nd.sdp.userinfoview.sdk.internal.name;

import android.support.annotation.WorkerThread;

public interface INameCache {
    @WorkerThread
    String getName(long uid);
}
