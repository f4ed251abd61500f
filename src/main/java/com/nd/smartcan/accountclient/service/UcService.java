/*
 * Runs an Android service that exposes UCManager account operations to bound clients through
 * IUcService. Token refresh and server-time update are queued on a single-thread executor, so they
 * run one at a time off the binder thread, and each reports its outcome through the client's
 * IUcCallback. getCurrentUser runs inline and returns the current user as a JSON string. The
 * executor is created in the constructor and shut down in onDestroy.
 */
package com.nd.smartcan.accountclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.UCManagerConstant;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.commons.util.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UC账号服务实现。
 */
public class UcService extends Service {

	private static final String TAG = "UcService";

	// 执行器
	private Executor mExecutor;

	// 绑定器
	private final IBinder mBinder;

	public UcService() {
		// One worker thread runs refresh and update requests in submission order.
		mExecutor =  Executors.newSingleThreadExecutor();
		mBinder = new UcServiceStub(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		((ExecutorService) mExecutor).shutdown();
		super.onDestroy();
	}

	/**
	 * 获取账号信息(JSON)。
	 * @param currentUser 当前账号，为null时返回空字符串
	 */
	private static String getCurrentUserJson(CurrentUser currentUser) {
		// With no user, an empty string is returned rather than JSON.
		String result = "";
		if (currentUser == null) {
			return result;
		}
		Date expiresAt = currentUser.getMacToken().getExpireAt();
		JSONObject json = new JSONObject();
		try {
			json.put("account_id", String.valueOf(currentUser.getUser().getUid()));
			json.put("access_token", currentUser.getMacToken().getAccessToken());
			json.put("access_token_expires_at", UCManagerConstant.UC_TIME_FORMAT.format(expiresAt));
			json.put("refresh_token", currentUser.getMacToken().getRefreshToken());
			json.put("mac_key", currentUser.getMacToken().getMacKey());
			json.put("mac_algorithm", currentUser.getMacToken().getMacAlgorithm());
			Date serverTime = currentUser.getMacToken().getCurrentTime();
			// When the token carries no server time, the device's current time is reported
			// instead.
			if (serverTime == null) {
				serverTime = new Date();
				serverTime.setTime(System.currentTimeMillis());
			}
			json.put("server_time", UCManagerConstant.UC_TIME_FORMAT.format(serverTime));
			// 登录时间
			json.put("login_time", currentUser.getLoginTime());
			// 第三方登录参数
			if(currentUser.getThirdLoginParam()!=null) {
				json.put("tp_platform_type", currentUser.getThirdLoginParam().getPlatformType());
			}
			// 关联用户参数
			if (currentUser.getAssociateUsers() != null && !currentUser.getAssociateUsers().isEmpty()) {
				json.put("user_items", TextUtils.join(",", currentUser.getAssociateUsers()));
			}
		} catch (JSONException e) {
			// After a JSONException, the fields put so far are still serialized, so the result can
			// be a partial object.
			LogUtil.warn(TAG, "getCurrentUserJson:" + e.getMessage());
		}
		result = json.toString();
		return result;
	}

	/**
	 * 本地Stub。
	 *
	 * @see IUcService.Stub
	 */
	public class UcServiceStub extends IUcService.Stub {
		WeakReference<UcService> mService;

		public UcServiceStub(UcService service) {
			mService = new WeakReference<UcService>(service);
		}

		@Override
		public void refreshToken(final IUcCallback ucCallback) throws RemoteException {
			// Returns to the binder caller at once; the outcome arrives later through the
			// callback.
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					UCManager mgr = UCManager.getInstance();
					try {
						mgr.refreshToken();
						try {
							// A RemoteException while notifying the client is logged and not
							// retried.
							ucCallback.onSuccess();
						} catch (RemoteException e) {
							LogUtil.error(TAG, "refreshToken, ucCallback.onSuccess():" + e.getMessage());
						}
					} catch (AccountException e) {
						try {
							ucCallback.onError();
						} catch (RemoteException ex) {
							LogUtil.error(TAG, "refreshToken, ucCallback.onSuccess():" + ex.getMessage());
						}
					}
				}
			});
		}

		@Override
		public void updateServerTime(final IUcCallback ucCallback) throws RemoteException {
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					UCManager mgr = UCManager.getInstance();
					try {
						// Same flow as refreshToken: success and AccountException are each
						// reported once through the callback.
						mgr.updateServerTime();
						try {
							ucCallback.onSuccess();
						} catch (RemoteException e) {
							LogUtil.error(TAG, "refreshToken, ucCallback.onSuccess():" + e.getMessage());
						}
					} catch (AccountException e) {
						try {
							ucCallback.onError();
						} catch (RemoteException ex) {
							LogUtil.error(TAG, "refreshToken, ucCallback.onSuccess():" + ex.getMessage());
						}
					}

				}
			});
		}

		@Override
		public String getCurrentUser() throws RemoteException {
			// Runs on the calling binder thread rather than the executor, so it can return the
			// value directly.
			UCManager mgr = UCManager.getInstance();
			CurrentUser cu = mgr.getCurrentUser();
			return UcService.getCurrentUserJson(cu);
		}
	}
}
