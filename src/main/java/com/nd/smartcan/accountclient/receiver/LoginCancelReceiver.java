/*
 * Forwards any broadcast it receives to the registered login callback's onLoginCancel; with no
 * callback set, the broadcast is ignored.
 */
package com.nd.smartcan.accountclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.accountclient.core.ILoginCallback;

/**
 * 登录取消Receiver。
 */
public final class LoginCancelReceiver extends BroadcastReceiver {
	private ILoginCallback mCallback;
	
	/**
	 * 设置登录回调
	 */
	public void setCallback(ILoginCallback callback) {
		this.mCallback = callback;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(mCallback != null){
			mCallback.onLoginCancel();
		}
	}
}
