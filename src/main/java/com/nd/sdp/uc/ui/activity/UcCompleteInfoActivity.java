/*
 * Single-field form that sends the trimmed nickname to the current user's account in a background
 * task. On success it shows a toast and closes; on failure it stays open with the error toast from
 * runAccountTask.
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
 * UC 组件的完善资料页面（路由 complete_info）：填写昵称。
 */
public class UcCompleteInfoActivity extends UcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText nickName = addInput(R.string.uc_component_nick_name, false);
        addButton(R.string.uc_component_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAccountTask(new AccountTask() {
                    @Override
                    public void run() throws Exception {
                        // The field is read when the task runs, so the value at the moment of the
                        // tap is sent.
                        UCManagerFactory.getUCManager().getCurrentUser().updateUserNickName(text(nickName));
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        GlobalToast.showToast(UcCompleteInfoActivity.this, R.string.uc_component_done, Toast.LENGTH_SHORT);
                        finish();
                    }
                });
            }
        });
    }
}
