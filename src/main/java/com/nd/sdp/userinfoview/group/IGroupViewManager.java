/*
 * Contract for getting and filling group user-info views on the main thread. getGroupView returns
 * a non-null view for a component id and uid. bindGroupView fills a view the caller already has.
 * Each has overloads taking loose parameters, optionally with a border color string, or a
 * GroupRequestBuilder.
 */
package com.nd.sdp.userinfoview.group;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.Map;

/**
 * 管理取到的 组件的空View对象，并填充进去
 */

public interface IGroupViewManager {

    @NonNull
    @MainThread
    IUserInfoGroupView getGroupView(Context context, String componentId, long uid, Map<String, String> extraParams, int defaultSize, @Nullable View parent);

    @NonNull
    @MainThread
    IUserInfoGroupView getGroupView(Context context, String componentId, long uid, Map<String, String> extraParams, int defaultSize, View parent, @Nullable String borderColorStr);

    /**
     * Binds data to an existing view instead of creating a new one.
     */
    @MainThread
    void bindGroupView(IUserInfoGroupView uiv, String componentId, long uid, Map<String, String> extraParams, int defaultSize, @Nullable View parent);

    @MainThread
    void bindGroupView(IUserInfoGroupView uiv, String componentId, long uid, Map<String, String> extraParams, int defaultSize, @Nullable View insertView, @Nullable String borderColorStr);

    /**
     * Builder-based form. All settings come from the builder.
     */
    @NonNull
    @MainThread
    IUserInfoGroupView getGroupView(GroupRequestBuilder builder);

    @MainThread
    void bindGroupView(GroupRequestBuilder groupRequestBuilder);

}
