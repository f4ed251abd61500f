/*
 * Holds a UC strategy and an AUC strategy and routes each submit and retry by AUC's synced flag:
 * to AUC once it has returned a captcha URL, to UC otherwise. It also serves as both strategies'
 * callback: a wrong UC password falls back to AUC without a captcha code, and an AUC response
 * showing a synced account reruns UC marked as a fallback, so a second wrong password is reported
 * instead of looping.
 */
package com.nd.sdp.android.account.component.strategy;

import android.content.Context;

import com.nd.sdp.android.account.component.AccountCallback;
import com.nd.sdp.android.account.component.LoginConfig;
import com.nd.sdp.android.account.component.LoginStrategy;

public class CombinedLoginStrategy extends LoginStrategy implements AucLoginStrategy.SyncCallback, UcLoginStrategy.FallbackCallback{
    private String tag = CombinedLoginStrategy.class.getSimpleName();

    private UcLoginStrategy ucStrategy;
    private AucLoginStrategy aucStrategy;

    public CombinedLoginStrategy(LoginConfig whisper, Context context, String appKey) {
        // Building the UC strategy starts its session request at once.
        ucStrategy = new UcLoginStrategy(appKey, this);
        aucStrategy = new AucLoginStrategy(whisper, context, this);
    }

    @Override
    protected void submitCredentials(String username, String password, String verifyCode) {
        if (aucStrategy.isSynced()) {
            aucStrategy.submitCredentials(username, password, verifyCode);
        } else {
            ucStrategy.submitCredentials(username, password, verifyCode);
        }
    }

    @Override
    protected void retry() {
        if (aucStrategy.isSynced()) {
            aucStrategy.retry();
        } else {
            ucStrategy.retry();
        }
    }

    @Override
    public void fallbackToAuc(String username, String password) {
        aucStrategy.submitCredentials(username, password, null);
    }

    @Override
    public void onSync(String username, String password) {
        ucStrategy.loginUc(username, password, null, true);
    }

    @Override
    public void setCallback(AccountCallback callback){
        // Both strategies get the same callback, since each reports to the UI directly.
        super.setCallback(callback);
        aucStrategy.setCallback(callback);
        ucStrategy.setCallback(callback);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the UC strategy's flag changes; the AUC strategy's and this object's own flags stay
        // as they were.
        ucStrategy.setEnabled(enabled);
    }
}
