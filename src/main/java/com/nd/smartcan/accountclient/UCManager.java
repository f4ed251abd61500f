/*
 * Keeps one process-wide account session for the app: it logs users in (plain or pre-encrypted
 * password, SMS or email registration, third-party platforms and SSO), holds the resulting user
 * and MAC token in mCurrentUser, and signs outgoing requests through SecurityDelegate. Only the
 * main process reads and writes the stored user through mCurrentUserDao; other processes bind to a
 * service and fetch the user from it, and ask it to do token work. Every successful login ends in
 * convertLoginResultToCurUser, which saves the user and installs the request handlers. The error
 * handler then refreshes the token, resyncs server time or clears the session, depending on the
 * server's error code.
 */
package com.nd.smartcan.accountclient;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.accountclient.core.GetServerTimeResult;
import com.nd.smartcan.accountclient.core.ILoginCallback;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.MAFUri;
import com.nd.uc.authentication.model.MacToken;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.CurrentUserDao;
import com.nd.smartcan.accountclient.dao.CurrentUserDaoContentProviderImpl;
import com.nd.smartcan.accountclient.dao.CurrentUserDaoLocalImpl;
import com.nd.smartcan.accountclient.dao.OrgNodeCacheDao;
import com.nd.smartcan.accountclient.dao.OrganizationCacheDao;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.dao.UserAvatarDao;
import com.nd.smartcan.accountclient.dao.UserCacheDao;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.proxy.UCManagerProxy;
import com.nd.smartcan.accountclient.proxy.UCSessionType;
import com.nd.smartcan.accountclient.proxy.impl.UCManagerProxyImpl;
import com.nd.smartcan.accountclient.receiver.LoginCancelReceiver;
import com.nd.smartcan.accountclient.receiver.LoginFailReceiver;
import com.nd.smartcan.accountclient.receiver.LoginSuccessReceiver;
import com.nd.smartcan.accountclient.service.IUcCallback;
import com.nd.smartcan.accountclient.service.UcServiceClient;
import com.nd.smartcan.accountclient.thirdLogin.IThirdPlatformAuthFactory;
import com.nd.smartcan.accountclient.thirdLogin.ThirdPlatformAuthFactoryManager;
import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;
import com.nd.smartcan.accountclient.thirdLogin.common.ThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.common.ThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformAuthBase;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginListener;
import com.nd.smartcan.accountclient.utils.DesUtil;
import com.nd.smartcan.accountclient.utils.DeviceInfoUtil;
import com.nd.smartcan.commons.util.helper.ContextHelper;
import com.nd.smartcan.commons.util.helper.ExecutorHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.security.BeforeSendHandler;
import com.nd.smartcan.core.security.ErrorHandler;
import com.nd.smartcan.core.security.MacContentProvider;
import com.nd.smartcan.core.security.Request;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.LogDelegate;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.ResponseStatus;
import com.nd.smartcan.datalayer.api.UserSession;
import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.datalayer.json.LoginState;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心管理类
 * 
 */
public final class UCManager implements MacContentProvider {

    /**
     * 会话类型：注册
     */
    public static final int SESSIONTYPE_REGISTER = 0;

    /**
     * 会话类型：登录
     */
    public static final int SESSIONTYPE_LOGIN = 1;
    
    /**
     * 会话类型：重置密码
     */
    public static final int SESSIONTYPE_RESET_PASSWORD = 2;
    

    /**
     * Third-party auth handler returned by the factory in loginThirdPlatform. doActivityResult,
     * handleThirdPlatformIntent and logoutThirdPlatform forward to it and do nothing while it is
     * null. Each new third-party login replaces it.
     */
    private IThirdPlatformAuthBase mAuthBase;
    /**
     * Intent action the SSO success receiver is registered for in startSSOLogin. The fail and
     * cancel actions below are used the same way, each by its own receiver.
     */
    static final String ACTION_LOGIN_SUCCESS = "com.nd.smartcan.account.login.success";
    /**
     * Created lazily the first time startSSOLogin gets a non-null callback. It is reused and given
     * the newest callback on later calls, and set back to null when startSSOLogin is called with a
     * null callback.
     */
    private LoginSuccessReceiver mLoginSuccessReceiver;
    
    static final String ACTION_LOGIN_FAIL = "com.nd.smartcan.account.login.failed";
    private LoginFailReceiver mLoginFailReceiver;
    
    static final String ACTION_LOGIN_CANCEL = "com.nd.smartcan.account.login.cancel";
    private LoginCancelReceiver mLoginCancelReceiver;
    /**
     * Action of the broadcast sent by sendLogoutSuccessBroadcast. It carries the user being logged
     * out in the "current_user" extra.
     */
    private static final String ACTION_LOGOUT_SUCCESS = "com.nd.smartcan.account.logout.success";

    /**
     * Activity action started for SSO login. isSSOAppInstalled also uses it to decide whether SSO
     * mode can be enabled at all.
     */
    private static final String ACTION_SSO_LOGIN = "com.nd.maf.login";
    private static final String TAG = "UCManager";

    /**
     * Number of AUTH_UNAVAILABLE_TOKEN errors the error handler tolerates before it treats the
     * token as invalid. The counter below holds the progress and is reset only when the limit is
     * passed.
     */
    private final int MAX_AUTH_UNAVAILABLE_TOKEN_COUNT = 50;
    /**
     * Counts AUTH_UNAVAILABLE_TOKEN errors across all requests, not per request. The error handler
     * increments it and sets it back to 0 when it gives up and invalidates the token.
     */
    private int mAuthUnavailableTokenCount = 0;
    
    /**
     * 当前登录用户信息
     */
    private CurrentUser mCurrentUser;

    /**
     * Store for the logged-in user. It starts as the local implementation, and setSso swaps it for
     * the content-provider implementation when SSO is active. It is read and written only when
     * mIsMainProcess is true.
     */
    private CurrentUserDao mCurrentUserDao = new CurrentUserDaoLocalImpl();

    /**
     * Optional login implementation set through setLogin. postData uses it when it is non-null and
     * otherwise creates a new LoginImpl for each login.
     */
    private Login mLogin;
    
    /**
     * True only when SSO was requested and an activity answers ACTION_SSO_LOGIN; setSso computes
     * it. When true, refreshCurrentUserFromDb resyncs the in-memory user from the shared store
     * before each MAC is built.
     */
    private boolean mIsSso = false;

    /**
     * Decided once in the constructor. It selects between direct storage and network calls (main
     * process) and delegation through UcServiceClient (any other process), for the current user,
     * token refresh and server-time updates.
     */
    private boolean mIsMainProcess = true;
    /**
     * Service binding created by the constructor in non-main processes. releaseInstance unbinds it
     * and clears it.
     */
    private UcServiceClient.ServiceToken mServiceToken;

    /**
     * Shared by refreshToken and updateServerTime, so a token refresh and a server-time update
     * never rewrite the MacToken at the same time. A thread that loses tryLock waits for the
     * holder and then returns without doing the work itself.
     */
    private final ReentrantLock mSyncLockToken = new ReentrantLock();
    
    /**
     * Single listener slot, notified by doInvalidToken after the session is cleared. Registering
     * again replaces the previous listener.
     */
    private OnInvalidTokenListener mOnInvalidTokenListener = null; 
    private OnGuestListener mOnGuestListener;
    
    /**
     * Backend for password encryption, SMS codes, registration and user switching.
     * getUCManagerProxy creates the default UCManagerProxyImpl lazily, and setUCManagerProxy can
     * replace it.
     */
    private UCManagerProxy mUCManagerProxy = null;

    public boolean isSso() {
        return mIsSso;
    }

    /**
     * Enables SSO only if it is requested and an SSO activity can be resolved. For example,
     * setSso(true) on a device with no such activity returns false and keeps the local store. The
     * store is switched before initCurrentUserFromDBIfExisted runs, so the in-memory user is
     * reloaded from whichever store is now active, which may replace or clear the previous user.
     */
    public boolean setSso(boolean isSso) {
        boolean isSSOAppInstalled = isSSOAppInstalled(
                AppContextUtils.getContext(), ACTION_SSO_LOGIN);
        LogUtil.info(TAG, "isSSOAppInstalled:" + isSSOAppInstalled);
        mIsSso = isSso && isSSOAppInstalled;

        if (mIsSso) {
            mCurrentUserDao = new CurrentUserDaoContentProviderImpl();
        } else {
            mCurrentUserDao = new CurrentUserDaoLocalImpl();
        }
        initCurrentUserFromDBIfExisted();
        return mIsSso;
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile UCManager sInstance;

    /**
     * The constructor sets default service URLs, decides whether this is the main process, then
     * either upgrades the table and loads the stored user or binds to the account service, and
     * finally registers this manager as the app's login provider.
     */
    private UCManager() {
        // Each base URL is bound only if nothing has been bound yet, so a URL set through
        // setBaseUrl or setEnv before the first getInstance call is kept. The defaults add a
        // version path: "v0.93/" for the UC server and "v0.1/" for both CS URLs.
        if (GlobalHttpConfig.getArgument("UCBaseUrl") == null) {
            GlobalHttpConfig.bindArgument(
                    "UCBaseUrl",
                    MAFUri.getUcServerUrl() + "v0.93/");
        }
        if (GlobalHttpConfig.getArgument("CSSessionUrl") == null) {
            GlobalHttpConfig.bindArgument("CSSessionUrl",
                    MAFUri.getCsSessionUrl() + "v0.1/");
        }

        if (GlobalHttpConfig.getArgument("CSBaseUrl") == null) {
            GlobalHttpConfig.bindArgument("CSBaseUrl",
                    MAFUri.getCsBaseUrl() + "v0.1/");
        }
        // Computed once, so every later choice between local storage and the service follows the
        // process in which the singleton was first created.
        mIsMainProcess = UCUtil.isMainProcess();
        LogUtil.warn(TAG,
                "进程名：" + UCUtil.getProcessName() + ",主进程：" + mIsMainProcess);
        if (mIsMainProcess) {
            // The table update runs only when the stored table version is lower than the version
            // in UCManagerConstant (see isDBNewVersion). It runs before the stored user is read,
            // so the read happens on an up-to-date table.
            if (isDBNewVersion()) {
                DbConfManager.shareInstance().updateTable(
                        UCManagerConstant.UCMANAGER_JSON_DB);
            }
            initCurrentUserFromDBIfExisted();
        } else {
            // Non-main processes never touch the local store; they bind to the service, and
            // getCurrentUser and refreshCurrentUserFromService later pull the user through it.
            mServiceToken = UcServiceClient
                    .bindToService(AppContextUtils.getContext());
        }

        // Registers a login provider with LoginState that reads mCurrentUser on every call. Login
        // and logout in this class are therefore reflected there without further notification.
        LoginState.getInstance().setLoginProvider(new UserSession() {
            @Override
            public boolean isLogin() {
                return mCurrentUser != null;
            }

            // Returns the uid as a decimal string, or "" when nobody is logged in or the user has
            // no User object. getId returns the same value.
            public String memberSeq() {
                if (isLogin() && mCurrentUser.getUser() != null) {
                    return String.valueOf(mCurrentUser.getUser().getUid());
                }
                return "";
            }

            @Override
            public String getId() {
                return memberSeq();
            }
        });
    }

    /**
     * 获取单例对象
     * 
     * @return UCManager 实例
     */
    public static UCManager getInstance() {
        // Double-checked locking: the unsynchronized check avoids taking the class lock once the
        // instance exists, and the second check stops two threads that both saw null from building
        // two instances.
        if (sInstance == null) {
            synchronized (UCManager.class) {
                if (sInstance == null) {
                    sInstance = new UCManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 登录操作
     * <p>1.该方法进行异步调用</p>
     * @param loginName 用户名
     * @param password 密码
     * @param callback 登录回调
     */
    public void login(String loginName, String password,
            final LoginCallback callback) {
        // Delegates with no organisation. Like the other asynchronous overloads, it returns at
        // once and reports through the callback.
        login(loginName, password, null , callback);
    }

    /**
     * 登录操作
     * <p>1.该方法进行异步调用</p>
     * @param loginName 手机号码
     * @param password 密码
     * @param orgName 组织名
     * @param callback 登录回调
     * @throws IllegalArgumentException loginName or password is null
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void login(final String loginName, String password, String orgName, LoginCallback callback) throws IllegalArgumentException {
        login(loginName, password, null, orgName, callback);
    }

    /**
     * 登录操作
     * <p>1.该方法进行异步调用</p>
     * @param loginName 手机号码
     * @param password 密码
     * @param loginOptions 登录的请求配置
     * @param orgName 组织名
     * @param callback 登录回调
     * @throws IllegalArgumentException loginName or password is null
     */
    public void login(final String loginName, String password,
            LoginOptions loginOptions, String orgName,
            LoginCallback callback) throws IllegalArgumentException {
        login(loginName, password, loginOptions, orgName, null, null, null, callback);
    }

    /**
     * 登录操作
     * <p>1.该方法进行异步调用</p>
     * @param loginName 手机号码
     * @param password 密码
     * @param sessionId session id值
     * @param sessionKey 密码加密key
     * @param identifyCode 识别码
     * @param loginOptions 登录的请求配置
     * @param orgName 组织名
     * @param callback 登录回调
     * @throws IllegalArgumentException loginName or password is null
     */
    public void login(final String loginName, String password,
                      LoginOptions loginOptions, String orgName,
                      String sessionId,String sessionKey, String identifyCode,
                      LoginCallback callback) throws IllegalArgumentException {
        // Rejects a missing login name or password before any work is done. This overload encrypts
        // the plain password with the proxy and then follows the same path as loginWithEncrypt.
        if (loginName == null || password == null) {
            throw new IllegalArgumentException(
                    "input argument is wrong");
        }
        password = getUCManagerProxy().encrypt(password);
        loginWithEncrypt(loginName, password, loginOptions, orgName, sessionId, sessionKey, identifyCode, callback);
    }

    /**
     * 密码已加密的登录操作
     * <p>1.该方法进行异步调用</p>
     * @param loginName 手机号码
     * @param encryptedPassword 已加密的密码
     * @param loginOptions 登录的请求配置
     * @param orgName 组织名
     * @param callback 登录回调
     * @throws IllegalArgumentException loginName or password is null
     */
    public void loginWithEncrypt(final String loginName, String encryptedPassword,
                      LoginOptions loginOptions, String orgName,
                      LoginCallback callback) throws IllegalArgumentException {
        loginWithEncrypt(loginName, encryptedPassword, loginOptions, orgName, null, null, null, callback);
    }

    /**
     * 密码已加密的登录操作
     * <p>1.该方法进行异步调用</p>
     * @param loginName 手机号码
     * @param encryptedPassword 已加密的密码
     * @param loginOptions 登录的请求配置
     * @param orgName 组织名
     * @param sessionId session id值
     * @param sessionKey 密码加密key
     * @param identifyCode 识别码
     * @param callback 登录回调
     * @throws IllegalArgumentException loginName or password is null
     */
    public void loginWithEncrypt(final String loginName, String encryptedPassword,
                                 LoginOptions loginOptions, String orgName,
                                 String sessionId,String sessionKey, String identifyCode,
                                 LoginCallback callback) throws IllegalArgumentException {
        // Same null check for callers that already hold the proxy-encrypted password. postData
        // then does the network work on the shared executor and calls back on the main thread.
        if (loginName == null || encryptedPassword == null) {
            throw new IllegalArgumentException(
                    "input argument is wrong");
        }
        postData(loginOptions, loginName, encryptedPassword, orgName, sessionId, sessionKey, identifyCode, callback);
    }


    /**
     * 第三方登录操作--授权<br/>
     * <p>
     * 该方法对授权过程进行异步调用，授权结果和异常等信息都通过callback回调返回<br/>
     * </p>
     * @param activity 第三方授权的回调activity
     * @param param 授权参数
     * @param callback 授权过程回调
     * @return 第三方授权处理类
     * @throws ErrorParamException 授权参数错误时抛出
     * @see UCManager#handleThirdPlatformIntent(Activity, IThirdLoginParam)
     */
    public IThirdPlatformAuthBase loginThirdPlatform(final Activity activity, IThirdLoginParam param, LoginCallback callback) throws ErrorParamException {
        return loginThirdPlatform(activity, param, null, callback);
    }
    
    
    /**
     * 第三方登录操作--回调<br/>
     * <p>
     * 在执行第三方登录{@link UCManager#loginThirdPlatform(Activity, IThirdLoginParam, LoginCallback)}后，需要在所调用的activity中回调此函数，将授权结果交给第三方授权处理类<br/>
     * 授权的结果都从login的callback中进行中返回<br>
     * </p>
     * 
     * @param requestCode 请求标识码
     * @param resultCode 结果码
     * @param data Intent数据
     * 
     * @see UCManager#loginThirdPlatform(Activity, IThirdLoginParam, LoginCallback)
     * 
     * @see UCManager#handleThirdPlatformIntent(Activity, IThirdLoginParam)
     */
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the Activity result to the current third-party handler, whose listener then
        // continues the login started in loginThirdPlatform. It is ignored when no handler exists.
        if (mAuthBase != null) {
            mAuthBase.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
	/**
	 * Runs the third-party login request off the main thread. A ResourceException becomes a
	 * LoginResult that carries an AccountException. A null result is reported as status -1. On
	 * success the user and third-party data are stored before onSuccess receives mCurrentUser.
	 */
	private void postDataThirdLogin(final LoginOptions loginOptions, final String strBody,
			final LoginCallback callback,
			final IThirdPlatformLoginInfo loginInfo,
			final IThirdLoginParam loginParam) {
		
		// AsyncTask runs doInBackground on the given executor and onPostExecute on the main
		// thread, so callbacks and mCurrentUser updates happen there.
		AsyncTask<Void, Integer, LoginResult> task = new AsyncTask<Void, Integer, LoginResult>() {

			@Override
			protected LoginResult doInBackground(Void... params) {
				LoginResult result = null;
				ThirdLoginImpl thirdLoginImpl = new ThirdLoginImpl();
				try {
					result = thirdLoginImpl.login(strBody, loginOptions);
				} catch (ResourceException e) {
					LogUtil.warn(TAG, e.getMessage());
					result = new LoginResult();
					result.setException(UCManager.toAccountException(e));
				}
				return result;
			}

			@Override
			protected void onPostExecute(LoginResult result) {
				if (result == null) {
					if (null != callback) {
						callback.onFailed(new AccountException(new ResponseStatus(-1), null));
					}
				} else if (null != result.getException()) {
					if (null != callback) {
						callback.onFailed(result.getException());
					}
				} else {
					// Stores loginInfo and loginParam with the user, so later logouts can sign out
					// of the third-party platform and isloginThirdPlatform can see the platform
					// type.
					convertLoginResultToCurUser(result, loginInfo, loginParam);
					if (null != callback) {
						callback.onSuccess(mCurrentUser);
					}
				}
			}
		};
		task.executeOnExecutor(ExecutorHelper.getInstance().getExecutor());			
	}

    /**
     * Builds the password-login JSON body and posts it off the main thread. Results and exceptions
     * are turned into a LoginResult, and the callback is invoked on the main thread. Crypto
     * failures while handling the session key are reported as status -1 with no extra info.
     */
    private void postData(final LoginOptions loginOptions, final String loginName, final String password,
                          final String orgName, final String sessionId, final String sessionKey, final String identifyCode,
                          final LoginCallback callback) {

        AsyncTask<Void, Integer, LoginResult> task = new AsyncTask<Void, Integer, LoginResult>() {

            @Override
            protected LoginResult doInBackground(Void... params) {
                LoginResult result = new LoginResult();
                String strBody;
                try {
                    String loginNameCrypt = loginName;
                    String passwordCrypt = password;
                    // With a session key, the login name and the already proxy-encrypted password
                    // are DES-encrypted again before they are sent, and decryptLoginResult later
                    // reverses the encryption on the response. Without a session key both are sent
                    // as given.
                    if (!TextUtils.isEmpty(sessionKey)) {
                        loginNameCrypt = DesUtil.encrypt(sessionKey, loginNameCrypt);
                        passwordCrypt = DesUtil.encrypt(sessionKey, passwordCrypt);
                    }
                    // Fields are appended in a fixed order: login_name and password, then
                    // org_name, session_id and identify_code only when non-empty, then device
                    // fields. For example, orgName "a" with no session gives
                    // {"login_name":..,"password":..,"org_name":"a","imei":..,"device_type":"android","device_desc":<model>}.
                    strBody = String.format("{\"login_name\":\"%s\",\"password\":\"%s\"", loginNameCrypt, passwordCrypt);
                    if (!TextUtils.isEmpty(orgName)) {
                        strBody += String.format(",\"org_name\":\"%s\"", orgName);
                    }
                    if (!TextUtils.isEmpty(sessionId)) {
                        strBody += String.format(",\"session_id\":\"%s\"", sessionId);
                    }
                    if (!TextUtils.isEmpty(identifyCode)) {
                        strBody += String.format(",\"identify_code\":\"%s\"", identifyCode);
                    }
                    strBody += String.format(",\"imei\":\"%s\"", DeviceInfoUtil.getUniqueIdentification(AppContextUtils.getContext()));
                    strBody += ",\"device_type\":\"android\"";
                    strBody += String.format(",\"device_desc\":\"%s\"", android.os.Build.MODEL);
                    strBody += "}";

                    // A Login set through setLogin takes priority. Otherwise each request gets a
                    // fresh LoginImpl.
                    Login login;
                    if (mLogin != null) {
                        login = mLogin;
                    } else {
                        login = new LoginImpl();
                    }
                    result = login.login(strBody, loginOptions);
                    // The response must be decrypted before the exception is cleared and the user
                    // is built, because the mac key, uid and user items arrive DES-encrypted
                    // whenever a session key was used.
                    decryptLoginResult(result, sessionKey);

                    if (result != null) {
                        result.setException(null);
                    }
                } catch (ResourceException e) {
                    LogUtil.warn(TAG, "postData:" + e.getMessage());
                    result.setException(UCManager.toAccountException(e));
                } catch (NoSuchAlgorithmException
                    | InvalidKeyException
                    | NoSuchPaddingException
                    | InvalidKeySpecException
                    | BadPaddingException
                    | IllegalBlockSizeException e) {
                    LogUtil.warn(TAG, "postData:" + e.getMessage());
                    result.setException(new AccountException(new ResponseStatus(-1), null));
                }
                return result;
            }

            @Override
            protected void onPostExecute(LoginResult result) {
                // A null result means the Login implementation returned nothing. It is reported as
                // a generic failure with status -1 instead of reaching
                // convertLoginResultToCurUser.
                if (result == null) {
                    if (null != callback) {
                        callback.onFailed(new AccountException(new ResponseStatus(-1), null));
                    }
                } else if (null != result.getException()) {
                    if (null != callback) {
                        callback.onFailed(result.getException());
                    }
                } else {
                    convertLoginResultToCurUser(result, null, null);
                    if (null != callback) {
                        callback.onSuccess(mCurrentUser);
                    }
                }
            }
        };
        task.executeOnExecutor(ExecutorHelper.getInstance().getExecutor());
    }

    /**
     * Reverses the session-key DES encryption on the mac key, the uid and, when present, the
     * associated user list. It does nothing when the result is null or no session key was used, so
     * callers can pass the key unconditionally.
     */
    private void decryptLoginResult(LoginResult loginResult, String sessionKey)
        throws InvalidKeyException,
        NoSuchAlgorithmException,
        InvalidKeySpecException,
        NoSuchPaddingException,
        BadPaddingException, IllegalBlockSizeException {
        if (loginResult != null && !TextUtils.isEmpty(sessionKey)) {
            loginResult.setMacKey(DesUtil.decrypt(sessionKey, loginResult.getMacKey()));
            loginResult.setUid(DesUtil.decrypt(sessionKey, loginResult.getUid()));
            if (!TextUtils.isEmpty(loginResult.getUserItems())) {
                loginResult.setUserItems(DesUtil.decrypt(sessionKey, loginResult.getUserItems()));
            }
        }
    }

    /**
     * 登录结果转换LoginResult，并初始化MacToken
     */
    protected void convertLoginResultToCurUser(LoginResult result, IThirdPlatformLoginInfo loginInfo, IThirdLoginParam loginParam) {
        // Turns a successful LoginResult into the current user. It builds the user from the uid,
        // copies all token fields into a new MacToken, and records the local elapsed time of
        // login. It then saves to storage (main process only) and installs the security handlers.
        // A null result, or one carrying an exception, leaves the current user unchanged.
        if (result != null && result.getException() == null) {
            mCurrentUser = new CurrentUser();
            // 填充用户信息
            User user = new User(StringUtils.toLong(result.getUid()));
            mCurrentUser.setUserInfo(user);

            // 填充macToken
            MacToken macToken = new MacToken();
            macToken.setAccessToken(result.getAccessToken());
            macToken.setRefreshToken(result.getRefreshToken());
            macToken.setExpireAt(result.getExpireAt());
            macToken.setMacKey(result.getMacKey());
            macToken.setMacAlgorithm(result.getMacAlgorithm());
            macToken.setCurrentTime(result.getServerTime());

            mCurrentUser.setMacToken(macToken);
            // Elapsed realtime, not wall-clock time, is recorded together with the server time, so
            // nonces can later be computed as server time plus time elapsed since login, without
            // depending on the device clock.
            mCurrentUser.setLoginTime(SystemClock.elapsedRealtime());

            //填充第三方登录数据
            if (loginInfo != null && loginParam != null) {
                mCurrentUser.setTPLoginInfo(loginInfo);
                mCurrentUser.setTPLoginParam(loginParam);
            }

            //填充关联用户
            if (!TextUtils.isEmpty(result.getUserItems())) {
                String[] associateUserSeqs = TextUtils.split(result.getUserItems(), ",");
                for (String seq : associateUserSeqs) {
                    try {
                        long uidSeq = Long.parseLong(seq);
                        mCurrentUser.getAssociateUsers().add(uidSeq);
                    } catch (NumberFormatException e) {
                        LogUtil.warn(TAG, e.getMessage());
                    }
                }
            }
            // 把用户信息保存到DB中
            saveUserToDB(mCurrentUser, true);
            // 将当前用户对象赋值给安全插件
            initSecurityDelegate();
        }
    }
    
    
	/**
	 * 第三方登录<br/>
	 * <p>
	 * 调用本接口将使第三方sdk进入授权流程<br/>
	 * 第三方监听在callback中进行返回
	 * </p>
	 * @param activity 第三方授权的回调activity
	 * @param param 授权参数
	 * @param orgName 组织名
	 * @param callback 授权过程回调
	 * @return 第三方授权处理类
	 * @throws ErrorParamException 授权参数错误时抛出
	 */
	public IThirdPlatformAuthBase loginThirdPlatform(final Activity activity,IThirdLoginParam param, String orgName, LoginCallback callback)throws ErrorParamException {
		// Passes nodeId -1, which is below 0, so no node_id is added to the request sent to UC.
		return loginThirdPlatform(activity, param, orgName, -1L, callback);
	}
    
    /**
     * 第三方登录操作<br/>
     * <p>
     * 该方法对授权过程进行异步调用，授权结果和异常等信息都通过callback回调返回<br/>
     * </p>
     * @param activity 必须的，第三方授权的回调Activity
     * @param param 必须的，授权参数
     * @param orgName 可选参数，组织名
     * @param nodeId 部门编号，小于0时不传
     * @param callback 平台异常返回处理
     * @return 第三方授权处理类；无法获取第三方登录工厂类时返回null
     * @throws ErrorParamException 授权参数错误时抛出
     * @see UCManager#handleThirdPlatformIntent(Activity, IThirdLoginParam)
     */
    public IThirdPlatformAuthBase loginThirdPlatform(final Activity activity, IThirdLoginParam param, String orgName, long nodeId, LoginCallback callback) throws ErrorParamException {

        IThirdPlatformAuthBase authBase;
        // Third-party login needs a factory registered with ThirdPlatformAuthFactoryManager.
        // Without one, the method logs an error and returns null, and mAuthBase keeps its previous
        // value.
        IThirdPlatformAuthFactory authFactory = ThirdPlatformAuthFactoryManager.getInstance()
                .getFactory();
        if (authFactory == null) {
            LogDelegate.logError(TAG, "无法获取第三方登录工厂类，请检查是否加载第三方登录组件！");
            authBase = null;
        } else {
            // The handler is stored before authorization starts, so doActivityResult and
            // handleThirdPlatformIntent can reach it while the third-party flow is still in
            // progress.
            mAuthBase = authFactory
                    .getThirdLoginHandler(param);
            authBase = loginThirdPlatform(activity, orgName, nodeId, callback,
                    mAuthBase);
        }
        return authBase;
    }

    /**
     * 登录操作 <p>注意：该接口为对外提供的同步接口，调用该接口后会涉及到网络请求，注意不用放在UI线程调用，UC框架不做UI线程检查。</p>
     * @param loginName
     *            登录名称(email or telephone)
     * @param password
     *            密码
     * @param orgName
     *            组织名
     * @return 登录结果包含返回的通讯token等授权信息
     * @throws IllegalArgumentException loginName or password is null
     */
    public LoginResult login(String loginName, String password, String orgName) throws IllegalArgumentException {
        return login(loginName, password, null, orgName);
    }

    /**
     * 登录操作 <p>注意：该接口为对外提供的同步接口，调用该接口后会涉及到网络请求，注意不用放在UI线程调用，UC框架不做UI线程检查。</p>
     * 
     * @param loginName
     *            登录名称(email or telephone)
     *            
     * @param password
     *            密码
     * @param loginOptions
     *            登录的请求配置
     * @param orgName
     *            组织名
     * @throws IllegalArgumentException loginName or password is null
     * @return 登录结果包含返回的通讯token等授权信息
     */
    public LoginResult login(String loginName, String password, LoginOptions loginOptions, String orgName) throws IllegalArgumentException {
        // Synchronous variant that runs on the calling thread. It posts to ${UCBaseUrl}tokens, and
        // on success it also replaces the current user. A failed request is returned as a
        // LoginResult with its exception set, rather than thrown.
        if (loginName == null || password == null) {
            throw new IllegalArgumentException(
                    "input argument is wrong");
        }

        ClientResource clientResource = new ClientResource(
                "${UCBaseUrl}tokens");
        String strBody = "";
        // The password is encrypted with the proxy in both branches. The only difference is
        // whether org_name is part of the JSON body.
        if (TextUtils.isEmpty(orgName)) {
            strBody = String.format(
                    "{\"login_name\":\"%s\",\"password\":\"%s\"}", loginName,
                    getUCManagerProxy().encrypt(
                            password));
        } else {
            strBody = String
                    .format("{\"login_name\":\"%s\",\"password\":\"%s\",\"org_name\":\"%s\"}",
                            loginName, getUCManagerProxy().encrypt(
                                    password), orgName);
        }
        clientResource.setStringBody(strBody);

        LoginResult result = null;
        // Each option is applied only when it is non-zero. Zero therefore means keep the
        // ClientResource default; a connection timeout of 0 is not applied as 0.
        if (loginOptions != null) {
            int connectionTimeout = loginOptions.getConnectionTimeout();
            int readTimeout = loginOptions.getReadTimeout();
            int retryAttempts = loginOptions.getRetryAttempts();
            int retryDelay = loginOptions.getRetryDelays();

            if (connectionTimeout != 0) {
                clientResource.setConnectTimeout(connectionTimeout);
            }

            if (readTimeout != 0) {
                clientResource.setReadTimeout(readTimeout);
            }

            if (retryAttempts != 0) {
                clientResource.setRetries(retryAttempts);
            }

            if (retryDelay != 0) {
                clientResource.setRetryDelay(retryDelay);
            }
        }

        // LoginResultConverter parses the response body into the LoginResult returned to the
        // caller.
        try {
            result = (LoginResult) clientResource
                    .postAs(new LoginResult.LoginResultConverter());

        } catch (ResourceException e) {
            LogUtil.warn(TAG, "login:" + e.getMessage());
            result = new LoginResult();
            result.setException(UCManager.toAccountException(e));
        }
        // If the request failed, the result carries an exception and convertLoginResultToCurUser
        // leaves the current user unchanged, so the caller only has to inspect the returned
        // result.
        convertLoginResultToCurUser(result, null, null);
        return result;
    }

    /**
     * 重置密码
     * 
     * @param mobile
     * @param password
     * @param mobileCode
     * @return
     * @throws IllegalArgumentException
     *             传入的对象、方法参数为空时抛出
     * @throws AccountException
     */
    public boolean resetPassword(String mobile, String password,
            String mobileCode) throws IllegalArgumentException, AccountException {
        return resetPassword(mobile, password, mobileCode, null);
    }

    /**
     * 重置密码
     * 
     * @param mobile
     * @param password
     * @param mobileCode
     * @param checkCode 校验码
     * @return
     * @throws IllegalArgumentException
     *             传入的对象、方法参数为空时抛出
     * @throws AccountException
     */
    public boolean resetPassword(String mobile, String password,
            String mobileCode, String checkCode) throws IllegalArgumentException, AccountException {
        // Handled entirely by the proxy, which receives the plain password and the optional check
        // code.
        return getUCManagerProxy().resetPassword(mobile, password,
                        mobileCode, checkCode);
    }

    /**
     * 初始化安全插件中请求前的处理器和错误码处理器
     */
    public void initSecurityDelegate() {
        // Creates the handlers at most once and registers this manager as the MAC provider. Login,
        // guest mode and user resync all call this again, and each call passes the same handler
        // instances to SecurityDelegate.
        initBeforeSendHandler();
        initErrorHandler();
        SecurityDelegate.getInstance().setMacProvider(this);
        SecurityDelegate.getInstance().addBeforeSendHandler(mBeforeHandler);
        SecurityDelegate.getInstance().addErrorHandler(mErrorHandler);
        LogDelegate.logInfo(TAG, "initSecurityDelegate success === ");
    }

    /**
     * Keeps both the HTTP status and the server's extra error info, so callers can read the server
     * error code from the AccountException.
     */
    private static AccountException toAccountException(ResourceException e) {
        return new AccountException(e.getStatus(),
                e.getExtraErrorInfo());
    }

    /**
     * 以SSO 方式登录
     * 
     * @param context
     *            上下文
     * @param callback
     *            SSO 回调，为空时注销已注册的登录广播接收器
     * @return 是否成功
     */
    public boolean startSSOLogin(Context context, ILoginCallback callback) {
        return startSSOLogin(context, null, callback);
    }

    /**
     * 以SSO 方式登录
     * 
     * @param context
     *            上下文
     * @param orgName
     *            所属名称
     * @param callback
     *            SSO 回调，为空时注销已注册的登录广播接收器
     * @return 是否成功
     */
    public boolean startSSOLogin(Context context, String orgName, ILoginCallback callback) {
        // Returns false, and does nothing else, when SSO cannot be enabled. Otherwise it returns
        // true whether or not the user is already logged in.
        boolean result = true;
        if (setSso(true)) {
            // A null callback unregisters and clears the three receivers, so the callers can stop
            // listening. A non-null callback registers all three, each sharing the same callback.
            if (callback == null) {
                if (mLoginSuccessReceiver != null) {
                    context.unregisterReceiver(mLoginSuccessReceiver);
                    mLoginSuccessReceiver = null;
                }
                if (mLoginFailReceiver != null) {
                    context.unregisterReceiver(mLoginFailReceiver);
                    mLoginFailReceiver = null;
                }
                if (mLoginCancelReceiver != null) {
                    context.unregisterReceiver(mLoginCancelReceiver);
                    mLoginCancelReceiver = null;
                }
            } else {
                if (mLoginSuccessReceiver == null) {
                    mLoginSuccessReceiver = new LoginSuccessReceiver();
                }
                mLoginSuccessReceiver.setCallback(callback);
                context.registerReceiver(mLoginSuccessReceiver,
                    new IntentFilter(ACTION_LOGIN_SUCCESS));

                if (mLoginFailReceiver == null) {
                    mLoginFailReceiver = new LoginFailReceiver();
                }
                mLoginFailReceiver.setCallback(callback);
                context.registerReceiver(mLoginFailReceiver,
                    new IntentFilter(ACTION_LOGIN_FAIL));

                if (mLoginCancelReceiver == null) {
                    mLoginCancelReceiver = new LoginCancelReceiver();
                }
                mLoginCancelReceiver.setCallback(callback);
                context.registerReceiver(mLoginCancelReceiver,
                    new IntentFilter(ACTION_LOGIN_CANCEL));
            }

            // Reloads the user from the shared SSO store. If another app has already logged in,
            // the callback fires at once and no SSO activity is started.
            initCurrentUserFromDBIfExisted();
            CurrentUser currentUser = getCurrentUser();
            if (currentUser != null) {
                if (callback != null) {
                    callback.onLoginSuccess(currentUser);
                }
            } else {
                // Without a stored user, the SSO activity is started with the optional org_name
                // extra. The outcome arrives later through one of the registered receivers.
                Intent intent = new Intent(ACTION_SSO_LOGIN);
                if (!TextUtils.isEmpty(orgName)) {
                    intent.putExtra("org_name", orgName);
                }
                context.startActivity(intent);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 注销登录相关的广播接收器
     * @param context
     */
    public void onDestory(Context context) {
        // Unregisters whichever receivers exist. Unlike startSSOLogin with a null callback, it
        // leaves the fields set.
        if (mLoginSuccessReceiver != null) {
            context.unregisterReceiver(mLoginSuccessReceiver);
        }
        if (mLoginFailReceiver != null) {
            context.unregisterReceiver(mLoginFailReceiver);
        }
        if (mLoginCancelReceiver != null) {
            context.unregisterReceiver(mLoginCancelReceiver);
        }
    }
    
    /**
     * 注销
     * @throws AccountException
     */
    public void logout(Context context) throws AccountException {
        // Logs out and sends the logout broadcast.
        logout(context, true);
    }

    /**
     * 注销
     * @param context
     * @param notifyLogout 是否发送注销通知
     * @throws AccountException
     */
    public void logout(Context context, boolean notifyLogout) throws AccountException {
        // 发送请求，删除服务器Token
        if (mCurrentUser != null) {
            // Requires a current user that has a MacToken. The server token is deleted first; the
            // third-party logout and clearLogin run only after that DELETE succeeds. If the DELETE
            // throws, an AccountException is thrown and the local session stays intact.
            String tokenId = mCurrentUser.getMacToken().getAccessToken();
            String url = "${UCBaseUrl}tokens/" + tokenId;
            ClientResource clientResource = new ClientResource(url);
            try {
                clientResource.delete();
                logoutThirdPlatform(mCurrentUser.getTPLoginInfo());
                clearLogin(notifyLogout);
            } catch (ResourceException e) {
                LogUtil.warn(TAG, e.getMessage());
                throw toAccountException(e);
            }
        }
    }
    
    
    /**
     * 强制注销，不关心注销服务端注销是否成功，将当前用户信息置空
     * 
     */
    public void logoutForce() {
        // Local state is cleared at once, without a broadcast. The server-side and third-party
        // logout then run in the background, and their failures are only logged.
        if (mCurrentUser != null) {
            String tokenId = mCurrentUser.getMacToken().getAccessToken();
            String url = "${UCBaseUrl}tokens/" + tokenId;
            // The token URL and the third-party info are captured before clearLogin sets
            // mCurrentUser to null, because the background task can no longer read them
            // afterwards.
            final IThirdPlatformLoginInfo info = mCurrentUser.getTPLoginInfo();
            clearLogin(false);
            
            AsyncTask<String, Void, Void> asyncTask = new AsyncTask<String, Void, Void>() {

                @Override
                protected Void doInBackground(String... params) {
                    logoutThirdPlatform(info);
                    ClientResource clientResource = new ClientResource(params[0]);
                    try {
                        clientResource.delete();
                    } catch (ResourceException e) {
                        LogUtil.warn(TAG, e.getMessage());
                    }
                    return null;
                }
                
            };
            asyncTask.executeOnExecutor(ExecutorHelper.getInstance().getExecutor(), url);
        }
    }
    
    /**
     * 清除当前登录用户信息
     */
    public void clearLogin() {
        clearLogin(true);
    }
    
    /**
     * 清除当前登录用户信息
     * 
     * @param notifyLogout 是否发送注销通知
     */
    public void clearLogin(boolean notifyLogout) {
        // Deletes the stored user (main process only) by the current uid and optionally broadcasts
        // the logout before clearLoginState. The user is still set while both happen, so the uid
        // and the broadcast extra both refer to the user being logged out.
        if (mCurrentUser != null) {
            deleteUserFromDB(getCurrentUserId());
            if (notifyLogout) {
                sendLogoutSuccessBroadcast(AppContextUtils.getContext());
            }
        }
        clearLoginState();
    }

    private void logoutThirdPlatform(IThirdPlatformLoginInfo info) {
        // Signs out of the third-party platform only when the user logged in through one and a
        // handler from loginThirdPlatform is still held.
        if (info != null && mAuthBase != null) {
            mAuthBase.doLogoutSync(AppContextUtils.getContext(), info);
        }
    }
    
    /**
     * 清除登录状态
     */
    public void clearLoginState(){
        // In guest mode the handlers stay registered, so guest requests still get the Orgname
        // header. Outside guest mode both handlers are removed before the user is cleared.
        if(!mIsGuestMode){
            SecurityDelegate.getInstance().deleteBeforeSendHandler(mBeforeHandler);
            SecurityDelegate.getInstance().deleteErrorHandler(mErrorHandler);
        }
        mCurrentUser = null;
    }
    
    private void sendLogoutSuccessBroadcast(Context context){
        // The broadcast carries the user from getCurrentUser, which is only non-null because
        // clearLogin sends it before clearLoginState.
        Intent intent = new Intent();
        intent.setAction(ACTION_LOGOUT_SUCCESS);
        intent.putExtra("current_user", UCManager.getInstance().getCurrentUser());
        LogUtil.debug(TAG, " send broadcast login success ");
        context.sendBroadcast(intent);
    }

    /**
     * 校验Token时效性
     * @param  tokenId tokenId
     * @return true:token有效；tokenId或当前用户信息为空时返回false
     * @throws AccountException 请求失败时抛出
     * @deprecated 该方法不再使用
     */
    @Deprecated
    public boolean validateToken(String tokenId) throws AccountException {
        // Returns false without any request when the token id, the user or its MacToken is
        // missing. Otherwise it posts a MAC-signed validity check and returns true, or throws when
        // the server rejects it.
        boolean result = false;
        if (tokenId == null || mCurrentUser == null || mCurrentUser.getMacToken() == null) {
            return result;
        } else {
            String url = "${UCBaseUrl}tokens/" + tokenId + "/actions/valid";
            ClientResource clientResource = new ClientResource(url);
            clientResource.setNotifyEnabled(false);
        
            String baseUrl = (String) GlobalHttpConfig.getArgument("UCBaseUrl");
            // The nonce is the server time at login followed by ':' and 8 random characters.
            // Unlike getMACContent, it does not add the time elapsed since login.
            String nonceTimestamp = mCurrentUser.getMacToken().getCurrentTime().getTime()
                    + ":" + generateMixRandomCode(8);
            String hostPort = Uri.parse(baseUrl).getAuthority();
            // Signed string for this call: nonce, "POST", base URL and host:port, each followed by
            // a newline. The host comes from the authority of the base URL.
            String normalizedRequest = nonceTimestamp + "\nPOST" + "\n"
                    + baseUrl + "\n" + hostPort + "\n";
            String macStr = encryptHMac256(normalizedRequest, getCurrentUser().getMacToken().getMacKey());
            String strBody = String.format("{\"mac\":\"%s\",\"nonce\":\"%s\",\"http_method\":\"%s\",\"request_uri\":\"%s\",\"host\":\"%s\"}",
                    macStr, nonceTimestamp, "POST", baseUrl, hostPort);
            
            try {
                clientResource.postString(strBody);
                result = true;
            } catch (ResourceException e) {
                LogUtil.warn(TAG, e.getMessage());
                throw toAccountException(e);
            }
        }
        return result;
    }

    /**
     * 刷新AccessToken
     * @param  refreshToken 未使用
     * @return true：刷新成功
     * @throws AccountException 出现错误
     * @deprecated 该方法不再使用
     */
    @Deprecated
    public boolean refreshToken(String refreshToken) throws AccountException {
        return refreshToken();
    }
    
    /**
     * 刷新AccessToken；非主进程通过服务刷新
     *
     * @return true：本进程刷新成功
     * @throws AccountException 刷新请求失败时抛出
     */
    public boolean refreshToken() throws AccountException {
        // Returns true only when this call performed the refresh in the main process. It returns
        // false when there is no refresh token, when another thread held the lock, and in every
        // non-main-process case, even if the service refreshed successfully.
        boolean result = false;
        LogUtil.warn(TAG, "刷新accessToken start");
        if (mIsMainProcess) {
            if (getCurrentUser() != null
                    && getCurrentUser().getMacToken() != null
                    && !TextUtils.isEmpty(getCurrentUser().getMacToken()
                            .getRefreshToken())) {
                // Only the thread that wins tryLock talks to the server. The lock is released in
                // finally, including when the refresh request throws.
                if (mSyncLockToken.tryLock()) {
                    LogUtil.warn(TAG, "Token写锁定");
                    try {
                        String refreshToken = getCurrentUser().getMacToken()
                                .getRefreshToken();
                        // The old refresh token is part of the path, and persist=1 is sent as a
                        // query parameter. The request carries the uc-coll header from UCUtil.
                        String url = "${UCBaseUrl}tokens/" + refreshToken
                                + "/actions/refresh?persist=1";
                        ClientResource clientResource = new ClientResource(url);
                        clientResource.setNotifyEnabled(false);
                        clientResource.addHeader("uc-coll", UCUtil.getUcColl(AppContextUtils.getContext()));
                        try {

                            LoginResult loginResult = (LoginResult) clientResource
                                    .postObjectAs(null, new LoginResult.LoginResultConverter());
                            // The new token replaces the whole MacToken, and login time is reset
                            // with it, so nonce offsets start again from the new server time.
                            MacToken macToken = new MacToken();
                            macToken.setAccessToken(loginResult.getAccessToken());
                            macToken.setRefreshToken(loginResult.getRefreshToken());
                            macToken.setExpireAt(loginResult.getExpireAt());
                            macToken.setMacKey(loginResult.getMacKey());
                            macToken.setMacAlgorithm(loginResult.getMacAlgorithm());
                            macToken.setCurrentTime(loginResult.getServerTime());

                            mCurrentUser.setMacToken(macToken);
                            mCurrentUser.setLoginTime(SystemClock.elapsedRealtime());
                            saveUserToDB(mCurrentUser, true);
                            // The old refresh token is deleted only after the new token has been
                            // saved. A failure there is logged and ignored by deleteRefreshToken.
                            deleteRefreshToken(refreshToken);
                            LogUtil.warn(TAG, "刷新accessToken end");
                        } catch (ResourceException e) {
                            LogUtil.warn(TAG, "refreshToken error:" + e.getMessage());
                            throw toAccountException(e);
                        }
                    } finally {
                        LogUtil.warn(TAG, "Token写解锁");
                        mSyncLockToken.unlock();
                    }
                    return true;
                }
                // 其他线程正在刷新，等待其完成
                LogUtil.warn(TAG, "token正在刷新中，忽略本次调用");
                // A thread that lost tryLock blocks until the refreshing thread releases the lock,
                // then returns false without refreshing again, so concurrent token errors cause
                // one refresh request.
                mSyncLockToken.lock();
                mSyncLockToken.unlock();
            }
        } else {
            LogUtil.warn(TAG, "非主进程通过服务刷新accessToken ");
            // In other processes the service does the refresh. The latch opens on either callback,
            // and the wait gives up after 10 seconds, so a slow or dead service delays the caller
            // by at most that long.
            final CountDownLatch latch = new CountDownLatch(1);
            UcServiceClient.refreshToken(new IUcCallback.Stub() {

                @Override
                public void onSuccess() throws RemoteException {
                    latch.countDown();
                }

                @Override
                public void onError() throws RemoteException {
                    latch.countDown();
                }
            });

            try {
                latch.await(10L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                LogUtil.warn(TAG, "UcServiceClient.refreshToken： "
                        + e.getMessage());
            }

            LogUtil.debug(TAG, "非主进程通过服务刷新accessToken 结束 ");
        }

        LogUtil.warn(TAG, "刷新accessToken end");
        return result;
    }
    
    /**
     * Estimates current server time as elapsed time since login plus the server time captured at
     * login. For example, server time 1,000,000 ms at login and 4,000 ms elapsed gives 1,004,000;
     * the token counts as expired once this reaches expireAt.
     */
    private boolean isTokenExpire() {
        return mCurrentUser != null  && mCurrentUser.getMacToken() != null
                && (SystemClock.elapsedRealtime() - getCurrentUser().getLoginTime() 
                        + getCurrentUser().getMacToken().getCurrentTime().getTime() 
                        >= mCurrentUser.getMacToken().getExpireAt().getTime());
    }
    
    /**
     * Sends one retry on failure. Failures are logged and never thrown, because the new token is
     * already in use.
     */
    private void deleteRefreshToken(String refreshToken) {
        String url = "${UCBaseUrl}refresh_tokens/${refresh_token}";
        ClientResource clientResource = new ClientResource(url);
        clientResource.setNotifyEnabled(false);
        try {
            clientResource.setRetries(1);
            clientResource.addPathParam("refresh_token", refreshToken);
            clientResource.delete();
        } catch (ResourceException e) {
            LogUtil.warn(TAG, "删除RefreshToken失败，不影响使用" + e.getMessage());
        }
    }

    /**
     * 暂不提供验证码图片地址，始终返回null
     */
    public String getCheckCodeImageUrl() {
        return null;
    }

    /**
     * 向指定手机号用户发验证码
     * @param phone 手机号
     * @param opType 短信操作类型
     * @return true 发送成功
     * @throws AccountException 发送失败时抛出
     * @throws IllegalArgumentException 参数为空时抛出
     */
    public boolean sendSMSCodeToUser(String phone, SMSOpType opType) 
        throws IllegalArgumentException, AccountException {
        return sendSMSCodeToUser(phone, null, opType);
    }

    /**
     * 向指定手机号用户发验证码
     * @param phone 手机号
     * @param checkCode 校验码
     * @param opType 短信操作类型
     * @return true 发送成功
     * @throws AccountException 发送失败时抛出
     * @throws IllegalArgumentException 参数为空时抛出
     */
    public boolean sendSMSCodeToUser(String phone, String checkCode, SMSOpType opType) 
            throws IllegalArgumentException, AccountException {
        return sendSMSCodeToUser(phone, checkCode, opType, null);
    }

    /**
     * 向指定手机号用户发验证码
     * @param phone 手机号
     * @param opType 操作类型
     * @param extra 扩展字段
     * @return true 发送成功
     * @throws AccountException 发送失败时抛出
     * @throws IllegalArgumentException 参数为空时抛出
     */
    public boolean sendSMSCodeToUser(String phone, SMSOpType opType, String extra)
        throws IllegalArgumentException, AccountException {
        return sendSMSCodeToUser(phone, null, opType, extra);
    }

    /**
     * 向指定手机号用户发验证码
     * 
     * @param phone 手机号
     * @param checkCode 校验码
     * @param opType 操作类型
     * @param extra 扩展字段
     * @return true 发送成功
     * @throws AccountException 发送失败时抛出
     * @throws IllegalArgumentException 参数为空时抛出
     */
    public boolean sendSMSCodeToUser(String phone, String checkCode,
            SMSOpType opType, String extra) throws IllegalArgumentException,
            AccountException {
        // All four overloads end here. Missing checkCode or extra values are passed to the proxy
        // as null.
        return getUCManagerProxy().sendSMSCodeToUser(phone, checkCode, opType, extra);
    }

    /**
     * 手机号码注册用户
     * @param phone 手机号码
     * @param password 密码
     * @param smsCode 验证码
     * @return 注册成功是，返回User实体
     * @throws AccountException
     * @throws IllegalArgumentException
     * @deprecated 请使用registerUser代替
     */
    @Deprecated
    public User registeUser(String phone, String password, String smsCode)
            throws IllegalArgumentException, AccountException {
        // Delegates with no organisation, realm, names or node.
        return registerUser(phone, password, smsCode);
    }

    public User registerUser(String phone, String password, String smsCode)
        throws IllegalArgumentException, AccountException {
        return registerUser(phone, password, smsCode, null, null);
    }

    /**
     * 手机号码注册用户
     * @param phone 手机号码
     * @param password 密码
     * @param smsCode 验证码
     * @param orgName 组织名
     * @param realm 域名，注册用户加入域的名下
     * @return 注册成功是，返回User实体
     * @throws AccountException
     * @throws IllegalArgumentException
     * @deprecated 请使用registerUser代替
     */
    @Deprecated
    public User registeUser(String phone, String password, String smsCode, String orgName, String realm)
        throws IllegalArgumentException, AccountException {
        return registerUser(phone, password, smsCode, orgName, realm);
    }

    /**
     * 手机号码注册用户
     * 
     * @param phone
     *            手机号码
     * @param password
     *            密码
     * @param smsCode
     *            验证码
     * @param orgName
     *            组织名
     * @param realm
     *            域名，注册用户加入域的名下
     * @return 注册成功是，返回User实体
     * @throws AccountException
     * @throws IllegalArgumentException
     */
    public User registerUser(String phone, String password, String smsCode, String orgName, String realm)
        throws IllegalArgumentException, AccountException {
        return registerUser(phone, password, smsCode, orgName, realm, null, null, 0);
    }

    /**
     * 手机号码注册用户
     * 
     * @param phone
     *            手机号码
     * @param password
     *            密码
     * @param smsCode
     *            验证码
     * @param orgName
     *            组织名
     * @param realm
     *            域名，注册用户加入域的名下
     * @param userName
     *            用户名
     * @param nickName
     *            昵称
     * @param node
     *            部门编号
     * @return 注册成功是，返回User实体
     * @throws AccountException
     * @throws IllegalArgumentException
     */
    public User registerUser(String phone, String password, String smsCode, String orgName, String realm, String userName, String nickName, long node) throws IllegalArgumentException, AccountException {
        return registerUser(phone, password, smsCode, orgName, realm, userName, nickName, node, null);
    }

    /**
     * 手机号码注册用户
     * 
     * @param phone
     *            手机号码
     * @param password
     *            密码
     * @param smsCode
     *            验证码
     * @param orgName
     *            组织名
     * @param realm
     *            域名，注册用户加入域的名下
     * @param userName
     *            用户名
     * @param nickName
     *            昵称
     * @param node
     *            部门编号
     * @param countryCode
     *            国家号
     * @return 注册成功是，返回User实体
     * @throws AccountException
     * @throws IllegalArgumentException
     */
    public User registerUser(String phone, String password, String smsCode, 
            String orgName, String realm, String userName, String nickName, 
            long node, String countryCode)
        throws IllegalArgumentException, AccountException {

        // Phone, password and SMS code are required. The other fields become optional request
        // parameters in getRegisterParamMap.
        if (phone == null || password == null || smsCode == null) {
            throw new IllegalArgumentException();
        }

        Map<String, Object> params = getRegisterParamMap(phone, password, smsCode, orgName, realm, userName, nickName, node, countryCode);
        return registerUser(params);
    }

    @NonNull
    private Map<String, Object> getRegisterParamMap(String phone, String password, String smsCode, String orgName, String realm,  
            String userName, String nickName, long node, String countryCode) {
        // The password is encrypted by the proxy before it goes into the map. Optional strings are
        // added only when non-empty, and node_id only when it is above 0, so the default 0 leaves
        // it out.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", phone);
        params.put("password", getUCManagerProxy().encrypt(password));
        params.put("mobile_code", smsCode);
        if (!TextUtils.isEmpty(orgName)) {
            params.put("org_name", orgName);
        }
        
        if (!TextUtils.isEmpty(realm)) {
            params.put("realm", realm);
        }
        
        if (!TextUtils.isEmpty(userName)) {
            params.put("user_name", userName);
        }
        
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nick_name", nickName);
        }
        
        if (node > 0) {
            params.put("node_id", node);
        }
        
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }
        return params;
    }
    
    /**
     * 注册新用户
     * <p>注意：</p>
     * <ol>
     *  <li>
     *      该方法为对外提供的同步接口, 调用该接口后会涉及到网络请求,注意不用放在UI线程调用, UC框架不做UI线程检查
     *  </li>
     * </ol>
     * @param smsParams 短信注册参数
     * @return 返回注册用户的用户信息
     * @throws AccountException
     */
    public User registerUser(Map<String, Object> smsParams) throws IllegalArgumentException,AccountException {
        // The proxy sends the request and builds the returned User. The map must already hold an
        // encrypted password, as getRegisterParamMap produces.
        return getUCManagerProxy().registerUser(smsParams);
    }
    
    /**
     * 短信验证码注册并登录
     * <p>注意：</p>
     * <ol>
     *  <li>
     *      该方法为对外提供的同步接口, 调用该接口后会涉及到网络请求,注意不用放在UI线程调用, UC框架不做UI线程检查
     *  </li>
     * </ol>
     * @param smsParams 短信注册参数
     * @throws AccountException
     */
    public void registerUserByMobile(Map<String, Object> smsParams) throws IllegalArgumentException,AccountException {
        // The proxy returns the login JSON, which is parsed with the same converter as a password
        // login. The user is then stored and the handlers installed, so a successful registration
        // also logs the user in.
        String loginJsonInfo = getUCManagerProxy().registerUserByMobile(smsParams);
        LoginResult loginResult = (LoginResult) new LoginResult.LoginResultConverter().toObject(loginJsonInfo);
        
        //保存用户信息
        convertLoginResultToCurUser(loginResult, null, null);
    }
    
    /**
     * 短信验证码注册并登录
     * <p>注意：</p>
     * <ol>
     *  <li>
     *      该方法为对外提供的同步接口, 调用该接口后会涉及到网络请求,注意不用放在UI线程调用, UC框架不做UI线程检查
     *  </li>
     * </ol>
     * @param phone 手机号码
     * @param password 密码
     * @param smsCode 验证码
     * @param orgName 组织名
     * @param realm 域名，注册用户加入域的名下
     * @param userName 用户名
     * @param nickName 昵称
     * @param node 部门编号
     * @param countryCode 国家号
     * @throws AccountException
     */
    public void registerUserByMobile(String phone, String password, String smsCode, 
            String orgName, String realm, String userName, String nickName, 
            long node, String countryCode) throws IllegalArgumentException,AccountException {
        
        // Same required fields as registerUser. It builds the same parameter map and then
        // registers and logs in.
        if (phone == null || password == null || smsCode == null) {
            throw new IllegalArgumentException();
        }
        Map<String, Object> smsParams = getRegisterParamMap(phone, password, smsCode, orgName, realm, userName, nickName, node, countryCode);
        registerUserByMobile(smsParams);
    }
    
    /**
     * 查询用户信息
     * 
     * @param keyword
     *            搜索关键字
     * @param page
     *            页码
     * @param pageSize
     *            每页数据条数
     * @return 用户列表
     * @exception DaoException
     */
    public List<User> searchUser(String keyword, int page, int pageSize)
        throws DaoException {
        // The DAO receives pageSize before page, in the order opposite to this method's
        // parameters.
        return UCDaoFactory.getInstance().newUserDao().search(keyword, pageSize, page);
    }

    /**
     * 获取当前登录用户信息，返回值可能为null，需要对返回值进行处理
     * 
     * @return 当前登录用户信息的CurrentUser实例
     */
    public CurrentUser getCurrentUser() {
        // In non-main processes each call first pulls a newer user from the service, so the
        // returned value can change between calls. It may be null when nobody is logged in.
        refreshCurrentUserFromService();
        return mCurrentUser;
    }

    /**
     * 获取当前用户ID：若返回0，则表示未登录或获取失败
     * 
     * @return 当前UID
     */
    public long getCurrentUserId() {
        // Returns 0 when nobody is logged in or the user object is missing.
        CurrentUser currentUser = getCurrentUser();
        long id = 0;
        if (currentUser != null && currentUser.getUser() != null) {
            id = currentUser.getUser().getUid();
        }
        return id;
    }

    /**
     * 设置当前登录用户的信息，内部调用
     * 
     * @param currentUser 当前用户信息
     * @deprecated 该方法不再使用
     */
    @Deprecated
    public void setCurrentUser(CurrentUser currentUser) {
        // Replaces the in-memory user only. It neither saves it nor installs the security
        // handlers.
        this.mCurrentUser = currentUser;
    }

    /**
     * <p>获取Json格式MAC内容，含有3个基本字段</p>
     * 
     * @param request
     *            请求
     * @return {"access_token":xxx,"mac":xxx,"nonce":xxx}；无当前用户或MacToken时返回null
     */
    @Override
    public String getMACContent(Request request, boolean isOffThreadAccess) {
        // Resyncs the user from the SSO store (main process) and from the service (other
        // processes) before signing, so a token refreshed by another app or process is used at
        // once.
        refreshCurrentUserFromDb();
        refreshCurrentUserFromService();

        String result = null;
        // Returns null when there is no user or token; the before-send handler then sets a null
        // Authorization header.
        if (getCurrentUser() == null || getCurrentUser().getMacToken() == null) {
            return result;
        } else {
            String accessToken = getCurrentUser().getMacToken().getAccessToken();
            // MAC重放攻击对策，由偏移量的时间基础值+随机Code组成
            String nonceTimestamp = SystemClock.elapsedRealtime() - getCurrentUser().getLoginTime()
                        + getCurrentUser().getMacToken().getCurrentTime().getTime()
                        + ":" + generateMixRandomCode(8);

            // The nonce is the estimated server time followed by ':' and 8 random characters. For
            // example, server time 1,000,000 at login plus 5,000 ms elapsed gives "1005000:"
            // followed by the random code. The MAC signs this nonce together with the request.
            result = String.format("{\"access_token\":\"%s\",\"mac\":\"%s\",\"nonce\":\"%s\"}", accessToken,
                       getMac(request.getUrl(), request.getBody(), UCUtil.methodToString(request.getType()), nonceTimestamp,
                           getCurrentUser().getMacToken().getMacKey()), nonceTimestamp);
        }
        
        return result;
    }

    /**
     * Signs nonce, method, body and URI, each followed by a newline, with HMAC-SHA256 under the
     * MAC key, and returns it Base64-encoded. The server must build the same string in the same
     * order.
     */
    protected String getMac(String requestURI, String bodyStr, String httpMethod, String nonceTimestamp, String macKey) {
        // 注意：nonce+"\n"+http_method+"\n"+body+"\n"+request_uri+"\n"
        String normalizedRequest = nonceTimestamp + "\n" + httpMethod + "\n"
                + bodyStr + "\n" + requestURI + "\n";
        return encryptHMac256(normalizedRequest, macKey);
    }

    /**
     * SSO模式下从数据库同步CurrentUser
     */
    private void refreshCurrentUserFromDb() {
        // Applies only in SSO mode in the main process, where another app may update the shared
        // store. The stored user is adopted when none is in memory, or when both have tokens whose
        // server times differ, which signals a newer token.
        if (mIsSso && mIsMainProcess) {
            CurrentUser cu = mCurrentUserDao.get();
            if (cu != null
                    && (getCurrentUser() == null
                        || cu.getMacToken() != null
                        && getCurrentUser().getMacToken() != null && (cu
                            .getMacToken().getCurrentTime().getTime() != getCurrentUser()
                            .getMacToken().getCurrentTime().getTime()))) {
                setCurrentUser(cu);
                initSecurityDelegate();
            }
        }
    }

    private void refreshCurrentUserFromService() {
        // Same adoption rule as refreshCurrentUserFromDb, but the source is the service in a
        // non-main process. The handlers are installed again so requests are signed with the
        // adopted token.
        if (!mIsMainProcess) {
            CurrentUser cu = UcServiceClient.getCurrentUser();
            if (cu != null
                    && (mCurrentUser == null
                    || (cu.getMacToken() != null
                    && mCurrentUser.getMacToken() != null 
                    && (cu.getMacToken().getCurrentTime().getTime() != 
                            mCurrentUser.getMacToken().getCurrentTime().getTime())))) {
                mCurrentUser = cu;
                initSecurityDelegate();
            }
        }
    }
    
    /**
     * 更新服务器时间；非主进程通过服务更新
     *
     * @return true：本进程更新成功
     * @throws AccountException 请求失败时抛出
     */
    public boolean updateServerTime() throws AccountException {
        // Returns false when nobody is logged in, when another thread held the lock, and in every
        // non-main-process case. It returns true only when this thread fetched and stored the new
        // server time.
        boolean result = false;
        LogUtil.warn(TAG, "更新服务器时间 start");
        if (mIsMainProcess) {
            if (getCurrentUser() == null) {
                return result;
            }
            if (mSyncLockToken.tryLock()) {
                LogUtil.warn(TAG, "Token写锁定");
                try {
                    String url = "${UCBaseUrl}server/time";
                    ClientResource clientResource = new ClientResource(url);
                    clientResource.setNotifyEnabled(false);
                    try {
                        Date serverTime = (Date) clientResource
                                .getAs(new GetServerTimeResult.GetServerTimeConverter());
                        // The new server time and the current elapsed time replace the values
                        // saved at login. For example, if the server now says 2,000,000 ms, later
                        // nonces are 2,000,000 plus time elapsed from now.
                        mCurrentUser.getMacToken().setCurrentTime(serverTime);
                        mCurrentUser.setLoginTime(SystemClock.elapsedRealtime());
                        saveUserToDB(mCurrentUser, true);
                    } catch (ResourceException e) {
                        LogUtil.warn(TAG, e.getMessage());
                        throw toAccountException(e);
                    }
                } finally {
                    LogUtil.warn(TAG, "Token写解锁");
                    mSyncLockToken.unlock();
                }
                return true;
            }
            // 其他线程正在更新，等待其完成
            LogUtil.warn(TAG, "更新服务器时间中，忽略本次调用");
            // As in refreshToken, a thread that lost tryLock waits for the holder and then returns
            // false, so the holder's update covers all concurrent callers.
            mSyncLockToken.lock();
            mSyncLockToken.unlock();
        } else {
            LogUtil.warn(TAG, "非主进程通过服务更新服务器时间");
            // The service performs the update. The caller waits at most 10 seconds, and the result
            // stays false whatever the service reports.
            final CountDownLatch latch = new CountDownLatch(1);
            UcServiceClient.updateServerTime(new IUcCallback.Stub() {

                @Override
                public void onSuccess() throws RemoteException {
                    latch.countDown();
                }

                @Override
                public void onError() throws RemoteException {
                    latch.countDown();
                }
            });

            try {
                latch.await(10L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                LogUtil.warn(TAG, "UcServiceClient.updateServerTime： "
                        + e.getMessage());
            }

            LogUtil.debug(TAG, "非主进程通过服务更新服务器时间 结束 ");
        }
        LogUtil.warn(TAG, "更新服务器时间 end");
        return result;
    }
    
    /**根据uid获取用户
     * @param uid 用户uid
     * @param strFields 用户模型的某些字段
     * @return User  用户
     * @throws DaoException 
     */
    public User getUserById(long uid, String strFields) throws DaoException{
        return getUserById(uid, strFields, false);
    }

    /**根据uid获取用户
     * @param uid 用户uid
     * @param strFields 用户模型的某些字段
     * @param refresh    是否忽略缓存数据(true:不使用缓存,去web重新获取数据,false:使用缓存)
     * @return User  用户
     * @throws DaoException 数据库操作时出现异常
     */
    public User getUserById(long uid, String strFields, boolean refresh) throws DaoException{
        // With refresh set to true the DAO is asked to skip cached data; false allows cached data.
        return UCDaoFactory.getInstance().newUserDao().get(uid, strFields, refresh);
    }
    
    /**
     * Converts the JSON built by getMACContent into an Authorization header value. The result is
     * null when there is no content or the JSON cannot be read.
     */
    private String getMACContent(Request request) {
        String result = null;
        String content = getMACContent(request, false);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                String access_token = json.getString("access_token");
                String mac = json.getString("mac");
                String nonce = json.getString("nonce");
                // The header value begins with a space: ' MAC
                // id="<token>",nonce="<nonce>",mac="<mac>"'.
                result = " MAC id=" + "\"" + access_token + "\"" + ","
                        + "nonce=" + "\"" + nonce + "\"" + ","
                        + "mac=" + "\"" + mac + "\"";
            } catch (JSONException e) {
                LogUtil.warn(TAG, "getMACContent:" + e.getMessage());
            }
        }

        return result;
    }

    /**
     * Created once by initBeforeSendHandler, and the same instance is both added and removed from
     * SecurityDelegate, so removal in clearLoginState finds what was added.
     */
    private BeforeSendHandler mBeforeHandler;
    private void initBeforeSendHandler() {
        if (mBeforeHandler == null) {
            mBeforeHandler = new BeforeSendHandler() {
                @Override
                public void handle(Request request) throws ResourceException {
                    // The Orgname header is used only for guests, that is in guest mode with an
                    // organisation name set and nobody logged in. Any other request gets the MAC
                    // Authorization header, which is null when no user exists.
                    if (mIsGuestMode
                            && !TextUtils.isEmpty(mOrgName) 
                            && mCurrentUser == null) {
                        request.setHeader("Orgname", mOrgName);
                    } else {
                        // 添加Authorization内容
                        request.setHeader(
                                "Authorization",
                                getMACContent(request));
                    }
                }
            };
        }
    }
    
    /**
     * Created once, like mBeforeHandler, so clearLoginState removes the same instance that
     * initSecurityDelegate added.
     */
    private ErrorHandler mErrorHandler;
    private void initErrorHandler() {
        if (mErrorHandler == null) {
            mErrorHandler = new ErrorHandler() {
                @Override
                public int handle(Request request,
                        ResourceException resourceException) {
                    // Returns 1 only for an expired token that was refreshed without an exception,
                    // an invalid timestamp that was resynced without an exception, or an
                    // unavailable-token error still within the limit. Every other case, including
                    // a missing error code, returns 0.
                    int ret = 1;
                    ExtraErrorInfo mExtraErrorInfo = resourceException
                            .getExtraErrorInfo();
                    if (mExtraErrorInfo != null
                            && !TextUtils.isEmpty(mExtraErrorInfo.getCode())) {
                        // An expired token triggers refreshToken on the thread that received the
                        // error. In the main process, concurrent failures share the single refresh
                        // guarded by mSyncLockToken.
                        if (mExtraErrorInfo.getCode().equals(
                                Code.AUTH_TOKEN_EXPIRED.getCode())) {
                            //刷新Token
                            try {
                                refreshToken();
                            } catch (AccountException e) {
                                LogUtil.warn(TAG, "ErrorHandler.handle:" + e.getErrorMessage());
                                ret = 0;
                            }
                        } else if (mExtraErrorInfo.getCode()
                                .equals(Code.AUTH_INVALID_TIMESTAMP.getCode())) {
                            // AUTH_INVALID_TIMESTAMP means the nonce time was rejected, so the
                            // server time is fetched again and later nonces are rebased on it.
                            try {
                                updateServerTime();
                            } catch (AccountException e) {
                                LogUtil.warn(TAG, "ErrorHandler.handle:" + e.getErrorMessage());
                                ret = 0;
                            }
                        } else if (mExtraErrorInfo.getCode().equals(
                                Code.AUTH_INVALID_TOKEN.getCode())) {
                            //Token无效，删除DB中的用户信息
                            doInvalidToken();
                            // An invalid token clears the session, broadcasts the logout and
                            // notifies the invalid-token listener.
                            ret = 0;
                        } else if (mExtraErrorInfo.getCode().equals(
                                Code.GUEST_ACCESS_DENIED.getCode())) {
                            // The guest listener is notified with its exceptions caught, so a
                            // faulty listener cannot break the error path. The time it takes is
                            // logged.
                            if (mOnGuestListener != null) {
                                LogUtil.debug(TAG, "onGuestAccessDenied start");
                                long startTime = System.currentTimeMillis();
                                try {
                                    mOnGuestListener.onGuestAccessDenied();
                                } catch (Exception e) {
                                    LogUtil.error(TAG, "onGuestAccessDenied error" + e.getMessage());
                                }
                                LogUtil.debug(TAG, "onGuestAccessDenied end, time=" + (System.currentTimeMillis() - startTime) + "ms");
                            }
                            ret = 0;
                        } else if (mExtraErrorInfo.getCode().equals(
                                Code.AUTH_UNAVAILABLE_TOKEN.getCode())) {
                            //超过次数上限后按Token失效处理
                            if (mAuthUnavailableTokenCount <= MAX_AUTH_UNAVAILABLE_TOKEN_COUNT) {
                                // The first 51 occurrences only increment the counter, from 0 up
                                // to 51. The 52nd finds 51, which exceeds 50, so it resets the
                                // counter and invalidates the token.
                                mAuthUnavailableTokenCount ++;
                                LogUtil.warn(TAG, "AUTH_UNAVAILABLE_TOKEN次数：" + mAuthUnavailableTokenCount);
                            } else {
                                LogUtil.warn(TAG, "AUTH_UNAVAILABLE_TOKEN次数：" + mAuthUnavailableTokenCount + "，超过" + 
                                        MAX_AUTH_UNAVAILABLE_TOKEN_COUNT + ",通知Token失效");
                                mAuthUnavailableTokenCount = 0;
                                doInvalidToken();
                                ret = 0;
                            }
                        } else {
                            ret = 0;
                        }
                    } else {
                        ret = 0;
                    }
                    return ret;
                }
            };
        }
    }

    /**
     * Token失效处理
     */
    private void doInvalidToken() {
        // The session is cleared, with a broadcast, before the listener runs, so the listener
        // already sees no current user.
        clearLogin();
        if (mOnInvalidTokenListener != null) {
            LogUtil.debug(TAG, "onInvalidToken start");
            long startTime = System.currentTimeMillis();
            try {
                mOnInvalidTokenListener.onInvalidToken();
            } catch (Exception e) {
                LogUtil.error(TAG, "onInvalidToken error" + e.getMessage());
            }
            LogUtil.debug(TAG, "onInvalidToken end, time=" + (System.currentTimeMillis() - startTime) + "ms");
        }
    }

    private static boolean isSSOAppInstalled(Context context, String action) {
        boolean isInstalled = false;

        // SSO counts as installed when at least one activity resolves the action with the default
        // category.
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo.size() > 0) {
            isInstalled = true;
        }

        return isInstalled;
    }
    
    private static String encryptHMac256(String message, String key) {
        String result = "";
        try {
            // The key's bytes come from getBytes in the platform default charset. Any failure is
            // logged and the method returns an empty string instead of a MAC.
            SecretKey secretKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            byte[] digest = mac.doFinal(message.getBytes());
            String b64Str = Base64.encodeToString(digest, Base64.DEFAULT).trim();
            return b64Str;
        } catch (Exception e) {
            LogUtil.warn(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * One shared SecureRandom for every nonce, so each nonce does not create its own generator.
     */
    private static final SecureRandom sNonceRandom = new SecureRandom();

    private static String generateMixRandomCode(int length){
        SecureRandom random = sNonceRandom;
        StringBuilder stringBuilder = new StringBuilder();
        // Each of the length characters is drawn uniformly from 62 letters and digits. For length
        // 8, as used by both MAC paths, that gives 62^8 possible codes.
        String rangeStr = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < length; i++){
            stringBuilder.append(rangeStr.charAt(random.nextInt(rangeStr.length())));
        }
        return stringBuilder.toString();
    }
    
    public void saveUserToDB(CurrentUser currentUser, boolean graceful) {
        // Only the main process writes, through whichever store setSso selected. Other processes
        // rely on the service.
        if (currentUser != null && mIsMainProcess) {
            mCurrentUserDao.save(currentUser);
        }
    }

    private void deleteUserFromDB(long userId){
        if (mIsMainProcess) {
            mCurrentUserDao.delete(userId);
        }
    }
    
    /**
     * 初始化当前用户信息
     */
    public void initCurrentUserFromDBIfExisted() {
        // Replaces the in-memory user with the stored one, including with null when nothing is
        // stored. Handlers are installed only when a user was found.
        if (mIsMainProcess) {
            CurrentUser cu = mCurrentUserDao.get();
            setCurrentUser(cu);
            if (cu != null) {
                initSecurityDelegate();
            }
        }
    }
    
    /**
     * 为请求设置鉴权服务基础Url
     * 
     * @param baseUrl
     *            基础Url
     */
    public void setBaseUrl(String baseUrl) {
        // Overrides the URL bound by the constructor. Requests built afterwards resolve
        // ${UCBaseUrl} to the new value.
        GlobalHttpConfig.bindArgument("UCBaseUrl", baseUrl);
    }

    /**
     * 设置CS Session服务地址
     * 
     * @param sessionUrl
     */
    public void setCSSessionUrl(String sessionUrl) {
        GlobalHttpConfig.bindArgument("CSSessionUrl", sessionUrl);
    }

    /**
     * 设置CS服务地址
     * 
     * @param baseUrl
     */
    public void setCSBaseUrl(String baseUrl) {
        GlobalHttpConfig.bindArgument("CSBaseUrl", baseUrl);
    }

    /**
     * 设置环境, 切换多个环境
     *
     * @param ucEnv
     */
    public void setEnv(UCEnv ucEnv) {
        // Uses the same version suffixes as the constructor's defaults, so switching environments
        // keeps the URL format.
        setBaseUrl(MAFUri.getUcServerUrl(ucEnv) + "v0.93/");
        setCSSessionUrl(MAFUri.getCsSessionUrl(ucEnv) + "v0.1/");
        setCSBaseUrl(MAFUri.getCsBaseUrl(ucEnv) + "v0.1/");
    }
    
    /**
     * 设置用户中心环境, 切换多个环境
     * @param ucEnv 环境(产品, 测试, QA environment)
     */
    public void setUcEnv(UCEnv ucEnv) {
        setBaseUrl(MAFUri.getUcServerUrl(ucEnv) + "v0.93/");
    }
    
    /**
     * 设置云存储环境, 切换多个环境
     * @param ucEnv 环境(产品, 测试, QA environment)
     */
    public void setCsEnv(UCEnv ucEnv) {
        setCSSessionUrl(MAFUri.getCsSessionUrl(ucEnv) + "v0.1/");
        setCSBaseUrl(MAFUri.getCsBaseUrl(ucEnv) + "v0.1/");
    }
    
    /**
     * 获取当前UC环境
     * @return UC环境
     */
    public UCEnv getEnv(){
        // Checks the bound UC URL against each environment's server URL in a fixed order, and the
        // first environment whose URL it contains wins. It returns null when none matches.
        String ucUrl = (String) GlobalHttpConfig.getArgument("UCBaseUrl");
        UCEnv ucEnv = null;
        if (ucUrl.contains(MAFUri.getUcServerUrl(UCEnv.Product))) {
            ucEnv = UCEnv.Product;
        } else if(ucUrl.contains(MAFUri.getUcServerUrl(UCEnv.Development))){
            ucEnv = UCEnv.Development;
        } else if(ucUrl.contains(MAFUri.getUcServerUrl(UCEnv.Test))){
            ucEnv = UCEnv.Test;
        } else if(ucUrl.contains(MAFUri.getUcServerUrl(UCEnv.QA))){
            ucEnv = UCEnv.QA;
        } else if(ucUrl.contains(MAFUri.getUcServerUrl(UCEnv.PreProduct))){
            ucEnv = UCEnv.PreProduct;
        } else if(ucUrl.contains(MAFUri.getUcServerUrl(UCEnv.AWS))){
            ucEnv = UCEnv.AWS;
        } else if(ucUrl.contains(MAFUri.getUcServerUrl(UCEnv.PartyHome))){
            ucEnv = UCEnv.PartyHome;
        }
        return ucEnv;
    }

    public static void releaseInstance() {
        // Unbinds the service if it was bound and drops the singleton. The next getInstance call
        // builds a new manager and runs the constructor again.
        if (null != sInstance) {
            if (sInstance.mServiceToken != null) {
                UcServiceClient.unbindFromService(sInstance.mServiceToken);
                sInstance.mServiceToken = null;
            }
            sInstance = null;
        }
    }

    /**
     * uid获取用户头像缩略图
     * <p/>
     * 该方法为同步调用
     *
     * @param uid       用户的id
     * @param timeStamp 头像的更新时间戳
     * @param size      请求头像缩略图的尺寸
     * @return 图像url
     */
    public String getAvatarWithUid(long uid, String timeStamp, int size) {

        // A new DAO is created for each call, and the call is synchronous.
        UserAvatarDao userAvatarDao = new UserAvatarDao();
        return userAvatarDao.getAvatar(uid, timeStamp, size);
    }

    /**
     * uid获取用户头像缩略图，返回产品环境的头像地址
     * <p/>
     * 该方法为同步调用
     *
     * @param uid       用户的id
     * @param timeStamp 头像的更新时间戳
     * @param size      请求头像缩略图的尺寸
     * @return 图像url
     */
    public String getAvatarWithUidInEnvProduct(long uid, String timeStamp, int size) {

        UserAvatarDao userAvatarDao = new UserAvatarDao();
        return userAvatarDao.getAvatarInEnvProduct(uid, timeStamp, size);

    }

    /**
     * 注册失效监听器
     *
     * @deprecated 请使用{@link #registerInvalidTokenListener(String, OnInvalidTokenListener)}
     * 
     * @param listener 当用户Token失效时调用
     */
    @Deprecated
    public void registerInvalidTokenListener(OnInvalidTokenListener listener) {
        LogUtil.info(TAG, "注册Token失效监听：" + listener);
        // A null listener is logged and ignored, so it cannot be used to unregister; a non-null
        // one replaces any existing listener.
        if (listener != null) {
            if (mOnInvalidTokenListener != null) {
                LogUtil.warn(TAG, "原Token失效监听被覆盖");
            }
            mOnInvalidTokenListener = listener;
        } else {
            LogUtil.warn(TAG, "监听不可为空");
        }
    }
    
    /**
     * 注册失效监听器
     * 
     * @param who 对象的标识
     * @param listener 当用户Token失效时调用
     */
    public void registerInvalidTokenListener(String who, OnInvalidTokenListener listener) {
        LogUtil.warn(TAG, who + "注册Token失效监听");
        // The name is only checked for emptiness and is not stored. Any non-empty name registers
        // into the same single slot.
        if (TextUtils.isEmpty(who)) {
            LogUtil.warn(TAG, "Token失效监听注册名不能为空，注册失败");
        } else {
            registerInvalidTokenListener(listener);
        }
    }

    /**
     * 取消注册失效监听器
     * 
     * @deprecated 请使用{@link #unregisterInvalidTokenListener(String)}
     * 
     * @param listener
     *            失效监听器
     */
    @Deprecated
    public void unregisterInvalidTokenListener(OnInvalidTokenListener listener) {
        // Clears the slot whatever listener is passed.
        mOnInvalidTokenListener = null;
    }
    
    /**
     * 取消注册失效监听器
     * 
     * @param who 对象的标识
     */
    public void unregisterInvalidTokenListener(String who) {
        LogUtil.info(TAG, who + "取消注册Token失效监听");
        if (TextUtils.isEmpty(who)) {
            LogUtil.warn(TAG, "Token失效监听注册名不能为空，取消注册失败");
        } else {
            // Any non-empty name clears the single slot, including a name other than the one that
            // registered it.
            mOnInvalidTokenListener = null;
        }
    }
    
    private String csDownPreHostAgent = null;

    /** 获取csDownPreHostAgent字段值
     * @return String  csDownPreHostAgent
     */
    public String getCsDownPreHostAgent() {
        return csDownPreHostAgent;
    }

    /** 设置csDownPreHostAgent字段值
     *  存储到内存中,应用终止后失效
     * @param who 设置对象标识   
     * @param value String  csDownPreHostAgent
     */
    public void setCsDownPreHostAgent(String who, String value) {
        // Empty values are ignored, so once set, the value can be replaced but not cleared through
        // this setter.
        if (!TextUtils.isEmpty(value)) {
            LogUtil.warn(TAG, "setCsDownPreHostAgent who " + who + " 值是 "
                    + value);
            this.csDownPreHostAgent = value;
        }
    }
    
    /**
     * 清除组织、部门、用户的缓存信息
     */
    public void clearCache() {
        //组织
        new OrganizationCacheDao().clearListCache();
        // Clears the list and detail caches of organisations, nodes and users, with a new DAO for
        // each call.
        new OrganizationCacheDao().clearDetailCache();
        
        //部门
        new OrgNodeCacheDao().clearListCache();
        new OrgNodeCacheDao().clearDetailCache();
        
        //用户
        new UserCacheDao().clearListCache();
        new UserCacheDao().clearDetailCache();
    }
    
    public void handleThirdPlatformIntent(final Activity activity, IThirdLoginParam param) {
        // Forwards the intent to the current third-party handler. It is ignored if
        // loginThirdPlatform has not stored one.
        if (mAuthBase != null) {
            mAuthBase.handleIntent(activity, param);
        }
    }

    public IThirdPlatformAuthBase getAuthBase() {
        return mAuthBase;
    }

    
    
    
    
    /** 是否为游客身份
     * @return boolean
     */
    public boolean isGuest() {
        // A guest is in guest mode with nobody logged in. getCurrentUser may first pull the user
        // from the service.
        return mIsGuestMode && getCurrentUser() == null;
    }
    
    private boolean mIsGuestMode; 
    
    /**
     * 设置游客模式
     * @param isGuest  游客模式
     */
    public void setGuestMode(boolean isGuest) {
        // Enabling guest mode installs the handlers so guest requests get the Orgname header.
        // Disabling only clears the flag and leaves the handlers in place.
        this.mIsGuestMode = isGuest;
        if (isGuest) {
            initSecurityDelegate();
        } 
    }
    
    
    /**
     * 注册游客模式监听器
     * 
     * @param who 对象的标识
     * @param listener 游客访问被拒绝时调用
     */
    public void registerGuestListener(String who, OnGuestListener listener) {
        // Same single-slot rule as the invalid-token listener: an empty name or a null listener is
        // rejected and logged, and a new listener replaces the old one.
        LogDelegate.logDebug(TAG, who + " 注册游客模式监听");
        if (TextUtils.isEmpty(who)) {
            LogDelegate.logError(TAG, "注册名不可为空，注册失败");
        } else {
            if (listener != null) {
                if (mOnGuestListener != null) {
                    LogDelegate.logDebug(TAG, "原游客模式监听被覆盖");
                }
                mOnGuestListener = listener;
            } else {
                LogDelegate.logError(TAG, "监听不可为空，注册失败");
            }
        }
    }
    
    /**
     * 取消注册游客模式监听器
     * 
     * @param who 对象的标识
     */
    public void unregisterGuestListener(String who) {
        LogDelegate.logDebug(TAG, who + " 取消注册游客模式监听");
        if (TextUtils.isEmpty(who)) {
            LogDelegate.logError(TAG, "注册名不可为空，取消注册失败");
        } else {
            mOnGuestListener = null;
        }
    }

    
    /**设置登录实现类
     * @param who 设置对象的标识 
     * @param login  登录实现
     */
    public void setLogin(String who, Login login) {
        LogDelegate.logDebug(TAG, who + " 设置登录实现");
        if (TextUtils.isEmpty(who)) {
            LogDelegate.logError(TAG, "注册名不可为空，设置失败");
        } else {
            // A null login is accepted here and makes postData go back to a new LoginImpl for each
            // request.
            mLogin = login;
        }
    }
    
    private String mOrgName;
    
    /** 获取组织名
     * @return String 组织名
     */
    public String getOrgName() {
        return mOrgName;
    }
    
    /** 设置组织名
     * @param orgName 组织名
     */
    public void setOrgName(String orgName) {
        this.mOrgName = orgName;
    }
    
    /**
     * 判断当前用户是否通过第三方登录
     * 
     * @return boolean true
     */
    public boolean isloginThirdPlatform() {
        // True only when the current user holds a third-party login parameter with a non-empty
        // platform type, as set by a third-party login.
        if (getCurrentUser() == null
                || getCurrentUser().getThirdLoginParam() == null
                || TextUtils.isEmpty(getCurrentUser().getThirdLoginParam()
                        .getPlatformType())) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Starts third-party authorization and, when it succeeds, forwards the platform's credentials
     * to the UC login. Cancellation and failure go straight to the callback. The handler is
     * returned even when doAuth throws ErrorParamException.
     */
    private IThirdPlatformAuthBase loginThirdPlatform(
            final Activity activity, final String orgName, final long node,
            final LoginCallback callback, IThirdPlatformAuthBase authBase) {
        LogDelegate.logDebug(TAG, "ThirdPlatformAuthBase is null : " + (authBase == null));
        if (authBase != null) {
            try {
                authBase.doAuth(activity, new IThirdPlatformLoginListener() {

                    @Override
                    @TargetApi(Build.VERSION_CODES.CUPCAKE)
                    public void onSuccess(final IThirdPlatformLoginInfo loginInfo,
                            int responseCode,
                            final IThirdLoginParam loginParam) {
                        String extraInfo = "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Starts from the parameter's extra JSON, when present, then adds
                            // org_name and node_id. An unreadable extra string drops all extra
                            // info rather than sending a partial object.
                            if (!TextUtils.isEmpty(loginParam.getExtraInfo())) {
                                jsonObject = new JSONObject(loginParam.getExtraInfo());
                            }
                            if (!TextUtils.isEmpty(orgName)) {
                                jsonObject.put("org_name", orgName);
                            }
                            // The node is added when it is 0 or more, so the default -1 leaves it
                            // out while 0 is sent. Registration, by contrast, sends only nodes
                            // above 0.
                            if (node >= 0) {
                                jsonObject.put("node_id", node);
                            }
                            // An empty object becomes "", and loginThirdPlatformToUc then adds no
                            // extra fields.
                            if (jsonObject.length() >= 1) {
                                extraInfo = jsonObject.toString();
                            }
                        } catch (JSONException e) {
                            extraInfo = "";
                            LogUtil.warn(TAG, "loginThirdPlatform:" + e.getMessage());
                        }
                        
                        loginThirdPlatformToUc(extraInfo, loginInfo.getUserID(),
                                loginParam.getAppKey(),
                                loginParam.getPlatformType(),
                                loginInfo.getAccessToken(), callback);
                    }

                    @Override
                    public void onCancel(int responseCode,
                            IThirdLoginParam loginParam) {
                        if (callback != null) {
                            callback.onCanceled();
                        }
                    }

                    @Override
                    public void onFail(int errCode, int subErrCode,
                            IThirdLoginParam loginParam) {
                        if (callback != null) {
                            // The platform's error code becomes the code of the AccountException's
                            // extra info, with status -1. subErrCode is not passed on.
                            AccountException exception = new AccountException(
                                    new ResponseStatus(-1),
                                    new ExtraErrorInfo(Integer.toString(errCode),
                                            null, null, null, null, null));
                            callback.onFailed(exception);
                        }
                    }

                });
            } catch (ErrorParamException e) {
                // Parameter errors from doAuth are reported to the callback instead of being
                // thrown, using their error code the same way as onFail.
                if (callback != null) {
                    callback.onFailed(new AccountException(
                        new ResponseStatus(-1), new ExtraErrorInfo(
                                Integer.toString(e.getErrCode()), null, null,
                                null, null, null)));
                }
            }
        }
        return authBase;
    }
    
    /*
     * 判断是否需要更新本地缓存的数据库.
     */
    private boolean isDBNewVersion() {
        // The stored table version is compared with UCManagerConstant's version; a higher constant
        // means the table needs updating.
        int oldVer = DbConfManager.shareInstance()
                .getVersion(UCManagerConstant.getTableName());
        int newVer = UCManagerConstant.getVersion();
        LogUtil.debug(TAG, "oldVer = " + oldVer);
        LogUtil.debug(TAG, "newVer = " + newVer);
        return oldVer < newVer;
    }
    
    public void loginThirdPlatform(String orgName, String userId, String appKey,
            String platformType, String accessToken, LoginCallback callback) {
        // Passes -1 as the node, so no node_id is sent.
        loginThirdPlatform(orgName, -1, userId, appKey, platformType,
                accessToken, callback);
    }
    
    
    public void loginThirdPlatform(String orgName, long node, String userId, String appKey,
            String platformType, String accessToken, LoginCallback callback) {
        // Builds the extra JSON from organisation and node only, with the same node >= 0 rule as
        // the authorization path. The platform type and credentials go to loginThirdPlatformToUc
        // unchanged.
        String extraInfo = "";
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(orgName)) {
                jsonObject.put("org_name", orgName);
            }
            if (node >= 0) {
                jsonObject.put("node_id", node);
            }
            if (jsonObject.length() >= 1) {
                extraInfo = jsonObject.toString();
            }
        } catch (JSONException e) {
            extraInfo = "";
            LogUtil.warn(TAG, "loginThirdPlatform:" + e.getMessage());
        }
        
        loginThirdPlatformToUc(extraInfo, userId, appKey, platformType,
                              accessToken, callback);

    }
    
    /**
     * 第三方登录到UC
     * 
     * @param extraInfo JSON格式的附加参数，其字段会合并到请求体中
     * @param userId
     * @param appKey
     * @param platformType
     * @param accessToken
     * @param callback void
     */
    public void loginThirdPlatformToUc(String extraInfo, String userId, String appKey,
                String platformType, String accessToken, LoginCallback callback) {
        // Login info and parameter are built from the raw values so they can be stored with the
        // user after a successful login.
        final IThirdPlatformLoginInfo info = new ThirdPlatformLoginInfo.LoginInfoBuilder()
                                                    .setUserID(userId)
                                                    .setAccessToken(accessToken)
                                                    .build();
        final IThirdLoginParam param = new ThirdLoginParam.LoginParamBuilder()
                                            .setAppKey(appKey)
                                            .setPlatFormType(platformType)
                                            .build();
        StringBuilder strBuilder = new StringBuilder();
        // The body is left open without its closing brace, so extra fields can be spliced in
        // before "}" is appended.
        strBuilder.append(String.format(
    	    "{\"open_id\":\"%s\",\"app_id\":\"%s\",\"source_plat\":\"%s\",\"third_access_token\":\"%s\",\"imei\":\"%s\",\"device_type\":\"android\",\"device_desc\":\"%s\"",
    		userId, appKey, platformType, accessToken, 
    		ContextHelper.getImei(AppContextUtils.getContext()), android.os.Build.MODEL));
        // extraInfo must be a JSON object; its outer braces are stripped and its fields appended.
        // For example, {"org_name":"x","node_id":5} adds ,"org_name":"x","node_id":5 before the
        // final brace.
        if (!TextUtils.isEmpty(extraInfo)) {
        	strBuilder.append(",");
        	strBuilder.append(extraInfo.substring(1, extraInfo.length() - 1));
        }
        strBuilder.append("}");
        // Posted with default request options. The info and parameter are passed through so they
        // are stored with the user on success.
        postDataThirdLogin(null, strBuilder.toString(), callback, info, param);
    }
    
    /**
     * 当前用户绑定第三方账号：POST users/{uid}/third_users，完成后在主线程回调
     */
    public void bindThirdPlatformToUc(final String openId, final String accessToken, final String sourcePlat,
                                      final String expires, final String orgName, final LoginCallback callback) {
        // The user is read on the calling thread. The same object builds the request path and is
        // passed to onSuccess, even if the session changes while the task runs.
        final CurrentUser currentUser = getCurrentUser();
        new AsyncTask<Void, Void, AccountException>() {
            @Override
            protected AccountException doInBackground(Void... params) {
                try {
                    // The JSON holds open_id, third_access_token, source_plat, expires and, when
                    // non-empty, org_name.
                    JSONObject json = new JSONObject();
                    json.put("open_id", openId);
                    json.put("third_access_token", accessToken);
                    json.put("source_plat", sourcePlat);
                    json.put("expires", expires);
                    if (!TextUtils.isEmpty(orgName)) {
                        json.put("org_name", orgName);
                    }
                    ClientResource resource = new ClientResource("${UCBaseUrl}users/${user_id}/third_users");
                    resource.addPathParam("user_id", String.valueOf(currentUser.getUser().getUid()));
                    resource.setStringBody(json.toString());
                    resource.post2();
                    return null;
                } catch (ResourceException e) {
                    // The background task returns null on success or the error as an
                    // AccountException, and a JSON error becomes status -1. onPostExecute then
                    // chooses the callback on the main thread.
                    return toAccountException(e);
                } catch (JSONException e) {
                    return new AccountException(new ResponseStatus(-1), null);
                }
            }

            @Override
            protected void onPostExecute(AccountException e) {
                if (callback == null) {
                    return;
                }
                if (e == null) {
                    callback.onSuccess(currentUser);
                } else {
                    callback.onFailed(e);
                }
            }
        }.executeOnExecutor(ExecutorHelper.getInstance().getExecutor());
    }

    /**
     * 设置当前用户
     *
     * @param uid 用户uid
     * @exception AccountException
     */
    public void setCurrentUser(final long uid) throws AccountException {
        try {
            LogUtil.debug(TAG, "切换当前用户, uid=" + uid);
            // The proxy asks the server to switch to the given uid. The returned login result
            // replaces the current user, storage and handlers, just as a login does.
            LoginResult loginResult = getUCManagerProxy().setCurrentUser(uid);
            convertLoginResultToCurUser(loginResult, null, null);
        } catch (ResourceException e) {
            LogUtil.warn(TAG, "setCurrentUser:" + e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }

    /**
     * 获取UCManagerProxy对象
     * @return
     */
    public UCManagerProxy getUCManagerProxy(){
        // Created lazily on first use unless setUCManagerProxy already supplied one.
        if (mUCManagerProxy == null) {
            mUCManagerProxy = new UCManagerProxyImpl();
        }
        return mUCManagerProxy;
    }

    /**
     * 设置UCManagerProxy对象
     *
     * @param proxy
     */
    public void setUCManagerProxy(UCManagerProxy proxy) {
        LogUtil.warn(TAG, "设置UcManager方法代理类， 方法栈如下：");
        // The stack trace is logged so the code that replaced the proxy can be identified from the
        // logs.
        LogUtil.warn(TAG, Log.getStackTraceString(new Throwable()));
        mUCManagerProxy = proxy;
    }
    
    /**
     * @param ucSessionType
     * @return
     * @throws ResourceException
     * @deprecated 该方法不再使用
     */
    @Deprecated
    public SessionResult getSession(final UCSessionType ucSessionType) throws ResourceException {
        // A null type is rejected with InvalidParameterException; otherwise the enum's value is
        // sent.
        if (ucSessionType == null) {
            throw new InvalidParameterException("会话类型不可为空");
        }
        return getSession(ucSessionType.getValue());
    }

    /**
     * 获取用户中心的session<br>
     *
     * @param sessionType 会话类型，1：登录，2：重置密码，0：注册
     * @return
     * @throws ResourceException
     */
    public SessionResult getSession(int sessionType) throws ResourceException {
        // The body has the session type (0 register, 1 login, 2 reset password, as in the
        // constants above) and the device identifier. The request is retried once, and the
        // response is parsed into SessionResult.
        String postSession = "{\"session_type\":" + sessionType + ",\"device_id\":\""
                + DeviceInfoUtil.getUniqueIdentification(AppContextUtils.getContext()) + "\"}";
        ClientResource resource = new ClientResource("${UCBaseUrl}session");
        resource.setRetries(1);
        resource.setStringBody(postSession);
        return resource.postAs(SessionResult.class);
    }

    /**
     * 获取图形验证码的请求url
     * @param sessionId
     * @return
     */
    public String getIdentifyCodeUri(String sessionId) {
        // Only builds the URL with the session id filled in; no request is sent.
        ClientResource resource = new ClientResource("${UCBaseUrl}sessions/${session_id}/identify_code");
        resource.addPathParam("session_id", sessionId);
        return resource.getUrl2();
    }

    /**
     * 邮箱注册
     *
     * @param email
     * @param password
     * @param orgName
     * @param nodeId
     * @param sessionId
     * @param sessionKey
     */
    public void registerUserByEmail(@NonNull String email
            , @NonNull String password, String orgName, long nodeId
            , @NonNull String sessionId , @NonNull String sessionKey) throws ResourceException {
        // auto_login=true is sent as a query parameter, and the response is handled like a login:
        // it is decrypted with the session key and turned into the current user.
        ClientResource resource = new ClientResource("${UCBaseUrl}emails/actions/register?auto_login=true");
        try {
            // The email is DES-encrypted with the session key. The password is first encrypted by
            // the proxy and then DES-encrypted, matching the password-login path with a session
            // key.
            email = DesUtil.encrypt(sessionKey, email);
            password = getUCManagerProxy().encrypt(password);
            password = DesUtil.encrypt(sessionKey, password);

            resource.addFormParam("email", email);
            resource.addFormParam("password", password);
            resource.addFormParam("session_id", sessionId);

            if (!TextUtils.isEmpty(orgName)) {
                resource.addFormParam("org_name", orgName);
            }
            if (nodeId > 0) {
                resource.addFormParam("node_id", String.valueOf(nodeId));
            }
            // The app's label and package name are sent as app_name and app_id, together with the
            // uc-coll header.
            resource.addFormParam("app_name", AppContextUtils.getContext().getString(AppContextUtils.getContext().getApplicationInfo().labelRes));
            resource.addFormParam("app_id", AppContextUtils.getContext().getPackageName());
            resource.addHeader("uc-coll", UCUtil.getUcColl(AppContextUtils.getContext()));

            // On success the response is decrypted and becomes the current user, so a successful
            // registration also logs the user in.
            LoginResult loginResult = (LoginResult) resource.postAs(new LoginResult.LoginResultConverter());
            decryptLoginResult(loginResult, sessionKey);
            convertLoginResultToCurUser(loginResult, null, null);
        } catch (InvalidKeyException
                | NoSuchAlgorithmException
                | BadPaddingException
                | IllegalBlockSizeException
                | InvalidKeySpecException
                | NoSuchPaddingException e) {
            LogUtil.error(TAG, "registerUserByEmail:" + e.getMessage());
            // Crypto failures are thrown as ResourceException with the CONNECTION_UNKNOWN code,
            // the same exception type that network errors use.
            throw new ResourceException(new ResponseStatus(ResponseStatus.CONNECTION_UNKNOWN.getCode(), "registerUserByEmail:" + e.getMessage()));
        }
    }

    public void registerUserByEmail(@NonNull String email,
                                    @NonNull String password,
                                    String orgName,
                                    @NonNull String sessionId,
                                    @NonNull String sessionKey) throws ResourceException {
        // Passes node 0, which is not above 0, so no node_id is sent.
        registerUserByEmail(email, password, orgName, 0, sessionId, sessionKey);
    }

    /**
     * 邮箱找回密码
     *
     * @param email
     * @param sessionId
     * @param orgName
     * @param sessionKey
     */
    public void resetPasswordByEmail(@NonNull String email, @NonNull String sessionId
            , @NonNull String orgName, @NonNull String sessionKey) throws ResourceException {
        // Only the email is DES-encrypted. The session id and organisation name are sent as plain
        // form fields with a PUT.
        try {
            ClientResource resource = new ClientResource("${UCBaseUrl}emails/password/actions/reset");
            email = DesUtil.encrypt(sessionKey, email);

            resource.addFormParam("email", email);
            resource.addFormParam("session_id", sessionId);
            resource.addFormParam("org_name", orgName);

            resource.put2();
        } catch (InvalidKeyException
                | NoSuchAlgorithmException
                | BadPaddingException
                | IllegalBlockSizeException
                | InvalidKeySpecException
                | NoSuchPaddingException e) {
            LogUtil.error(TAG, "resetPasswordByEmail:" + e.getMessage());
            // As in registerUserByEmail, crypto failures become a ResourceException with the
            // CONNECTION_UNKNOWN code.
            throw new ResourceException(new ResponseStatus(ResponseStatus.CONNECTION_UNKNOWN.getCode(), "resetPasswordByEmail:" + e.getMessage()));
        }
    }
}
