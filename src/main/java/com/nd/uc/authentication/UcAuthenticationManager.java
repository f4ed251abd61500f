/*
 * Manages the signed-in user for the UC service: it creates sessions, logs users in or registers
 * them with DES-encrypted credentials, and keeps the returned MAC token as the current user. The
 * instance registers two handlers with SecurityDelegate. A before-send handler signs each outgoing
 * request with an HMAC-SHA256 Authorization header. An error handler reacts to UC auth error codes
 * by refreshing the token, resyncing server time or dropping the user. Only the main process
 * touches storage and calls the server for token refresh or time sync; other processes read the
 * user from a bound service and hand refreshes to it, waiting up to ten seconds.
 */
package com.nd.uc.authentication;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.ResponseStatus;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.core.security.ErrorHandler;
import com.nd.smartcan.core.security.IExtendedRequestDelegate;
import com.nd.smartcan.core.security.IFinalBeforeSendHandler;
import com.nd.smartcan.core.security.IRequestDelegate;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.nd.uc.authentication.dao.CurrentUserDao;
import com.nd.uc.authentication.dao.CurrentUserDaoLocalImpl;
import com.nd.uc.authentication.dao.UserCacheDao;
import com.nd.uc.authentication.model.LoginResult;
import com.nd.uc.authentication.model.MacToken;
import com.nd.uc.authentication.model.ServerTime;
import com.nd.uc.authentication.model.UcSession;
import com.nd.uc.authentication.model.User;
import com.nd.uc.authentication.service.UcCallback;
import com.nd.uc.authentication.service.UcServiceClient;
import com.nd.uc.authentication.util.DesUtil;
import com.nd.uc.authentication.util.DeviceInfoUtil;
import com.nd.uc.authentication.util.UcUtil;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UC认证管理
 */
public final class UcAuthenticationManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile UcAuthenticationManager instance;
    /**
     * Overwritten in the constructor; decides whether this instance owns storage and server
     * refresh or forwards both to the service.
     */
    private boolean isMainProcess = true;

    /** 刷新accessToken写锁 **/
    private final ReentrantLock tokenLock;

    /** 当前登录用户 */
    private CurrentUser currentUser;
    /**
     * Local store for the current user; it is written and read only when isMainProcess holds.
     */
    private CurrentUserDao userStore = new CurrentUserDaoLocalImpl();

    private UcServiceClient.ServiceHandle serviceProxy;
    /**
     * Shared by every request; counts UC/AUTH_UNAVAILABLE_TOKEN errors until the threshold in
     * errorHandler resets it, and nothing else resets it.
     */
    private int unauthorizedRetryCount = 0;

    /**
     * Run by onTokenInvalid after the user is cleared; while it is null an invalid token only
     * clears the user.
     */
    private CompletionCallback invalidTokenListener = null;

    private UcAuthenticationManager() {
        // Binds the default base URL only when none is set, so a value given earlier through
        // setBaseUrl survives construction.
        if (GlobalHttpConfig.getArgument("UCBaseUrlV10") == null) {
            GlobalHttpConfig.bindArgument("UCBaseUrlV10", UcUri.getUcServerUrl() + "v1.0/");
        }
        // One lock shared by refreshAccessToken and updateServerTime, so a token refresh and a
        // server time sync never run at the same time in this process.
        this.tokenLock = new ReentrantLock();
        this.isMainProcess = UcUtil.isMainProcess();
        Logger.w("UCAuthenticationManager", "进程名：" + UcUtil.getProcessName() + ",主进程：" + this.isMainProcess);
        if (this.isMainProcess) {
            // The schema upgrade runs before loadUserFromStore, so the stored user is read from
            // the current table layout.
            if (this.needsDbUpgrade()) {
                //修改表结构 or 数据向新表迁移
                DbConfManager.shareInstance().updateTable(AuthDbSchema.SCHEMA_JSON);
            }
            loadUserFromStore();
        } else {
            // Non-main processes keep no stored user; getCurrentUser later pulls it from the
            // service instead.
            this.serviceProxy = UcServiceClient.connect(AppContextUtils.getContext());
        }
        // Runs in every process, so requests from any process are signed and their auth errors
        // handled.
        initSecurityDelegate();
    }

    /**
     * 获取UCManager的单件实例。
     * @return 返回UCManager的单件实例。
     */
    public static UcAuthenticationManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (UcAuthenticationManager.class) {
                if (instance == null) {
                    instance = new UcAuthenticationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 创建新的会话
     *
     * @param sessionType 会话类型
     * @return 新的会话
     */
    public UcSession createSession(final int sessionType) throws ResourceException {
        // The body is built by string concatenation: session_type is a bare number and the device
        // id is placed between quotes as is.
        String json = "{\"session_type\":" + sessionType + ",\"device_id\":\"" + DeviceInfoUtil.getDeviceId(AppContextUtils.getContext()) + "\"}";

        ClientResource req = new ClientResource("${UCBaseUrlV10}session");
        req.setRetryAttempts(1);
        req.addField(json);
        UcSession session = null;
        // The catch only rethrows, so a failed post reaches the caller as the original
        // ResourceException.
        try {
            session = req.post(UcSession.class);
        } catch (ResourceException e) {
            throw e;
        }
        return session;
    }

    /**
     * 用户注销
     */
    public void logout() {
        // Does nothing when no user is logged in.
        if (this.currentUser != null) {
            // The URL is built before clearCurrentUser, which nulls currentUser and would leave no
            // token to read.
            final String deleteTokenUrl =  "${UCBaseUrlV10}tokens/" +
                this.currentUser.getMacToken().getAccessToken();
            // Local state is removed at once, so the user counts as logged out even if the
            // server-side delete fails later.
            clearCurrentUser();
            // The token delete runs on the network executor; a failure is only logged and never
            // reaches the caller.
            new AsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... params) {
                    ClientResource accessTokenRes = new ClientResource(params[0]);
                    try {
                        accessTokenRes.delete();
                    }catch (ResourceException e){
                        Logger.w("UCAuthenticationManager", e.getMessage());
                    }
                    return null;
                }
            }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor(), deleteTokenUrl);


        }
    }

    /**
     * 登录
     * @param loginName  登录账号
     * @param password   登录密码
     * @param session    UC会话
     * @param verifyCode 验证码
     * @param callback    登录结果回调
     */
    public void login(@NonNull final String loginName, @NonNull final String password, @NonNull final UcSession session,
            final String verifyCode, final ThirdPlatformCallback callback) {
        // doInBackground returns null on success or the caught exception on failure, and
        // onPostExecute turns that into a callback on the UI thread.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                Object resultCode = null;
                    try {
                        // On success doLogin leaves currentUser set, and onPostExecute hands it to
                        // the callback.
                        UcAuthenticationManager.this.doLogin(loginName, password, session, verifyCode);
                        resultCode = null;
                    } catch (ResourceException e) {
                        resultCode = e;
                        Logger.w("UCAuthenticationManager", " login:" + e.getMessage());

                    } catch (NoSuchAlgorithmException
                            | InvalidKeyException
                            | NoSuchPaddingException
                            | InvalidKeySpecException
                            | BadPaddingException
                            | IllegalBlockSizeException | IllegalArgumentException e) {
                        // Crypto failures and the IllegalArgumentException thrown for an empty
                        // session id or key end up here. They reach the callback as a generic
                        // status -1 failure.
                        resultCode = e;
                        Logger.w("UCAuthenticationManager", " login:" + e.getMessage());
                    }

                return resultCode;
            }

            @Override
            protected void onPostExecute(Object resultCode) {
                super.onPostExecute(resultCode);
                // null means success. A ResourceException passes through unchanged. Any other
                // exception is replaced by a ResourceException with status -1.
                if (resultCode == null){
                    if (callback != null){
                        callback.onSuccess(currentUser);
                    }
                } else if (resultCode instanceof ResourceException){
                    if (callback != null){
                        callback.onFailed((ResourceException) resultCode);
                    }
                }else {
                    if (callback != null) {
                        callback.onFailed(new ResourceException(new Status(-1)));
                    }
                }
            }
        }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());

    }

    /**
     * 用户登录功能函数
     * @param loginName  登录账号
     * @param password   登录密码
     * @param session    UC会话
     * @param verifyCode 验证码
     * @throws ResourceException
     */
    protected void doLogin(@NonNull String loginName, @NonNull String password, @NonNull UcSession session, String verifyCode) throws ResourceException,
            NoSuchPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException,
            BadPaddingException, InvalidKeyException, InvalidKeySpecException {
        // Both the session id and the session key are required; the key encrypts the credentials
        // and decrypts the reply.
        if (TextUtils.isEmpty(session.getSessionId()) || TextUtils.isEmpty(session.getSessionKey())) {
            throw new IllegalArgumentException("ucSession id or key can't be null");
        }
        ClientResource req = new ClientResource("${UCBaseUrlV10}tokens");
        req.addHeader("uc-coll", UcUtil.getUserAgent(AppContextUtils.getContext()));
        // The login name and the MD5 hex of the password are DES-encrypted with the session key
        // before they are added as fields.
        req.addField("login_name", DesUtil.encryptString(session.getSessionKey(), loginName));
        req.addField("password", DesUtil.encryptString(session.getSessionKey(), UcUtil.md5Hex(password)));
        req.addField("session_id", session.getSessionId());
        // The identify code is sent only when non-empty; null and an empty string both leave the
        // field out.
        if (!TextUtils.isEmpty(verifyCode)) {
            req.addField("identify_code", verifyCode);
        }
        LoginResult loginResult = req.post(LoginResult.class);
        // Decryption must come before saving, because saveLoginResult parses the user id as a
        // number and stores the mac key used for signing.
        decryptLoginResult(loginResult, session.getSessionKey());
        saveLoginResult(loginResult);

    }

    /**
     * 解密登录返回结果
     * @param loginResult  登录返回结果
     * @param secretKey    session返回的秘钥
     */
    private void decryptLoginResult(LoginResult loginResult, String secretKey) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        // Skipped when the result is null or the key is empty, which leaves mac key and user id as
        // received; only those two fields are decrypted.
        if (loginResult != null && !TextUtils.isEmpty(secretKey)) {
            loginResult.setMacKey(DesUtil.decryptString(secretKey, loginResult.getMacKey()));
            loginResult.setUserId(DesUtil.decryptString(secretKey, loginResult.getUserId()));
        }
    }

    /**
     * @see CurrentUser
     * @param loginResult
     */
    protected void saveLoginResult(LoginResult loginResult) {
        if (loginResult != null) {
            // A new CurrentUser replaces any previous one, so a second login drops the earlier
            // user from memory.
            this.currentUser = new CurrentUser();
            currentUser.setUserId(StringUtils.toLong(loginResult.getUserId()));
            MacToken macToken = new MacToken();
            macToken.setAccessToken(loginResult.getAccessToken());
            macToken.setRefreshToken(loginResult.getRefreshToken());
            macToken.setExpireAt(loginResult.getExpireAt());
            macToken.setMacKey(loginResult.getMacKey());
            macToken.setMacAlgorithm(loginResult.getMacAlgorithm());
            // currentTime is the server clock when the token was issued; with the login time below
            // it lets buildMacHeaderJson estimate the present server time.
            macToken.setCurrentTime(loginResult.getCurrentTime());
            this.currentUser.setMacToken(macToken);
            // elapsedRealtime is a monotonic clock counted from boot, so changes to the device
            // clock do not shift the nonce time.
            this.currentUser.setLoginTime(SystemClock.elapsedRealtime());
            // Written to the store only in the main process; in other processes the user lives in
            // memory only.
            persistUser(this.currentUser, true);
        }
    }


    /**
     * 获取手机验证码
     * @param mobile   手机号
     * @param opType   operation type
     * @param areaCode 区号
     * @throws ResourceException
     */
    public boolean sendSmsCode(@NonNull String mobile, int opType, String areaCode) throws ResourceException {
        // Returns true for every completed post; a failure shows up only as a thrown
        // ResourceException.
        ClientResource req = new ClientResource("${UCBaseUrlV10}smses");
        req.addField("mobile", mobile);
        // country_code is optional; null or empty leaves it out.
        if (!TextUtils.isEmpty(areaCode)) {
            req.addField("country_code", areaCode);
        }
        req.addField("op_type", String.valueOf(opType));
        req.post();
        return true;
    }

    /**
     * 手机注册用户
     * @param mobile      手机号
     * @param password    注册密码
     * @param verifyCode  验证码
     * @param areaCode    区号
     * @param session     UC会话
     * @param extraFields 可选扩展字段
     */
    public void registerUserByMobile(String mobile, String password, String verifyCode,
                                     String areaCode, UcSession session, Map<String, Object> extraFields) throws ResourceException {
        // Extra fields go in first, so the fixed keys put afterwards overwrite any extra field
        // with the same name.
        Map<String, Object> params = new HashMap<>();
        if (extraFields != null && !extraFields.isEmpty()) {
            params.putAll(extraFields);
        }
        try {
            // Mobile and the password MD5 are DES-encrypted with the session key; mobile_code and
            // session_id are sent in plain form.
            params.put("mobile", DesUtil.encryptString(session.getSessionKey(), mobile));
            params.put("password", DesUtil.encryptString(session.getSessionKey(), UcUtil.md5Hex(password)));
            params.put("mobile_code", verifyCode);
            params.put("session_id", session.getSessionId());

            if (!TextUtils.isEmpty(areaCode)) {
                params.put("country_code", areaCode);
            }

            String postBody = null;
            try {
                // A JSON serialization failure becomes an IllegalArgumentException, so it is not
                // caught as a ResourceException by callers.
                postBody = JsonUtils.map2jsonStr(params);
            } catch (IOException e) {
                Logger.w("UCAuthenticationManager", "registerUser:" + e.getMessage());
                throw new IllegalArgumentException(e);
            }
            ClientResource req = new ClientResource("${UCBaseUrlV10}users/mobiles?auto_login=true");
            req.addField(postBody);
            req.addHeader("uc-coll", UcUtil.getUserAgent(AppContextUtils.getContext()));
            String loginContent = req.post();
            // The reply is parsed as a login result, then decrypted and saved as in doLogin, which
            // leaves the new user logged in.
            LoginResult loginResult = (LoginResult) new LoginResult.LoginResultConverter().toObject(loginContent);
            decryptLoginResult(loginResult, session.getSessionKey());
            saveLoginResult(loginResult);
        } catch (InvalidKeyException | NoSuchAlgorithmException | BadPaddingException
                | IllegalBlockSizeException | InvalidKeySpecException | NoSuchPaddingException e) {
            // Crypto failures are logged and not rethrown: the method returns normally and no user
            // is saved.
            Logger.e("UCAuthenticationManager", "registerUserByMobile:" + e.getMessage());
        }
    }

    /**
     * 手机重置用户密码;  验证码的获取使用UC RESTful服务={link #sendSmsCode(String,int,String)}
     * @param mobile   手机号
     * @param password 新密码
     * @param verifyCode  验证码,如="4655"
     * @throws ResourceException
     */
    public void resetPasswordByMobile(String mobile, String password, String verifyCode) throws ResourceException {
        // All three values are required; any null throws IllegalArgumentException before a request
        // is built.
        if (mobile == null || password == null || verifyCode == null) {
            throw new IllegalArgumentException();
        }
        ClientResource req = new ClientResource("${UCBaseUrlV10}users/password/actions/reset");
        req.addField("mobile", mobile);
        req.addField("mobile_code", verifyCode);
        // Only the MD5 hex of the new password is sent, with no DES encryption and no session.
        req.addField("new_password", UcUtil.md5Hex(password));

        req.put();
    }

    /**
     * 安全设置模块
     */
    private IFinalBeforeSendHandler beforeSendHandler = new IFinalBeforeSendHandler() {
        @Override
        public void handle(IExtendedRequestDelegate delegate) throws ResourceException {
            // The header is added only while a user is logged in; its value is null when the MAC
            // JSON cannot be built.
            if (currentUser != null) {
                delegate.setRequestHead(
                        "Authorization",
                        getMacAuthorization(delegate));
            }

        }
    };

    /**
     * Maps UC error codes to actions. Returns 1 when the action succeeded or the count still
     * allows another try. Returns 0 otherwise, including for unknown codes and for missing error
     * info.
     */
    private ErrorHandler errorHandler = new ErrorHandler() {
        @Override
        public int handle(IRequestDelegate delegate, ResourceException ex) {
            boolean ret = false;
            ExtraErrorInfo extraError = ex.getExtraErrorInfo();
            if (extraError != null && !TextUtils.isEmpty(extraError.getCode())) {
                if (extraError.getCode().equals("UC/AUTH_TOKEN_EXPIRED")) {
                    try {
                        // A failed refresh is logged and reported as 0 rather than thrown.
                        refreshAccessToken();
                        ret = true;
                    } catch (ResourceException e) {
                        ret = false;
                        Logger.w("UCAuthenticationManager", "ErrorHandler.handle:" + e.getMessage());

                    }

                } else if (extraError.getCode().equals("UC/AUTH_INVALID_TIMESTAMP")) {
                    try {
                        // Resyncs the stored server time, so later nonces are built from fresh
                        // server time.
                        updateServerTime();
                        ret = true;
                    } catch (ResourceException e) {
                        ret = false;
                        Logger.w("UCAuthenticationManager", "ErrorHandler.handle:" + e.getMessage());
                    }

                } else if (extraError.getCode().equals("UC/AUTH_INVALID_TOKEN")){
                    // Clears the user and runs the listener; this branch always reports 0.
                    onTokenInvalid();
                    ret = false;

                } else if (extraError.getCode().equals("UC/AUTH_UNAVAILABLE_TOKEN")) {
                    // Counts 0 through 50 pass, so 51 such errors return 1. On the next one the
                    // count is 51, so it resets to 0 and the token is treated as invalid. Errors
                    // from any request add to the same count.
                    if (unauthorizedRetryCount <= 50) {
                        //请求次数超过50次后通知Token失效，并从0重新计数
                        unauthorizedRetryCount++;
                        ret = true;
                        Logger.w("UCAuthenticationManager", "AUTH_UNAVAILABLE_TOKEN次数：" + unauthorizedRetryCount);
                    } else {
                        Logger.w("UCAuthenticationManager", "AUTH_UNAVAILABLE_TOKEN次数：" + unauthorizedRetryCount + "，超过50,通知Token失效");
                        unauthorizedRetryCount = 0;
                        onTokenInvalid();
                        ret = false;
                   }
                }
            }
            return ret ? 1 : 0;
        }
    };

    private void initSecurityDelegate() {

        // Registers both handlers with the shared SecurityDelegate instance: one as the final
        // before-send handler, the other as an added error handler.
        SecurityDelegate.getInstance().
                setFinalBeforeSendHandler(beforeSendHandler);

        SecurityDelegate.getInstance().
                addErrorHandler(errorHandler);
        LogHandler.i("UCAuthenticationManager", "initSecurityDelegate success === ");
    }

    /**
     * 清除当前登录用户
     */
    private void clearCurrentUser() {
        // Removes the stored row by user id before dropping the in-memory user.
        if (currentUser != null) {
            removeUser(currentUser.getUserId());
        }
        this.currentUser = null;
    }

    /**
     * 刷新AccessToken
     */
    public void refreshAccessToken() throws ResourceException {
        Logger.w("UCAuthenticationManager", "刷新accessToken start");
        //只在主进程中执行
        if (isMainProcess) {
            // Without a current user, a token or a refresh token nothing happens and the method
            // returns normally.
            if (getCurrentUser() != null && getCurrentUser().getMacToken() != null
                    && !TextUtils.isEmpty(getCurrentUser().getMacToken().getRefreshToken())) {
                // tryLock lets one thread do the refresh; threads that lose the race take the else
                // branch.
                if (this.tokenLock.tryLock()) {
                    Logger.w("UCAuthenticationManager", "Token写锁定");
                    try {
                        String oldRefreshToken = getCurrentUser().getMacToken().getRefreshToken();
                        String url = "${UCBaseUrlV10}tokens/" + oldRefreshToken + "/actions/refresh?persist=1";
                        ClientResource req = new ClientResource(url);
                        // Turns off the before-send step for this call, so the handler above does
                        // not sign it with the token being replaced.
                        req.setUseBeforeSend(false);
                        req.addHeader("uc-coll", UcUtil.getUserAgent(AppContextUtils.getContext()));
                        LoginResult tokenResult = (LoginResult) req.post(null, new LoginResult.LoginResultConverter());
                        MacToken macToken = new MacToken();
                        // Each token field from the reply goes into a fresh MacToken that replaces
                        // the old one, and the login time restarts.
                        macToken.setAccessToken(tokenResult.getAccessToken());
                        macToken.setRefreshToken(tokenResult.getRefreshToken());
                        macToken.setExpireAt(tokenResult.getExpireAt());
                        macToken.setMacKey(tokenResult.getMacKey());
                        macToken.setMacAlgorithm(tokenResult.getMacAlgorithm());
                        macToken.setCurrentTime(tokenResult.getCurrentTime());
                        currentUser.setMacToken(macToken);
                        currentUser.setLoginTime(SystemClock.elapsedRealtime());
                        // The new token is persisted first; then the old refresh token is deleted
                        // on the server, and a failure of that delete is only logged.
                        persistUser(currentUser, true);
                        //删除旧的refreshToken
                        deleteRefreshToken(oldRefreshToken);
                        Logger.w("UCAuthenticationManager", "刷新accessToken end");
                    } finally {
                        Logger.w("UCAuthenticationManager", "Token写解锁");
                        // Unlocking in finally means a ResourceException from the post still
                        // releases the lock, so waiting threads are not blocked forever.
                        this.tokenLock.unlock();
                    }
                } else {
                    Logger.w("UCAuthenticationManager", "token正在刷新中，忽略本次调用");
                    //等待正在进行的刷新结束
                    this.tokenLock.lock();
                    this.tokenLock.unlock();
                }
            }

        } else {
            //通知主进程刷新accessToken
            Logger.w("UCAuthenticationManager", "非主进程通过服务刷新accessToken ");
            // Either callback releases the latch. await gives up after 10 seconds, and an
            // interrupt is only logged, so the method may return without knowing whether the
            // refresh worked.
            final CountDownLatch latch = new CountDownLatch(1);
            UcServiceClient.refreshToken(new UcCallback.Stub() {

                @Override
                public void onFailure() throws RemoteException {
                    latch.countDown();
                }

                @Override
                public void onSuccess() throws RemoteException {
                    latch.countDown();
                }
            });
            try {
                latch.await(10, TimeUnit.SECONDS);
            } catch ( InterruptedException e) {
                Logger.w("UCAuthenticationManager","UcServiceClient.refreshToken： " + e.getMessage());
            }
            Logger.d("UCAuthenticationManager","非主进程通过服务刷新accessToken 结束 ");
        }
        Logger.w("UCAuthenticationManager", "刷新accessToken end");
    }

    /**
     * 删除refresh token
     *
     * @param refreshToken
     */
    private void deleteRefreshToken(String refreshToken) {
        // refresh_token is bound into the URL template here instead of being concatenated as in
        // the refresh URL.
        ClientResource req = new ClientResource("${UCBaseUrlV10}refresh_tokens/${refresh_token}");
        req.setUseBeforeSend(false);
        try {
            req.setRetryAttempts(1);
            req.bindArgument("refresh_token", refreshToken);
            req.delete();
        }catch (ResourceException e){
            //删除token失败，不影响使用
            Logger.w("UCAuthenticationManager","删除RefreshToken失败，不影响使用" + e.getMessage());
        }

    }

    /**
     * 获取当前登录用户
     * @return 当前登录用户，未登录时为null
     */
    public CurrentUser getCurrentUser() {
        // In non-main processes this first syncs from the service, so each call may cross
        // processes; in the main process it just returns the field.
        refreshCurrentUserFromService();
        return currentUser;
    }

    /**
     * 是否已登录
     * @return 已登录返回true
     */
    public boolean isLoggedIn() {
        // Goes through getCurrentUser, so outside the main process it also triggers the service
        // sync.
        return (getCurrentUser() != null);
    }


    /***
     * 计算MAC提交器
     * @param host UC服务器地址
     * @param uri      uri
     * @param method     方法
     * @param accessKey  随机串(nonce)
     * @param macKey     macKey
     * @param sdpHeaders 自定义SDP头的值
     * @return 返回Base64编码的SHA-256 MAC字节内容（字符串Key）
     */
    protected String calcMac(String host, String uri, String method,
                                      String accessKey, String macKey, String[] sdpHeaders) {
        // Writes nonce, method, uri and host, each followed by a newline, then each sdp value with
        // its own newline, and signs the whole text with the mac key.
        StringBuilder macContent = new StringBuilder();
        macContent.append(accessKey);
        macContent.append('\n');

        macContent.append(method);
        macContent.append('\n');

        macContent.append(uri);
        macContent.append('\n');

        macContent.append(host);
        macContent.append('\n');

        // Arrays.sort reorders the values in natural string order, in place in the caller's array,
        // so the signed order is by value: values "b", "a" are written as "a\nb\n".
        if (sdpHeaders != null && sdpHeaders.length >= 1) {
            Arrays.sort(sdpHeaders);
            for (String sdpHeader : sdpHeaders) {
                macContent.append(sdpHeader);
                macContent.append('\n');
            }
        }

        return hmacSha256Base64(macContent.toString(), macKey);
    }

    /**
     * 构建用于MAC的头部内容为JSON串。
     * @param host UC服务器地址
     * @param uri uri
     * @param method 方法
     * @param sdpHeaders sdpHeaders
     * @return 返回用于MAC的头部内容为JSON串。
     */
    String buildMacHeaderJson(String host, String uri, String method, List<Header> sdpHeaders) {
        // Returns null when there is no user or no token, and getMacAuthorization then leaves out
        // the header.
        CurrentUser currentUser = getCurrentUser();
        String macContent = null;
        if (null != currentUser && currentUser.getMacToken() != null) {
            String accessToken = currentUser.getMacToken().getAccessToken();
            // Time since the token was issued or the server time last synced, measured on the
            // monotonic clock.
            long loginTime = SystemClock.elapsedRealtime() -  currentUser.getLoginTime();
            // The nonce is the estimated server time in milliseconds, a colon and 8 random
            // characters. With server time 1000000, login time 5000 and a clock reading of 8000 it
            // is 1003000 followed by ':' and, say, aB3xK9qZ.
            String nonce = (loginTime + currentUser.getMacToken().getCurrentTime().getTime())
                    + ":" + randomString(8);
            String mac = calcMac(host, uri, method, nonce, currentUser.getMacToken().getMacKey(), collectSdpHeaders(sdpHeaders));
            // getMacAuthorization parses this JSON back to build the header.
            macContent = String.format("{\"access_token\":\"%s\",\"mac\":\"%s\",\"nonce\":\"%s\"}", accessToken, mac, nonce);
        }
        return macContent;
    }

    private void refreshCurrentUserFromService() {
        // The main process owns the user, so the sync runs only in other processes.
        if (!isMainProcess) {
            CurrentUser user = UcServiceClient.getCurrentUser();
            if (user != null) {
                // Adopts the service copy when none is held, or when its token's server time
                // differs, which a refresh or time sync in the main process changes. A null reply
                // keeps the local copy.
                if (currentUser == null) {
                    currentUser = user;
                } else if (user.getMacToken() != null && currentUser.getMacToken() != null) {
                    long newTime = user.getMacToken().getCurrentTime()
                            .getTime();
                    long oldTime = currentUser.getMacToken().getCurrentTime()
                            .getTime();
                    if (newTime != oldTime) {
                        currentUser = user;
                    }
                }
            }
        }
    }

    /** 刷新服务器时间 */
    void updateServerTime() throws ResourceException {
        Logger.w("UCAuthenticationManager", "更新服务器时间 start");
        if (isMainProcess) {
            // Without a user there is nothing to update, so it returns quietly.
            if (currentUser == null) {
                return;
            }
            // Uses the same tryLock scheme and the same lock as refreshAccessToken.
            if (this.tokenLock.tryLock()) {
                Logger.w("UCAuthenticationManager", "Token写锁定");
                try {
                    ClientResource req =  new ClientResource("${UCBaseUrlV10}server/time");
                    req.setUseBeforeSend(false);
                    Date serverDate = (Date) req.get(new ServerTime.ServerTimeConverter());
                    // Server time and login time are reset together, so the nonce estimate
                    // restarts from the fresh server time.
                    currentUser.getMacToken().setCurrentTime(serverDate);
                    currentUser.setLoginTime(SystemClock.elapsedRealtime());
                    persistUser(currentUser, true);
                } finally {
                    Logger.w("UCAuthenticationManager", "Token写解锁");
                    this.tokenLock.unlock();
                }
            } else {
                Logger.w("UCAuthenticationManager", "更新服务器时间中，忽略本次调用");
                // Waits for the running update or refresh to end without sending its own request.
                this.tokenLock.lock();
                this.tokenLock.unlock();
            }

        } else {
            Logger.w("UCAuthenticationManager", "非主进程通过服务更新服务器时间");
            final CountDownLatch latch = new CountDownLatch(1);
            // The other process is asked through refreshTokenAsync; the latch waits up to 10
            // seconds for either callback, then the method returns regardless.
            UcServiceClient.refreshTokenAsync(new UcCallback.Stub() {
                @Override
                public void onSuccess() throws RemoteException {
                    latch.countDown();
                }

                @Override
                public void onFailure() throws RemoteException {
                    latch.countDown();
                }
            });
            try {
                latch.await(10, TimeUnit.SECONDS);
            } catch ( InterruptedException e) {
                Logger.w("UCAuthenticationManager", "UcServiceClient.updateServerTime： " + e.getMessage());
            }
            Logger.d("UCAuthenticationManager","非主进程通过服务更新服务器时间 结束 ");

        }
        Logger.w("UCAuthenticationManager", "更新服务器时间 end");
    }

    public User getUser(long userId, boolean forceRefresh) throws DaoException {
        // Uses a new UserCacheDao for each call; forceRefresh is passed straight through and
        // DaoException propagates.
        return new UserCacheDao().getUserById(userId, forceRefresh);
    }

    /**
     * 获取MAC认证内容
     * @param delegate
     * @return Authorization头的内容，无法生成时为null
     */
    private String getMacAuthorization(IExtendedRequestDelegate delegate) {
        String authorization = null;
        if (delegate != null) {
            // Signs with host, URI, method name and the request headers, of which only sdp-
            // headers enter the MAC.
            String json = buildMacHeaderJson(delegate.getHost(),
                    delegate.getURI(), UcUtil.httpMethodName(delegate.getMethod()), delegate.getHeaders());
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String accessToken = jsonObject.getString("access_token");
                    String mac = jsonObject.getString("mac");
                    String nonce = jsonObject.getString("nonce");
                    // The header is a leading space, then MAC id, nonce and mac with their values
                    // in quotes; a JSON error leaves it null.
                    authorization = " MAC id=\"" + accessToken + "\",nonce=\"" + nonce + "\",mac=\"" + mac + "\"";

                } catch (JSONException e) {
                    Logger.w("UCAuthenticationManager", "getMACContent:" + e.getMessage());
                }
            }
        }
        return authorization;
    }


    /**
     * 从集合中收集以sdp-开头的头部数组
     *
     * @param sdpHeaders  待收集的列表, 可能为null
     * @return  返回按头部名称排序后的头部值数组
     */
    @NonNull
    private static String[] collectSdpHeaders(List<Header> sdpHeaders) {
        List<String> collectedList = new ArrayList<>();
        List<Header> headers = new ArrayList<>();
        // Null or empty input yields an empty array, never null.
        if (sdpHeaders != null && !sdpHeaders.isEmpty()) {
            for (Header header : sdpHeaders) {
                // Names are lowercased, then must be 'sdp-', a letter and up to 15 letters,
                // digits, '_' or '-', so 5 to 20 characters in all. 'SDP-App-Id' passes; 'sdp-1x'
                // and 'x-sdp-a' do not.
                if (matchesPattern(header.getName().toLowerCase(),
                        "^sdp-[a-zA-Z][a-zA-Z0-9_-]{0,15}$")) {
                    headers.add(header);
                }
            }
            if (!headers.isEmpty()) {
                Collections.sort(headers, new Comparator<Header>() {
                    @Override
                    public int compare(Header lhs, Header rhs) {
                        // Orders the headers by name, ignoring case.
                        return lhs.getName().toLowerCase().compareToIgnoreCase(rhs.getName());

                    }
                });
                // Only the values are kept; the names are dropped after sorting.
                for (Header h : headers) {
                    collectedList.add(h.getValue());
                }
            }
        }

        return collectedList.toArray(new String[0]);
    }


    private static boolean matchesPattern(String str, String pattern) {
        // Compiles the pattern on each call; matches() requires the whole string to fit.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    private void onTokenInvalid() {
        // The user is cleared before the listener runs, so the listener already sees no current
        // user.
        clearCurrentUser();
        if (invalidTokenListener != null) {
            Logger.d("UCAuthenticationManager" , "onInvalidToken start");
            long startTime = System.currentTimeMillis();
            // Listener exceptions are caught and logged, so the error handler always finishes; the
            // call is timed for the log.
            try {
                invalidTokenListener.onComplete();
            } catch (Exception e) {
                Logger.e("UCAuthenticationManager" , "onInvalidToken error" + e.getMessage());
            }
            long endTime = System.currentTimeMillis();
            Logger.d("UCAuthenticationManager" , "onInvalidToken end, time=" +(endTime - startTime) + "ms");
        }
    }

    /**
     * HMac-Sha256的Base64算法
     * @param message 消息内容
     * @param key     密钥 无需Base64加密
     * @return 消息摘要
     */
    private static String hmacSha256Base64(String message, String key) {
        String hmacEncoded = "";
        try {
            // The key's raw bytes in the platform default charset are used as is, with no Base64
            // decoding.
            SecretKey secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            Mac m = Mac.getInstance(secret_key.getAlgorithm());
            m.init(secret_key);
            byte[] hmacSHA256 = m.doFinal(message.getBytes());
            // Base64.DEFAULT ends the output with a line break, which trim removes so the value
            // fits in a header.
            hmacEncoded = Base64.encodeToString(hmacSHA256, Base64.DEFAULT).trim(); //去掉换行
        } catch (Exception e) {
            Logger.w("UCAuthenticationManager", e.getMessage());
        }
        // On any failure the empty string is returned and the error is only logged.
        return hmacEncoded;
    }

    /***
     * 生成指定长度的随机数字符串(0-9A-Za-z)
     * @param length 长度
     * @return 返回随机字符串
     */
    private static String randomString(int length) {
        Random random = new Random();
        String letters =  "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(62) gives 0 to 61, one index for each character of the 62-character table.
            sb.append(letters.charAt(random.nextInt(62)));
        }
        return sb.toString();
    }

    /** 持久化当前登录用户 */
    private void persistUser(CurrentUser user, boolean isCurrent) {
        // Nothing is written outside the main process or for a null user.
        if (user != null && isMainProcess) {
            this.userStore.saveCurrentUser(user);
        }
    }

    /**
     * Deletes only in the main process; elsewhere the call does nothing.
     */
    private void removeUser(long userId) {
        if (isMainProcess) {
            this.userStore.deleteById(userId);
        }
    }

    /** 从持久化存储恢复(当前)登录用户 */
    private void loadUserFromStore() {
        if (isMainProcess) {
            currentUser = this.userStore.getCurrentUser();
        }
    }

    /**
     * Replaces the global argument that every ${UCBaseUrlV10} template resolves against. Paths
     * such as 'tokens' are appended directly, so the value ends in a slash like the default.
     */
    public void setBaseUrl(String baseUrl) {
        GlobalHttpConfig.bindArgument("UCBaseUrlV10", baseUrl);
    }

    private boolean needsDbUpgrade() {
        // An upgrade is needed only when the stored table version is lower than the schema's; an
        // equal or higher version skips it.
        int oldVer = DbConfManager.shareInstance().getVersion(AuthDbSchema.getTableName());
        int newVer = AuthDbSchema.getVersion();
        Logger.d("UCAuthenticationManager", "oldVer = " + oldVer);
        Logger.d("UCAuthenticationManager", "newVer = " + newVer);
        return (oldVer < newVer);
    }

    public String getIdentifyCodeUrl(@NonNull String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            throw new IllegalArgumentException("会话ID不可为空");
        }
        // No request is sent; the session id is bound into the template and the resolved URI is
        // returned.
        ClientResource req = new ClientResource("${UCBaseUrlV10}sessions/${session_id}/identify_code");
        req.bindArgument("session_id", sessionId);
        return req.getURI();
    }


    /**
     * 通过邮箱注册用户
     */
    public void registerUserByEmail(@NonNull String email, @NonNull String password, @NonNull UcSession session, Map<String, Object> extraFields) throws ResourceException {
        // Email and the password MD5 are DES-encrypted with the session key; on success the reply
        // is decrypted and saved, which leaves the new user logged in.
        ClientResource req = new ClientResource("${UCBaseUrlV10}users/emails?auto_login=true");
        try {
            req.addField("email", DesUtil.encryptString(session.getSessionKey(), email));
            req.addField("password", DesUtil.encryptString(session.getSessionKey(), UcUtil.md5Hex(password)));
            req.addField("session_id", session.getSessionId());
            req.addHeader("uc-coll", UcUtil.getUserAgent(AppContextUtils.getContext()));
            LoginResult loginResult = (LoginResult) req.post(new LoginResult.LoginResultConverter());
            decryptLoginResult(loginResult, session.getSessionKey());
            saveLoginResult(loginResult);
        } catch (InvalidKeyException | NoSuchAlgorithmException | BadPaddingException
                | IllegalBlockSizeException | InvalidKeySpecException | NoSuchPaddingException e) {
            Logger.e("UCAuthenticationManager", "registerUserByEmail:" + e.getMessage());
            // Crypto failures are wrapped in a ResourceException with the CONNECTION_UNKNOWN code,
            // so callers handle one exception type.
            throw new ResourceException(new ResponseStatus(ResponseStatus.CONNECTION_UNKNOWN.getCode(), "registerUserByEmail:" + e.getMessage()));
        }
    }

    /**
     * 通过邮箱重置用户密码。
     */
    public void resetPasswordByEmail(@NonNull String email, @NonNull UcSession session) throws ResourceException {
        ClientResource req = null;
        try {
            req = new ClientResource("${UCBaseUrlV10}emails/password/actions/reset");
            // Only the email is encrypted; session_id is sent in plain form, and no password is
            // sent.
            req.addField("email", DesUtil.encryptString(session.getSessionKey(), email));
            req.addField("session_id", session.getSessionId());
            req.put();
        } catch (InvalidKeyException | NoSuchAlgorithmException | BadPaddingException
                | IllegalBlockSizeException | InvalidKeySpecException | NoSuchPaddingException e) {
            Logger.e("UCAuthenticationManager", "resetPasswordByEmail:" + e.getMessage());
            throw new ResourceException(new ResponseStatus(ResponseStatus.CONNECTION_UNKNOWN.getCode(), "resetPasswordByEmail:" + e.getMessage()));
        }

    }

    public void loginByThirdPlatform(String openId, String appId,
                                     String sourcePlatform, String thirdAccessToken,
                                     final ThirdPlatformCallback callback) {
        // The four values are placed into the JSON text by String.format.
        String postBody = String.format("{\"open_id\":\"%s\",\"app_id\":\"%s\",\"source_plat\":" +
                "\"%s\",\"third_access_token\":\"%s\"}", openId, appId, sourcePlatform, thirdAccessToken);

        final String fPostBody = postBody;
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                Object result = null;
                try {
                    ClientResource req = new ClientResource("${UCBaseUrlV10}third_tokens");
                    req.addField(fPostBody);
                    LoginResult loginResult = (LoginResult) req.post(new LoginResult.LoginResultConverter());
                    result = loginResult;
                    // There is no decryption step; saveLoginResult stores the reply as received
                    // and does nothing for a null reply.
                    saveLoginResult(loginResult);
                }catch (ResourceException e){
                    Logger.w("UCAuthenticationManager", e.getMessage());
                    result = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                // A null result means the post gave no login result and is reported as
                // CONNECTOR_ERROR_UNKNOWN. A LoginResult means saveLoginResult has set
                // currentUser, which the callback then receives.
                if(result == null){
                    if(callback!=null) {
                        callback.onFailed(new ResourceException(Status.CONNECTOR_ERROR_UNKNOWN));
                    }
                }else if( result instanceof LoginResult){
                    if(callback!=null) {
                        callback.onSuccess(currentUser);
                    }
                }else if(result instanceof  ResourceException){
                    if(callback!=null) {
                        callback.onFailed((ResourceException) result);
                    }
                }
            }
        }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());

    }


}
