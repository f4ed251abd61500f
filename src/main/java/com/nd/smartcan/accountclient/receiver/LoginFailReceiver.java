/*
 * Relays a received broadcast to the registered callback's onLoginFail, passing the intent's
 * error_code string extra, which is null when the extra is absent. Without a callback it does
 * nothing.
 */
package com.nd.smartcan.accountclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.accountclient.core.ILoginCallback;

/**
 * 登录失败Receiver。
 */
public final class LoginFailReceiver extends BroadcastReceiver {
	private ILoginCallback mCallback;
	
	/**
	 * 设置登录回调
	 */
	public void setCallback(ILoginCallback callback) {
		this.mCallback = callback;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String errorCode = intent.getStringExtra("error_code");
		if(mCallback != null){
			mCallback.onLoginFail(errorCode);
		}
	}
}
