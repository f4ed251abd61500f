/*
 * Two masked fields, old and new password, sent to the current user's updatePassword in a
 * background task. Success shows a toast and closes the screen. Failure leaves it open with the
 * error toast from runAccountTask.
 */
package com.nd.sdp.uc.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.sdk.UCManagerFactory;
import com.nd.sdp.uc.ui.GlobalToast;

/**
 * UC 组件的修改密码页面（路由 modify_password）：原密码和新密码，改后用服务端给的新令牌。
 */
public class UcModifyPasswordActivity extends UcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText oldPassword = addInput(R.string.uc_component_old_password, true);
        final EditText newPassword = addInput(R.string.uc_component_new_password, true);
        addButton(R.string.uc_component_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAccountTask(new AccountTask() {
                    @Override
                    public void run() throws Exception {
                        // Both values are trimmed by text before sending, so spaces typed at
                        // either end of a password are dropped.
                        UCManagerFactory.getUCManager().getCurrentUser().updatePassword(text(oldPassword), text(newPassword));
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        GlobalToast.showToast(UcModifyPasswordActivity.this, R.string.uc_component_done, Toast.LENGTH_SHORT);
                        finish();
                    }
                });
            }
        });
    }
}
