/*
 * Builds a form on the base activity with mobile and SMS-code inputs, a send-code button and a
 * confirm button. Confirm runs the current user's mobile update as an account task, and passes a
 * second runnable that shows a done toast and closes the page.
 */
package com.nd.sdp.uc.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.sdk.UCManagerFactory;
import com.nd.sdp.uc.ui.GlobalToast;
import com.nd.smartcan.accountclient.core.SMSOpType;

/**
 * UC 组件的更换手机号页面（路由 update_mobile）：新手机号收短信验证码后绑定。
 */
public class UcUpdateMobileActivity extends UcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText mobile = addInput(R.string.uc_component_mobile, false);
        final EditText code = addInput(R.string.uc_component_sms_code, false);
        // The send-code button is tied to the mobile input, and the UPDATEMOBILE op type is passed
        // as its ordinal int.
        addSendSmsCodeButton(mobile, SMSOpType.UPDATEMOBILE.ordinal());
        addButton(R.string.uc_component_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAccountTask(new AccountTask() {
                    @Override
                    public void run() throws Exception {
                        // Both inputs are read only when confirm is clicked, so whatever was typed
                        // by then is what gets sent; the two trailing arguments are passed as
                        // null.
                        UCManagerFactory.getUCManager().getCurrentUser().updateMobile(text(mobile), text(code), null, null);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        GlobalToast.showToast(UcUpdateMobileActivity.this, R.string.uc_component_done, Toast.LENGTH_SHORT);
                        // The page closes right after the toast, so the user goes back to the
                        // previous screen.
                        finish();
                    }
                });
            }
        });
    }
}
