/*
 * Turns error codes into string resource ids. The code is lowercased, each "uc/" is rewritten to
 * "uc_component_", and a string resource of that name is looked up in the app package. If none is
 * found, a fallback id is used. The exception overloads take the code from the attached error
 * info, or return the network-unavailable message when there is none.
 */
package com.nd.sdp.uc.utils;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.uc.R;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.util.AppContextUtils;

public class UcErrorCodeUtil {
    public UcErrorCodeUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static int getMessageId(String code) {
        // Uses 0 as the fallback, so an unknown code returns 0.
        return getMessageId(code, 0);
    }

    public static int getMessageId(String code, int failOverMessageId) {
        int uErrorMsgId = 0;
        if (!TextUtils.isEmpty(code)) {
            // For example, "UC/INVALID_TOKEN" becomes the resource name
            // "uc_component_invalid_token".
            uErrorMsgId =  AppContextUtils.getContext().getResources().getIdentifier(
                    code.toLowerCase().replace("uc/", "uc_component_"),
                    "string", AppContextUtils.getContext().getPackageName());
        }
        // getIdentifier returns 0 when no resource matches, so a code with no matching resource
        // falls back too.
        if (uErrorMsgId == 0) {
            uErrorMsgId = failOverMessageId;
        }
        return uErrorMsgId;
    }

    public static int getMessageId(ResourceException e, int failOverMessageId) {
        int messageId = failOverMessageId;

        if (e != null) {
            if (e.getExtraErrorInfo() != null) {
                messageId = getMessageId(e.getExtraErrorInfo().getCode(), failOverMessageId);
            } else {
                // An exception with no error info is treated as a network failure, and the given
                // fallback is ignored. A null exception returns the fallback.
                messageId = R.string.uc_component_network_unavailable;
            }
        }
        return messageId;
    }

    public static int getMessageId(AccountException e, int failOverMessageId) {
        int messageId = failOverMessageId;

        if (e != null) {
            if (e.getErrorInfo() != null) {
                messageId = getMessageId(e.getErrorInfo().getCode(), failOverMessageId);
            } else {
                messageId = R.string.uc_component_network_unavailable;
            }
        }
        return messageId;
    }

}
