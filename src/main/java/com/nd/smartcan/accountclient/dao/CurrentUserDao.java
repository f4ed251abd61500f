package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.CurrentUser;

/**
 * 当前登录用户信息存储
 */
public interface CurrentUserDao {
    /**
     * 保存用户登录信息
     *
     * @param currentUser 要保存的用户信息
     */
    void save(CurrentUser currentUser);

    /**
     * 获取已保存的当前用户信息
     *
     * @return 已保存的用户信息
     */
    CurrentUser get();

    /**
     * 清除当前用户登录信息
     */
    void delete(long uid);
}
