/*
 * On a login-success broadcast, finds the logged-in user, installs it in UCManager, initializes
 * the security delegate and then notifies the registered callback.
 */
package com.nd.smartcan.accountclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.ILoginCallback;
import com.nd.smartcan.accountclient.dao.CurrentUserDao;
import com.nd.smartcan.accountclient.dao.CurrentUserDaoContentProviderImpl;

/**
 * 登录成功Receiver。
 */
public final class LoginSuccessReceiver extends BroadcastReceiver {
	private ILoginCallback mCallback;
	
	/**
	 * Created with the receiver; the user it returns is preferred over the one carried in the
	 * intent.
	 */
	private CurrentUserDao mCurrentUserDao = new CurrentUserDaoContentProviderImpl();
	
	/**
	 * 设置登录成功回调
	 */
	public void setCallback(ILoginCallback callback) {
		this.mCallback = callback;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// With no callback set nothing happens, and UCManager is not updated either.
		if(mCallback != null){
			CurrentUser currentUser = mCurrentUserDao.get();
			if(currentUser == null){
				// Falls back to the current_user serializable extra only when the DAO has none; if
				// both are null the broadcast is dropped.
				currentUser = (CurrentUser)intent.getSerializableExtra("current_user");
			}
			if(currentUser != null){
				// Order: the current user is set first, then the security delegate, then the
				// callback.
				UCManager.getInstance().setCurrentUser(currentUser);
				//登录成功后初始化安全sdk
				UCManager.getInstance().initSecurityDelegate();
				mCallback.onLoginSuccess(currentUser);
			}
		}
	}
	
}
