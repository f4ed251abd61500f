package com.nd.sdp.userinfoview.single;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import java.util.List;
import java.util.Map;

/**
 * 控制器，控制 view 的创建、绑定 uid、创建宽度等操作。
 */
public interface IUserInfoViewManager {

    /**
     * 提供对 View 集合（比如头像，名字，标签等）的控制。
     * 根据用户的uid,批量绑定数据
     * 应该在主线程中调用
     *
     * @param uid uid
     * @param extraParam 客户端自定义的额外参数，只是简单的 KV 对
     * @param views view 集合(比如头像，名字，标签等)
     */
    @MainThread
    void bindUserInfoView(String componentId, long uid, Map<String, String> extraParam, List<UserInfoView> views);

    /**
     * 提供对 View 集合（比如头像，名字，标签等）的获取
     *
     * @param uid uid
     * @param extraParam 客户端自定义的额外参数，只是简单的 KV 对
     * @param decimals 显示的view 集合领域，可以由 {@link ViewType} 按位组合取得
     * @return {@link UserInfoView} 的集合
     */
    @MainThread
    @NonNull
    List<UserInfoView> getUserInfoView(String componentId, long uid, Map<String, String> extraParam, int decimals, LayoutInflater inflater);
}
