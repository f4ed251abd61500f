/*
 * Handles the result of an SMS verification request by reading and writing fields of
 * SmsVerifyActivity directly. A null result means success, and any other string is a message to
 * show in the header.
 */
package com.hy.up91.android.edu.view.user;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.up91.p18.R;

class VerifySuccessCallback implements RequestCallback<String> {
    final SmsVerifyActivity activity;

    VerifySuccessCallback(SmsVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
        activity.pbLoading.hide();
        // On success, the mobile number and password are stored in AuthProvider before user info
        // is cached and the activity finishes.
        if (data == null) {
            activity.setHeaderTitle(activity.getString(R.string.verify_success));
            AuthProvider.INSTANCE.setLastUserAccount(activity.mobile);
            AuthProvider.INSTANCE.setLastUserPassword(activity.password);

            activity.cacheUserInfo();

            activity.finishWithResult();
        } else {
            activity.setHeaderTitle(data);
        }
    }

    @Override
    public void onFail(RequestCallback.RequestError error) {
        activity.pbLoading.hide();
        activity.setHeaderTitle(error.getMessage());
    }
}
