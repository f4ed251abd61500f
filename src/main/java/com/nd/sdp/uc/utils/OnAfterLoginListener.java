/*
 * Callback that receives a Context, meant to run after login.
 */
package com.nd.sdp.uc.utils;

import android.content.Context;

/**
 * description：登录之后执行的回调函数
 *
 */
public interface OnAfterLoginListener {
	public void onAfterLogin(Context context);
}
