/*
 * Exposes user-center functions to JavaScript under the name returned by getEntryName.
 * getMACContent synchronously builds a MAC authorization value for a given URL and HTTP method.
 * The user and organization lookups read their params, run the UCManager or DAO call on the
 * network executor, and answer through context success or fail with JSON or numeric text.
 * getCurrentUser chains getCurrentUserId into getUserById, and isGuest reports guest status as a
 * code string.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.RequestDelegateImpl;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MACContentJsInterface implements IJsModule {
    /**
     * Returned by getEntryName as the name JS uses to reach this module.
     */
    private static final String MODULE_NAME = "sdp.uc,UC";

    @Override
    public String getEntryName() {
        return MODULE_NAME;
    }

    private static final String TAG = "MACContentJsInterface";

    @JsMethod(sync = true)
    public String getMACContent(INativeContext context, JSONObject params) {
        String url;
        String method;
        // Every failure on this path is returned as a ProtocolUtils error string, since the call
        // is synchronous.
        if (params == null) {
            Logger.w(TAG, "param is null");
            return ProtocolUtils.getErrorMessage(false, "param is null");
        } else {
            url = params.optString("url");
            method = params.optString("method");
            Logger.w(TAG, TAG + " getMACContent" + url + " method " + method);
            if (TextUtils.isEmpty(url)) {
                return ProtocolUtils.getErrorMessage(false, "url param  is null");
            }
            if (TextUtils.isEmpty(method)) {
                return ProtocolUtils.getErrorMessage(false, "method param  is null");
            }

            try {
                // -100 is the invalid-method marker from getMethodIntByMethod, so only recognised
                // method names reach the request.
                int methodInt = getMethodIntByMethod(method);
                if (methodInt == -100) {
                    Logger.e(TAG, "invalid method : " + method);
                    return ProtocolUtils.getErrorMessage(false, "invalid method valid method[GET,POST,PUT,DELETE,HEAD,OPTIONS,PATCH,DEPRECATED_GET_OR_POST]");
                }

                //获取access_token
                RequestDelegateImpl requestDelegate = new RequestDelegateImpl(new ClientResource(url), methodInt);
                // UCManager computes the MAC data for this request. The result is parsed as JSON,
                // and its access_token, nonce and mac fields are formatted as MAC
                // id=...,nonce=...,mac=..., each value wrapped in backslash-escaped quotes. A
                // missing field becomes an empty string.
                String macContent = UCManager.getInstance().getMACContent(requestDelegate, false);
                JSONObject json = new JSONObject(macContent);
                return ProtocolUtils.getSuccessMessage(true, "returnMessage",
                        "MAC id=\\\"" + json.optString("access_token", "") + "\\\"" +
                                ",nonce=\\\"" + json.optString("nonce", "") + "\\\"" + "" +
                                ",mac=\\\"" + json.optString("mac", "") + "\\\""
                );
            } catch (JSONException e) {
                Logger.e(TAG, "getMACContent json出错" + e.getMessage());
                return ProtocolUtils.getErrorMessage(false, "调用出错" + e.getMessage());
            }
        }
    }

    /**
     * Maps a method name, ignoring case, to the integer code given to RequestDelegateImpl.
     * DEPRECATED_GET_OR_POST maps to -1, and GET through PATCH map to 0 through 7 in the order
     * tested; for example "post" gives 1. Any other name gives -100.
     */
    private int getMethodIntByMethod(String method) {
        int methodInt = -100;//invalid method
        if ("DEPRECATED_GET_OR_POST".equalsIgnoreCase(method)) {
            methodInt = -1;
        } else if ("GET".equalsIgnoreCase(method)) {
            methodInt = 0;
        } else if ("POST".equalsIgnoreCase(method)) {
            methodInt = 1;
        } else if ("PUT".equalsIgnoreCase(method)) {
            methodInt = 2;
        } else if ("DELETE".equalsIgnoreCase(method)) {
            methodInt = 3;
        } else if ("HEAD".equalsIgnoreCase(method)) {
            methodInt = 4;
        } else if ("OPTIONS".equalsIgnoreCase(method)) {
            methodInt = 5;
        } else if ("TRACE".equalsIgnoreCase(method)) {
            methodInt = 6;
        } else if ("PATCH".equalsIgnoreCase(method)) {
            methodInt = 7;
        }
        return methodInt;
    }


    @JsMethod(sync = false)
    public void getUserById(final INativeContext context, JSONObject param) {
        // Params are read before the task is queued, so the Runnable captures only final values.
        // Missing fields default to 0, an empty string and false.
        if (param == null) {
            Logger.w(TAG, "param is null");
            context.fail("param is null");
            return;
        }
        final long uid = param.optLong("uid");
        final String realm = param.optString("realm");
        final boolean force = param.optBoolean("force");
        // The lookup runs on the network executor, and the answer arrives later through
        // context.success or context.fail; a null user is returned as "{}".
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    User user = UCManager.getInstance().getUserById(uid, realm, force);
                    String result = user == null ? "{}" : Json2Std.getObectMapper().writeValueAsString(user);
                    context.success(result);
                } catch (DaoException | JsonProcessingException e) {
                    context.fail(e.getMessage());
                }
            }
        });
    }

    @JsMethod(sync = true)
    public String getCurrentUserId(INativeContext context, JSONObject param) {
        // Returns the current user's uid as text, or "0" when there is no current user or it holds
        // no User; getCurrentUser treats "0" as no user.
        return (UCManager.getInstance().getCurrentUser() != null && UCManager.getInstance().getCurrentUser().getUser() != null)
                ? String.valueOf(UCManager.getInstance().getCurrentUser().getUser().getUid())
                : "0";
    }


    @JsMethod(sync = false)
    public void getUsers(final INativeContext context, JSONObject param) {
        if (param == null) {
            Logger.w(TAG, "param is null");
            context.fail("param is null");
            return;
        }
        final long orgId = param.optLong("orgId");
        final long nodeId = param.optLong("nodeId");
        // Missing size and pageNum default to 0 and are passed to the DAO unchanged; a null list
        // is returned as "[]".
        final int size = param.optInt("size");
        final int pageNum = param.optInt("pageNum");
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<User> users = UCDaoFactory.getInstance().newUserDao().list(orgId, nodeId, size, pageNum);
                    String result = users == null ? "[]" : Json2Std.getObectMapper().writeValueAsString(users);
                    context.success(result);
                } catch (DaoException | JsonProcessingException e) {
                    context.fail(e.getMessage());
                }
            }
        });
    }

    @JsMethod(sync = false)
    public void getSubOrgNodes(final INativeContext context, JSONObject param) {
        if (param == null) {
            Logger.w(TAG, "param is null");
            context.fail("param is null");
            return;
        }
        final long orgId = param.optLong("orgId");
        final long nodeId = param.optLong("nodeId");
        final int size = param.optInt("size");
        final int pageNum = param.optInt("pageNum");
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<OrgNode> orgNodes = UCDaoFactory.getInstance().newOrgNodeDao().list(orgId, nodeId, size, pageNum);
                    // As in getUsers, a null node list is returned as "[]" and DAO or
                    // serialization errors go to fail with their message.
                    String result = orgNodes == null ? "[]" : Json2Std.getObectMapper().writeValueAsString(orgNodes);
                    context.success(result);
                } catch (DaoException | JsonProcessingException e) {
                    context.fail(e.getMessage());
                }
            }
        });
    }

    @JsMethod(sync = false)
    public void getSubNodeAmount(final INativeContext context, JSONObject param) {
        if (param == null) {
            Logger.w(TAG, "param is null");
            context.fail("param is null");
            return;
        }
        final long orgId = param.optLong("orgId");
        final long nodeId = param.optLong("nodeId");
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long amount;
                    // A positive nodeId counts the sub nodes under that node. A zero, negative or
                    // missing nodeId counts at organization level, using orgId only.
                    if (nodeId > 0) {
                        amount = UCDaoFactory.getInstance().newOrgNodeDao().getSubNodeAmount(orgId, nodeId);
                    } else {
                        amount = UCDaoFactory.getInstance().newOrganizationDao().getSubNodeAmount(orgId);
                    }
                    context.success(String.valueOf(amount));
                } catch (DaoException e) {
                    context.fail(e.getMessage());
                }
            }
        });
    }

    @JsMethod(sync = false)
    public void getUserAmount(final INativeContext context, JSONObject param) {
        if (param == null) {
            Logger.w(TAG, "param is null");
            context.fail("param is null");
            return;
        }
        final long orgId = param.optLong("orgId");
        final long nodeId = param.optLong("nodeId");
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long amount;
                    // Same split as getSubNodeAmount: a positive nodeId counts users under that
                    // node, otherwise users of the whole organization.
                    if (nodeId > 0) {
                        amount = UCDaoFactory.getInstance().newOrgNodeDao().getUserAmount(orgId, nodeId);
                    } else {
                        amount = UCDaoFactory.getInstance().newOrganizationDao().getUserAmount(orgId);
                    }
                    context.success(String.valueOf(amount));
                } catch (DaoException e) {
                    context.fail(e.getMessage());
                }
            }
        });
    }

    @JsMethod(sync = false)
    public void getCurrentUser(INativeContext context, JSONObject param) {
        // A null param is replaced so the uid can be written into it. A non-null param object is
        // changed in place before it is passed on to getUserById.
        if (null == param) {
            param = new JSONObject();
        }
        long uid = Long.parseLong(getCurrentUserId(context, param));
        // A uid of 0 means no current user, so the call fails without a lookup. A positive uid is
        // looked up asynchronously with the caller's realm and force values, through the same
        // context.
        if (uid > 0) {
            try {
                param.put("uid", uid);
                getUserById(context, param);
            } catch (JSONException e) {
                context.fail(e.getMessage());
            }
        } else {
            context.fail("current user is null");
        }
    }

    @JsMethod(sync = true)
    public String isGuest(INativeContext context, JSONObject param) {
        try {
            // Returns "1" for a guest and "0" otherwise; "2" means the check threw.
            return UCManager.getInstance().isGuest() ? "1" : "0";

        } catch (Exception e) {
            Logger.e(TAG, "isGuest" + e.getMessage());
            return "2";//发生未知问题
        }
    }

}
