/*
 * Adapts account operations to a virtual organization by overriding the base UCManagerProxyImpl.
 * Password reset, SMS codes, registration and mobile change are sent to endpoints under
 * ${UCVORGBaseUrl}virtual_organizations/{id}, with the id read from VORGManager on each call.
 * Token switching stays on ${UCBaseUrl} and adds the virtual organization's name. Each request
 * captures its ClientResource trace id so that a ResourceException can be reported before it is
 * converted to an AccountException or rethrown. DaoException is logged and converted without
 * reporting.
 */
package com.nd.android.smartcan.vorg.proxy.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nd.android.smartcan.vorg.VORGManager;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.proxy.impl.UCManagerProxyImpl;
import com.nd.smartcan.accountclient.utils.UcExceptionReporterHelper;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.IOException;
import java.util.Map;

/**
 * 虚拟组织版账号代理实现类
 */

public class UCManagerProxyVORGImpl extends UCManagerProxyImpl {

    /**
     * The log tag matches the base class name, so this class's warnings appear under the same tag
     * as its parent's.
     */
    private static final String TAG = "UCManagerProxyImpl";

    public UCManagerProxyVORGImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean resetPassword(String mobile, String newPassword, String mobileCode, String orgName)
            throws IllegalArgumentException, AccountException {
        // orgName may be null; the other three arguments are required, and a null throws before
        // any request is built.
        if (mobile == null || newPassword == null || mobileCode == null) {
            throw new IllegalArgumentException();
        }

        // The trace id starts empty, so an error raised before the client exists is reported with
        // an empty trace id.
        String traceId = "";

        try {
            //virtual_organizations/{v_org_id}/users/password/actions/reset
            String url = "${UCVORGBaseUrl}virtual_organizations/"
                + VORGManager.getInstance().getVOrganizationId() + "/users/password/actions/reset";

            ClientResource client = new ClientResource(url);
            // The trace id is read right after construction so the catch block can report it even
            // if adding fields fails.
            traceId = client.getTraceId();

            client.addField("mobile", mobile);
            client.addField("mobile_code", mobileCode);
            // The new password is sent through UCUtil.encryptMD5WithSalt, never as the plain
            // value.
            client.addField("new_password", UCUtil.encryptMD5WithSalt(newPassword));
            if (!TextUtils.isEmpty(orgName)) {
                client.addField("org_name", orgName);
            }
            // Any failure surfaces as an exception from put; returning true means the PUT
            // completed without one.
            client.put();

            return true;
        } catch (ResourceException e) {
            UcExceptionReporterHelper.reportException(traceId, e);

            Logger.w(TAG, e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        } catch (DaoException e) {
            Logger.w(TAG, e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }

    @Override
    public boolean sendSMSCodeToUser(String mobile, String orgName, SMSOpType type, String iso) throws AccountException {
        // Passes null for the session id, verify code and tid, so TextUtils.isEmpty leaves those
        // three fields out.
        return sendSMSCodeToUser(mobile, orgName, type, iso, null, null, null);
    }

    public boolean sendSMSCodeToUser(String mobile, String orgName, SMSOpType type, String iso, String sessionId,
                                     String verifyCode, String tid) throws AccountException {
        // These checks throw an unchecked IllegalArgumentException, even though only
        // AccountException is declared.
        if (mobile == null) {
            throw new IllegalArgumentException("mobile can not be null");
        }

        if (type == null) {
            throw new IllegalArgumentException("type can not be null");
        }

        String traceId = "";

        try {
            //virtual_organizations/{v_org_id}/smses
            String url = "${UCVORGBaseUrl}virtual_organizations/"
                + VORGManager.getInstance().getVOrganizationId()
                + "/smses";

            ClientResource client = new ClientResource(url);

            client.addField("mobile", mobile);
            if (!TextUtils.isEmpty(orgName)) {
                client.addField("org_name", orgName);
            }
            if (!TextUtils.isEmpty(iso)) {
                client.addField("country_code", iso);
            }
            // The operation type is sent by its numeric id; for example, an id of 1 is sent as
            // "1".
            client.addField("op_type", String.valueOf(type.id));
            // Each optional field is added only when non-empty, so null and "" are treated the
            // same.
            if (!TextUtils.isEmpty(sessionId)) {
                client.addField("session_id", sessionId);
            }
            if (!TextUtils.isEmpty(verifyCode)) {
                client.addField("identify_code", verifyCode);
            }
            if (!TextUtils.isEmpty(tid)) {
                client.addField("tid", tid);
            }

            // The trace id is taken here, after the fields are added and before the post; a
            // failure before this line is reported with an empty id.
            traceId = client.getTraceId();

            client.post();
            return true;
        } catch (ResourceException e) {
            UcExceptionReporterHelper.reportException(traceId, e);
            Logger.w(TAG, e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        } catch (DaoException e) {
            Logger.w(TAG, e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }


    @Override
    public LoginResult setCurrentUser(long uid) throws ResourceException {
        // Logs the target uid and the current virtual organization name before the token request.
        Logger.d(TAG, "切换当前用户, uid=" + uid + ",虚拟组织=" + VORGManager.getInstance().getVORGName());

        // Uses the plain ${UCBaseUrl} token endpoint; the virtual organization enters only through
        // org_name.
        final ClientResource cr = new ClientResource("${UCBaseUrl}users/${user_id}/tokens");
        // org_name is added only when the manager has a non-empty name, so without one the request
        // carries only the bound user_id.
        if (!TextUtils.isEmpty(VORGManager.getInstance().getVORGName())) {
            cr.addField("org_name", VORGManager.getInstance().getVORGName());
        }
        cr.bindArgument("user_id", String.valueOf(uid));

        try {
            return cr.post(LoginResult.class);
        } catch (ResourceException e) {
            // Reports the trace id and then rethrows the same ResourceException unchanged, as the
            // signature requires.
            UcExceptionReporterHelper.reportException(cr.getTraceId(), e);
            throw e;
        }
    }

    @Override
    public String registerUserByMobile(Map<String, Object> userInfo) throws IllegalArgumentException, AccountException {
        String json = "";
        try {
            // The user info map is turned into JSON before any network call, so a conversion
            // failure never reaches the server.
            json = JsonUtils.map2jsonStr(userInfo);
        } catch (IOException e) {
            Logger.w(TAG, "registerUser:" + e.getMessage());
            // A serialization IOException becomes IllegalArgumentException, treating the map as
            // invalid input.
            throw new IllegalArgumentException(e);
        }

        String traceId = "";

        try {
            //virtual_organizations/{v_org_id}/users?auto_login=true
            String url = "${UCVORGBaseUrl}virtual_organizations/"
                + VORGManager.getInstance().getVOrganizationId()
                + "/users?auto_login=true";

            ClientResource client = new ClientResource(url);
            traceId = client.getTraceId();

            // The whole JSON document is added as one value, which becomes the request body.
            client.addField(json);

            // Returns the server's response body from the post as a string; auto_login=true is
            // already in the URL.
            return client.post();
        } catch (ResourceException e) {
            UcExceptionReporterHelper.reportException(traceId, e);

            Logger.w(TAG, "" + e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        } catch (DaoException e) {
            Logger.w(TAG, "" + e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }

    @Override
    public void updateMobile(long uid, String newMobile, String mobileCode, String iso, String password)
            throws IllegalArgumentException, AccountException {
        // A null new mobile or mobile code throws before any request is built; iso and password
        // are optional.
        if (newMobile == null || mobileCode == null) {
            throw new IllegalArgumentException();
        }

        String traceId = "";

        try {
            //virtual_organizations/{v_org_id}/users/{user_id}/mobile
            String url = getVOrgBaseUrl() + "users/" + uid + "/mobile";

            ClientResource client = new ClientResource(url);

            client.addField("new_mobile", newMobile);
            client.addField("mobile_code", mobileCode);
            if (!TextUtils.isEmpty(iso)) {
                client.addField("country_code", iso);
            }
            if (!TextUtils.isEmpty(password)) {
                // The password goes through the inherited encrypt, unlike resetPassword, which
                // uses UCUtil.encryptMD5WithSalt.
                client.addField("password", encrypt(password));
            }

            traceId = client.getTraceId();

            client.put();
        } catch (ResourceException e) {
            UcExceptionReporterHelper.reportException(traceId, e);

            Logger.w(TAG, "updateMobile:" + e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        } catch (DaoException e) {
            Logger.w(TAG, "updateMobile:" + e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }

    @NonNull
    private String getVOrgBaseUrl() throws DaoException {
        // Builds the prefix with a trailing slash, so callers append paths without a leading one,
        // such as "users/".
        return "${UCVORGBaseUrl}virtual_organizations" + "/"
                + VORGManager.getInstance().getVOrganizationId() + "/";
    }
}
