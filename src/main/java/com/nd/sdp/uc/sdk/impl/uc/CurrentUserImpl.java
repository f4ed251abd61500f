/*
 * Adapts the account client's current-user object to the SDK's CurrentUser interface. Methods
 * whose underlying call throws AccountException catch it and rethrow it through
 * newResourceException, so callers see one exception type. The email and third-party methods
 * forward directly and let whatever the library throws pass through. bindThirdPlatform does not
 * use the wrapped user at all; it goes to the account client's UCManager singleton, with the SDK
 * callback wrapped in this package's LoginCallbackImpl.
 */
package com.nd.sdp.uc.sdk.impl.uc;

import android.support.annotation.NonNull;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.uc.sdk.CurrentUser;
import com.nd.sdp.uc.sdk.LoginCallback;
import com.nd.sdp.uc.sdk.User;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * 当前用户扩展接口
 *
 */
public class CurrentUserImpl implements CurrentUser {

    /**
     * Set once by the constructor; every method except bindThirdPlatform delegates to it.
     */
    private com.nd.smartcan.accountclient.CurrentUser currentUser;

    public CurrentUserImpl(com.nd.smartcan.accountclient.CurrentUser currentUser) {
        this.currentUser = currentUser;
        // never runs; keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 执行exception转换的操作
     */
    private ResourceException newResourceException(AccountException ex){
        // Only the status and the extra error info cross over. The original exception is not
        // attached as a cause, so its stack trace is lost when the new exception is rethrown.
        ResourceException returnException = new ResourceException(ex.getStatus());
        returnException.setExtraErrorInfo(ex.getErrorInfo());
        return returnException;
    }

    @Override
    public User getUserInfo(boolean forceRefresh) throws ResourceException {
        try {
            // The result is wrapped in UserImpl, and a failure surfaces only as the converted
            // ResourceException, never as an AccountException.
            return new UserImpl(currentUser.getUserInfo(forceRefresh));
        } catch (AccountException e) {
            throw newResourceException(e);
        }
    }

    /**
     *
     * @param mobile: 需要绑定或变更的手机号码
     * @param smsCode: 验证码
     * @param verifyCode: 图片验证码标识
     * @param vorgName: vorgName
     * @throws ResourceException
     */
    @Override
    public void updateMobile(String mobile, String smsCode, String verifyCode, String vorgName) throws ResourceException {
        try {
            currentUser.updateMobile(mobile,smsCode, verifyCode, vorgName);
        } catch (AccountException e) {
            throw newResourceException(e);
        }
    }

    /**
     * 修改密码
     */
    @Override
    public void updatePassword(String oldPwd, String newPwd) throws ResourceException {
        try {
            currentUser.updatePassword(oldPwd,newPwd);
        } catch (AccountException e) {
            throw newResourceException(e);
        }
    }

    /**
     * 修改用户昵称
     *
     * @param userNicknam 用户昵称
     */
    @Override
    public void updateUserNickName(@NonNull String userNicknam) throws ResourceException {
        try {
            currentUser.updateUserNickName(userNicknam);
        } catch (AccountException e) {
            throw newResourceException(e);
        }
    }

    @Override
    public void bindEmail(@NonNull String email) throws ResourceException {
        // Unlike the update methods above, there is no try/catch here, so anything the library
        // throws passes through unchanged.
        currentUser.bindEmail(email);
    }

    @Override
    public void unbindEmail() throws ResourceException {
        currentUser.unbindEmail();
    }

    @Override
    public void unbindThirdUser(@NonNull String appsource) throws ResourceException {
        currentUser.unbindThirdUser(appsource);
    }

    @Override
    public String getThirdUsers() throws ResourceException {
        return currentUser.getThirdUsers();
    }

    @Override
    public void bindThirdPlatform(String strOpenId, String strAccessToken, String strAppSource, String strExpires, String strOrgName,
                                  LoginCallback loginCallback) {
        // The five strings are forwarded in the same order, and the result reaches the caller only
        // through the wrapped callback.
        UCManager.getInstance().bindThirdPlatformToUc(strOpenId, strAccessToken, strAppSource, strExpires, strOrgName, new LoginCallbackImpl(loginCallback));
    }

}
