/*
 * Receives the outcome of a login: canceled, the signed-in user, or a failure.
 */
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.AccountException;

public interface LoginCallback {
    void onCanceled();

    void onSuccess(CurrentUser currentUser);

    void onFailed(AccountException accountException);
}
