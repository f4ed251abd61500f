/*
 * Contract for turning a user-info entry into a particle view, optionally reusing a previously
 * returned one.
 */
package com.nd.sdp.userinfoview.single.internal.view.types;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;

public interface IFactory {
    IParticle get(@NonNull Context context, @NonNull DBUserInfo info, @Nullable IParticle oldParticle);
}
